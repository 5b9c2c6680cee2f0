package com.plugin.trtccalling.model;

/**
 * 视频通话组件：登录、通话事件代理、呼叫与挂断
 */
public interface TRTCCalling {

    /**
     * Answers login; exactly one of the two methods is called.
     */
    interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }

    /**
     * Signs in to IM; callback may be null when the outcome is not needed.
     */
    void login(int sdkAppId, String userId, String userSig, ActionCallBack callback);

    void addDelegate(TRTCCallingDelegate delegate);

    void removeDelegate(TRTCCallingDelegate delegate);

    /**
     * 呼叫 userId：进入视频基础信息中的房间
     */
    void call(String userId);

    /**
     * 挂断：离开房间，代理收到 onCallEnd
     */
    void hangup();
}
