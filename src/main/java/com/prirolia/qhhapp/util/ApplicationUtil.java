/*
 * Downloads app archives over HTTP into the private "tmp" directory, checks them against a Base64
 * signature through SignatureVerifyUtil, and unpacks them into the private "apps" directory in a
 * folder named "<id>@<version>", after deleting every folder whose name starts with "<id>@". The
 * archive path tmp/<id> is shared state between methods: downloadOnly writes it, and install and
 * unzipTmpApp later read, verify, unpack and delete it, so the download must finish first.
 * downloadAndInstall runs every step in one AsyncTask and reports each stage to a Callback through
 * progress codes. It then fetches appConfig.js into the new folder on a separate thread. The
 * stored task lets callers poll or cancel that combined run.
 */
package com.prirolia.qhhapp.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.prirolia.qhhapp.model.ApplicationInfo;
import com.google.common.io.ByteProcessor;
import com.google.common.io.ByteStreams;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public class ApplicationUtil {

    private static final String TAG = "ApplicationUtil";

    /**
     * Stage codes published as the first progress value by the downloadAndInstall task and mapped
     * to Callback methods in its onProgressUpdate. They must stay distinct from each other.
     */
    private final static int DOWNLOAD_UPDATE = 1;
    private final static int FINISHED = 0x07;
    private final static int DOWNLOAD_ERROR = 0x02;
    private final static int VERIFY = 0x03;
    private final static int VERIFY_ERROR = 0x04;
    private final static int UNZIP = 0x05;
    private final static int UNZIP_ERROR = 0x06;
    private final Context context;
    private final ConfigUtil configUtil;


    private final SignatureVerifyUtil signatureVerifyUtil;
    /**
     * Holds the latest downloadAndInstall task for the status and cancel methods. It is set to
     * null after a cancel, so both status checks then return false.
     */
    private AsyncTask<String, Long, Void> downloadAndInstallTask;

    public ApplicationUtil(Context context,ConfigUtil configUtil, SignatureVerifyUtil signatureVerifyUtil) {
        this.context = context;
        this.configUtil = configUtil;
        this.signatureVerifyUtil = signatureVerifyUtil;
    }

    /**
     * Saves the archive to tmp/<id>, replacing any earlier file for that id, and reports the
     * outcome on the UI thread. No signature check happens at this stage.
     */
    public void downloadOnly(final ApplicationInfo applicationInfo, final DownloadListener downloadListener) {
        new AsyncTask<String, Integer, Void>() {
            // Only one code is published per run: FAILED from the IOException path, SUCCESS
            // otherwise.
            public static final int SUCCESS = 1;
            public static final int FAILED = 2;

            @Override
            protected void onProgressUpdate(Integer... values) {
                // onProgressUpdate runs on the UI thread, so the listener is called there rather
                // than on the worker thread.
                switch (values[0]) {
                    case SUCCESS:
                        downloadListener.onSuccess();
                        break;
                    case FAILED:
                        downloadListener.onFailed();
                        break;
                }
            }

            @Override
            protected Void doInBackground(String... params) {
                try {

                    // getDir creates "tmp" if it is absent. The file is named only by the app id,
                    // which is how install and unzipTmpApp find it later.
                    File tmpDir = context.getDir("tmp", Context.MODE_PRIVATE);
                    final File zipFile = new File(tmpDir, applicationInfo.getId());
                    final FileOutputStream fos = new FileOutputStream(zipFile);

                    URL url = new URL(params[0]);
                    HttpURLConnection conn = new OkUrlFactory(new OkHttpClient()).open(url);
                    conn.getContentLength();
                    // readBytes passes the response body to the processor in chunks, and each
                    // chunk is appended to the file, so the whole archive is never held in memory.
                    ByteStreams.readBytes(conn.getInputStream(), new ByteProcessor<Void>() {

                        int downloaded = 0;

                        @Override
                        public boolean processBytes(byte[] buffer, int offset, int length) throws IOException {
                            fos.write(buffer, offset, length);
                            downloaded += length;
                            // Returning true tells readBytes to keep reading until the end of the
                            // stream.
                            return true;
                        }

                        @Override
                        public Void getResult() {
                            return null;
                        }
                    });
                    fos.close();
                } catch (IOException e) {
                    publishProgress(FAILED);
                    return null;
                }
                publishProgress(SUCCESS);
                return null;
            }
        }.execute(new String[] { configUtil.getServerUrl() + applicationInfo.getDownloadUrl() });
    }

    //此方法 安装前先删除之前的应用
    public void install(final ApplicationInfo applicationInfo, final InstallListener installListener) {
        // Expects the archive to be at tmp/<id> already, which downloadOnly puts there.
        new AsyncTask<String, Integer, Void>() {
            public static final int SUCCESS = 1;
            public static final int FAILED = 2;

            @Override
            protected void onProgressUpdate(Integer... values) {
                switch (values[0]) {
                    case SUCCESS:
                        installListener.onSuccess();
                        break;
                    case FAILED:
                        installListener.onFailed();
                        break;
                }
            }

            @Override
            protected Void doInBackground(String... params) {
                File tmpDir = context.getDir("tmp", Context.MODE_PRIVATE);
                final File zipFile = new File(tmpDir, applicationInfo.getId());

                try {
                    // The whole archive is checked against the decoded signature. On a mismatch
                    // nothing under "apps" is touched and the temp file is kept.
                    if (!signatureVerifyUtil.verifySignature(FileUtils.readFileToByteArray(zipFile), Base64.decode(applicationInfo.getSignature(), Base64.DEFAULT))) {
                        publishProgress(FAILED);
                        return null;
                    }
                    File appsDir = context.getDir("apps", Context.MODE_PRIVATE);
                    File[] oldDirs = appsDir.listFiles(new FilenameFilter() {

                        @Override
                        public boolean accept(File dir, String name) {
                            return name.startsWith(applicationInfo.getId() + "@");
                        }
                    });
                    //删除之前的应用
                    if (oldDirs != null && oldDirs.length > 0) {
                        for (File f : oldDirs) {
                            FileUtils.deleteDirectory(f);
                        }
                    }
                    File appDir = new File(context.getDir("apps", Context.MODE_PRIVATE), applicationInfo.getId() + "@" + applicationInfo.getVersion());
                    appDir.mkdir();
                    unzip(zipFile.getAbsolutePath(), appDir.getAbsolutePath());
                } catch (IOException e) {
                    publishProgress(FAILED);
                    return null;
                }
                // The temp archive is deleted only after a successful unzip; on failure it stays
                // in place.
                zipFile.delete();
                publishProgress(SUCCESS);
                return null;
            }
        }.execute(new String[] { configUtil.getServerUrl() + applicationInfo.getDownloadUrl() });
    }

    /**
     * onStart is called at once on the caller's thread. Every later stage arrives through
     * onProgressUpdate on the UI thread.
     */
    public void downloadAndInstall(final ApplicationInfo applicationInfo, final Callback callback) {

        callback.onStart();
        downloadAndInstallTask = new AsyncTask<String, Long, Void>() {

            @Override
            protected void onProgressUpdate(Long... values) {

                // values[0] is a stage code. For DOWNLOAD_UPDATE, values[1] is the bytes received
                // so far and values[2] is the content length.
                switch (values[0].intValue()) {
                    case DOWNLOAD_UPDATE:
                        Log.e(TAG,"values[1]:"+values[1]+"-----"+"values[2]:"+values[2]);
                        // The percentage is worked out in long arithmetic, e.g. 512000 * 100 /
                        // 2048000 = 25. A length of 0 or -1 gives 0 instead of dividing.
                        callback.onDownloadUpdate((int) (values[2] > 0 ? values[1] * 100 / values[2] : 0));
                        break;
                    case VERIFY:
                        callback.onVerify();
                        break;
                    case VERIFY_ERROR:
                        callback.onVerifyError();
                        break;
                    case DOWNLOAD_ERROR:
                        callback.onDownloadError();
                        break;
                    case UNZIP:
                        callback.onUnzip();
                        break;
                    case UNZIP_ERROR:
                        callback.onUnzipError();
                        break;
                    case FINISHED:
                        callback.onFinished();
                        break;
                }
            }

            @Override
            protected Void doInBackground(String... params) {
                final File zipFile;
                try {
                    File tmpDir = context.getDir("tmp", Context.MODE_PRIVATE);
                    zipFile = new File(tmpDir, applicationInfo.getId());
                    final FileOutputStream fos = new FileOutputStream(zipFile);

                    URL url = new URL(params[0]);
                    HttpURLConnection conn = new OkUrlFactory(new OkHttpClient()).open(url);
                    // getContentLength returns -1 when the server sends no length, so the
                    // percentage then stays at 0.
                    final long total = conn.getContentLength();
                    ByteStreams.readBytes(conn.getInputStream(), new ByteProcessor<Void>() {

                        long downloaded = 0;

                        @Override
                        public boolean processBytes(byte[] buffer, int offset, int length) throws IOException {
                            fos.write(buffer, offset, length);
                            downloaded += length;
                            // One update is published per chunk, so the callback can fire many
                            // times during a download.
                            publishProgress((long) DOWNLOAD_UPDATE, downloaded, total);
                            return true;
                        }

                        @Override
                        public Void getResult() {
                            return null;
                        }
                    });
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    publishProgress((long) DOWNLOAD_ERROR);
                    return null;
                }
                // Reached only when the whole body was written without an I/O error.
                publishProgress((long) VERIFY);
                try {
                    byte[] signature = Base64.decode(applicationInfo.getSignature(), Base64.DEFAULT);
                    byte[] data = FileUtils.readFileToByteArray(zipFile);
                    boolean verified = signatureVerifyUtil.verifySignature(data, signature);
                    if (!verified) {
                        Log.e(TAG, "Verify signature failed!");
                        publishProgress((long) VERIFY_ERROR);
                        return null;
                    }
                } catch (Throwable e) {
                    publishProgress((long) VERIFY_ERROR);
                    System.out.println("=========================sign error==================");
                    return null;
                }
                try {
                    publishProgress((long) UNZIP);
                    File appsDir = context.getDir("apps", Context.MODE_PRIVATE);
                    // Same replacement of old versions as in install.
                    File[] oldDirs = appsDir.listFiles(new FilenameFilter() {

                        @Override
                        public boolean accept(File dir, String name) {
                            return name.startsWith(applicationInfo.getId() + "@");
                        }
                    });
                    if (oldDirs != null && oldDirs.length > 0) {
                        for (File f : oldDirs) {
                            FileUtils.deleteDirectory(f);
                        }
                    }
                    File appDir = new File(context.getDir("apps", Context.MODE_PRIVATE), applicationInfo.getId() + "@" + applicationInfo.getVersion());
                    appDir.mkdir();
                    unzip(zipFile.getAbsolutePath(), appDir.getAbsolutePath());

                    // params[1] is the appConfig.js URL. downloadFile runs on its own thread, so
                    // FINISHED can be published before that file is written, and its failures
                    // never reach the callback.
                    downloadFile(params[1],appDir.getAbsolutePath()+"/config","appConfig.js");


                } catch (IOException e) {
                    publishProgress((long) UNZIP_ERROR);
                    return null;
                }
                zipFile.delete();
                publishProgress((long) FINISHED);
                return null;
            }
        };

        //构建下载路径
        String zipFile = configUtil.getServerH5Url() + "/static/aqhapp" + applicationInfo.getDownloadUrl();
        // Both URLs are built from the H5 server base, not from getServerUrl as in the other
        // methods. Their order in the array makes params[0] the archive and params[1] the config.
        String configFile = configUtil.getServerH5Url() + "/static/aqhapp/json/appConfig.js";

        Log.i("downloadAndInstallTask", ">>zipFile:" + zipFile);
        Log.i("downloadAndInstallTask", ">>configFile:" + configFile);

        // An AsyncTask runs only once, so each call builds a new task and replaces the stored one.
        downloadAndInstallTask.execute(new String[] { zipFile, configFile});
    }

    /**
     * A synchronous form of install that runs on the caller's thread. It returns false on a
     * signature mismatch or an I/O error and true after unpacking and deleting tmp/<id>.
     */
    public boolean unzipTmpApp(final ApplicationInfo applicationInfo) {
        File zipFile = null;
        try {
            File tmpDir = context.getDir("tmp", Context.MODE_PRIVATE);
            zipFile = new File(tmpDir, applicationInfo.getId());
            if (!signatureVerifyUtil.verifySignature(FileUtils.readFileToByteArray(zipFile), Base64.decode(applicationInfo.getSignature(), Base64.DEFAULT))) {
                return false;
            }
            File appsDir = context.getDir("apps", Context.MODE_PRIVATE);
            File[] oldDirs = appsDir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith(applicationInfo.getId() + "@");
                }
            });
            if (oldDirs != null && oldDirs.length > 0) {
                for (File f : oldDirs) {
                    FileUtils.deleteDirectory(f);
                }
            }
            File appDir = new File(context.getDir("apps", Context.MODE_PRIVATE), applicationInfo.getId() + "@" + applicationInfo.getVersion());
            appDir.mkdir();
            unzip(zipFile.getAbsolutePath(), appDir.getAbsolutePath());
        } catch (IOException e) {
            return false;
        }
        zipFile.delete();
        return true;
    }

    /**
     * Extracts only entries whose path contains "android/", dropping everything up to the end of
     * the first match. For example, "pkg/android/js/app.js" becomes outDir/js/app.js, while
     * "pkg/ios/x.js" is skipped.
     */
    private void unzip(String zip, String outDir) throws IOException {
        ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zip));
        ZipEntry entry;
        File d = new File(outDir);
        if (!d.exists()) {
            d.mkdirs();
        }
        // The canonical base path lets the check below reject entries that resolve outside outDir,
        // such as "android/../../x".
        String basePath = d.getCanonicalPath();
        while ((entry = zipStream.getNextEntry()) != null) {
            String path = entry.getName();
            int seperator = path.indexOf("android/");
            if (seperator > -1) {
                // 8 is the length of "android/".
                seperator += 8;
                path = path.substring(seperator);
                File f = new File(outDir + File.separator + path);
                String targetPath = f.getCanonicalPath();
                // Equality lets an entry that resolves to outDir itself pass. The separator suffix
                // stops a sibling such as "outDir2" from passing a plain prefix test.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                    zipStream.close();
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                } else {
                    // FileOutputStream does not create parent directories, so this relies on
                    // directory entries coming before their files.
                    FileOutputStream output = new FileOutputStream(f);
                    // Reads from the ZipInputStream stop at the end of the current entry, so only
                    // that entry's bytes are copied.
                    ByteStreams.copy(zipStream, output);
                    output.close();
                }
                zipStream.closeEntry();
            }
        }
        zipStream.close();
    }

    public interface DownloadListener {
        void onSuccess();

        void onFailed();
    }

    public interface InstallListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * Stage events for downloadAndInstall. onStart runs on the calling thread, and the stage
     * methods are called from onProgressUpdate on the UI thread.
     */
    public interface Callback {

        void onStart();

        void onReady(int total);

        /**
         * The argument is a percentage computed in onProgressUpdate, not a byte count.
         */
        void onDownloadUpdate(int downloaded);

        void onVerify();

        void onVerifyError();

        void onUnzip();

        void onUnzipError();

        void onFinished();

        void onDownloadError();
    }

    /**
     * cancel(true) interrupts the worker. Once a task is cancelled, AsyncTask stops delivering
     * onProgressUpdate, so the callback gets no error or onFinished.
     */
    public void cancelDownloadAndInstallTask() {

        // Only a RUNNING task is cancelled. A pending or finished task is left alone, and the
        // field keeps it.
        if (isDownloadAndInstallTaskRunning()) {
            Log.e(TAG, "downloadAndInstallTask CANCEL");

            boolean cancelResult = downloadAndInstallTask.cancel(true);
            Log.e(TAG, "downloadAndInstallTask HAS CANCELD:" + "cancelResult:" + cancelResult);
            Log.e(TAG, isDownloadAndInstallTaskRunning() + "---" + "downloadAndInstallTask.getStatus():" + downloadAndInstallTask.getStatus());
            downloadAndInstallTask = null;
        }
    }

    /**
     * 判断更新app任务是否执行完成
     */
    public boolean isDownloadAndInstallTaskFinish() {

        // Returns false before any run, after a cancel, and while the task is pending or running.
        if(downloadAndInstallTask != null) {
            if (downloadAndInstallTask.getStatus() == AsyncTask.Status.FINISHED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断更新app任务是否正在执行
     */
    public boolean isDownloadAndInstallTaskRunning() {

        if(downloadAndInstallTask != null) {
            if (downloadAndInstallTask.getStatus() == AsyncTask.Status.RUNNING) {
                return true;
            }
        }
        return false;
    }


    //下载文件的代码
    public void downloadFile(final String downloadUrl,final String path ,final String fileName) {
        // Runs on a plain thread with no callback. Only an HTTP 200 body is saved to
        // path/fileName, and any exception is only printed, so callers cannot learn the outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Allows 5 seconds to connect and 5 seconds between reads.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty(
                            "Charset", "UTF-8");
                    conn.setRequestMethod("GET");

                    if (conn.getResponseCode() == 200) {
                        is = conn.getInputStream();
                        if (is != null) {
                            File dir = new File(path);
                            //创建目标目录
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File file = new File(path, fileName);
                            fos = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int length = -1;
                            // Copies in 1 KB blocks until read returns -1 at the end of the
                            // stream.
                            while ((length = is.read(buffer)) != (-1)) {
                                fos.write(buffer, 0, length);
                            }
                        }

                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();
    }
}
