/*
 * Asks the server for the current app version and startup settings, then walks the user through an
 * optional update download. The constructor starts and binds the download service, whose binder
 * arrives later through the connection callback and is used by the dialog buttons to start or
 * cancel a download. run() posts the version request; its response first fills the startup-ad
 * cache, then is turned into a VersionInfo that decides, on the main thread, between the update
 * dialog, a storage-permission request, or starting the DownloadManager. unbindService() undoes
 * the constructor's binding and stops the DownloadManager.
 */
package com.prirolia.qhhapp.update;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.commonStr;
import com.prirolia.qhhapp.model.VersionInfo;
import com.prirolia.qhhapp.ui.MainActivity;
import com.prirolia.qhhapp.ui.dialog.DownloadManager;
import com.prirolia.qhhapp.umeng.UMengCache;
import com.prirolia.qhhapp.util.NetWorkUtil;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class UpdatePackageService {
    private static final String TAG = "UpdatePackageService";

    /**
     * Activity that hosts every dialog and toast here, supplies the service binding and package
     * info, and is finished when the user declines an update or leaves the insecure-network
     * dialog.
     */
    private MainActivity mainActivity;

    //下载相关
    DownLoadService.DownLoadBinder downLoadBinder;   //下载服务的绑定对象
    /**
     * Created in the constructor; started when the server reports no pending update and stopped in
     * unbindService().
     */
    DownloadManager downloadManager;

    /**
     * The connection field initializer has already run when this body executes, so bindService
     * receives a non-null callback. startService keeps the download service alive on its own,
     * while bindService delivers the binder asynchronously through onServiceConnected.
     */
    public UpdatePackageService(MainActivity activity) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(activity);
        }
        this.mainActivity = activity;
        Intent bindIntent = new Intent(activity, DownLoadService.class);
        activity.startService(bindIntent);//启动服务
        activity.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);//绑定服务
    }

    /**
     * Pairs with the bindService call in the constructor and reuses the same connection object.
     */
    public void unbindService() {
        downloadManager.stop();
        mainActivity.unbindService(connection);
    }

    //服务连接（建立绑定）
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Until this runs, downLoadBinder is null, so the download buttons in the dialogs can
            // only start or cancel a download once binding has completed.
            downLoadBinder = (DownLoadService.DownLoadBinder) service;
            Log.e(TAG, "onServiceConnected: downloadbinder");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * The request is sent asynchronously with enqueue, so this returns at once, and all results
     * are handled in the callback below.
     */
    public void run()
    {
        OkHttpClient mOkHttpClient = null;
        try {
            mOkHttpClient = new OkHttpClient.Builder()
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            Log.i(TAG, "======ssl====s=" + s + "," + "getPeerHost="
                                    + sslSession.getPeerHost() + ","
                                    + "getPeerPort="
                                    + sslSession.getPeerPort());
                            // The host is accepted only when all three checks pass: the session is
                            // valid, the host name ends with the given domain suffix, and the
                            // platform's default hostname verifier also approves it.
                            if (sslSession.isValid() && s.endsWith(".mall-service.example")
                                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession)) return true;
                            else {
                                //主机不可信时提示网络不安全
                                Looper.prepare();
                                showText();
                                Looper.loop();

                            }
                            return false;
                        }
                    })
                    .build();
        } catch (Exception e) {
            Log.i(TAG,"======ssl====err="+ e.toString());
            Looper.prepare();
            showText();
            Looper.loop();
        }
        // An empty form body, so the POST carries only the Platform header.
        FormBody body = new FormBody.Builder().build();

        // The endpoint is built from the server address in the string resources plus a fixed path,
        // so changing the server needs only the resource value.
        final Request request = new Request.Builder()
                .url(mainActivity.getApplication().getString(R.string.server) + "/fsmall_front_service/api/get-app-version.do")
                .addHeader("Platform", "AQHWEB")
                .post(body)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG,"======ret====err="+ e.toString());

                // Failures whose text mentions SSL in either of these two spellings show the
                // insecure-network dialog, and every other failure gets a generic network-error
                // toast.
                if (e.toString().contains("ssl") || e.toString().contains("SSL")) {
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                    showText();
                        }
                    });
                    return;
                }

                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                Toast.makeText(mainActivity,"网络异常",Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException
            {

                // The body is read once into a string here and then shared by both parsers, since
                // an OkHttp response body can be consumed only once.
                String responseStr = response.body().string();
                Log.i(TAG,"======ret====="+ responseStr);

                //开机广告
                getStartConfig(responseStr);
                // Parsing happens on the worker thread, and only the resulting VersionInfo is
                // handed to the UI runnable.
                VersionInfo versionInfo = getVersionInfo(responseStr);
                // This callback runs on a worker thread; the dialogs, toasts and permission request
                // below run on the main thread.
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                // A null result covers an empty body, a non-SUCCESS returnCode, an empty list and
                // a list with no Android entry, and all of these get the same error toast.
                if (versionInfo != null) {

                    // Before the update dialog is shown, storage permission is checked, and if it
                    // is missing only the permission request is made here.
                    if ("UPDATE".equals(versionInfo.getStatus())) {
                        if (EasyPermissions.hasPermissions(mainActivity,commonStr.storage)) {
                            showUpdateDialog(versionInfo);
                        } else {
                            EasyPermissions.requestPermissions(
                                    mainActivity, "需要存储权限，用于缓存临时文件"
                                    , commonStr.PERMS, commonStr.storage
                            );
                        }
                    } else {
                        // Any status other than UPDATE, including NOUPDATE, continues to the
                        // DownloadManager.
                        downloadManager.start();
                    }
                } else {
                    Toast.makeText(mainActivity,"更新接口异常",Toast.LENGTH_SHORT).show();
                }
                    }
                });

            }
        });
    }

    //网络不安全
    private void showText()
    {
        // The only button finishes the activity, so the user cannot continue past this dialog.
        new AlertDialog.Builder(mainActivity)
                .setTitle("提示")
                .setMessage("当前网络环境不安全！")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                        mainActivity.finish();
                    }
                }).create().show();
    }

    /**
     * Returns null for empty input, for a returnCode other than SUCCESS, and when the list is
     * missing, empty or has no Android entry. If a JSON or number-parse error happens after the
     * object is created, the catch returns it without the status this method would set.
     */
    private VersionInfo getVersionInfo(String result) {
        if (result == null || "".equals(result)) {
            return null;
        }
        VersionInfo versionInfo = null;
        JSONObject versionObj = null;
        try {
            versionObj = new JSONObject(result);


            // This check reads response.list, and getStartConfig reads response.startConfig from
            // the same payload.
            if (versionObj.has("returnCode") && "SUCCESS".equals(versionObj.getString("returnCode"))
                    && versionObj.has("response")) {

                if (!versionObj.getJSONObject("response").has("list")
                        || versionObj.getJSONObject("response").getJSONArray("list").length() <= 0) {
                    return null;
                }

                JSONObject verObj = null;
                String platform;
                String version = null;
                JSONArray jsonArray = versionObj.getJSONObject("response").getJSONArray("list");
                boolean isExist = false;
                // Because of the break, verObj and version keep the first matching entry, which
                // the fields read below depend on.
                for (int i = 0; i < jsonArray.length(); i ++) {
                    verObj = jsonArray.getJSONObject(i);
                    // The platform name is taken from the isEnforce field and compared with
                    // "Android".
                    platform = verObj.getString("isEnforce");
                    version = verObj.getString("version");
                    //查找Android平台的版本记录
                    if ("Android".equals(platform)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    return null;
                }

                versionInfo = new VersionInfo();
                // If the package lookup fails this is "", which never equals a real version and
                // has a single part, so isUpdate reports an update.
                String versionName = getVersionName();
                if (version.equals(versionName)) {
                    versionInfo.setStatus("NOUPDATE");

                } else {
                    // An update is offered only when the server version is strictly newer. An
                    // older server version, such as 1.2.0 against a local 1.3.0, also yields
                    // NOUPDATE.
                    if (isUpdate(version, versionName)) {
                        versionInfo.setStatus("UPDATE");
                        versionInfo.setVersionName(version);
                        // war_name becomes the file name passed to startDownload, and update_des
                        // becomes the update dialog's message.
                        versionInfo.setFileName(verObj.getString("war_name"));
                        versionInfo.setUpdateDes(verObj.getString("update_des"));
                    } else {
                        versionInfo.setStatus("NOUPDATE");
                    }
                }
                return versionInfo;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is reached when the top-level checks fail, which leaves the result null, or after a
        // caught exception.
        return versionInfo;

    }

    /**
     * Every key found under response.startConfig is copied as a string into the shared UMengCache
     * singleton, and absent keys leave the cached values as they were. Errors are printed and
     * ignored, so keys copied before a failure stay set.
     */
    private void getStartConfig(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);

            if (jsonObject.has("returnCode") && "SUCCESS".equals(jsonObject.getString("returnCode"))
                    && jsonObject.has("response")) {

                if (jsonObject.getJSONObject("response").has("startConfig")) {

                    JSONObject startConfigJson = jsonObject.getJSONObject("response").getJSONObject("startConfig");

                    if (startConfigJson.has("startSwitch")) {
                        UMengCache.getInstance().setStartSwitch(startConfigJson.getString("startSwitch"));
                    }

                    if (startConfigJson.has("startAdPicUrl")) {
                        UMengCache.getInstance().setStartAdPicUrl(startConfigJson.getString("startAdPicUrl"));
                    }

                    if (startConfigJson.has("startAdJumpUrl")) {
                        UMengCache.getInstance().setStartAdJumpUrl(startConfigJson.getString("startAdJumpUrl"));
                    }

                    if (startConfigJson.has("startAdStopSecond")) {
                        UMengCache.getInstance().setStartAdStopSecond(startConfigJson.getString("startAdStopSecond"));
                    }

                    if (startConfigJson.has("faceCheckAndroidSwitch")) {
                        UMengCache.getInstance().setFaceCheckSwitch(startConfigJson.getString("faceCheckAndroidSwitch"));
                    }

                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Reached only from the update dialog when the device is not on Wi-Fi, so the user must
     * confirm before a mobile-data download starts.
     */
    private void showNoneWifiDialog(final VersionInfo versionInfo) {

        AlertDialog dialog = new AlertDialog.Builder(mainActivity)
                .setTitle("温馨提示")
                .setMessage("当前为非WIFI网络环境,是否继续下载更新？")
                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String fileName = versionInfo.getFileName();
                        downLoadBinder.startDownload(fileName,mainActivity);
                    }
                })
                .setNegativeButton("下次再下载", new DialogInterface.OnClickListener() {
                    // Declining here also finishes the activity, just like the update dialog's
                    // decline button.
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Toast.makeText(mainActivity,"已取消下载更新",Toast.LENGTH_SHORT).show();
                        mainActivity.finish();

                    }
                }).create();
        // Touching outside does not dismiss the dialog, so the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * The server's update_des text is shown as the message. Choosing update either starts the
     * download directly on Wi-Fi or first asks for confirmation on other networks.
     */
    private void showUpdateDialog(final VersionInfo versionInfo) {

        AlertDialog dialog = new AlertDialog.Builder(mainActivity)
                .setTitle("发现新版本")
                .setMessage(versionInfo.getUpdateDes())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (!NetWorkUtil.isWifi(mainActivity)) {
                            showNoneWifiDialog(versionInfo);
                        } else {
                            Log.e(TAG, "onClick: ========"+versionInfo.getFileName());
                            String fileName = versionInfo.getFileName();
                            downLoadBinder.startDownload(fileName,mainActivity);
                        }

                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Toast.makeText(mainActivity,"已取消下载更新",Toast.LENGTH_SHORT).show();
                        // Any download in progress on the bound service is cancelled before the
                        // activity finishes.
                        downLoadBinder.cancelDownload();
                        mainActivity.finish();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Looks up a fixed package name rather than the running context's own package, and returns ""
     * when that package is not found.
     */
    private String getVersionName() {
        String versionName = "";
        try {
            String pkName = "com.prirolia.qhhapp";
            versionName = mainActivity.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ApplicationInfoManager", "getVersionName: ", e);
        }
        return versionName;

    }

    //服务器版本高于本地版本时返回true
    private boolean isUpdate(String serverVer, String localVer) {
        // Splitting on a literal dot, for example "2.10.1", gives three numeric parts that are
        // compared one by one from left to right.
        String[] serverVerArr = serverVer.split("\\.");
        String[] localVerArr = localVer.split("\\.");
        // Any version without exactly three parts, such as "2.1" or "", counts as newer, so an
        // update is offered.
        if (serverVerArr.length != 3 || localVerArr.length != 3) {
            return true;
        }

        int serverValue = 0;
        int localValue = 0;
        //比较版本的第一位
        serverValue = Integer.parseInt(serverVerArr[0]);
        localValue = Integer.parseInt(localVerArr[0]);
        // The parts are compared as integers, not strings. For server 1.10.0 against local 1.9.5,
        // the first parts are equal and then 9 < 10, so the result is true.
        if (localValue < serverValue) {
            return true;
        } else if(localValue > serverValue)
        {
            return false;
        }

        //比较版本的第二位
        serverValue = Integer.parseInt(serverVerArr[1]);
        localValue = Integer.parseInt(localVerArr[1]);
        if (localValue < serverValue) {
            return true;
        } else if(localValue > serverValue)
        {
            return false;
        }

        //比较版本的第三位
        serverValue = Integer.parseInt(serverVerArr[2]);
        localValue = Integer.parseInt(localVerArr[2]);
        // A greater or equal local third part falls through to false. Equal versions never get
        // here because the caller checks string equality first.
        if (localValue < serverValue) {
            return true;
        }

        // A part that is not a number makes parseInt throw before this point, and getVersionInfo's
        // catch handles that exception.
        return false;
    }

}
