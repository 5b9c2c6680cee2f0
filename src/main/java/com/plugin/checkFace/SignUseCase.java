/*
 * Fetches a face-check signature and order number from a business backend on a background thread
 * and reports the result through AppHandler. execute starts an AsynGetSign task. Its
 * doInBackground calls getSign, which builds a JSON body from its arguments and UserCache fields
 * and sends it with post, whose headers also come from UserCache. When returnCode is "SUCCESS",
 * getSign returns the inner "response" object as text, and processBody turns its sign and orderNo
 * into sendSignSuccess; every other outcome reaches sendSignError. setDesensitization must be
 * called before execute to replace the caller's mode with DATA_MODE_DESENSITIZATION.
 */
package com.plugin.checkFace;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.prirolia.qhhapp.model.UserCache;
import com.tencent.cloud.huiyansdkface.okhttp3.MediaType;
import com.tencent.cloud.huiyansdkface.okhttp3.OkHttpClient;
import com.tencent.cloud.huiyansdkface.okhttp3.Request;
import com.tencent.cloud.huiyansdkface.okhttp3.RequestBody;
import com.tencent.cloud.huiyansdkface.okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * UseCase，执行发送请求获取后台返回的签名结果
 *
 */

public class SignUseCase {
    public final static String DATA_MODE_GRADE = "data_mode_grade";
    public final static String DATA_MODE_REFLECT = "data_mode_reflect";
    private static final String TAG = "SignUseCase";
    /**
     * Content type for every POST body built in post.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client;
    private AppHandler handler;
    private AsynGetSign asynGetSign;
    private boolean isDesensitization;

    public SignUseCase(AppHandler handler) {
        // Connect and read each time out after 5 seconds; a stalled backend then raises
        // IOException in post, which getSign catches and turns into null.
        client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS).build();
        this.handler = handler;
    }

    public void setDesensitization(boolean desensitization) {
        // Read inside doInBackground, so it applies to requests whose task runs after this call.
        this.isDesensitization = desensitization;
    }

    public void execute(String mode, String userNo, String nonceStr, String baseUrl) {
        // A fresh task is created on each call because an AsyncTask instance can only be executed
        // once; the argument order must match the indexes read in doInBackground.
        asynGetSign = new AsynGetSign();
        asynGetSign.execute(mode, userNo, nonceStr, baseUrl);
    }

    private void requestError(int code, String message) {
        Log.d(TAG, "签名请求失败:code=" + code + ",message=" + message);
        handler.sendSignError(code, message);
    }

    /**
     * An empty body or the literal text "null" is reported as error -100, and so is JSON that
     * cannot be parsed or lacks "sign" or "orderNo".
     */
    private void processBody(String mode, String body) {
        if (!TextUtils.isEmpty(body) && !"null".equals(body)) {
            Log.d(TAG, "签名请求成功:" + body);
            JSONTokener jsonTokener = new JSONTokener(body);
            JSONObject jsonObject;
            try {
                // Example: body {"sign":"s1","orderNo":"o1"} leads to sendSignSuccess(mode, "s1",
                // "o1").
                jsonObject = (JSONObject) jsonTokener.nextValue();
                handler.sendSignSuccess(mode, jsonObject.getString("sign"),
                        jsonObject.getString("orderNo"));
            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendSignError(AppHandler.ERROR_DATA, e.getMessage());
            }
        } else {
            handler.sendSignError(AppHandler.ERROR_DATA, "sign is null.");
        }
    }

    /**
     * Blocking network call, so it must run off the main thread; here it is only called from
     * getSign inside doInBackground.
     */
    public String post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Platform", "AQHWEB")
                .addHeader("UserNo", UserCache.getInstance().getUserNo())
                .addHeader("Token", UserCache.getInstance().getToken())
                .addHeader("loginName", UserCache.getInstance().getLoginName())
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            response.close();
            // Any non-2xx status returns an empty string; getSign's JSONTokener then throws
            // JSONException on the empty input and getSign returns null.
            return "";
        }
    }

    /**
     * 用业务后台请求接口获取sign
     *
     * @param userNo
     * @param nonceStr
     * @param baseUrl
     * @return
     */
    public String getSign(String userNo, String nonceStr, String baseUrl) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userNo", userNo);
            jsonObject.put("nonceStr", nonceStr);
            jsonObject.put("businessType", UserCache.getInstance().getBusinessType());
            // realName, idNo and policyCode are sent only when UserCache holds non-empty values;
            // userNo, nonceStr and businessType are put on every request.
            if (!TextUtils.isEmpty(UserCache.getInstance().getRealName())) {
                jsonObject.put("realName", UserCache.getInstance().getRealName());
            }
            if (!TextUtils.isEmpty(UserCache.getInstance().getIdNo())) {
                jsonObject.put("idNo", UserCache.getInstance().getIdNo());
            }
            if (!TextUtils.isEmpty(UserCache.getInstance().getPolicyCode())) {
                jsonObject.put("policyCode", UserCache.getInstance().getPolicyCode());
            }
            // baseUrl is joined directly to a path that starts with "/", so a trailing slash on
            // baseUrl would produce a double slash.
            String url = baseUrl + "/fsmall_front_service/api/auth/get-idsa-sign.do";
            String params = jsonObject.toString();
            // realName and idNo stay out of the device log
            Log.d(TAG, "getSign userNo: " + userNo);
            String res = post(url, params);
            Log.d(TAG, "getSign res: " + res);
            JSONTokener jsonTokener = new JSONTokener(res);
            JSONObject r_jsonObject = (JSONObject) jsonTokener.nextValue();
            // getString throws when either key is missing, which ends in the catch below and a
            // null result.
            String returnCode = r_jsonObject.getString("returnCode");
            String returnMsg = r_jsonObject.getString("returnMsg");
            // Example:
            // {"returnCode":"SUCCESS","returnMsg":"ok","response":{"sign":"a","orderNo":"b"}}
            // returns {"sign":"a","orderNo":"b"}; any other returnCode, or a missing "response",
            // falls through to null.
            if ("SUCCESS".equals(returnCode)) {
                if (r_jsonObject.has("response")) {
                    return r_jsonObject.getJSONObject("response").toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All work, including the AppHandler calls, happens in doInBackground on the worker thread;
     * onPostExecute does nothing.
     */
    class AsynGetSign extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String mode = params[0];
            String userNo = params[1];
            String nonceStr = params[2];
            String baseUrl = params[3];

            String body = getSign(userNo, nonceStr, baseUrl);
            // TextUtils.isEmpty also covers the null that getSign returns on every failure path.
            if (TextUtils.isEmpty(body)) {
                requestError(AppHandler.ERROR_DATA, "get response is null");
            } else {
                if (isDesensitization) {
                    // Desensitization overrides the mode passed to execute.
                    processBody(AppHandler.DATA_MODE_DESENSITIZATION, body);
                } else {
                    processBody(mode, body);
                }
            }
            return body;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
}
