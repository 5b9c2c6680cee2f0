/*
 * Keeps one process-wide calling object that logs in to Tencent IM and remembers the app id and
 * user signature of the last successful login. call uses those values to enter a TRTC video-call
 * room whose number comes from ProfileManager's video base info. A single TRTCCloud listener, set
 * in the constructor, turns room events into calls on every registered delegate. hangup leaves the
 * room and tells the delegates itself that the call ended. login must succeed before call, because
 * call reads the stored id and signature.
 */
package com.plugin.trtccalling.model.impl;

import android.content.Context;

import com.plugin.trtccalling.model.ProfileManager;
import com.plugin.trtccalling.model.TRTCCalling;
import com.plugin.trtccalling.model.TRTCCallingDelegate;
import com.plugin.trtccalling.model.impl.base.TRTCLogger;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs in to IM, and places a call by entering the TRTC room of the video base info as the
 * logged-in user. Room events reach every delegate added.
 */
public class TRTCCallingImpl implements TRTCCalling {
    private static final String TAG = "TRTCCallingImpl";
    private static TRTCCallingImpl sInstance;

    private final Context mContext;
    private final TRTCCloud mTRTCCloud;
    private final List<TRTCCallingDelegate> mDelegates = new ArrayList<>();
    /**
     * Written only in the IM login success callback; until then call would send the Java defaults,
     * 0 and null.
     */
    private int mSdkAppId;
    private String mUserSig;

    /**
     * Synchronized so two threads cannot each build an instance; keeping the application context
     * stops the singleton from holding on to the activity passed in.
     */
    public static synchronized TRTCCallingImpl sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCallingImpl(context.getApplicationContext());
        }
        return sInstance;
    }

    private TRTCCallingImpl(Context context) {
        mContext = context;
        mTRTCCloud = TRTCCloud.sharedInstance(context);
        mTRTCCloud.setListener(mTRTCCloudListener);
    }

    @Override
    public void login(final int sdkAppId, String userId, final String userSig, final ActionCallBack callback) {
        TRTCLogger.i(TAG, "login, userId=" + userId + ", sdkAppId=" + sdkAppId);
        // IM is initialised here too: startPreserveVideo logs in without CallService
        if (!V2TIMManager.getInstance().initSDK(mContext, sdkAppId, new V2TIMSDKConfig(), null)) {
            // If initSDK fails, login ends here with code -1 and no IM login is attempted.
            if (callback != null) {
                callback.onError(-1, "initSDK failed, sdkAppId=" + sdkAppId);
            }
            return;
        }
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                mSdkAppId = sdkAppId;
                mUserSig = userSig;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                TRTCLogger.e(TAG, "login failed, code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void addDelegate(TRTCCallingDelegate delegate) {
        // The contains check keeps duplicates out, so a delegate added twice still gets each event
        // once and a single removeDelegate detaches it.
        if (!mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    @Override
    public void removeDelegate(TRTCCallingDelegate delegate) {
        mDelegates.remove(delegate);
    }

    @Override
    public void call(String userId) {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = mSdkAppId;
        // The caller's own id is the logged-in IM user, not the userId argument, which is only
        // logged; every call goes to the same room number read from the profile.
        params.userId = V2TIMManager.getInstance().getLoginUser();
        params.userSig = mUserSig;
        params.roomId = ProfileManager.getInstance().getVideoBaseInfo().roomNum;
        TRTCLogger.i(TAG, "call " + userId + ", roomId=" + params.roomId + ", self=" + params.userId);
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    @Override
    public void hangup() {
        TRTCLogger.i(TAG, "hangup");
        mTRTCCloud.exitRoom();
        // Copied before looping, as in the listener. exitRoom is asked first, and delegates hear
        // onCallEnd at once rather than from onExitRoom.
        for (TRTCCallingDelegate delegate : new ArrayList<>(mDelegates)) {
            delegate.onCallEnd();
        }
    }

    /**
     * Delegates are copied before each loop, since a delegate may remove itself while called.
     */
    private final TRTCCloudListener mTRTCCloudListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            TRTCLogger.i(TAG, "onEnterRoom, result=" + result);
            // Only negative results count as failure and are passed on as the error code, narrowed
            // to int; other results are only logged.
            if (result < 0) {
                for (TRTCCallingDelegate delegate : new ArrayList<>(mDelegates)) {
                    delegate.onError((int) result, "进入房间失败");
                }
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            for (TRTCCallingDelegate delegate : new ArrayList<>(mDelegates)) {
                delegate.onUserEnter(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            for (TRTCCallingDelegate delegate : new ArrayList<>(mDelegates)) {
                delegate.onUserLeave(userId);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            TRTCLogger.i(TAG, "onExitRoom, reason=" + reason);
        }
    };
}
