/*
 * Cordova plugin that handles getOCRIdCard. It makes sure the camera permission is held, then
 * opens the TRCardScan screen with a shared OCR engine. When the scan returns, it turns the card
 * fields and images into a JSON result. The CallbackContext saved by execute is answered later,
 * from onActivityResult or from a refused permission. Permission outcomes reach this class either
 * through Cordova's onRequestPermissionResult or through EasyPermissions forwarding.
 */
package com.plugin.cards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.prirolia.qhhapp.commonStr;
import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.ui.card.TRCardScan;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Cordova plugin handling the action "getOCRIdCard". Camera permission is tracked in isAllow,
 * set when it is held or once Cordova reports the grant.
 */
public class getCardsDetail extends CordovaPlugin implements
        EasyPermissions.PermissionCallbacks {

    private static String TAG = "OCRPlugin";
    /**
     * Holds the context of the latest execute call. onActivityResult and onRequestPermissionResult
     * reply through it, so a second call made before the scan returns replaces the first.
     */
    private CallbackContext callbackContext;
    //获取身份信息
    public int RESULT_GET_OK = 1;
    //获取身份结果
    public int RESULT_GET_CARD_OK = 2;

    /**
     * One engine instance serves the plugin's whole lifetime. It is started in each getOCRIdCard
     * call, handed to the scan screen as an intent extra, and released in onDestroy.
     */
    private TRECAPIImpl engineDemo = new TRECAPIImpl();
    private boolean isAllow = false;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals("getOCRIdCard")) {
            // The permission prompt is asynchronous. When it has to ask, isAllow is still false
            // here, and the scan starts from onRequestPermissionResult once the camera is granted.
            methodRequiresPermission(callbackContext);
            if (isAllow) {
                getOCRIdCard(callbackContext);
            }
            // Returns true for the handled action even while the scan waits on the permission
            // prompt; the answer comes later through callbackContext.
            return true;
        }
        // Any other action returns false, which Cordova treats as an unknown action.
        return false;
    }

    private void getOCRIdCard(CallbackContext callbackContext) {
        //引擎对象加载关键动态库
        TStatus tSatus = engineDemo.TR_StartUP();
        if (tSatus == TStatus.TR_TIME_OUT) {
            Toast.makeText(cordova.getActivity().getApplicationContext(), "引擎过期", Toast.LENGTH_SHORT).show();
        } else if (tSatus == TStatus.TR_FAIL) {
            Toast.makeText(cordova.getActivity().getApplicationContext(), "引擎初始化失败", Toast.LENGTH_SHORT).show();
        }
        // 清空版权水印
        TRCardScan.ShowCopyRightTxt = "";
        //设置引擎 身份证
        TRCardScan.SetEngineType(TengineID.TIDCARD2);
        // 启动扫描界面
        Intent intent = new Intent().setClass(cordova.getActivity(), TRCardScan.class);
        // The scan screen receives this same engine object, which onDestroy clears later.
        intent.putExtra("engine", engineDemo);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String pakge = cordova.getActivity().getApplicationContext().getPackageName();
        // Limiting the intent to this app's package means it resolves only to an activity inside
        // the app.
        intent.setPackage(pakge);
        // Registers this plugin for the result, so onActivityResult receives request code
        // RESULT_GET_CARD_OK (2).
        cordova.startActivityForResult(this, intent, RESULT_GET_CARD_OK);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_GET_CARD_OK) {
            JSONObject gResultJson = new JSONObject();
            // The images come from static fields on TRCardScan, not from the result intent; only
            // the card fields come from the cardinfo extra.
            Bitmap bitmap_HeadImg = TRCardScan.HeadImgBitmap;
            Bitmap bitmap_TakeBitmap = TRCardScan.TakeBitmap;
            // A null intent leaves cardInfo null, and success is then sent with an empty JSON
            // object.
            java.io.Serializable serializable = data != null ? data.getSerializableExtra("cardinfo") : null;

            CardInfo cardInfo = (CardInfo) serializable;
            if (cardInfo != null) {
                Log.i(TAG, "=====================cardInfo====" + cardInfo.getAllinfo());
                try {
                    gResultJson.put("name", cardInfo.getFieldString(TFieldID.NAME));
                    gResultJson.put("sex", cardInfo.getFieldString(TFieldID.SEX));
                    gResultJson.put("birthday", cardInfo.getFieldString(TFieldID.BIRTHDAY));
                    gResultJson.put("address", cardInfo.getFieldString(TFieldID.ADDRESS));
                    gResultJson.put("num", cardInfo.getFieldString(TFieldID.NUM));
                    gResultJson.put("folk", cardInfo.getFieldString(TFieldID.FOLK));
                    gResultJson.put("period", cardInfo.getFieldString(TFieldID.PERIOD));
                    gResultJson.put("issue", cardInfo.getFieldString(TFieldID.ISSUE));

                    // An empty name is taken to mean the back of the card: only the full photo is
                    // sent, as backImage. Otherwise the full photo goes out as cardImage and the
                    // head image as image. Each image is first shrunk to at most 400 KB of PNG and
                    // then Base64 encoded. A null bitmap becomes a null string, and org.json's put
                    // with null removes that key.
                    if ("".equals(cardInfo.getFieldString(TFieldID.NAME))) {
                        gResultJson.put("backImage", BitmapUtils.bitmapToBase64(
                                BitmapUtils.getZoomImage(bitmap_TakeBitmap, 400.0)));
                    } else {
                        gResultJson.put("cardImage", BitmapUtils.bitmapToBase64(
                                BitmapUtils.getZoomImage(bitmap_TakeBitmap, 400.0)));
                        gResultJson.put("image", BitmapUtils.bitmapToBase64(
                                BitmapUtils.getZoomImage(bitmap_HeadImg, 400.0)));
                    }
                } catch (Exception e) {
                    // Only the error is sent; the fields already set are not.
                    callbackContext.error("Unexpected error");
                    return;
                }
            }
            callbackContext.success(gResultJson);
            Log.i(TAG, "=====================gResultJson====" + gResultJson.toString());
        } else {
            // Any other request code is answered with an error.
            callbackContext.error("Unexpected error");
        }
    }

    /**
     * 引擎释放对象，防止内存泄露
     */

    @Override
    public void onDestroy() {
        engineDemo.TR_ClearUP();
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions calls this after the forwarding in onRequestPermissionsResult. isAllow
        // then stays true for later execute calls until a denial clears it.
        isAllow = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        isAllow = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 将结果转发给 EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 调用需要权限的方法
     *
     * @ AfterPermissionGranted 权限请求后回调
     */
    @AfterPermissionGranted(commonStr.PERMS)
    private void methodRequiresPermission(CallbackContext callbackContext) {
        // Asked through Cordova, which hands the answer to onRequestPermissionResult below.
        if (EasyPermissions.hasPermissions(cordova.getActivity(), commonStr.camera)) {
            // 已经用户授予权限了
            isAllow = true;
        } else {
            // When the camera permission is missing, Cordova shows the prompt and uses
            // commonStr.PERMS as the request code.
            cordova.requestPermissions(this, commonStr.PERMS, commonStr.camera);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) {
        // The scan asked for by execute starts once the camera is granted.
        if (EasyPermissions.hasPermissions(cordova.getActivity(), commonStr.camera)) {
            isAllow = true;
            getOCRIdCard(callbackContext);
        } else {
            // A refusal answers the pending call with an error, so the JavaScript side still gets
            // a reply.
            callbackContext.error("Unexpected error");
        }
    }
}
