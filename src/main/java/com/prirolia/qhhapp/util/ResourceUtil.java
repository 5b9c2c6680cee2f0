/*
 * Turns resource ids into strings through the Context given at construction.
 */
package com.prirolia.qhhapp.util;

import android.content.Context;

public class ResourceUtil {
    private Context context;

    public ResourceUtil(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}
