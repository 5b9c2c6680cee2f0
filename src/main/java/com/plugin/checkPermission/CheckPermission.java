/*
 * Cordova plugin that checks a group of runtime permissions chosen by the action name and asks for
 * the missing ones with an explanation through EasyPermissions. execute sets perms and
 * permissionMsg for "phoneAndStorage" or "videoAndAudio", runs methodRequiresPermission, and
 * answers the callback straight away with "已授权" or "未授权". That answer reflects the state before
 * any request dialog is answered. EasyPermissions then reports the outcome through
 * onRequestPermissionsResult to the grant, deny and @AfterPermissionGranted handlers.
 */
package com.plugin.checkPermission;

import android.content.Intent;
import android.widget.Toast;

import com.prirolia.qhhapp.commonStr;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CheckPermission extends CordovaPlugin implements EasyPermissions.PermissionCallbacks {
    private final String TAG = getClass().getName();
    private CallbackContext callbackContext;
    /**
     * Keep the last action's group; an unrecognised action reuses them, and on a first call they
     * are still null.
     */
    private String[] perms;
    private boolean isAllow = false;
    private String permissionMsg;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals("phoneAndStorage")) {
            perms = commonStr.phoneAndStorage;
            permissionMsg = "示例金融APP需要下列权限保障登录安全\n" +
                    "1.电话权限，为了进行设备绑定和登录安全加固，我们需要收集手机设备识别码。\n" +
                    "2.存储权限，为确保登录后APP的正常运行、缓存图文信息及进行统计，我们需要您授权开启存储权限。";
        }
        if (action.equals("videoAndAudio")) {
            perms = commonStr.videoAndAudio;
            permissionMsg = "示例金融APP需要下列权限保障视频服务正常使用\n" +
                    "1.相机权限，为了正常显示视频画面，我们需要您授权开启摄像头权限。\n" +
                    "2.麦克风权限，为了正常进行视频通话，我们需要您授权开启麦克风权限。";
        }
        methodRequiresPermission(callbackContext);
        // The answer reflects the check only; a grant given later in the dialog does not update
        // this callback.
        if (isAllow) {
            this.callbackContext.success("已授权");
        } else {
            this.callbackContext.success("未授权");
        }
        this.callbackContext.error("Unexpected error");
        return false;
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
        isAllow = true;
    }

    /**
     * Denial leaves isAllow false; the next call checks the permissions again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows a toast only; the callback has already been answered in execute.
        showToast("部分权限申请被拒绝，将无法正常使用特定功能");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    @AfterPermissionGranted(commonStr.PERMS)
    public void onPermissionSuccess() {
        showToast("AfterPermission调用成功了");
    }

    //获取危险权限的代码，适配于Android6.0以上的版本
    private void methodRequiresPermission(CallbackContext callbackContext) {
        if (EasyPermissions.hasPermissions(cordova.getActivity(), perms)) {
            //已经授权
            isAllow = true;
        } else {
            //未授权，申请权限
            isAllow = false;
            // permissionMsg is the explanation EasyPermissions can show to the user; the request
            // code commonStr.PERMS links the outcome to onPermissionSuccess.
            EasyPermissions.requestPermissions(cordova.getActivity(), permissionMsg,
                    commonStr.PERMS, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
