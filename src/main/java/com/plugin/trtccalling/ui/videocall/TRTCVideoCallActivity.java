/*
 * Shows the names of the people being called, asks the shared TRTCCallingImpl to call each of
 * them, and updates a status line as remote users enter or leave the room. Every ending event goes
 * through hangup: the hang-up button, rejection, no answer, busy line, timeout and error. hangup's
 * onCallEnd callback then finishes the activity, so the screen always closes along this one path.
 * The delegate is added in onCreate before any call is placed and removed in onDestroy.
 */
package com.plugin.trtccalling.ui.videocall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.prirolia.qhhapp.R;
import com.plugin.trtccalling.model.TRTCCalling;
import com.plugin.trtccalling.model.TRTCCallingDelegate;
import com.plugin.trtccalling.model.impl.TRTCCallingImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频呼叫界面：显示被呼叫者，发起呼叫；挂断、结束、拒接、无应答、忙线、超时都结束通话并关闭界面
 */
public class TRTCVideoCallActivity extends Activity {
    /**
     * Intent extra key for the serialized list of UserInfo to call.
     */
    public static final String PARAM_USER = "user_model";

    /**
     * Passed in the intent, hence Serializable.
     */
    public static class UserInfo implements Serializable {
        public String userId;
        public String userAvatar;
        public String userName;

        @Override
        public String toString() {
            return "UserInfo{" +
                    "userId='" + userId + '\'' +
                    ", userAvatar='" + userAvatar + '\'' +
                    ", userName='" + userName + '\'' +
                    '}';
        }
    }

    private TRTCCalling mTRTCCalling;
    private TextView mStatusView;

    /**
     * 呼叫他人
     */
    public static void startCallSomeone(Context context, UserInfo selfInfo, List<UserInfo> callUserInfoList) {
        Intent starter = new Intent(context, TRTCVideoCallActivity.class);
        // Copied into an ArrayList, which is Serializable, so the list can go in as a Serializable
        // extra whatever List type the caller passed.
        starter.putExtra(PARAM_USER, new ArrayList<>(callUserInfoList));
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trtc_video_call);

        // Precondition: the activity must be started with the list under PARAM_USER, as
        // startCallSomeone does, because the loop below reads it without a null check.
        List<UserInfo> callUserInfoList = (List<UserInfo>) getIntent().getSerializableExtra(PARAM_USER);
        StringBuilder names = new StringBuilder();
        for (UserInfo userInfo : callUserInfoList) {
            // Joins names with "、" and no leading separator; for example, users A and B give
            // "A、B".
            names.append(names.length() == 0 ? "" : "、").append(userInfo.userName);
        }
        ((TextView) findViewById(R.id.tv_call_user)).setText(names);
        mStatusView = findViewById(R.id.tv_call_status);
        mStatusView.setText("正在呼叫…");

        mTRTCCalling = TRTCCallingImpl.sharedInstance(this);
        findViewById(R.id.btn_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTRTCCalling.hangup();
            }
        });
        // Added before call so that onEnterRoom errors and user-enter events raised by the call
        // reach this screen.
        mTRTCCalling.addDelegate(mTRTCCallingDelegate);
        for (UserInfo userInfo : callUserInfoList) {
            // Each call enters the room from the profile's video base info, so several users all
            // lead into the same room.
            mTRTCCalling.call(userInfo.userId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed here so that events arriving after the screen is gone no longer touch its views
        // or call hangup.
        mTRTCCalling.removeDelegate(mTRTCCallingDelegate);
    }

    /**
     * Every ending event hangs up; hangup answers onCallEnd, which closes the screen.
     */
    private TRTCCallingDelegate mTRTCCallingDelegate = new TRTCCallingDelegate() {
        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {

        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {

        }

        @Override
        public void onUserEnter(String userId) {
            // A remote user entering the room is what marks the call as connected.
            mStatusView.setText("通话中");
        }

        @Override
        public void onUserLeave(String userId) {
            mStatusView.setText("对方已离开");
        }

        @Override
        public void onReject(String userId) {
            ToastUtils.showShort("对方已拒绝");
            mTRTCCalling.hangup();
        }

        @Override
        public void onNoResp(String userId) {
            ToastUtils.showShort("对方无应答");
            mTRTCCalling.hangup();
        }

        @Override
        public void onLineBusy(String userId) {
            ToastUtils.showShort("对方忙线");
            mTRTCCalling.hangup();
        }

        @Override
        public void onCallingCancel() {

        }

        @Override
        public void onCallingTimeout() {
            ToastUtils.showShort("呼叫超时");
            mTRTCCalling.hangup();
        }

        @Override
        public void onCallEnd() {
            // The single place the screen closes; it is reached through hangup whichever event
            // triggered it.
            finish();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            ToastUtils.showShort("通话出错[" + errCode + "]" + errMsg);
            mTRTCCalling.hangup();
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {

        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {

        }
    };
}
