/*
 * Fragment showing a grid of applications that launches, downloads or updates the one tapped.
 * onActivityCreated injects the three managers, and onCreateView binds the grid and gives it an
 * adapter. A click looks the app up by position, then either starts it or asks to download it. On
 * confirm, ApplicationUtil drives a DownloadCallback that shows each stage in a progress dialog
 * and ends by offering to start the app or by showing an error.
 */
package com.prirolia.qhhapp.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.prirolia.qhhapp.CoralInjector;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.manager.AccountInfoManager;
import com.prirolia.qhhapp.manager.ApplicationInfoManager;
import com.prirolia.qhhapp.model.ApplicationInfo;
import com.prirolia.qhhapp.ui.adapters.AppsGridAdapter;
import com.prirolia.qhhapp.util.ApplicationUtil;

import javax.inject.Inject;

public class AppsFragment extends Fragment {
    /**
     * Set by the view injector in onCreateView.
     */
    GridView appsGrid;
    @Inject
    ApplicationInfoManager applicationInfoManager;
    @Inject
    AccountInfoManager userInfoManager;
    @Inject
    ApplicationUtil applicationUtil;

    /**
     * Injection runs after onCreateView, so the injected fields are used only from click handling,
     * never while building the view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((CoralInjector) getActivity().getApplication()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apps_layout, container, false);
        ButterKnife.inject(this, view);
        AppsGridAdapter adapter = new AppsGridAdapter(getActivity());
        appsGrid.setAdapter(adapter);
        return view;
    }

    public void onAppClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilds the list from the user's application ids on every click and indexes it by grid
        // position, so its order must match the adapter's items.
        ApplicationInfo appInfo = applicationInfoManager.initAvailableApplicationInfos(userInfoManager.getApplicationIds()).get(position);
        // Apps of type "native" always start directly; others start only when installed and not
        // stale. An installed but stale app gets the update dialog, and a missing one gets the
        // download dialog.
        if ("native".equals(appInfo.getType()) || (applicationInfoManager.isAppInstalled(appInfo) && !applicationInfoManager.isAppStale(appInfo))) {
            applicationInfoManager.startApplication(getActivity(), appInfo);
        } else {
            popupDownloadAppDialog(appInfo, applicationInfoManager.isAppStale(appInfo));
        }
    }

    /**
     * update picks the update tip when true and the download tip otherwise; cancel just closes the
     * dialog.
     */
    private void popupDownloadAppDialog(final ApplicationInfo appInfo, boolean update) {
        new AlertDialog.Builder(getActivity())
                .setMessage(update ? R.string.update_app_tip : R.string.download_app_tip)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applicationUtil.downloadAndInstall(appInfo, new DownloadCallback(appInfo));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The progress dialog is created in onStart, and the later handlers assume it exists, except
     * onUnzipError, which checks for null.
     */
    private final class DownloadCallback implements ApplicationUtil.Callback {
        private ApplicationInfo appInfo;
        private ProgressDialog dialog;

        public DownloadCallback(ApplicationInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void onReady(int size) {
        }

        @Override
        public void onStart() {
            String title = AppsFragment.this.getActivity().getString(R.string.download_app);
            String message = AppsFragment.this.getActivity().getString(R.string.downloading_app);
            dialog = new ProgressDialog(AppsFragment.this.getActivity());
            dialog.setTitle(title);
            dialog.setMessage(message);
            // The dialog can't be cancelled, so it closes only through dismiss on finish or on
            // error.
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Stages map onto the bar as follows: download 0 to 80, verify 80, unzip 90, finish
            // 100.
            dialog.setProgress(0);
            dialog.show();
        }

        /**
         * A reported progress of 50 gives 50*8/10 = 40; multiplying first keeps integer precision,
         * so 100 maps to 80.
         */
        @Override
        public void onDownloadUpdate(int progress) {
            // Downloading fills the first 80% of the bar
            dialog.setProgress(progress * 8 / 10);
        }

        @Override
        public void onDownloadError() {
            dialog.dismiss();
            new AlertDialog.Builder(AppsFragment.this.getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.download_app_error)
                    .setPositiveButton(R.string.confirm, null)
                    .show();
        }

        @Override
        public void onUnzip() {
            dialog.setProgress(90);
            dialog.setMessage(AppsFragment.this.getActivity().getString(R.string.unzip_app));
        }

        @Override
        public void onUnzipError() {
            if (dialog != null) {
                dialog.dismiss();
            }
            new AlertDialog.Builder(AppsFragment.this.getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.unzip_app_error)
                    .setPositiveButton(R.string.confirm, null)
                    .show();
        }

        @Override
        public void onVerify() {
            dialog.setProgress(80);
            dialog.setMessage(AppsFragment.this.getActivity().getString(R.string.verify_app));
        }

        @Override
        public void onVerifyError() {
            dialog.dismiss();
            new AlertDialog.Builder(AppsFragment.this.getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.verify_app_error)
                    .setPositiveButton(R.string.confirm, null)
                    .show();
        }

        @Override
        public void onFinished() {
            dialog.setProgress(100);
            dialog.dismiss();
            new AlertDialog.Builder(AppsFragment.this.getActivity())
                    .setMessage(R.string.install_app_finished_tip)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The app starts only once the user confirms the finish dialog.
                            applicationInfoManager.startApplication(getActivity(), appInfo);
                        }
                    })
                    .show();
        }
    }
}
