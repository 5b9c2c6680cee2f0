/*
 * Wraps the platform WebView with a setup that a host screen runs in order: initView stores the
 * host activity, initSetting installs a chrome client, a key listener, a page client and the
 * settings, and loadCurrUrl loads the page. The stored activity is shared state, read by the
 * progress callback and by the storage-path setup. initView must therefore run before initSetting,
 * or the title and progress updates and the database and cache paths are skipped. The chrome
 * client reuses any instance already put in the public webChromeClient field, while the page
 * client and settings are rebuilt on every initSetting call.
 */
package com.prirolia.qhhapp.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirolia.qhhapp.util.ForeseaLifeLog;

import java.util.HashMap;
import java.util.Map;

public class BaseWebView extends WebView {

    /**
     * Only the single-argument constructor sets this; the other three leave it null.
     */
    public Context context;
    private Map<String, Object> title_map = new HashMap<String, Object>();
    public WebViewActivity webViewActivity;
    public WebChromeClient webChromeClient;
    /**
     * Null until initView runs; every use in initSetting checks for null first.
     */
    public Activity activity;


    public BaseWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }


    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Layout inflation calls this (Context, AttributeSet) form, so a view declared in XML keeps a
     * null context field.
     */
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 自定义的
     */
    public void initView(WebViewActivity activity) {
        ForeseaLifeLog.logError("initView");

        // Must happen before initSetting, which reads this field to update the title and progress
        // and to choose storage directories.
        this.activity = activity;

    }

    /**
     * 初始化设置
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public void initSetting() {
        ForeseaLifeLog.logError("initSetting");

        // Takes focus so the page can receive key and text input once loaded.
        this.requestFocus();


        // A client is built only when none was assigned, so a caller can preset its own in the
        // public field before calling initSetting.
        if (webChromeClient == null) {
            webChromeClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Every tick first sets the title to "Loading..." and then, from 80 percent
                    // up, overwrites it. At 50 the title reads "Loading...", and at 80 or 100 it
                    // reads the fixed test title. Either way it replaces the title the host set
                    // from its intent.
                    if (null != activity) {
                        activity.setTitle("Loading...");
                        activity.setProgress(newProgress);
                        if (newProgress >= 80) {
                            activity.setTitle("JsAndroid Test");
                        }
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    // getUrl() here is this view's current URL, not a parameter.
                    ForeseaLifeLog.logError("title=" + title + "   url==" + getUrl());

                }

                // =========================
                // 文件选择，仅记录日志
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                    // None of the openFileChooser overloads calls the ValueCallback, so no file is
                    // handed back to the page through them.
                    ForeseaLifeLog.logError("//3.0++版本");
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    ForeseaLifeLog.logError("//3.0--版本");
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    ForeseaLifeLog.logError("其他版本");
                }
                //===========================

                // 拦截 JS 的 alert，不弹出
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Returning true tells the WebView the alert was handled, so no dialog
                    // appears; confirm() lets the page's script go on.
                    result.confirm();
                    return true;
                }
            };
        }

        // Applied on every call, whether the client was just built or preset.
        this.setWebChromeClient(webChromeClient);



        // Returning false consumes nothing, so keys fall through to the WebView and then to the
        // host activity's onKeyDown, which handles back.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return false;
            }
        });


        this.setWebViewClient(new WebViewClient() {
            public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, final String realm) {
                // The default handler cancels the request, so a page that needs HTTP
                // authentication does not load; only the realm is logged.
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                ForeseaLifeLog.logError("onReceivedHttpAuthRequest:realm=" + realm);


            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                ForeseaLifeLog.logError("onReceivedLoginRequest:realm=" + realm + "  account=" + account + "  args=" + args);

                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ForeseaLifeLog.logError("onReceivedError:errorCode=" + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ForeseaLifeLog.logError("onReceivedSslError:error=" + error.toString());
                //证书错误时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ForeseaLifeLog.logError("shouldOverrideUrlLoading url=" + url);

                // The base class returns false, so the WebView loads every URL itself and this
                // override only logs it.
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // The settings below apply to this view only and are set again each time initSetting runs.
        WebSettings webSettings = this.getSettings();

        //不保存密码
        webSettings.setSavePassword(false);
        // Scripts must run for the loaded pages to work, and they may open windows without a user
        // gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");


        //设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        // 1024 * 1024 * 50 = 52,428,800 bytes, a 50 MB cap on the application cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 50);

        // Both directories come from the activity's application, so if initView has not run this
        // block is skipped and database storage stays at its default state.
        if (null != activity) {
            //开启 database storage API 功能
            webSettings.setDatabaseEnabled(true);
            // getDir returns a private app directory, creating it if needed, so the path exists
            // before WebView uses it.
            String cacheDirPath = activity.getApplication().getDir("database", Context.MODE_PRIVATE).getPath();
            //设置数据库缓存路径
            webSettings.setDatabasePath(cacheDirPath);
            //设置 Application Caches 路径
            String appCacheDir = activity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
            webSettings.setAppCachePath(appCacheDir);
        }

        // Appends the package name straight onto the platform user agent, so a served page can
        // spot this app by the end of the string.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "com.prirolia.qhhapp");

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);


        webSettings.setGeolocationEnabled(true);
        this.getSettings().setDomStorageEnabled(true);

        //移除系统默认注入的 JS 接口
        this.removeJavascriptInterface("searchBoxJavaBridge_");
        this.removeJavascriptInterface("accessibilityTraversal");
        this.removeJavascriptInterface("accessibility");
    }

    /**
     * 加载数据
     *
     * @param url
     */
    public void loadCurrUrl(String url) {
        // Logs the URL and loads it with no check, so null or empty input goes straight to
        // loadUrl.
        ForeseaLifeLog.logInfo("loadUrl=" + url);
        this.loadUrl(url);

    }

}
