/*
 * Runs backend requests off the main thread through AsyncTask subclasses and reports each outcome
 * to a remote log. updateDeviceInfo and updateMixInfo each start a task whose background step
 * calls ServerHelper and whose main-thread completion builds a success or failure message.
 * recordTrtcLog wraps that message in JSON with the current record id and login name from
 * ProfileManager and sends it through a third task. That logging task only writes its result to
 * the local log, so log uploads never chain into further requests.
 */
package com.plugin.trtccalling.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.plugin.trtccalling.model.ProfileManager;
import com.plugin.trtccalling.utils.RequestBackInfo;
import com.plugin.trtccalling.utils.ServerHelper;

import org.json.JSONObject;

/**
 * 功能：提供与后端服务相关的功能接口
 */
public class TrtcService {
    private static final String TAG = TrtcService.class.getSimpleName();
    private static TrtcService instance = null;
    private Context context;
    private ServiceCallBack serviceCallBack;

    /**
     * Lazily creates one shared instance; later calls ignore their context argument and keep the
     * one passed first.
     */
    public static TrtcService getInstance(Context context) {
        if (instance == null) {
            instance = new TrtcService(context);
        }
        return instance;
    }

    private TrtcService(Context context) {
        this.context = context;
    }

    /**
     * 更新设备信息
     */
    public void updateDeviceInfo() {
        UpdateDeviceInfo updateDeviceInfo = new UpdateDeviceInfo();
        updateDeviceInfo.execute();
    }

    class UpdateDeviceInfo extends AsyncTask<String, Integer, RequestBackInfo> {

        @Override
        protected RequestBackInfo doInBackground(String... strings) {
            Log.i(TAG, ">>>>>>>>更新设备信息>>>>>>>");
            // Runs on a worker thread; the returned info is handed to onPostExecute on the main
            // thread.
            return ServerHelper.getInstance().updateDeviceInfo(context);
        }

        @Override
        protected void onPostExecute(RequestBackInfo result) {
            // A null result and a nonzero error code are both failures; for null the message ends
            // with "empty" because there is no error info to read.
            if (result == null || result.getErrorCode() != 0) {
                recordTrtcLog("[android-5.10]写入设备信息失败，" + (result == null ? "empty" : result.getErrorInfo()));
            } else {
                recordTrtcLog("[android-5.00]写入设备信息成功");
            }
        }

    }

    /**
     * 更新混流信息
     */
    public void updateMixInfo() {
        UpdateMixInfo updateMixInfo = new UpdateMixInfo();
        updateMixInfo.execute();
    }

    class UpdateMixInfo extends AsyncTask<String, Integer, RequestBackInfo> {

        @Override
        protected RequestBackInfo doInBackground(String... strings) {
            Log.i(TAG, ">>>>>>>>更新混流信息>>>>>>>");
            return ServerHelper.getInstance().updateMixInfo();
        }

        @Override
        protected void onPostExecute(RequestBackInfo result) {
            // Same failure rule as the device task: null or nonzero code.
            if (result == null || result.getErrorCode() != 0) {
                recordTrtcLog("[android-7.10]更新混流信息失败，" + (result == null ? "empty" : result.getErrorInfo()));
            } else {
                recordTrtcLog("[android-7.00]更新混流信息成功");
            }
        }

    }

    /**
     * 记录TRTC日志
     *
     * @param logText 日志内容
     */
    public void recordTrtcLog(String logText) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("businessType", "BQ");
            // Both profile fields are read when this method runs, which for the update tasks is at
            // completion, not when the request began.
            jsonObject.put("businessId", ProfileManager.getInstance().getVideoBaseInfo().recordId);
            jsonObject.put("logText", logText);
            jsonObject.put("createBy", ProfileManager.getInstance().getVideoBaseInfo().loginName);

            RecordTrtcLog recordTrtcLog = new RecordTrtcLog();
            recordTrtcLog.execute(jsonObject.toString());
        } catch (Exception e) {
            Log.i(TAG, ">>>>>>>>记录trtc日志异常>>>>>>>" + e.toString());
        }
    }

    class RecordTrtcLog extends AsyncTask<String, Integer, RequestBackInfo> {

        @Override
        protected RequestBackInfo doInBackground(String... strings) {
            Log.i(TAG, ">>>>>>>>记录trtc日志>>>>>>>");
            // The single argument is the serialized JSON string passed to execute.
            return ServerHelper.getInstance().recordTrtcLog(strings[0]);
        }

        @Override
        protected void onPostExecute(RequestBackInfo result) {
            // The result is only written locally, so a failed upload produces no further log
            // request.
            Log.i(TAG, ">>>>>>>>记录trtc日志>>>>>>>result=" + result);
        }

    }

}
