/*
 * Gates the app's start-up screen. On creation it reports a rooted or emulated device to a server,
 * where a tip dialog then closes the activity, and it stops early if the network is down.
 * Otherwise it requires consent to the service agreement and privacy policy, saved in preferences,
 * before it initializes crash reporting. After consent, an optional fingerprint check runs in a
 * separate activity, and its result, or its absence, leads to starting the update package service.
 * Permission results are routed through EasyPermissions, the font scale is pinned to its default,
 * and a toast warns on pause unless the last key was a single back or home press.
 */
package com.prirolia.qhhapp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.prirolia.qhhapp.BaseActivity;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.commonStr;
import com.prirolia.qhhapp.ui.common.MyCheckTextView;
import com.prirolia.qhhapp.update.UpdatePackageService;
import com.prirolia.qhhapp.util.CheckSysUtils;
import com.prirolia.qhhapp.util.ForeseaLifeLog;
import com.prirolia.qhhapp.util.MyPreferenceUtil;
import com.prirolia.qhhapp.util.NetWorkUtil;
import com.prirolia.qhhapp.util.SystemUtil;
import com.prirolia.qhhapp.util.ToastUtil;
import com.plugin.fingerprint.FingerprintCheckActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Created anew each time an update run starts, from a denied-permission dialog, a skipped
     * fingerprint check or a successful one; onDestroy unbinds whichever instance was created
     * last.
     */
    UpdatePackageService updatePackageService;

    /**
     * Assigned in onCreate only after the network check passes, so it stays null when the activity
     * returns early while offline.
     */
    MyPreferenceUtil preferenceUtil;

    /**
     * Static, so the flag is shared by every instance of this activity; onKeyDown writes it and
     * onPause reads it.
     */
    private static boolean needAlarm;

    //1==服务协议 2==服务详情 3==选择
    private AlertDialog alertDialog;

    /**
     * Request code for the fingerprint activity; onActivityResult matches it to tell that result
     * apart from others.
     */
    private static final int REQUESTCODE_FINGERPR_CHECK = 10014;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把申请权限的回调交由EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Called when a requested permission is refused; "continue" still starts the update service,
     * while "exit" closes this activity.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //若为某一项权限无法授权回调
        new AlertDialog.Builder(this).setTitle("存储权限申请被拒绝").setMessage("将无法正常使用特定功能，请手动去设置里重新授权。")
                .setPositiveButton("继续使用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        updatePackageService = new UpdatePackageService(MainActivity.this);
                        updatePackageService.run();
                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检测root
        checkRoot();

        // The root/emulator report above is asynchronous, so its tip dialog can still appear after
        // this early return while offline.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            ToastUtil.toast("网络连接失败，请确保网络已打开");
            return;
        }

        preferenceUtil = new MyPreferenceUtil(this);
        //判断用户本地是否同意协议
        boolean isAgreeProtocol = preferenceUtil.getBoolean("isAgreeProtocol", false);

        //如果用户没有同意协议则弹窗提示用户同意
        if (!isAgreeProtocol) {
            //服务协议
            showDialog("1","服务协议及隐私政策","    感谢您信任并使用示例保险APP,依据最新法律要求，我们更新了会员服务协议、隐私政策。请您仔细阅读《示例保险app会员服务协议》和《隐私政策》,并确认了解我们对您的个人信息处理原则。\n" +
                    "    如您同意《示例保险app会员服务协议》和《隐私政策》,请点击“同意”后使用我们的产品和服务，我们依法全力保护您的个人信息安全。","不同意","同意",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // alertDialog still refers to the type "1" dialog here; the showDialog call on
                    // the next line replaces the field with the reminder dialog.
                    alertDialog.dismiss();
                    showDialog("3","温馨提示","    您需同意《示例保险APP会员服务协议》和《隐私政策》，方可使用本产品的软件和服务。","退出","同意",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            finish();
                        }
                    },new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Crash reporting is initialized once the user agrees; later launches
                            // with consent already saved initialize it in the else branch below.
                            initBugly();//初始化bugly
                            alertDialog.dismiss();
                            //将是否同意协议存到本地
                            preferenceUtil.putBoolean("isAgreeProtocol", true);
                            //回调指纹校验方法
                            methodRequiresPermission();
                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initBugly();//初始化bugly
                    //将是否同意协议存到本地
                    preferenceUtil.putBoolean("isAgreeProtocol", true);
                    alertDialog.dismiss();
                    //回调指纹校验方法
                    methodRequiresPermission();
                }
            });
        } else {
            initBugly();//初始化bugly
            //回调指纹校验方法
            methodRequiresPermission();
        }
    }

    /**
     * 定制弹窗，详情，选择，服务协议
     */
    private void showDialog(String type,String title, String content, String leftbutton, String rightbutton, View.OnClickListener leftclick, View.OnClickListener rightclick){
        // Each call overwrites the shared alertDialog field, so the click listeners that dismiss
        // alertDialog act on whichever dialog was shown last.
        alertDialog = new AlertDialog.Builder(this).create();
        Window window = alertDialog.getWindow();
        alertDialog.setCancelable(false);//不可取消 点击外部(false)
        alertDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before setContentView, so the custom layout replaces the standard
        // AlertDialog content that show() installs.
        alertDialog.show();
        if ("1".equals(type) || "3".equals(type)){
            alertDialog.setContentView(R.layout.dialog_choose);
        }else if ("2".equals(type)){
            alertDialog.setContentView(R.layout.dialog_detial);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Makes the whole dialog window 80% opaque.
        params.alpha = 0.8f;// 透明度
        window.setAttributes(params);

        Button leftButton = window.findViewById(R.id.id_button_left);
        Button rightButton = window.findViewById(R.id.id_button_right);

        if (!(TextUtils.isEmpty(title))){
            TextView titleText = window.findViewById(R.id.id_textview_title_text);
            titleText.setText(title);
        }
        if (!(TextUtils.isEmpty(content))){
            TextView contentText = window.findViewById(R.id.id_textview_content_text);
            if ("1".equals(type)){//服务协议
                SpannableString protocolSpannable = new SpannableString(content);
                //协议
                MyCheckTextView protocolClickText = new MyCheckTextView(this, getString(R.string.service_url), "示例保险服务协议及隐私政策");
                // The offsets are fixed character positions in the type "1" content string, so
                // changing that text moves the clickable agreement and privacy links unless these
                // numbers are updated too.
                protocolSpannable.setSpan(protocolClickText, 103, 118, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //隐私政策
                MyCheckTextView privacyClickText = new MyCheckTextView(this, getString(R.string.privacy_url), "示例保险服务协议及隐私政策");
                protocolSpannable.setSpan(privacyClickText, 119, 125, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //添加点击事件
                contentText.setText(protocolSpannable);
                // LinkMovementMethod is what lets the clickable spans receive taps, and the
                // transparent highlight keeps a tapped link from being tinted.
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
                contentText.setHighlightColor(Color.TRANSPARENT);
            }else if ("2".equals(type)){//服务详情
                contentText.setText(content);
            }else if ("3".equals(type)){
                SpannableString protocolSpannable = new SpannableString(content);
                //协议
                MyCheckTextView protocolClickText = new MyCheckTextView(this, getString(R.string.service_url), "示例保险服务协议及隐私政策");
                // The same fixed-offset rule applies to the shorter type "3" reminder text.
                protocolSpannable.setSpan(protocolClickText, 8, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //隐私政策
                MyCheckTextView privacyClickText = new MyCheckTextView(this, getString(R.string.privacy_url), "示例保险服务协议及隐私政策");
                protocolSpannable.setSpan(privacyClickText, 24, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //添加点击事件
                contentText.setText(protocolSpannable);
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
                contentText.setHighlightColor(Color.TRANSPARENT);
            }
        }
        if (!(TextUtils.isEmpty(leftbutton))){
            leftButton.setText(leftbutton);
        }
        if (!(TextUtils.isEmpty(rightbutton))){
            rightButton.setText(rightbutton);
        }
        if (leftclick != null){
            leftButton.setOnClickListener(leftclick);
        }
        // A null right listener hides the right button entirely, whereas a null left listener only
        // leaves the left button without a click handler.
        if (rightclick != null){
            rightButton.setOnClickListener(rightclick);
        }else {
            rightButton.setVisibility(View.GONE);
        }

    }


    /**
     * Shows the user-agreement summary in a standard alert whose only button dismisses it.
     */
    private void showText() {
        new AlertDialog.Builder(this).setTitle("示例保险用户隐私协议").setMessage("为使用示例保险APP(下亦简称“APP”)及相关服务,你应当阅读并遵守《示例保险APP使用许可及服务协议》(以下简称“本协议”)。请你务必仔细阅读、充分理解。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * EasyPermissions calls this method again once every permission requested under
     * commonStr.PERMS is granted, through the routing in onRequestPermissionsResult.
     */
    @AfterPermissionGranted(commonStr.PERMS)
    private void methodRequiresPermission() {
        // The fingerprint check runs only if the user has turned it on in preferences and the
        // device reports fingerprint authentication as available; otherwise the update service
        // starts at once.
        if (preferenceUtil.getBoolean("isFingerPrintOpen", false) && SystemUtil.isFingerprintAuthAvailable(this)) {
            Intent checkIntent = new Intent(this, FingerprintCheckActivity.class);
            startActivityForResult(checkIntent, REQUESTCODE_FINGERPR_CHECK);
        } else {
            ForeseaLifeLog.logError("本设备不支持指纹或未开启指纹");
            //初始化更新
            updatePackageService = new UpdatePackageService(this);
            updatePackageService.run();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ForeseaLifeLog.logError("onResume!");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A warning is shown whenever the last key event was something other than a single back or
        // home press, for example a repeated back press or any other key.
        if (needAlarm) {
            ToastUtil.toast("您的当前界面被覆盖，请确认当前环境是否安全");
        }
    }

    @Override
    protected void onDestroy() {
        if (updatePackageService != null) {
            // Only an update service that was actually created is unbound, since one is never
            // created on the offline path.
            updatePackageService.unbindService();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means the first event of a press, so a held-down back key counts as
        // "other" and turns the warning on.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
            needAlarm = false;
        } else {
            needAlarm = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes are compared against the resource ids R.string.CHECK_SUCCESS and
        // R.string.CHECK_FAILED, so the fingerprint activity must return those ids. Any other
        // code, such as a cancel, leaves this activity open without starting the update.
        switch (resultCode) {
            case R.string.CHECK_SUCCESS:
                switch (requestCode) {
                    case REQUESTCODE_FINGERPR_CHECK:
                        updatePackageService = new UpdatePackageService(this);
                        updatePackageService.run();
                        break;
                    default:
                        break;
                }
                break;
            case R.string.CHECK_FAILED:
                switch (requestCode) {
                    case REQUESTCODE_FINGERPR_CHECK:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.main_layout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default font scale triggers getResources, which resets the configuration before
        // the base class handles the change.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Replaces the configuration with defaults whenever the font scale is not 1, so the system
        // font-size setting never enlarges this screen's text.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    private void checkRoot() {

        boolean needReport = false;

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // Builds a fixed-key JSON body, for example
        // {"iosPrison":"0","androidRoot":"1","emulator":"0"} on a rooted, non-emulated device.
        sb.append("\"iosPrison\":\"0\",");

        String tips = "";
        if (CheckSysUtils.isDeviceRoot()) {
            sb.append("\"androidRoot\":\"1\"");
            needReport = true;
            tips = "当前设备已root，将限制您的所有功能使用!";
        } else {
            sb.append("\"androidRoot\":\"0\"");
        }
        sb.append(",");
        // When both checks hit, the emulator message overwrites the root message, so only the
        // emulator tip is shown.
        if (CheckSysUtils.isEmulator(MainActivity.this)) {
            sb.append("\"emulator\":\"1\"");
            needReport = true;
            tips = "当前APP运行在模拟器，将限制您的所有功能使用!";
        } else {
            sb.append("\"emulator\":\"0\"");
        }
        sb.append("}");

        if (needReport) {
            final String finalTip = tips;

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    sb.toString());

            final Request request = new Request.Builder().url(getString(R.string.server) + "/fsmall_front_service/api/save-root-log.do").addHeader("Platform", "AQHWEB").post(body)
                    .build();
            OkHttpClient client = new OkHttpClient();
            final Call call = client.newCall(request);
            // OkHttp runs the callbacks below on a worker thread, so the dialog is shown on the UI
            // thread and the worker returns to OkHttp's pool.
            final Runnable showTip = new Runnable() {
                @Override
                public void run() {
                    showDialog(finalTip);
                }
            };
            // The tip is shown whether the request fails or succeeds, so the server response never
            // decides whether the activity closes.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(showTip);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response body is closed without being read, which releases the
                    // connection.
                    response.close();
                    runOnUiThread(showTip);
                }
            });
        }
    }

    /**
     * Shows a non-dismissable tip whose only button finishes the activity; it blocks use of the
     * app on rooted or emulated devices.
     */
    private void showDialog(String msg){
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * bugly初始化
     */
    private void initBugly(){
        Log.i("mainActivity","initBugly");
        // 获取当前包名
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = SystemUtil.getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads are enabled only in the main process, or when the process name is unknown. For
        // example, the process "pkg:push" with package "pkg" gives false, while "pkg" gives true.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, strategy);
    }
}
