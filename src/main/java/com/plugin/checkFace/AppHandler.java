/*
 * Carries the outcome of a sign request to the main thread, from whatever thread calls
 * sendSignSuccess or sendSignError, where it drives CheckFaceVerifyActivity. Each call packs its
 * values into a Bundle on a Message whose what is WHAT_SIGN, with arg1 marking success or failure.
 * handleMessage unpacks them. A success in mode DATA_MODE_GRADE starts face verification with the
 * sign and order number. A failure logs the code and message and hides the loading dialog.
 */
package com.plugin.checkFace;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class AppHandler {
    private static final String DATA_SIGN = "data_sign";
    private static final String DATA_CODE = "data_code";
    private static final String DATA_MSG = "data_msg";
    private static final String DATA_ORDER_NO = "data_order_no";
    private static final String DATA_MODE = "data_mode";


    public static final String DATA_MODE_GRADE_FACEID = "data_mode_grade_faceId";
    public static final String DATA_MODE_GRADE = "data_mode_grade";
    public static final String DATA_MODE_DESENSITIZATION = "data_mode_desensitization";

    private static final int WHAT_SIGN = 1;
    private static final int ARG1_SUCCESS = 1;
    private static final int ARG1_FAILED = 2;
    public static final int ERROR_DATA = -100;

    private CheckFaceVerifyActivity activity;

    public AppHandler(CheckFaceVerifyActivity activity) {
        this.activity = activity;
    }

    /**
     * Bound to the main Looper, so the activity's methods run on the UI thread whichever thread
     * posts the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_SIGN) {
                if (msg.arg1 == ARG1_SUCCESS) {//成功
                    String sign = msg.getData().getString(DATA_SIGN);
                    String orderNo = msg.getData().getString(DATA_ORDER_NO);
                    String mode = msg.getData().getString(DATA_MODE);
                    // Only DATA_MODE_GRADE has a case; a success in any other mode does nothing,
                    // and the loading dialog stays up.
                    switch (mode) {
                        case DATA_MODE_GRADE:
                            //启动人脸识别
                            activity.openCloudFaceService(sign, orderNo);
                            break;
                    }
                } else {//失败
                    int code = msg.getData().getInt(DATA_CODE);
                    String errorMsg = msg.getData().getString(DATA_MSG);
                    Log.e("AppHandler", "请求失败:[" + code + "]," + errorMsg);
                    activity.hideLoading();
                }
            }
        }
    };

    public void sendSignError(int code, String msg) {
        Message message = new Message();
        message.what = WHAT_SIGN;
        message.arg1 = ARG1_FAILED;
        Bundle bundle = new Bundle();
        bundle.putInt(DATA_CODE, code);
        bundle.putString(DATA_MSG, msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void sendSignSuccess(String type, String sign, String orderNo) {
        Message message = new Message();
        message.what = WHAT_SIGN;
        message.arg1 = ARG1_SUCCESS;
        Bundle bundle = new Bundle();
        bundle.putString(DATA_SIGN, sign);
        bundle.putString(DATA_ORDER_NO, orderNo);
        // The mode travels back unchanged, so handleMessage can pick the action that matches the
        // caller's request type.
        bundle.putString(DATA_MODE, type);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
