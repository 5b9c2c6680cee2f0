/*
 * Runs one face liveness check and hands the outcome back to the activity that started it.
 * onCreate fetches an order number and a sign through SignUseCase. AppHandler brings that answer
 * to the main thread and calls openCloudFaceService, which logs in to the face verification SDK
 * and, once login succeeds, starts verification. A finished verification, a failed login, Back and
 * destruction all go through CloseView. CloseView sets result code RESULT_FIRST_USER with the
 * extra gResult holding faceResult.
 */
package com.plugin.checkFace;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.model.UserCache;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.util.Locale;
import java.util.UUID;

public class CheckFaceVerifyActivity extends Activity {

    private static final String TAG = "CheckFaceVerifyActivity";

    /**
     * Read once, when the activity object is created. The same user ID goes into both the sign
     * request and the SDK input.
     */
    private String userId = UserCache.getInstance().getUserNo();
    /**
     * Random for each activity instance: a UUID's 36 characters minus its 4 hyphens leaves 32
     * lowercase hex characters. The same value is passed to the sign request and to InputData.
     */
    private final String nonce = UUID.randomUUID().toString().replace("-", "")
            .toLowerCase(Locale.ENGLISH);
    private String faceId;
    private ProgressDialog progressDlg;


    private boolean isShowSuccess;
    private boolean isShowFail;
    private String color;

    private boolean isRecordVideo;
    private AppHandler appHandler;
    private SignUseCase signUseCase;

    /**
     * Stays null unless verification succeeds; CloseView returns it as it is.
     */
    private FaceResult faceResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        appHandler = new AppHandler(this);
        // SignUseCase reports back through appHandler, so the handler has to exist before the use
        // case is built.
        signUseCase = new SignUseCase(appHandler);


