// Stand-in for the TRTC SDK's TRTCCloud (cloud media room); not the real SDK.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Keeps the room this device is in; no media flows. enterRoom answers onEnterRoom on the main
 * thread: the ms taken (at least 1), or ERR_ENTER_ROOM_PARAM when sdkAppId, roomId, userId or
 * userSig is missing. exitRoom leaves the room and answers onExitRoom(0). The remote peer is a
 * person on another device: their onRemoteUserEnterRoom / onRemoteUserLeaveRoom come to the
 * listener set here (a test calls them on that listener, field mListener).
 */
public class TRTCCloud {
    public static final int ERR_ENTER_ROOM_PARAM = -1;

    private static TRTCCloud sInstance;

    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mRoomParams;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        final boolean ok = params.sdkAppId > 0 && params.roomId > 0
                && !TextUtils.isEmpty(params.userId) && !TextUtils.isEmpty(params.userSig);
        mRoomParams = ok ? params : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onEnterRoom(ok ? Math.max(1, SystemClock.elapsedRealtime() - start) : ERR_ENTER_ROOM_PARAM);
                }
            }
        });
    }

    public void exitRoom() {
        if (mRoomParams == null) {
            return;
        }
        mRoomParams = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onExitRoom(0);
                }
            }
        });
    }
}
