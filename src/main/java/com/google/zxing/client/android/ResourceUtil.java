/*
 * Looks up Android resource IDs by type and name in the app's own package, either through a kept
 * Context or through a static call given one. getIdentifier returns 0 when no such resource
 * exists.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;

/**
 * 资源工具类
 */
public class ResourceUtil {

    private Context context;
    private String packageName;

    public ResourceUtil(Activity activity) {
        // Keeps the application context rather than the activity itself.
        this.context = activity.getApplicationContext();
        this.packageName = this.context.getPackageName();
    }

    public ResourceUtil(Context context) {
        this.context = context;
        this.packageName = this.context.getPackageName();
    }

    public int getId(String type, String name) {
        return this.context.getResources().getIdentifier(name, type, packageName);
    }

    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
