/*
 * Handles sign-in: on creation it gets its services from the application's injector, shows the
 * login layout and loads the application list into the application manager behind a blocking
 * progress dialog. Pressing login checks both fields, sends the credentials and saves the user
 * name and returned access token in preferences. A second request then fetches the user record,
 * initializes the account manager, saves the log flag and opens MainActivity. Each network step
 * shows its own non-cancelable dialog and dismisses it in both its success and failure callback,
 * so the steps run one at a time.
 */
package com.prirolia.qhhapp.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirolia.qhhapp.CoralInjector;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.api.ApplicationInfoService;
import com.prirolia.qhhapp.api.UserInfoService;
import com.prirolia.qhhapp.manager.AccountInfoManager;
import com.prirolia.qhhapp.manager.ApplicationInfoManager;
import com.prirolia.qhhapp.model.ApplicationInfo;
import com.prirolia.qhhapp.model.OAuthToken;
import com.prirolia.qhhapp.model.UserInfo;
import com.prirolia.qhhapp.util.PreferenceUtil;
import com.prirolia.qhhapp.util.ResourceUtil;
import com.google.common.base.Strings;

import java.util.Arrays;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Login Activity
 */
public class CoralLoginActivity extends AppCompatActivity {
    /**
     * Log tag for the three failure callbacks.
     */
    private static String TAG = CoralLoginActivity.class.getSimpleName();

    /**
     * Both views stay null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.account_id)
    EditText accountId;

    @InjectView(R.id.password)
    EditText passwordView;

    /**
     * The injected fields are set only by the inject call in onCreate and are null before it.
     */
    @Inject
    ResourceUtil resourceUtil;

    @Inject
    PreferenceUtil preferenceUtil;

    @Inject
    ApplicationInfoService applicationInfoService;

    @Inject
    UserInfoService userInfoService;

    @Inject
    ApplicationInfoManager applicationInfoManager;

    @Inject
    AccountInfoManager userInfoManager;

    /**
     * Reassigned at the start of each request, and every callback dismisses whatever dialog the
     * field holds when it runs, so overlapping requests would dismiss the wrong one.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((CoralInjector) getApplication()).inject(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_name);

        //设置布局文件
        setContentView(R.layout.login_layout);
        // Must follow setContentView, since the required views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);

        progressDialog = ProgressDialog.show(this,
                resourceUtil.getString(R.string.app_name),
                resourceUtil.getString(R.string.loading));
        // A non-cancelable dialog blocks input until the application list arrives or fails. It is
        // dismissed in either callback.
        progressDialog.setCancelable(false);
        // Asynchronous; onCreate returns at once and one of the two callbacks ends the loading
        // dialog.
        applicationInfoService.getApplicationInfos(
                new Callback<ApplicationInfo[]>() {
                    @Override
                    public void success(ApplicationInfo[] applicationInfos, Response response) {
                        // Arrays.asList gives a fixed-size list backed by the response array.
                        applicationInfoManager.setApplicationInfos(Arrays.asList(applicationInfos));
                        progressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "Error:", error.getCause());
                        progressDialog.dismiss();
                        // On failure the application list is left unset, but the screen stays open
                        // and login can still be tried.
                        Toast.makeText(CoralLoginActivity.this, resourceUtil.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }
        );

    }

    /**
     * 登录事件
     */
    public void login(View view) {
        // Final so the success callback can save the same name that was sent.
        final String userName = accountId.getText().toString();
        String password = passwordView.getText().toString();

        // 判断输入的内容是否为空
        if (Strings.isNullOrEmpty(userName)
                || Strings.isNullOrEmpty(password)) {
            Toast.makeText(this, resourceUtil.getString(R.string.login_tip), Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = ProgressDialog.show(this,
                    resourceUtil.getString(R.string.app_name),
                    resourceUtil.getString(R.string.loading));
            progressDialog.setCancelable(false);
            userInfoService.login(userName, password,
                    new Callback<OAuthToken>() {
                        @Override
                        public void success(OAuthToken oAuthToken, Response response) {
                            // Dismissed before fetchUserInfo opens its own dialog in the same
                            // field.
                            progressDialog.dismiss();

                            // Name and token are saved before the user fetch, so they remain
                            // stored even if that fetch fails.
                            preferenceUtil.putString(
                                    R.string.pref_key_username,
                                    userName);
                            preferenceUtil.putString(
                                    R.string.pref_key_oath_token,
                                    oAuthToken.getAccessToken());
                            fetchUserInfo();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(TAG, "Error:", error.getCause());
                            progressDialog.dismiss();
                            Toast.makeText(CoralLoginActivity.this, resourceUtil.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    }
            );


        }

    }

    /**
     * Reads the account field again rather than the name saved at login.
     */
    public void fetchUserInfo() {
        progressDialog = ProgressDialog.show(this,
                resourceUtil.getString(R.string.app_name),
                resourceUtil.getString(R.string.loading));
        progressDialog.setCancelable(false);
        String userId;
        // Account text "1" selects "user1"; any other text, such as "2" or "admin", selects
        // "user2".
        if(accountId.getText().toString().equals("1")) {
            userId = "user1";
        } else
        {
            userId = "user2";
        }
            userInfoService.getUserInfo(userId,
                new Callback<UserInfo>() {
                    @Override
                    public void success(UserInfo userInfo, Response response) {
                        progressDialog.dismiss();
                        userInfoManager.init(userInfo);

                        preferenceUtil.putBoolean(
                                R.string.pref_key_log_enabled,
                                userInfo.getLogOpen());
                        // Finishing after the start takes the login screen off the back stack, so
                        // back from MainActivity does not return here.
                        startActivity(new Intent(
                                getApplicationContext(), MainActivity.class));
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "Error:", error.getCause());
                        progressDialog.dismiss();
                        Toast.makeText(CoralLoginActivity.this, resourceUtil.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling to close this screen.
        finish();
    }
}
