/*
 * Callbacks that the calling layer raises to report call events. They cover invitations, users
 * joining or leaving, refusals, busy or no reply, cancel, timeout and end, errors, and each user's
 * audio, video and voice volume.
 */
package com.plugin.trtccalling.model;

import java.util.List;
import java.util.Map;

public interface TRTCCallingDelegate {
    /**
     * sponsor is the inviting user, userIdList holds the users invited, and callType is passed as
     * an int whose values are set by the caller.
     */
    void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType);

    void onGroupCallInviteeListUpdate(List<String> userIdList);

    void onUserEnter(String userId);

    void onUserLeave(String userId);

    void onReject(String userId);

    void onNoResp(String userId);

    void onLineBusy(String userId);

    void onCallingCancel();

    void onCallingTimeout();

    void onCallEnd();

    void onError(int errCode, String errMsg);

    void onUserVideoAvailable(String userId, boolean isVideoAvailable);

    void onUserVoiceVolume(Map<String, Integer> volumeMap);

    void onUserAudioAvailable(String userId, boolean isAudioAvailable);
}
