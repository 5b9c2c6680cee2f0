/*
 * Sends JSON reports about a video call record to a backend over OkHttp and turns each reply into
 * a RequestBackInfo. The endpoint URLs are built once from the server URL in ProfileManager's
 * video base info. post adds that same info's platform, user number, token and login name as
 * headers on each request. Device and mix-stream updates build their JSON from device data and
 * base info, then go through updateRecordStatus, while recordTrtcLog posts text supplied by the
 * caller to the log endpoint. Each reporting method returns null instead of throwing when the
 * request or the parsing fails.
 */
package com.plugin.trtccalling.utils;

import android.content.Context;
import android.util.Log;

import com.plugin.trtccalling.model.DeviceInfo;
import com.plugin.trtccalling.model.ProfileManager;
import com.plugin.trtccalling.model.VideoBaseInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServerHelper {
    private static final String TAG = ServerHelper.class.getSimpleName();
    private static ServerHelper instance = null;

    /**
     * These are read once, when the class is initialized, so the base info must already hold
     * serverUrl before anything first touches this class. Later changes to serverUrl do not move
     * these endpoints.
     */
    public final static String SERVER = ProfileManager.getInstance().getVideoBaseInfo().serverUrl;
    public final static String UPDATE_RECORD_STATUS = SERVER + "auth/update-record-status.do";
    public final static String RECORD_LOG = SERVER + "auth/saveTrtcLog.do";

    public final static MediaType JSON =MediaType.parse("application/json; charset=utf-8");
    /**
     * Connecting and reading each give up after five seconds, which surfaces as an IOException
     * from post.
     */
    private          OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static ServerHelper getInstance(){
        if (instance == null) {
            instance = new ServerHelper();
        }
        return instance;
    }

    /**
     * Headers are read from the current base info on each call, not cached. A 2xx reply yields its
     * body text. Any other status closes the response and yields an empty string, which the
     * callers' JSONTokener then rejects with a JSONException.
     */
    public String post(String url, String json) throws IOException {
        VideoBaseInfo baseInfo = ProfileManager.getInstance().getVideoBaseInfo();
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                // 添加head，可以添加多个addHeader
                .addHeader("Platform", baseInfo.platform)
                .addHeader("UserNo", baseInfo.userNo)
                .addHeader("Token", baseInfo.loginToken)
                .addHeader("loginName", baseInfo.loginName)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }
        response.close();
        return "";
    }

    /**
     * 上传视频日志信息
     */
    public RequestBackInfo recordTrtcLog(String params) {
        try {
            Log.d(TAG, "recordTrtcLog params: "+params);
            String res = post(RECORD_LOG, params);
            Log.d(TAG, "recordTrtcLog res: "+res);
            JSONTokener tokener = new JSONTokener(res);
            JSONObject jsonObject = (JSONObject) tokener.nextValue();
            String code =  jsonObject.getString("returnCode");
            String msg =  jsonObject.getString("returnMsg");
            // Only the exact code SUCCESS maps to 0. Any other code, for example FAIL, maps to -1,
            // and the server message is kept either way.
            int result = "SUCCESS".equals(code) ? 0 : -1;
            return new RequestBackInfo(result, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新设备信息
     */
    public RequestBackInfo updateDeviceInfo(Context context) {
        try {
            DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo(context);
            JSONObject params = new JSONObject();

            // Tells the backend which record the status applies to; the remaining fields describe
            // the phone as reported by DeviceUtils.
            params.put("id", ProfileManager.getInstance().getVideoBaseInfo().recordId); // 视频ID

            params.put("status", "100");
            params.put("deviceType", "Android"); // 设备类型
            params.put("deviceBrand", deviceInfo.getDeviceBrand()); //设备厂商
            params.put("deviceModel", deviceInfo.getDeviceModel());
            params.put("deviceLang", deviceInfo.getDeviceLang());
            params.put("deviceSysVersion", deviceInfo.getDeviceSystemVersion());
            params.put("deviceImei", deviceInfo.getDeviceIMEI());

            return updateRecordStatus(params.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新视频混流信息
     */
    public RequestBackInfo updateMixInfo(){
        try {
            JSONObject params = new JSONObject();
            params.put("id", ProfileManager.getInstance().getVideoBaseInfo().recordId); // 视频ID
            // 以下为视频流设置的传参
            params.put("mixStream", ProfileManager.getInstance().getVideoBaseInfo().mixStream); // 混流方式
            return updateRecordStatus(params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新状态信息
     * @param params 参数
     */
    public RequestBackInfo updateRecordStatus(String params){
        // Shared by updateDeviceInfo and updateMixInfo. The reply is read the same way as in
        // recordTrtcLog: 0 for SUCCESS, -1 otherwise, and null when the request or the parsing
        // fails.
        try {
            Log.d(TAG, "updateRecordStatus params: "+params);
            String res = post(UPDATE_RECORD_STATUS, params);
            Log.d(TAG, "updateRecordStatus res: "+res);

            JSONTokener tokener = new JSONTokener(res);
            JSONObject jsonObject = (JSONObject) tokener.nextValue();
            String code =  jsonObject.getString("returnCode");
            String msg =  jsonObject.getString("returnMsg");
            int result = "SUCCESS".equals(code) ? 0 : -1;
            return new RequestBackInfo(result, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
