/*
 * Decides which Cordova activity shows a page, for the JavaScript "open" and "back" actions.
 * "open" turns a local path into a full one using the current activity's local root path. It then
 * either loads the address in the current activity or starts the other activity with the address
 * and root path as extras, depending on which activity is on screen and which module is asked for.
 * "back" always starts the main AppActivity.
 */
package com.plugin.router;

import android.app.Activity;
import android.content.Intent;

import com.prirolia.qhhapp.AppActivity;
import com.prirolia.qhhapp.ui.SubCordovaWebviewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * 插件页面路由
 */
public class Router extends CordovaPlugin {

    private static String TAG = Router.class.getSimpleName();

    private CallbackContext callbackContext;

    /**
     * Codes sent as the third argument: only "0" (LOCAL) changes the address, and any other code
     * leaves it as given.
     */
    enum URLType {
        LOCAL("0"), WEB("1");
        private String value;

        URLType(String v) {
            value = v;
        }
    }

    /**
     * Codes sent as the second argument: only "1" (SUB_MODULE) targets the sub webview, and any
     * other value is handled as the main module.
     */
    enum ModuleType {
        MAIN_MODULE("0"), SUB_MODULE("1");
        private String value;

        ModuleType(String v) {
            this.value = v;
        }
    }

    /**
     * @param action          The action to execute.
     * @param args            The exec() arguments.
     * @param callbackContext The callback context used when calling back into JavaScript.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("open")) {
            this.callbackContext = callbackContext;

            // optString returns "" for a missing or null argument, so the check below catches
            // absent arguments as well as empty ones.
            String url = args.optString(0);
            String moduleType = args.optString(1);
            String urlType = args.optString(2);

            if ("".equals(url) || "".equals(moduleType) || "".equals(urlType)) {
                callbackContext.error("url,moduleType,urlType参数不能为空！");
                return true;
            }

            Activity activity = cordova.getActivity();
            if (null == activity) {
                callbackContext.error("cordova Activity null!");
                return true;
            }

            // Every other host activity is cast to AppActivity below, so the plugin must run
            // inside one of these two activities.
            boolean isSubWebview = activity instanceof SubCordovaWebviewActivity;

            // Example: with url "page/a.html" and root path R, the url becomes R followed by
            // "page/a.html"; a web url is passed on unchanged.
            if (URLType.LOCAL.value.equals(urlType)) {
                if (isSubWebview) {
                    url = ((SubCordovaWebviewActivity) activity).getAppLocalRootPath() + url;
                } else {
                    url = ((AppActivity) activity).getAppLocalRootPath() + url;
                }
            }

            if (ModuleType.SUB_MODULE.value.equals(moduleType)) {
                // Already in the sub webview: the page is loaded there instead of stacking another
                // activity.
                if (isSubWebview) {
                    ((SubCordovaWebviewActivity)activity).loadUrl(url);
                } else {
                    Intent intent = new Intent(cordova.getActivity(), SubCordovaWebviewActivity.class);
                    intent.putExtra(SubCordovaWebviewActivity.APP_URI, url);
                    // The root path is passed along so the new activity can resolve later local
                    // addresses the same way.
                    intent.putExtra(SubCordovaWebviewActivity.APP_LOCAL_ROOT_PATH, ((AppActivity)activity).getAppLocalRootPath());

                    activity.startActivity(intent);
                }

            } else {
                if (isSubWebview) {
                    Intent intent = new Intent(cordova.getActivity(), AppActivity.class);
                    intent.putExtra(AppActivity.APP_URI, url);
                    intent.putExtra(AppActivity.APP_LOCAL_ROOT_PATH, ((SubCordovaWebviewActivity) activity).getAppLocalRootPath());

                    activity.startActivity(intent);
                } else {
                    ((AppActivity) activity).loadUrl(url);
                }

            }

            callbackContext.success();
            return true;
        } else if (action.equals("back")) {
            // Starts AppActivity whatever the current activity is; no arguments are read.
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), AppActivity.class));
            callbackContext.success();
            return true;
        }

        // Returning false tells Cordova the action is unknown.
        return false;

    }
}
