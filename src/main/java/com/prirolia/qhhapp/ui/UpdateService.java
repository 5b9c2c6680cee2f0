/*
 * A background IntentService that runs when it is started with its fetch action. It asks the
 * remote application-info service for a list of applications, and if the first entry is not
 * already installed, it passes that entry to ApplicationUtil to download and install, logging each
 * stage. Dependencies are injected in onCreate through the application object. onHandleIntent only
 * starts an asynchronous request and returns, so the results arrive later in Retrofit callbacks
 * rather than on the handler thread.
 */
package com.prirolia.qhhapp.ui;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.prirolia.qhhapp.CoralConstants;
import com.prirolia.qhhapp.CoralInjector;
import com.prirolia.qhhapp.api.ApplicationInfoService;
import com.prirolia.qhhapp.manager.ApplicationInfoManager;
import com.prirolia.qhhapp.model.ApplicationInfo;
import com.prirolia.qhhapp.util.ApplicationUtil;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateService extends IntentService {
    private static final String TAG = "UpdatePackageService";
    private static final String ACTION_FETCH_APP_INFO = "com.dev.service.action.FETCH_APP_INFO";

    @Inject
    ApplicationInfoManager applicationInfoManager;
    @Inject
    ApplicationUtil applicationUtil;
    @Inject
    ApplicationInfoService applicationInfoService;
    private SharedPreferences sp;

    /**
     * This is the entry point callers use. The action set here is the only one onHandleIntent acts
     * on, so an intent that reaches the service without it does nothing.
     */
    public static void startUpdateService(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_FETCH_APP_INFO);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((CoralInjector) getApplication()).inject(this);
        sp = getSharedPreferences(CoralConstants.SHARE_PREFERENCE_FORE_SEA_LIFE, MODE_PRIVATE);
    }

    public UpdateService() {
        // The name passed to IntentService is used to name its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FETCH_APP_INFO.equals(action)) {
                handleUpdateAction();
            }
        }
    }

    private void handleUpdateAction() {
        fetchApplicationInfo();
    }

    private void fetchApplicationInfo() {
        // This call takes a callback, so it returns before the request finishes, and
        // handleUpdateAction ends without waiting for the result.
        applicationInfoService.getApplicationInfos(new Callback<ApplicationInfo[]>() {
            @Override
            public void success(ApplicationInfo[] applicationInfos, Response response) {
                // A null or empty array ends the run without downloading anything.
                if (applicationInfos == null || applicationInfos.length == 0) return;
                // Only the first entry is handled
                ApplicationInfo applicationInfo = applicationInfos[0];
                // The download is skipped when the first entry is already installed, so repeated
                // starts of the service don't fetch the same app again.
                if (applicationInfoManager.isAppInstalled(applicationInfo)) return;
                applicationUtil.downloadAndInstall(applicationInfo, new ApplicationUtil.Callback() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart.......");
                    }

                    @Override
                    public void onReady(int progress) {
                    }

                    @Override
                    public void onDownloadUpdate(int progress) {
                        Log.d(TAG, "onDownloadUpdate.progress......" + progress);
                    }

                    @Override
                    public void onDownloadError() {
                        Log.d(TAG, "onDownloadError.......");
                    }

                    @Override
                    public void onVerify() {
                        Log.d(TAG, "onVerify.......");
                    }

                    @Override
                    public void onVerifyError() {
                        Log.d(TAG, "onVerifyError.......");
                    }

                    @Override
                    public void onUnzip() {
                        Log.d(TAG, "onUnzip.......");
                    }

                    @Override
                    public void onUnzipError() {
                        Log.d(TAG, "onUnzipError.......");
                    }

                    @Override
                    public void onFinished() {
                        Log.d(TAG, "onFinished.......");
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the cause is logged, so an error that has no cause produces a log line
                // without a stack trace.
                Log.e(TAG, "Error:", error.getCause());
            }
        });
    }
}
