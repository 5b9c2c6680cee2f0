/*
 * Reads and writes preferences in a SharedPreferences instance supplied by the caller. Keys are
 * given as resource ids, and ResourceUtil resolves each id to its key text on every call.
 */
package com.prirolia.qhhapp.util;

import android.content.SharedPreferences;

public class PreferenceUtil {
    private final ResourceUtil resourceUtil;
    private final SharedPreferences sharedPreferences;

    public PreferenceUtil(ResourceUtil resourceUtil, SharedPreferences sharedPreferences) {
        this.resourceUtil = resourceUtil;
        this.sharedPreferences = sharedPreferences;
    }

    public String getString(int keyId, String defaultValue) {
        // Because the key is resolved text, two ids whose text is the same read and write the same
        // entry.
        return sharedPreferences.getString(resourceUtil.getString(keyId), defaultValue);
    }

    public void putString(int keyId, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(resourceUtil.getString(keyId), value);
        // The write is queued with apply, so this returns before the change is saved to disk.
        editor.apply();
    }

    public boolean getBoolean(int keyId, boolean defaultValue) {
        return sharedPreferences.getBoolean(resourceUtil.getString(keyId), defaultValue);
    }

    public void putBoolean(int keyId, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(resourceUtil.getString(keyId), value);
        editor.apply();
    }

}
