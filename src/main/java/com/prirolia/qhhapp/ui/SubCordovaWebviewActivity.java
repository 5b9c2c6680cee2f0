/*
 * Hosts a Cordova system-WebView page whose start URL and local root path come from intent extras,
 * locked to portrait with text zoom fixed at 100%. Several named JavaScript interfaces are removed
 * and password saving is turned off. A later intent carrying a non-empty URL loads that URL in the
 * same activity, and back must be pressed twice within three seconds to leave.
 */
package com.prirolia.qhhapp.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.prirolia.qhhapp.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 基于 cordova  系统webview,HTML5引擎
 *
 */
public class SubCordovaWebviewActivity extends CordovaActivity {

    private static String TAG = SubCordovaWebviewActivity.class.getSimpleName();
    public static final String APP_URI = "APP_URI";
    public static final String APP_LOCAL_ROOT_PATH = "APP_LOCAL_ROOT_PATH";

    private String appUri;
    private String appLocalRootPath;

    /**
     * -1 means back has not been pressed yet; otherwise it holds the time in milliseconds of the
     * press that showed the exit tip.
     */
    private long backTimeStamp = -1;

    public String getAppLocalRootPath() {
        return appLocalRootPath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // init() creates appView, which the code below needs before it can read the WebView from
        // the engine.
        super.init();
        // 不允许态屏转换
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The starting intent must carry extras, since getExtras() is dereferenced directly here.
        appUri = getIntent().getExtras().getString(APP_URI);
        appLocalRootPath = getIntent().getExtras().getString(APP_LOCAL_ROOT_PATH);
        WebView webView = (WebView) appView.getEngine().getView();
        // A zoom of 100 keeps page text at its designed size whatever the system font setting is.
        webView.getSettings().setTextZoom(100);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setSavePassword(false);
        // The override only delegates, so Cordova's default URL handling is kept.
        webView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        Log.d(TAG, "Cordova webview 初始化耗时：" + (System.currentTimeMillis() - start));
        super.loadUrl(appUri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // appUri is overwritten even when the new value is null or empty, but only a non-empty
            // value triggers a load.
            appUri = extras.getString(APP_URI);
            if (appUri != null && !"".equals(appUri)) {
                super.loadUrl(appUri);
            }
        }
    }

    @Override
    public void onBackPressed() {
        //连续两次点击 跳转主界面
        if ((backTimeStamp == -1) || (System.currentTimeMillis() - backTimeStamp > 3000)) {
            backTimeStamp = System.currentTimeMillis();
            String toastStr = getString(R.string.exit_subModule_tip);
            Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            finish();
        }
    }
}
