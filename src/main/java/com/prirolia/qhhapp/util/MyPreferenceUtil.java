/*
 * Stores string and boolean values in a private preferences file with a fixed name, opened once in
 * the constructor. Keys are plain strings chosen by the caller.
 */
package com.prirolia.qhhapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferenceUtil {
    /**
     * Every instance opens this same file, so values written through one instance are seen by the
     * others.
     */
    private static final String PREFS_FILE_NAME = "fsmall";
    private final SharedPreferences sharedPreferences;

    public MyPreferenceUtil(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right afterwards already sees the new value.
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void clearShare() {
        // This removes every key in the file, not only the keys this class wrote.
        sharedPreferences.edit().clear().apply();
    }
}
