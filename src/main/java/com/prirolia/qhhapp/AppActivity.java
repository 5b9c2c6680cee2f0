/*
 * Cordova host activity that shows a web app in a SystemWebView taken from its own layout. It
 * locks the screen to portrait, tints the status bar and sets FLAG_SECURE. onCreate reads the
 * local root path from the launching intent, builds the start URL from UMengCache and loads it.
 * Later, onNewIntent can load a URL from the APP_URI extra, and an options-menu item opens
 * URLInputDialog to load a typed URL. Back handling is split: onBackPressed wants a second press
 * within three seconds, while onKeyDown opens a confirm dialog on a second back key-down within
 * two seconds.
 */
package com.prirolia.qhhapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.prirolia.qhhapp.ui.dialog.URLInputDialog;
import com.prirolia.qhhapp.umeng.UMengCache;
import com.prirolia.qhhapp.util.StatusBarUtil;
import com.prirolia.qhhapp.util.StringUtils;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class AppActivity extends CordovaActivity {

    private static String TAG ="AppActivity";

    /**
     * Extra key for the local root path; onCreate stores its value in appLocalRootPath, which
     * getAppLocalRootPath returns.
     */
    public static final String APP_LOCAL_ROOT_PATH = "APP_LOCAL_ROOT_PATH";

    /**
     * Extra key read only in onNewIntent; the first URL comes from UMengCache instead.
     */
    public static final String APP_URI = "APP_URI";

    /**
     * Time of the last back press that showed the exit toast; -1 means none yet, so the first
     * press only shows the toast.
     */
    private long backTimeStamp = -1;

    // Root path of App
    private String appLocalRootPath;

    // The Uri of App start, App应用启动的url地址
    private String appUri;

    /**
     * Time of the last back key-down that did not open the dialog; starting at 0 makes the first
     * press always count as more than 2000 ms later.
     */
    private long exitTime = 0;

    public String getAppLocalRootPath(){
        // Null until onCreate runs, and still null afterwards if the intent had no value under
        // APP_LOCAL_ROOT_PATH.
        return appLocalRootPath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "============================start=========================");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_app);

        // init() builds the web view through makeWebView, which finds it by id, so the layout must
        // be set before this call.
        super.init();

        // 禁止自动旋转屏幕
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 设置状态栏颜色
        StatusBarUtil.setWindowStatusBarColor(this, R.color.colorPrimaryDark);

        //FLAG_SECURE 该Activity内容不能截屏或者在非全屏设备下显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);


        /*************************** 加载应用启动时的Url********************************/
        Intent srcIntent = this.getIntent();
        // The launching intent has to carry extras: getExtras() returns null when it has none, and
        // the next statement would then throw.
        Bundle extras = srcIntent.getExtras();

        this.appLocalRootPath = extras.getString(AppActivity.APP_LOCAL_ROOT_PATH);

        // The page parameter is appended as is, with no separator added, so any query delimiter
        // has to come with the parameter itself.
        appUri = UMengCache.getInstance().getAppUri();
        if (StringUtils.isNotBlank(UMengCache.getInstance().getPageParam())) {
            appUri += UMengCache.getInstance().getPageParam();
        }

        Log.e(TAG, "============================appUri=========================" + appUri);
        Log.e(TAG, "====appUri===MsgId:" + UMengCache.getInstance().getMsgId() + ",title:"
                + UMengCache.getInstance().getTitle() + ",text:" + UMengCache.getInstance().getText());
        Log.e(TAG, "====appUri===extra:" + UMengCache.getInstance().getExtraJson());

        if (Build.VERSION.SDK_INT >= 24) {// android7.0 及以上, 允许暴露file://uri
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        super.loadUrl(appUri);
    }

    @Override
    protected void createViews() {
        // Leave this empty to use what is provided in the layout resource
    }

    // Uses the web view declared in the layout resource
    @Override
    protected CordovaWebView makeWebView() {
        // The id must exist in activity_layout_app; onCreate sets that layout before init() calls
        // this method.
        SystemWebView webView = findViewById(R.id.id_cordova_webview);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores 10000 and shows the toast. A press at 12000 ms is
        // 2000 ms later, not over 3000, so the activity finishes. A press at 14000 ms instead
        // would be 4000 ms later and would only restart the window.
        if (backTimeStamp == -1 || (System.currentTimeMillis() - backTimeStamp) > 3000) {
            backTimeStamp = System.currentTimeMillis();
            Toast.makeText(this, getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            AppActivity.this.finish();
        }
    }

    /**
     * 创建菜单
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the url_input item. Returning true keeps the menu shown with what the superclass
        // adds.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }

    /**
     * 菜单点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the url_input item is handled here; returning true marks it consumed, and every
        // other item goes to the superclass.
        if (id == R.id.url_input) {
            dealTestUrl();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /*
    * 处理测试URL
     */

    public void dealTestUrl() {
        // The callback loads whatever URL the dialog passes into this activity's web view,
        // replacing the current page.
        URLInputDialog dialog = new URLInputDialog(this, new URLInputDialog.Callback() {
            @Override
            public void loadUrl(String url) {
                AppActivity.this.loadUrl(url);
            }
        });
        dialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        /***************从新的Intent中获取url************/
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // appUri is overwritten even when APP_URI is missing, which leaves it null; the page
            // then stays as it was.
            appUri = extras.getString(APP_URI);
            if (appUri != null && !("").equals(appUri)) {
                super.loadUrl(appUri);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a key-down at T stores T; one at T+1500 opens the dialog. exitTime is not
            // updated on that branch, so a further press at T+1900 opens another dialog.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
            } else {
                //弹出对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                //构建对话框
                builder.setTitle("提示：");//设置对话框标题名称
                builder.setMessage("您确定退出APP吗？");//设置对话框内容
                builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {//点击确定按钮处理点击事件代码块
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //结束当前程序
                        AppActivity.this.finish();
                    }
                });
                // A null listener on this button just dismisses the dialog, and the activity keeps
                // running.
                builder.setPositiveButton("再看一会",null);
                builder.show();//显示对话框
                // The key is consumed, so the default back handling does not close the activity
                // behind the dialog; only its button does.
                return true;
            }
        }
        // Otherwise the key is passed on to the default back handling.
        return super.onKeyDown(keyCode, event);
    }

}
