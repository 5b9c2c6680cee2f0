/*
 * A bound service whose binder lets an activity download an APK by file name from the H5 server
 * and then opens the system installer for it. startDownload enqueues an OkHttp request. On a
 * successful response the body is written to the app's files directory, and an ACTION_VIEW intent
 * for the file is started on the activity's UI thread. The latest call is kept so that
 * cancelDownload can stop it.
 */
package com.prirolia.qhhapp.update;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.prirolia.qhhapp.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * APK下载服务：下载新版本安装包后打开系统安装界面
 */
public class DownLoadService extends Service {
    private static final String TAG = "DownLoadService";

    private DownLoadBinder binder = new DownLoadBinder();

    // 正在进行的下载
    private Call call;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownLoadBinder extends Binder {

        /**
         * 从H5服务器下载 fileName，完成后在 activity 中打开安装界面
         */
        public void startDownload(final String fileName, final Activity activity) {
            // The URL is the server_h5 string resource followed by /static/aqhapp/ and the file
            // name.
            Request request = new Request.Builder()
                    .url(getString(R.string.server_h5) + "/static/aqhapp/" + fileName)
                    .build();
            // Each download uses a new client and replaces call, so cancelDownload reaches only
            // the most recent download.
            call = new OkHttpClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failures, including cancellation, are only logged; the activity is not told.
                    Log.e(TAG, "download failed: " + fileName, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        Log.e(TAG, "download failed: " + response.code());
                        response.close();
                        return;
                    }
                    // getExternalFilesDir returns null when external storage is unavailable, so
                    // the internal files directory is used as the fallback.
                    File dir = getExternalFilesDir(null);
                    if (dir == null) {
                        dir = getFilesDir();
                    }
                    File apk = new File(dir, fileName);
                    BufferedSink sink = Okio.buffer(Okio.sink(apk));
                    sink.writeAll(response.body().source());
                    sink.close();
                    response.close();

                    // 打开安装界面
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // onResponse runs on an OkHttp worker thread, so starting the activity is
                    // posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivity(intent);
                        }
                    });
                }
            });
        }

        /**
         * 取消正在进行的下载
         */
        public void cancelDownload() {
            if (call != null) {
                call.cancel();
            }
        }
    }
}