        initViews();
        // 每次进入这个页面都获取一次 sign
        getSign(AppHandler.DATA_MODE_GRADE);
        //动态权限申请
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},2);
    }

    private void initViews() {
        initProgress();

        color = "black";
        // The SDK's success page is hidden, so onFinish shows its own toast on success. The
        // failure page is shown, so onFinish skips the failure toast.
        isShowSuccess = false;
        isShowFail = true;
        isRecordVideo = true;
    }


    private void initProgress() {
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            progressDlg = new ProgressDialog(this);
        } else {
            progressDlg = new ProgressDialog(this);
            progressDlg.setInverseBackgroundForced(true);
        }
        progressDlg.setMessage("加载中...");
        progressDlg.setIndeterminate(true);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setCancelable(true);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The later setCancelable(false) is the one that holds, so Back does not close the dialog.
        progressDlg.setCancelable(false);
    }


    /**
     * 调用接口:
     * 获取活体识别需要的参数 orderNo 和 sign
     */
    private void getSign(String type) {
        Log.i("CheckFaceVerifyActivity", "Called Face Verify Sdk" + " MODE: " + type);
        // The dialog stays up until the SDK login answers or AppHandler reports a sign failure.
        progressDlg.show();
        signUseCase.setDesensitization(false); // 是否需要脱敏
        // The answer comes through AppHandler, which calls openCloudFaceService on success or
        // hideLoading on failure.
        signUseCase.execute(type, userId, nonce, getApplication().getString(R.string.server)); // 获取sign
    }


    public void openCloudFaceService(String sign, String orderNo) {
        // orderNo and sign come from the sign request. nonce and userId are the same fields that
        // were sent with that request.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceId,   // faceId
                orderNo, // 订单号，必填
                getApplication().getString(R.string.txCloud_appId) ,  // appid，必填
                "1.0.0",   // 版本号，必填
                nonce,       // 随机数，必填
                userId, // 用户ID，必填
                sign,  // 必填
                FaceVerifyStatus.Mode.GRADE,
                getApplication().getString(R.string.txCloud_key) // 密钥
        );

        Bundle param = new Bundle();
        param.putSerializable("inputData", inputData);
        param.putBoolean("showSuccessPage", isShowSuccess);
        param.putBoolean("showFailPage", isShowFail);
        param.putString("colorMode", color);
        param.putBoolean("videoUpload", isRecordVideo);

        param.putBoolean("videoCheck", false);
        param.putString("compareType", "none"); // 不做人脸比对
        Log.i(TAG, "inputData:" + inputData.toString());
        // initSdk only logs in; verification starts from onLoginSuccess, and the result listener
        // then closes the activity.
        WbCloudFaceVerifySdk.getInstance().initSdk(
                this,
                param,
                new WbCloudFaceVerifyLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        Log.i(TAG, "onLoginSuccess");
                        progressDlg.dismiss();
                        // 开始人脸识别
                        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(
                                CheckFaceVerifyActivity.this,
                                new WbCloudFaceVerifyResultListener() {

                                    @Override
                                    public void onFinish(WbFaceVerifyResult result) {
                                        // Only a successful result fills faceResult. A failure or
                                        // a null result leaves it null, so the caller can tell
                                        // success by a non-null gResult.
                                        if (result != null) {
                                            if (result.isSuccess()) {
                                                faceResult = new FaceResult();
                                                faceResult.setSimilarity(result.getSimilarity()); // 相似度。
                                                faceResult.setLiveRate(result.getLiveRate());//活体分。
                                                faceResult.setUserImageString(result.getUserImageString());//用户头像
                                                faceResult.setSign(result.getSign());
                                                faceResult.setOrderNo(result.getOrderNo());
                                                Log.d(TAG, "刷脸成功! Sign=" + result.getSign()+
                                                                "; liveRate=" + result.getLiveRate() +
                                                                "; similarity=" + result.getSimilarity()+
                                                                "userImageString="+result.getUserImageString()
                                                );

                                                if (!isShowSuccess) {
                                                    Toast.makeText(CheckFaceVerifyActivity.this, "刷脸成功" , Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                WbFaceError error = result.getError();
                                                if (error != null) {
                                                    Log.d(TAG, "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                                                    // For compare-server errors, the liveness and
                                                    // similarity scores are logged as well.
                                                    if(error.getDomain().equals("WBFaceErrorDomainCompareServer")){
                                                        Log.d(TAG, "对比失败，liveRate=" + result.getLiveRate()+"; similarity="+result.getSimilarity() );
                                                    }
                                                    if (!isShowFail) {
                                                        Toast.makeText(CheckFaceVerifyActivity.this, "刷脸失败!" + error.getDesc(), Toast.LENGTH_LONG).show();
                                                    }
                                                } else {
                                                    Log.e(TAG, "sdk返回error为空！");
                                                }
                                            }
                                        } else {
                                            Log.e(TAG, "sdk返回结果为空！");
                                        }
                                        // Runs for every outcome, success or failure, so the
                                        // activity finishes after each SDK report.
                                        CloseView();
                                    }
                                });
                    }

                    @Override
                    public void onLoginFailed(WbFaceError error) {
                        Log.i(TAG, "onLoginFailed!");
                        progressDlg.dismiss();
                        if (error != null) {
                            Log.d(TAG, "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                            // Parameter errors show the SDK's reason; other login errors show its
                            // description.
                            if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                                Toast.makeText(CheckFaceVerifyActivity.this, "传入参数有误！" + error.getReason(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CheckFaceVerifyActivity.this, "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.e(TAG, "sdk返回error为空！");
                        }
                        // A login failure also closes the activity, and the caller receives a null
                        // faceResult.
                        CloseView();
                    }
                });

    }


    /**
     * Called by AppHandler when the sign request fails; the activity stays open with the dialog
     * hidden.
     */
    public void hideLoading() {
        if(progressDlg != null) {
            progressDlg.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        CloseView();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // The result is set before super.onBackPressed, so the caller still receives gResult when
        // the user leaves early.
        CloseView();
        System.gc();
        super.onBackPressed();

    }
    private void CloseView() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("gResult", faceResult);
        intent.putExtras(bundle);
        // RESULT_FIRST_USER is used for every outcome, so the caller has to check gResult, not the
        // result code, to learn whether verification succeeded.
        this.setResult(RESULT_FIRST_USER, intent);
        this.finish();
    }

}
