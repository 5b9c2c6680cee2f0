/*
 * Returns the step count stored in app preferences under "currStepCount" to JavaScript as
 * {"currStepCount": n}.
 */
package com.plugin.stepCount;

import android.util.Log;

import com.prirolia.qhhapp.CoralApplication;
import com.prirolia.qhhapp.util.MyPreferenceUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepCountPlugin extends CordovaPlugin {
    private MyPreferenceUtil preferenceUtil;
    private static String TAG = "StepCountPlugin";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // A new preference helper is built on each call from the application context, so it does
        // not depend on the current activity.
        preferenceUtil = new MyPreferenceUtil(CoralApplication.getAppContext());
        if (action.equals("getCurrStepCount")) {
            JSONObject obj = new JSONObject();
            // A missing entry falls back to "0" and yields 0. A stored value that is not a decimal
            // integer makes parseInt throw NumberFormatException.
            obj.put("currStepCount", Integer.parseInt(preferenceUtil.getString("currStepCount", "0")));

            Log.e(TAG, "============================updateStepCount======================StepCountPlugin==="+obj.toString());
            callbackContext.success(obj);
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
