// Stand-in for the Tencent face-verify SDK (camera plus cloud check); not the real SDK.
// Login checks the InputData it is given; the check answers from that input on the main thread.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final String TAG = "WbCloudFaceVerifySdk";
    private static WbCloudFaceVerifySdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 登录成功后的入参，核验时使用 */
    private InputData loginData;

    public static synchronized WbCloudFaceVerifySdk getInstance() {
        if (instance == null) {
            instance = new WbCloudFaceVerifySdk();
        }
        return instance;
    }

    /**
     * 登录：检查 param 中 "inputData" 的必填项，结果在主线程回调。
     */
    public void initSdk(Context context, Bundle param, final WbCloudFaceVerifyLoginListener listener) {
        final InputData data = (InputData) param.getSerializable("inputData");
        final String missing = data == null ? "inputData" : data.missingField();
        Log.i(TAG, "initSdk, missing=" + missing);
        loginData = missing == null ? data : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (missing == null) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainParams,
                            "11000", "传入参数有误", missing + " 为空"));
                }
            }
        });
    }

    /**
     * 核验：镜头前总是登录的用户本人；结果由登录的入参生成，在主线程回调。
     */
    public void startWbFaceVerifySdk(Context context, final WbCloudFaceVerifyResultListener listener) {
        final WbFaceVerifyResult result = new WbFaceVerifyResult();
        if (loginData == null) {
            result.setError(new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess,
                    "41000", "未登录", "startWbFaceVerifySdk before login"));
        } else {
            // No camera opens and nothing is compared: once logged in, success is always true and
            // liveRate and similarity are always "100". The real SDK sets these from the face it
            // captures and its cloud check.
            result.setSuccess(true);
            result.setLiveRate("100");
            result.setSimilarity("100");
            result.setOrderNo(loginData.orderNo);
            result.setSign(loginData.sign);
            // userImageString is this generated picture rather than a camera frame of the user,
            // which is what the real SDK returns.
            result.setUserImageString(takePicture(loginData.userId));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(result);
            }
        });
    }

    /**
     * 摄像头：一张 8x8 的小图，颜色由 userId 决定，PNG 后 Base64（无换行）。
     */
    private static String takePicture(String userId) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | userId.hashCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static class InputData implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode mode;
        public final String keyLicence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }

        /** 第一个为空的必填项，全部有值时为 null（GRADE 模式不比对，faceId 非必填） */
        String missingField() {
            if (TextUtils.isEmpty(orderNo)) return "orderNo";
            if (TextUtils.isEmpty(appId)) return "appId";
            if (TextUtils.isEmpty(version)) return "version";
            if (TextUtils.isEmpty(nonce)) return "nonce";
            if (TextUtils.isEmpty(userId)) return "userId";
            if (TextUtils.isEmpty(sign)) return "sign";
            if (mode == null) return "mode";
            if (TextUtils.isEmpty(keyLicence)) return "keyLicence";
            return null;
        }

        @Override
        public String toString() {
            return "InputData{faceId=" + faceId + ", orderNo=" + orderNo + ", appId=" + appId
                    + ", version=" + version + ", nonce=" + nonce + ", userId=" + userId
                    + ", sign=" + sign + ", mode=" + mode + "}";
        }
    }
}
