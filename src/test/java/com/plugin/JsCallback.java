package com.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.prirolia.qhhapp.AppActivity;
import com.prirolia.qhhapp.umeng.UMengCache;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What an H5 page's callback receives: plugins are called as cordova.exec calls them, through the PluginManager of a
 * running web shell.
 */
public class JsCallback extends CallbackContext {
    private static int count;

    public final List<PluginResult> results = new ArrayList<>();

    private final CordovaWebView appView;

    public JsCallback(CordovaWebView appView) {
        super("JsCallback" + (++count), appView);
        this.appView = appView;
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        // a finished callback drops what comes after, as Cordova does
        if (!isFinished()) {
            results.add(pluginResult);
        }
        super.sendPluginResult(pluginResult);
    }

    /** The message of the last result sent, or null when none was sent. */
    public String last() {
        return results.isEmpty() ? null : results.get(results.size() - 1).getMessage();
    }

    /** The H5 shell as the start flow opens it: AppActivity loading the start URL from UMengCache. */
    public static AppActivity startShell(String appUri) {
        UMengCache.getInstance().setAppUri(appUri);
        Intent intent = new Intent().putExtra(AppActivity.APP_LOCAL_ROOT_PATH, "");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The web view of a running CordovaActivity (a protected field there). */
    public static CordovaWebView appView(CordovaActivity activity) throws ReflectiveOperationException {
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(activity);
    }

    /** The user grants the permission the shell last asked for, and Android hands over the answer. */
    public static void grantAsked(CordovaActivity shell, String permission) {
        ShadowActivity.PermissionsRequest asked = shadowOf(shell).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        shell.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Calls plugin.action(args) and returns what execute returned. */
    public boolean exec(String plugin, String action, String args) throws JSONException {
        boolean handled = appView.getPluginManager().getPlugin(plugin).execute(action, new JSONArray(args), this);
        ShadowLooper.idleMainLooper();
        return handled;
    }
}
