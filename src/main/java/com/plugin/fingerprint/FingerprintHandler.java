/*
 * A Cordova plugin that turns the stored isFingerPrintOpen flag on or off, either directly or
 * after a scan in FingerprintCheckActivity. execute checks device support and reads touchSelect
 * and failStr from the first argument object. It then either writes the flag and answers at once,
 * or starts the activity with a request code that names the wanted state. onActivityResult
 * combines that request code with the activity's result code to store the state and answer the
 * saved callback context, so the two methods share the callback and preference fields.
 */
package com.plugin.fingerprint;

import android.content.Intent;

import com.prirolia.qhhapp.CoralApplication;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.util.ForeseaLifeLog;
import com.prirolia.qhhapp.util.MyPreferenceUtil;
import com.prirolia.qhhapp.util.SystemUtil;
import com.prirolia.qhhapp.util.ToastUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintHandler extends CordovaPlugin {
    /**
     * Request codes tag the launched check, so onActivityResult knows whether to store the open or
     * the closed state; CHECK is matched there but not launched here.
     */
    private static final int REQUESTCODE_FINGERPR_CHECK = 10014;
    private static final int REQUESTCODE_FINGERPR_OPEN = 10015;
    private static final int REQUESTCODE_FINGERPR_CLOSE = 10016;

    /**
     * Kept from the latest execute call and answered later in onActivityResult; a second call made
     * before the result arrives replaces it.
     */
    private CallbackContext callbackContext;
    private MyPreferenceUtil preferenceUtil;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        preferenceUtil = new MyPreferenceUtil(CoralApplication.getAppContext());
        ForeseaLifeLog.logError(args.toString());

        // 判断是否支持指纹
        if (!SystemUtil.isFingerprintAuthAvailable(CoralApplication.getAppContext())) {
            // Returning false makes Cordova report the action as invalid; this class sends no
            // plugin result of its own in that case.
            ToastUtil.toast("本设备不支持指纹或未开启指纹");
            return false;
        }

        if (args.length() == 0) {
            return false;
        }
        // Only the first argument is read; if it is not a JSON object, a JSONException propagates
        // to Cordova.
        JSONObject argsObject = args.getJSONObject(0);
        String touchSelect = null;
        if (argsObject.has("touchSelect")) {
            touchSelect = argsObject.getString("touchSelect");
        }
        // A failStr of "2" writes the flag at once with no scan: touchSelect "1" turns it off and
        // "0" turns it on. Any other touchSelect leaves the flag unchanged but still reports
        // success.
        if (argsObject.has("failStr") && "2".equals(argsObject.getString("failStr"))) {
            if ("1".equals(touchSelect)) {
                // 关闭指纹验证
                preferenceUtil.putBoolean("isFingerPrintOpen", false);
            } else if ("0".equals(touchSelect)) {
                // 开启指纹验证
                preferenceUtil.putBoolean("isFingerPrintOpen", true);
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
        } else {
            // Otherwise a scan must succeed before the flag changes. For example, touchSelect "1"
            // launches the check with the CLOSE code, and a later CHECK_SUCCESS stores false.
            if ("0".equals(touchSelect)) {
                // 开启指纹验证，打开指纹
                Intent intent = new Intent().setClass(cordova.getActivity(), FingerprintCheckActivity.class);
                intent.addCategory("android.intent.category.DEFAULT");
                // Restricts the intent to this app's own package.
                intent.setPackage(cordova.getActivity().getApplicationContext().getPackageName());
                cordova.startActivityForResult(this, intent, REQUESTCODE_FINGERPR_OPEN);
            } else if ("1".equals(touchSelect)) {
                // 关闭指纹验证，打开指纹
                Intent intent = new Intent().setClass(cordova.getActivity(), FingerprintCheckActivity.class);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setPackage(cordova.getActivity().getApplicationContext().getPackageName());
                cordova.startActivityForResult(this, intent, REQUESTCODE_FINGERPR_CLOSE);
            } else {
                return false;
            }
        }
        // True only means the request was accepted; when an activity was launched, the answer
        // arrives later through onActivityResult.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        intent.getExtras();
        // Branches on the result code first, then on the request code. A CHECK_SUCCESS paired with
        // an unknown request code sends no result.
        switch (resultCode) {
            case R.string.CHECK_SUCCESS:
                switch (requestCode) {
                    case REQUESTCODE_FINGERPR_CHECK:
                        ToastUtil.toast("指纹识别成功");
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
                        break;
                    case REQUESTCODE_FINGERPR_OPEN:
                        ToastUtil.toast("指纹识别成功");
                        // 保存手指指纹验证状态
                        preferenceUtil.putBoolean("isFingerPrintOpen", true);
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
                        break;
                    case REQUESTCODE_FINGERPR_CLOSE:
                        ToastUtil.toast("指纹识别成功");
                        // 保存手指指纹验证状态
                        preferenceUtil.putBoolean("isFingerPrintOpen", false);
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
                        break;
                }
                break;
            case R.string.CHECK_FAILED:
                ToastUtil.toast("指纹识别失败");
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, false));
                break;
            // Any other code, such as RESULT_CANCELED when the activity finishes without setting a
            // result, is reported as an error.
            default:
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, false));
                break;
        }
    }
}
