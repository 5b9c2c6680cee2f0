// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport); not the
// real SDK. It uploads nothing: it logs and keeps the strategy it was started with.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";
    /** initCrashReport 传入的策略，未初始化时为 null */
    private static UserStrategy initStrategy;

    public static void initCrashReport(Context context, UserStrategy strategy) {
        initStrategy = strategy;
        Log.i(TAG, "initCrashReport, uploadProcess=" + strategy.isUploadProcess());
    }

    public static UserStrategy getInitStrategy() {
        return initStrategy;
    }

    public static class UserStrategy {
        private final Context context;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }
    }
}
