/*
 * Cordova plugin for the "goCheckFace" action: it launches CheckFaceVerifyActivity and returns the
 * face-check result to JavaScript. execute first checks the camera permission. If it is already
 * granted, the activity starts at once with user data taken from args[1]; otherwise args are
 * stored and onRequestPermissionResult starts the activity after the grant. parseUserJson copies
 * that user data into both the intent extras and UserCache, which SignUseCase later reads for its
 * request headers and body. onActivityResult turns the returned FaceResult into JSON for the saved
 * callbackContext. callbackContext and args are instance state that each new execute call
 * overwrites.
 */
package com.plugin.checkFace;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.prirolia.qhhapp.commonStr;
import com.prirolia.qhhapp.model.UserCache;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class checkFaceDetail extends CordovaPlugin implements EasyPermissions.PermissionCallbacks {

    private static String TAG = "checkFaceDetail";
    private CallbackContext callbackContext;
    /**
     * Request code checked in onActivityResult to match the result to this launch.
     */
    private int REQUEST_CODE = 1;
    /**
     * Set by the permission check and by the EasyPermissions callbacks; read by execute right
     * after the check.
     */
    private boolean isAllow = false;
    /**
     * Holds the arguments of a goCheckFace call that is waiting for the camera permission.
     */
    private JSONArray args;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // Runs on every call. If the camera permission is missing, the request is asynchronous,
        // isAllow is still false here, and goCheckFace keeps its arguments until
        // onRequestPermissionResult.
        methodRequiresPermission(callbackContext);
        if (action.equals("goCheckFace")) {
            if (isAllow) {
                return goTxCloudCheckFace(args);
            }
            this.args = args;
            return true;
        }
        // Cordova treats false as an invalid action.
        return false;
    }

    /*
     * android跳转腾讯云人脸核验接口
     */
    private boolean goTxCloudCheckFace(JSONArray args) throws JSONException {
        Intent intent = new Intent().setClass(cordova.getActivity(),
                CheckFaceVerifyActivity.class);
        // Index 1 carries the user-info JSON string and index 0 is not read; with fewer than two
        // entries getString throws, and the JSONException leaves execute.
        String userInfo = args.getString(1);
        Log.i(TAG, "userInfo received");
        // An empty string starts the activity with no user extras, and UserCache keeps whatever
        // values an earlier call stored.
        if (userInfo == null || "".equals(userInfo)) {
        } else {
            intent = parseUserJson(intent, userInfo);
        }
        intent.addCategory("android.intent.category.DEFAULT");
        // Limits the intent to this app's own package.
        intent.setPackage(cordova.getActivity().getApplicationContext().getPackageName());
        cordova.startActivityForResult(this, intent, REQUEST_CODE);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no result intent, is reported to JavaScript as an error.
        if (requestCode == REQUEST_CODE && data != null) {
            FaceResult fr = (FaceResult) data.getSerializableExtra("gResult");
            JSONObject jsonObject = new JSONObject();
            // A missing "gResult" extra still reports success, with an empty JSON object.
            if (fr != null) {
                try {
                    jsonObject.put("imgBase64", fr.getUserImageString());
                    jsonObject.put("similarity", fr.getSimilarity());
                    jsonObject.put("liveRate", fr.getLiveRate());
                    jsonObject.put("sign", fr.getSign());
                    jsonObject.put("orderNo", fr.getOrderNo());
                } catch (JSONException e) {
                    // A failed put leaves the fields added so far, and the object is still sent as
                    // success.
                    Log.e(TAG, "输出类型转换异常，" + e.toString());
                }
            }
            Log.i(TAG, "==================================识别内容==" + jsonObject);
            callbackContext.success(jsonObject);
        } else {
            callbackContext.error("Unexpected error");
        }
    }

    /**
     * 解析传入的用户对象
     */
    private Intent parseUserJson(Intent data, String userInfo) {
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            if (jsonObject.has("CustomInfo")) {
                UserCache.getInstance().setUserNo(jsonObject.getString("CustomInfo"));
                data.putExtra("CustomInfo", jsonObject.getString("CustomInfo"));
            }
            if (jsonObject.has("Serialno")) {
                data.putExtra("Serialno", jsonObject.getString("Serialno"));
            }
            if (jsonObject.has("Token")) {
                UserCache.getInstance().setToken(jsonObject.getString("Token"));
                data.putExtra("Token", jsonObject.getString("Token"));
            }
            if (jsonObject.has("LoginName")) {
                UserCache.getInstance().setLoginName(jsonObject.getString("LoginName"));
                data.putExtra("LoginName", jsonObject.getString("LoginName"));
            }
            if (jsonObject.has("businessType")) {
                UserCache.getInstance().setBusinessType(jsonObject.getString("businessType"));
                data.putExtra("businessType", jsonObject.getString("businessType"));
            }
            if (jsonObject.has("realName")) {
                UserCache.getInstance().setRealName(jsonObject.getString("realName"));
                data.putExtra("realName", jsonObject.getString("realName"));
            }
            if (jsonObject.has("idNo")) {
                UserCache.getInstance().setIdNo(jsonObject.getString("idNo"));
                data.putExtra("idNo", jsonObject.getString("idNo"));
            }
            if (jsonObject.has("policyCode")) {
                UserCache.getInstance().setPolicyCode(jsonObject.getString("policyCode"));
                data.putExtra("policyCode", jsonObject.getString("policyCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void showToast(final String msg) {
        Toast.makeText(cordova.getActivity().getApplicationContext(),
                msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Called by EasyPermissions through onRequestPermissionsResult below, not by Cordova's own
        // permission path.
        isAllow = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        isAllow = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    //获取危险权限的代码，适配于Android6.0以上的版本
    @AfterPermissionGranted(commonStr.PERMS)
    private void methodRequiresPermission(CallbackContext callbackContext) {
        // Only the camera permission is checked, and it is also the only one requested below.
        if (EasyPermissions.hasPermissions(cordova.getActivity(),
                commonStr.camera)) {
            //已经授权
            isAllow = true;

        } else {
            //未授权，申请权限，Cordova 把结果交给 onRequestPermissionResult
            cordova.requestPermissions(this, commonStr.PERMS, commonStr.camera);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        // The check asked for by goCheckFace starts once the camera is granted.
        if (!EasyPermissions.hasPermissions(cordova.getActivity(), commonStr.camera)) {
            // Denial fails the pending call rather than leaving JavaScript waiting.
            callbackContext.error("Unexpected error");
        } else if (args != null) {
            isAllow = true;
            // Nothing starts when no goCheckFace call is waiting, for example after a different
            // action triggered the request.
            goTxCloudCheckFace(args);
        }
    }
}
