/*
 * Process-wide application object. On startup it builds a Dagger object graph from a single
 * CoralModule, keeps the application context in a static field, creates a MyPreferenceUtil and
 * replaces the StrictMode VM policy. Other components call inject to fill their fields from that
 * graph.
 */
package com.prirolia.qhhapp;

import android.content.Context;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.prirolia.qhhapp.util.MyPreferenceUtil;

import dagger.ObjectGraph;

import pub.devrel.easypermissions.EasyPermissions;

public class CoralApplication  extends MultiDexApplication implements CoralInjector {

    private final static String TAG = CoralApplication.class.getName();

    /**
     * Set in onCreate; getAppContext returns null before that.
     */
    private static Context context;

    private ObjectGraph graph;

    private Handler handler;

    private MyPreferenceUtil myPreferenceUtil;

    @Override
    public void onCreate() {
        super.onCreate();

        // graph stays null until this line runs, so inject can only be used after onCreate.
        graph = ObjectGraph.create(getModules());

        context = this.getApplicationContext();

        myPreferenceUtil = new MyPreferenceUtil(context);

        // The result only decides whether a log line is written.
        if (EasyPermissions.hasPermissions(context, commonStr.phoneAndStorage)){
            Log.e(TAG, "hasPermissions");
        }
        // 设置file://uri暴露. Installed whether or not the permissions above are granted yet, since
        // the user may grant them later in this process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private Object[] getModules() {
        return new Object[] { new CoralModule(this) };
    }

    @Override
    public void inject(Object object) {
        graph.inject(object);
    }

    public static Context getAppContext() {
        return context;
    }
}
