// Stand-in for the Tencent IM SDK's V2TIMManager (cloud sign-in); not the real SDK.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * No IM cloud can be reached, so the sign-in is decided here:
 * - initSDK records the sdkAppId (refused: null context or sdkAppId <= 0) and connects at once;
 * - login accepts a userSig made for that sdkAppId and userId, which in this stand-in means
 *   "<sdkAppId>:<userId>", optionally followed by ":<anything>" (e.g. "1400000001:u100:x");
 *   it refuses with ERR_NOT_INITIALIZED before initSDK, and with ERR_INVALID_SIG for an empty
 *   userId or userSig or a sig made for another user or sdkAppId.
 * Every answer is posted to the main thread. getLoginUser is the last user accepted.
 */
public class V2TIMManager {
    public static final int ERR_NOT_INITIALIZED = -1;
    public static final int ERR_INVALID_SIG = -2;

    private static final V2TIMManager sInstance = new V2TIMManager();

    private int mSdkAppId;
    private String mLoginUser;

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, final V2TIMSDKListener listener) {
        if (context == null || sdkAppID <= 0) {
            return false;
        }
        mSdkAppId = sdkAppID;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnecting();
                    listener.onConnectSuccess();
                }
            });
        }
        return true;
    }

    public void login(final String userID, String userSig, final V2TIMCallback callback) {
        final int sdkAppId = mSdkAppId;
        String mark = sdkAppId + ":" + userID;
        final boolean sigOk = !TextUtils.isEmpty(userID) && !TextUtils.isEmpty(userSig)
                && (userSig.equals(mark) || userSig.startsWith(mark + ":"));
        post(new Runnable() {
            @Override
            public void run() {
                if (sdkAppId <= 0) {
                    callback.onError(ERR_NOT_INITIALIZED, "sdk not initialized");
                } else if (!sigOk) {
                    callback.onError(ERR_INVALID_SIG, "userSig is not valid for " + userID);
                } else {
                    mLoginUser = userID;
                    callback.onSuccess();
                }
            }
        });
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
