/*
 * Runs the app upgrade check and download. start asks the service for application infos, and if
 * the first entry is not installed it prompts the user, then hands the download to ApplicationUtil
 * with this object as the callback. Those callbacks move one shared ProgressDialog through
 * download (scaled to 0–80), verify (80) and unzip (90), then launch the app on finish. An already
 * installed entry is launched at once and the activity closed. An empty reply or a failed request
 * shows an error, then exits the process after three seconds. Dismissing the dialog cancels any
 * unfinished download task.
 */
package com.prirolia.qhhapp.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.KeyEvent;

import com.prirolia.qhhapp.CoralInjector;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.api.ApplicationInfoService;
import com.prirolia.qhhapp.manager.ApplicationInfoManager;
import com.prirolia.qhhapp.model.ApplicationInfo;
import com.prirolia.qhhapp.util.ApplicationUtil;
import com.prirolia.qhhapp.util.ConfigUtil;
import com.prirolia.qhhapp.util.NetWorkUtil;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DownloadManager implements ApplicationUtil.Callback {
    private static final String TAG = "DownloadManager";

    @Inject
    ApplicationUtil applicationUtil;
    @Inject
    ApplicationInfoService applicationInfoService;
    @Inject
    ApplicationInfoManager applicationInfoManager;
    @Inject
    ConfigUtil configUtil;
    private Activity activity;
    private ProgressDialog dialog;

    /**
     * Set only when an upgrade starts; onFinished passes it to startApplication.
     */
    private ApplicationInfo appInfo;

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * The activity's Application must implement CoralInjector or the cast throws. Injection runs
     * before initDialog, so the dismiss listener finds applicationUtil set.
     */
    public DownloadManager(Activity activity) {
        ((CoralInjector) activity.getApplication()).inject(this);
        this.activity = activity;
        initDialog();

    }

    private void initDialog() {
        dialog = new ProgressDialog(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal passes through here, including stop(), the back key and error
                // paths, but it cancels only a task that has not finished.
                if (!applicationUtil.isDownloadAndInstallTaskFinish()) {
                    applicationUtil.cancelDownloadAndInstallTask();
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                android.util.Log.e(TAG, keyCode + "---" + event.getAction());
                // The back key dismisses the dialog, which cancels the task through the dismiss
                // listener. Returning true consumes every key, back or not.
                if (keyCode == KeyEvent.KEYCODE_BACK ) {
                        dialog.dismiss();
                }
                return true;
            }
        });

    }

    public void start() {
        // A running task is left alone, so calling start again does not fetch infos or begin a
        // second download.
        if (!applicationUtil.isDownloadAndInstallTaskRunning()) {
            startUpgradeIfNewVersion();
        }
    }

    private void startUpgradeIfNewVersion() {
        applicationInfoService.getApplicationInfos(new Callback<ApplicationInfo[]>() {
            @Override
            public void success(final ApplicationInfo[] appInfos, Response response) {
                // Only the first entry is used; a null or empty array takes the resource-failure
                // path.
                if (appInfos != null && appInfos.length >= 1) {
                    final ApplicationInfo appInfo = appInfos[0];
                    Log.i(TAG,"======appInfo.getVersion()====="+appInfo.getVersion());
                    if (!applicationInfoManager.isAppInstalled(appInfo)) {
                        new AlertDialog.Builder(activity)
                                .setCancelable(false)
                                .setMessage(R.string.update_app_tip)
                                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startAppUpgrade(appInfo);
                                        // showDialog resets the dialog to horizontal style at 0 so
                                        // the download callbacks can fill it.
                                        showDialog(R.string.load_resource, R.string.downloading_app);
                                    }
                                }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Here dialog is the AlertDialog parameter, which hides the
                                // ProgressDialog field.
                                dialog.dismiss();
                                activity.finish();
                            }
                        }).show();
                    } else {
                        // Here dialog is the ProgressDialog field; dismissing it fires the cancel
                        // check before the installed app is launched.
                        dialog.dismiss();
                        applicationInfoManager.startApplication(activity, appInfo);
                        activity.finish();
                    }
                } else {
                    showResourceFailDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                android.util.Log.e(TAG, error.getMessage() + "----" + error.isNetworkError());
                // An offline device gets the network message; otherwise the failure is reported as
                // a resource error.
                if (!NetWorkUtil.isNetworkAvailable(activity)) {
                    showNetworkErrorDialog();
                } else {
                    showResourceFailDialog();
                }
            }
        });
    }

    private void startAppUpgrade(ApplicationInfo appInfo) {
        setAppInfo(appInfo);
        applicationUtil.downloadAndInstall(appInfo, this);
    }

    @Override
    public void onVerifyError() {
        dialog.dismiss();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(R.string.verify_app_error)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    @Override
    public void onVerify() {
        // 80 matches the top of the scaled download range, so the bar does not jump back.
        dialog.setProgress(80);
        dialog.setMessage(activity.getString(R.string.verify_app));
    }

    @Override
    public void onUnzipError() {
        dialog.dismiss();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(R.string.unzip_app_error)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    @Override
    public void onUnzip() {
        dialog.setProgress(90);
        dialog.setMessage(activity.getString(R.string.unzip_app));
    }

    public void showNetworkErrorDialog() {
        showDialog(R.string.load_resource, R.string.no_network_failure);
        // Each call starts a new Timer; after 3000 ms the process ends whether or not the dialog
        // is still shown.
        new Timer().schedule(new offApk(), 3000);
    }

    public void showResourceFailDialog() {
        showDialog(R.string.load_resource, R.string.load_resource_failure);
        new Timer().schedule(new offApk(), 3000);
    }

    private void showDialog(@StringRes int titleResId, @StringRes int messageResId) {
        dialog.setTitle(activity.getString(titleResId));
        dialog.setMessage(activity.getString(messageResId));
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        // Shown only if hidden, so a repeat call just updates the texts and resets progress in
        // place.
        if (!dialog.isShowing()) dialog.show();
    }

    class offApk extends TimerTask {

        public void run() {
            System.exit(0);//程序自行关闭
        }
    }

    @Override
    public void onStart() {
        String main_title = activity.getString(R.string.download_app);
        String main_message = activity.getString(R.string.downloading_app);
        dialog.setTitle(main_title);
        dialog.setMessage(main_message);
    }

    @Override
    public void onFinished() {
        // Dismissing after the task has finished means the listener does not cancel it. appInfo
        // was set by startAppUpgrade.
        dialog.setProgress(100);
        dialog.dismiss();

        applicationInfoManager.startApplication(activity, appInfo);
    }

    @Override
    public void onDownloadUpdate(int progress) {
        Log.e("onDownloadUpdate", "progress:" + progress);
        // Multiplying before the integer division keeps precision: 50 gives 400 / 10 = 40, 100
        // gives 80, and 7 gives 56 / 10 = 5. Writing 8 / 10 first would always give 0.
        int progressResult = progress * 8 / 10;
        dialog.setProgress(progressResult);
    }

    @Override
    public void onDownloadError() {
        Log.e("onDownloadError", "onDownloadError....");
        String main_message = activity.getString(R.string.download_app_error);

        // An offline device gets the network message instead of the generic download error.
        if (!NetWorkUtil.isNetworkAvailable(activity))
            main_message = activity.getString(R.string.no_network_failure);

        // The dialog stays open with its last progress; only the message changes.
        dialog.setMessage(main_message);
    }

    @Override
    public void onReady(int progress) {

    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void stop() {
        // Null-checked before dismissing; the dismissal runs the same cancel check as any other.
        if (dialog != null) dialog.dismiss();
    }

}
