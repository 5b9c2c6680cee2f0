/*
 * Hosts one BaseWebView page. onCreate reads a url and title from the launching intent's extras,
 * and showWebView then sets the action bar, links the view to this activity, applies the settings
 * and loads the page. The back key and the up arrow either walk the page history or close the
 * screen, and onDestroy clears and destroys the view. Static members let other classes launch this
 * screen and show a shared two-button dialog owned by the instance that most recently ran
 * onCreate.
 */
package com.prirolia.qhhapp.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.TextView;

import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.util.ForeseaLifeLog;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
    private BaseWebView mWebView = null;
    private String url;

    /**
     * Reassigned on every onCreate and not reset in onDestroy, so it holds the latest created
     * instance; showDialog uses it as the dialog's owner.
     */
    public static WebViewActivity activity;

    private Uri imageUri;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_url);
        activity = this;
        mWebView = findViewById(R.id.id_webview);
        // getExtras() is null when the intent has no extras, so such a launch fails here.
        // gotoActivity sets no title extra, so title is null on that path.
        url = this.getIntent().getExtras().getString("url");
        title = this.getIntent().getExtras().getString("title");
        ForeseaLifeLog.logError("url=" + url);
        showWebView();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mWebView) {
            // Passing true also removes disk cache files. This runs after super.onDestroy, and
            // only when the view was found.
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 点击返回按钮的时候的操作
     */
    private void webviewGoBack() {

        if (null != mWebView) {
            // Page history comes first; the screen closes only when there is nothing to go back
            // to.
            if (mWebView.canGoBack()) {
                //如果有返回的就返回
                mWebView.goBack();

            } else {

                {
                    //不能返回则关闭页面
                    finish();
                }


            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed here, so the system never closes the screen by itself;
            // webviewGoBack makes the choice.
            case KeyEvent.KEYCODE_BACK:
                webviewGoBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private final class ServerHtmlJsInterface {

    }

    /**
     * 显示我们自定义的url
     */
    private void showWebView() {

        // Any exception is only logged, and the steps after the failing one, including the page
        // load, are skipped.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);

            // Order matters: initView supplies the activity that initSetting reads.
            mWebView.initView(WebViewActivity.this);
            mWebView.initSetting();
            mWebView.loadCurrUrl(url);
        } catch (Exception e) {
            ForeseaLifeLog.logError("showWebView Exception" + e.getMessage());
        }

    }

    public static void forResult() {

    }


    /**
     * 打开 WebViewActivity 加载指定 url
     *
     * @param context
     */
    public static void gotoActivity(Context context, String web_url, int formMainMenu, int entryMode) {
        ForeseaLifeLog.logError("gotoModuleUrlActivity url=" + web_url);

        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        // Only url is set among the keys onCreate reads, so the screen opens with a null title.
        intent.putExtra("url", web_url);
        intent.putExtra("formMainMenu", formMainMenu);
        intent.putExtra("entryMode", entryMode);
        context.startActivity(intent);
    }

    @Override
    public void takeKeyEvents(boolean get) {
        super.takeKeyEvents(get);
    }

    //共用Activity  提示
    public static void showDialog (String title,String content,String left_name,String right_name,View.OnClickListener oc_left,View.OnClickListener oc_right,int style){
        // Owned by the static activity field, so a WebViewActivity must have been created first.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // setContentView comes after show(), because showing an AlertDialog installs its own
        // layout, which would otherwise replace this one.
        dialog.show();
        dialog.setContentView(R.layout.dialog_choose);

        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 0.8 makes the whole dialog window 80 percent opaque.
        lp.alpha = 0.8f;
        window.setAttributes(lp);

        Button leftButton = window.findViewById(R.id.id_button_left);
        Button rightButton = window.findViewById(R.id.id_button_right);
        // Empty or null strings leave the layout's default texts in place.
        if (!TextUtils.isEmpty(title)){
            TextView titleText = window.findViewById(R.id.id_textview_title_text);
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(content)){
            TextView contentText = window.findViewById(R.id.id_textview_content_text);
            contentText.setText(content);
        }
        if (!TextUtils.isEmpty(left_name)){
            leftButton.setText(left_name);
        }
        if (!TextUtils.isEmpty(right_name)){
            rightButton.setText(right_name);
        }
        if (oc_left!=null){
            leftButton.setOnClickListener(oc_left);
        }
        // A null right listener hides that button, leaving a one-button dialog. The left button
        // stays visible even with no listener.
        if (null!=oc_right){
            rightButton.setOnClickListener(oc_right);
        }else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen at once, with no walk back through page history, unlike
        // the back key.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
