/*
 * Bridges a Cordova call into the native video flow. execute checks camera and microphone
 * permission and stores the call's base data, taken from the first argument, in ProfileManager. It
 * then either starts CallService for startVideo, or, for startPreserveVideo, stores preservation
 * data, reports the device, logs in and opens an outgoing call to the web user. The isAllow flag
 * is shared between the permission check, the EasyPermissions callbacks and execute. initVideoInfo
 * must succeed before either action runs, and steps are logged through TrtcService with Token and
 * userSig masked.
 */
package com.plugin.video;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.commonStr;
import com.plugin.trtccalling.CallService;
import com.plugin.trtccalling.model.ProfileManager;
import com.plugin.trtccalling.model.ResultEnum;
import com.plugin.trtccalling.model.VideoBaseInfo;
import com.plugin.trtccalling.model.VideoBusinessTypeEnum;
import com.plugin.trtccalling.model.VideoPreInfo;
import com.plugin.trtccalling.service.TrtcService;
import com.plugin.trtccalling.ui.videocall.TRTCVideoCallActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * cordova调用视频插件
 *
 */

public class loadVideo extends CordovaPlugin implements EasyPermissions.PermissionCallbacks {
	private static String TAG = loadVideo.class.getSimpleName();
    private int REQUEST_CODE = 1;
    private boolean isAllow = false; // 权限是否通过
    private CallbackContext callbackContext; // 回调接口
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext)
            throws JSONException {
        this.callbackContext = callbackContext;
        /**
         * 动态申请摄像头、麦克风权限
         */
        methodRequiresPermission(callbackContext);
        // The raw arguments carry credentials, so they pass through maskCredentials before being
        // logged.
        TrtcService.getInstance(cordova.getActivity()).recordTrtcLog("[android-0.00]开始调用原生视频插件,args="+maskCredentials(args));
        // 初始化视频基础参数
        boolean baseInfoReady = initVideoInfo(args);
        // Checked a second time, after the base info is stored. When the permissions are already
        // held this sets isAllow; otherwise it requests them again, and the flag keeps its current
        // value until an EasyPermissions callback changes it.
        methodRequiresPermission(callbackContext);
        // Neither action can run without the base data, so a false from initVideoInfo ends execute
        // with false, which Cordova treats as an unhandled action.
        if(!baseInfoReady){
            return false;
        }
        if (action.equals("startVideo")) { // 视频聊天
            // Without permission this branch falls through to the final false, so the service is
            // not started.
            if(isAllow){
                CallService.start(cordova.getActivity()); // 基础信息已填好：启动音视频service
                return true;
            }
        } else if(action.equals("startPreserveVideo")){ // 视频通话
            // 初始化视频通话基础参数
            boolean preserveInfoReady = initPreserveInfo(args);
            if(!preserveInfoReady){
                return false;
            }else{
                // Once the preservation data is stored, the flag is set directly, so the call path
                // below runs whatever the permission check left in isAllow.
                isAllow = true;
            }
            if(isAllow){
                TrtcService.getInstance(cordova.getActivity()).updateDeviceInfo(); // 更新设备信息
                // execute returns true right after handing this callback to login, so the result
                // Cordova sees does not depend on whether the login or the call succeeds.
                ProfileManager.getInstance().login(cordova.getActivity(), new ProfileManager.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showLong("登录成功");
                        // 视频基础信息
                        VideoBaseInfo baseInfo = ProfileManager.getInstance().getVideoBaseInfo();
                        // 呼叫者
                        TRTCVideoCallActivity.UserInfo userInfo = new TRTCVideoCallActivity.UserInfo();
                        // The caller is the local uid and the single callee is webUid. Both
                        // entries carry the local realName and an empty avatar.
                        userInfo.userId = baseInfo.uid;
                        userInfo.userAvatar = "";
                        userInfo.userName = baseInfo.realName;

                        // 被呼叫者列表
                        List<TRTCVideoCallActivity.UserInfo> userInfos = new ArrayList<>();
                        // 被呼叫者
                        TRTCVideoCallActivity.UserInfo userInfoSomeone = new TRTCVideoCallActivity.UserInfo();
                        userInfoSomeone.userId = baseInfo.webUid;
                        userInfoSomeone.userAvatar = "";
                        userInfoSomeone.userName = baseInfo.realName;
                        userInfos.add(userInfoSomeone);

                        ToastUtils.showShort("视频呼叫:"+ userInfoSomeone.userName);

                        // The UserInfo objects are concatenated directly, so the log shows
                        // whatever their toString produces.
                        TrtcService.getInstance(cordova.getActivity()).recordTrtcLog("[android-4.00]开始视频呼叫,呼叫者:"+userInfo+",被呼叫者:"+userInfoSomeone);
                        TRTCVideoCallActivity.startCallSomeone(cordova.getActivity(),userInfo, userInfos);
                    }

                    @Override
                    public void onFailed(ResultEnum resultEnum) {
                        ToastUtils.showShort(resultEnum.getTip());
                    }
                });
                return true;
            }
        }

        // Reached for an unknown action, or for startVideo without permission.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 视频呼叫参数初始化
     * @return 判断初始化是否成功，成功为true，失败为false
     */
    public boolean initVideoInfo(JSONArray args){
        // A null or empty argument array fails at once with a parameter-error toast. The first
        // element is expected to be a JSON object in string form.
        if(null == args || args.length() < 1){
            ToastUtils.showShort(ResultEnum.COM_PARAM_ERROR.getTip());
            TrtcService.getInstance(cordova.getActivity()).recordTrtcLog("[android-1.10]初始化视频基础数据失败!null == args || args.length() < 1,"+args);
            return false;
        }
        VideoBaseInfo baseInfo = new VideoBaseInfo();
        try {
            // 参数中含有 Token、userSig，不写入本地日志
            Log.i(TAG, "====initVideoInfo==params====");
            JSONObject jsonObject = new JSONObject(args.getString(0));

            // Every string field must be present and non-empty, and every numeric field must be
            // present and above zero. For example, sdkappid 0 or an empty realName sends the call
            // to the else branch. A non-numeric recordId makes getInt throw, which ends in the
            // catch below with false and no toast.
            if(jsonObject.has("uid")
                    && !TextUtils.isEmpty(jsonObject.getString("uid"))
                    && jsonObject.has("webUid")
                    && !TextUtils.isEmpty(jsonObject.getString("webUid"))
                    && jsonObject.has("userSig")
                    && !TextUtils.isEmpty(jsonObject.getString("userSig"))
                    && jsonObject.has("Platform")
                    && !TextUtils.isEmpty(jsonObject.getString("Platform"))
                    && jsonObject.has("UserNo")
                    && !TextUtils.isEmpty(jsonObject.getString("UserNo"))
                    && jsonObject.has("Token")
                    && !TextUtils.isEmpty(jsonObject.getString("Token"))
                    && jsonObject.has("loginName")
                    && !TextUtils.isEmpty(jsonObject.getString("loginName"))
                    && jsonObject.has("sdkappid")
                    && jsonObject.getInt("sdkappid") > 0
                    && jsonObject.has("recordId")
                    && jsonObject.getInt("recordId") > 0
                    && jsonObject.has("roomNum")
                    && jsonObject.getInt("roomNum") > 0
                    && jsonObject.has("appId")
                    && jsonObject.getInt("appId") > 0
                    && jsonObject.has("bizId")
                    && jsonObject.getInt("bizId") > 0
                    && jsonObject.has("realName")
                    && !TextUtils.isEmpty(jsonObject.getString("realName"))

            ){
                baseInfo.uid = jsonObject.getString("uid"); // 用户ID
                baseInfo.webUid = jsonObject.getString("webUid"); // 通话对象ID
                baseInfo.sdkappid = jsonObject.getInt("sdkappid"); // appId
                baseInfo.recordId = jsonObject.getInt("recordId"); // recordId
                baseInfo.userSign = jsonObject.getString("userSig"); // userSig
                baseInfo.loginName = jsonObject.getString("loginName"); // loginName
                baseInfo.roomNum = jsonObject.getInt("roomNum"); // roomNum
                baseInfo.appId = jsonObject.getInt("appId"); // appId
                baseInfo.bizId = jsonObject.getInt("bizId"); // bizId
                baseInfo.realName = jsonObject.getString("realName"); // realName

                // These three, together with loginName, are the values ServerHelper.post sends as
                // request headers.
                baseInfo.userNo = jsonObject.getString("UserNo"); // 用户ID
                baseInfo.loginToken = jsonObject.getString("Token"); // token
                baseInfo.platform = jsonObject.getString("Platform"); // platform

                // The server address comes from the app's string resource with the API path
                // appended. ServerHelper builds its endpoints by appending relative paths to this
                // value, so the trailing slash matters.
                baseInfo.serverUrl = cordova.getActivity().getApplication().getString(R.string.server)+"/fsmall_front_service/api/"; // server

                // Stored only after every check passes, so a failed call leaves any earlier base
                // info in ProfileManager unchanged.
                ProfileManager.getInstance().setVideoBaseInfo(baseInfo);
                TrtcService.getInstance(cordova.getActivity()).recordTrtcLog("[android-1.00]初始化视频基础数据成功!"+maskCredentials(args.getString(0)));
                return true;
            }else{
                TrtcService.getInstance(cordova.getActivity()).recordTrtcLog("[android-1.11]初始化视频基础数据失败!"+maskCredentials(args.getString(0)));
                ToastUtils.showShort(ResultEnum.COM_PARAM_ERROR.getTip());
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 视频保全参数初始化
     */
    public boolean initPreserveInfo(JSONArray args){
        try {
            Log.i(TAG, "====initPreserveInfo==params====" +  maskCredentials(args.getString(0)));
            JSONObject jsonObject = new JSONObject(args.getString(0));
            // Only acceptNo is checked with has. policyCode, policySign, serviceId, serviceType
            // and the unchecked serviceName are read with getString, which throws when a key is
            // missing. An argument without policyCode, for example, ends in the catch and returns
            // false without a toast.
            if(jsonObject.has("acceptNo")
                    && !TextUtils.isEmpty(jsonObject.getString("acceptNo"))
                    && !TextUtils.isEmpty(jsonObject.getString("policyCode"))
                    && !TextUtils.isEmpty(jsonObject.getString("policySign"))
                    && !TextUtils.isEmpty(jsonObject.getString("serviceId"))
                    && !TextUtils.isEmpty(jsonObject.getString("serviceType"))
            ){
                VideoPreInfo preInfo = new VideoPreInfo();
                preInfo.acceptNo = jsonObject.getString("acceptNo"); // 业务受理编号
                preInfo.policyCode = jsonObject.getString("policyCode"); // 保单号
                preInfo.policySign = jsonObject.getString("policySign"); // 保险公司标识
                preInfo.serviceName = jsonObject.getString("serviceName"); // 服务名称
                preInfo.serviceId = jsonObject.getString("serviceId"); // 服务ID
                preInfo.serviceType = jsonObject.getString("serviceType"); // 服务类型
                preInfo.businessType = VideoBusinessTypeEnum.PRE;

                ProfileManager.getInstance().setVideoPreInfo(preInfo);

                TrtcService.getInstance(cordova.getActivity()).recordTrtcLog("[android-2.00]初始化视频保全数据成功!"+maskCredentials(args.getString(0)));
                return true;
            }else{
                TrtcService.getInstance(cordova.getActivity()).recordTrtcLog("[android-2.10]初始化视频保全数据失败!"+maskCredentials(args.getString(0)));
                ToastUtils.showShort(ResultEnum.COM_PARAM_ERROR.getTip());
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces the Token and userSig values of a top-level JSON object with asterisks before
     * logging. Text that is not a JSON object, such as a plain word, is returned unchanged.
     */
    private static String maskCredentials(String raw) {
        try {
            JSONObject o = new JSONObject(raw);
            if (o.has("Token")) o.put("Token", "***");
            if (o.has("userSig")) o.put("userSig", "***");
            return o.toString();
        } catch (JSONException e) {
            return raw;
        }
    }

    /**
     * Works on a copy, so the arguments that execute goes on to parse keep their real credentials.
     * Strings and JSON objects are masked through their text form, other elements are copied as
     * they are, and a null array gives the text null.
     */
    private static String maskCredentials(JSONArray args) {
        if (args == null) {
            return String.valueOf(args);
        }
        JSONArray copy = new JSONArray();
        for (int i = 0; i < args.length(); i++) {
            Object v = args.opt(i);
            if (v instanceof String || v instanceof JSONObject) {
                copy.put(maskCredentials(v.toString()));
            } else {
                copy.put(v);
            }
        }
        return copy.toString();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reached through EasyPermissions from onRequestPermissionsResult. Together with
        // onPermissionsDenied, execute and methodRequiresPermission, this is the only place that
        // changes isAllow.
        isAllow = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        isAllow = false;
    }

    /**
     * EasyPermission 回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Hands the raw result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this plugin.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(commonStr.PERMS)
    private void methodRequiresPermission(CallbackContext callbackContext) {
        // When every permission in commonStr.videoAndAudio is already held, isAllow is set at
        // once. Otherwise the request is shown and execute carries on without waiting, so isAllow
        // stays as it was for this call.
        if (EasyPermissions.hasPermissions(cordova.getActivity(), commonStr.videoAndAudio)) {
            isAllow = true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(cordova.getActivity(), "需要摄像头和录音权限", commonStr.PERMS, commonStr.videoAndAudio);
        }
    }

}
