// Stand-in for the TRTC SDK's TRTCCloudListener (room events); not the real SDK.
package com.tencent.trtc;

public abstract class TRTCCloudListener {
    /**
     * result: ms taken to enter (> 0), or a negative error code.
     */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }
}
