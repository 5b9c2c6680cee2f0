package com.prirolia.qhhapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaUtil {
    /**
     * Reads a meta-data entry from the app manifest. The value goes through toString, so numeric
     * entries come back as text; "" is returned when the key is missing or the package lookup fails.
     */
    public static String getStringValue(Context context, String key){
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
           return bundle == null || bundle.get(key) == null ? "" : bundle.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static int getIntValue(Context context, String key){
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Bundle.getInt yields 0 for a missing or non-int key, so 0 cannot be told apart from
            // a real zero.
            return bundle == null ? 0 : bundle.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
