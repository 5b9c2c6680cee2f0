/*
 * Permission name arrays grouped by feature, such as camera, camera with audio, location, storage,
 * and phone state with storage, for runtime permission requests. PERMS is a shared int constant
 * beside them.
 */
package com.prirolia.qhhapp;

import android.Manifest;

public class commonStr {
    public static final int PERMS=100;
    public static String[] camera = new String[]{Manifest.permission.CAMERA};

    public static String[] videoAndAudio = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    public static String[] location = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    public static String[] storage = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static String[] phoneAndStorage = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

}
