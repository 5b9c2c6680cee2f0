/*
 * Runs as a foreground service that signs the user into the IM SDK and then into the TRTC calling
 * component. onCreate posts the notification first, initialises the IM SDK in the main process and
 * logs in with the uid and signature from ProfileManager. Only after that login succeeds does it
 * register a delegate on the shared TRTCCalling instance and log it in with the same credentials.
 * onDestroy marks the service destroyed and removes the delegate; the flag stops a late login
 * result from registering it again.
 */
package com.plugin.trtccalling;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.prirolia.qhhapp.R;
import com.plugin.trtccalling.model.ProfileManager;
import com.plugin.trtccalling.model.TRTCCalling;
import com.plugin.trtccalling.model.TRTCCallingDelegate;
import com.plugin.trtccalling.model.impl.TRTCCallingImpl;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

import java.util.List;
import java.util.Map;

public class CallService extends Service {

    /**
     * Must be non-zero for startForeground; it is the id of the single notification this service
     * shows.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 启动音视频service
     */
    public static void start(Context context) {
        // Calling start again while the service runs does nothing.
        if (ServiceUtils.isServiceRunning(CallService.class)) {
            return;
        }
        Intent starter = new Intent(context, CallService.class);
        // 如果大于安卓 8.0 以上调用 startForegroundService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started this way must call startForeground within a short time or the
            // system stops it; onCreate does that first.
            context.startForegroundService(starter);
        } else {
            context.startService(starter);
        }
    }

    public static void stop(Context context) {
        Intent stopper = new Intent(context, CallService.class);
        // Stopping a service that is not running has no effect.
        context.stopService(stopper);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 开启前台服务
        Notification notification = createForegroundNotification();
        // Called before the SDK work so the foreground requirement of startForegroundService is
        // met even if initialisation is slow.
        startForeground(NOTIFICATION_ID, notification);

        // imsdk初始化
        if (SessionWrapper.isMainProcess(this)) {

            V2TIMSDKConfig config = new V2TIMSDKConfig();
            config.setLogLevel(3);

            // The listener's connection callbacks do nothing. The SDK app id comes from the same
            // ProfileManager data as the login credentials.
            V2TIMManager.getInstance().initSDK(this, ProfileManager.getInstance().getVideoBaseInfo().sdkappid, config, new V2TIMSDKListener() {
                @Override
                public void onConnecting() {

                }

                @Override
                public void onConnectSuccess() {

                }

                @Override
                public void onConnectFailed(int code, String msg) {

                }
            });
        }

        String uid = ProfileManager.getInstance().getVideoBaseInfo().uid;
        String sign = ProfileManager.getInstance().getVideoBaseInfo().userSign;
        Log.d("Login", "login: " + uid);
        // Login is asynchronous; its result arrives on this callback, possibly after the service
        // has been destroyed.
        V2TIMManager.getInstance().login(uid, sign, new V2TIMCallback() {
            /**
             * 登录成功
             */
            public void onSuccess() {
                ToastUtils.showLong("登录成功");
                // 登录成功后初始化音视频数据，服务已停止时不再注册
                if (!isDestroyed) {
                    initTRTCCallingData();
                }
            }

            /**
             * 登录失败
             *
             * @param code 错误码
             * @param s 错误描述
             */
            public void onError(int code, String s) {
                // On failure no TRTC setup happens, so mTRTCCalling stays null.
                ToastUtils.showLong("登录IM失败，所有功能不可用[" + code + "]" + s);
            }
        });

    }

    /**
     * 创建前台通知
     */
    private Notification createForegroundNotification() {
        // getSystemService may return null, hence the check before the channel is created.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 通知渠道的id
        final String CHANNEL_ID = "notification_channel_id_01";
        // 用户可以看到的通知渠道的名字.
        final String CHANNEL_NAME = "TRTC Foreground Service Notification";
        // 用户可以看到的通知渠道的描述
        final String CHANNEL_DESCRIPTION = "Channel description";
        // Importance and the channel only apply on Android 8.0 and later; older versions have no
        // channels, and NotificationCompat ignores CHANNEL_ID there.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Android8.0以上创建渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /**
             * 创建或者更新notification channel
             * @param channelId 渠道的ID
             * @param channelName 用户界面可以看到的名字
             */
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(CHANNEL_DESCRIPTION);
            // 设置通知出现时震动，如果 android 设备支持的话
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            // The pattern set above alternates off and on durations in milliseconds: start at
            // once, vibrate 1 s, pause 0.5 s, vibrate 1 s.
            mChannel.enableVibration(true);
            if (null != notificationManager) {
                //最后在notificationManager中创建该通知渠道
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // 设置通知小 icon
        builder.setSmallIcon(R.drawable.ic_launcher);
        // 通知标题
        builder.setContentTitle(getString(com.tencent.imsdk.R.string.app_name));
        // 通知内容
        builder.setContentText(getString(R.string.working));
        // 设置通知在状态栏显示的通知时间，一般是通知消息发生的时间
        builder.setWhen(System.currentTimeMillis());
        return builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the delegate is removed so that a login success arriving afterwards skips
        // initTRTCCallingData.
        isDestroyed = true;
        // mTRTCCalling is still null when the IM login never succeeded.
        if(null!=mTRTCCalling){
            mTRTCCalling.removeDelegate(mTRTCCallingDelegate);
        }
    }

    /**
     * Assigned only in initTRTCCallingData, after a successful IM login.
     */
    private TRTCCalling mTRTCCalling;
    private boolean isDestroyed = false;
    private void initTRTCCallingData() {
        // sharedInstance returns a shared object, so the delegate added here is removed again in
        // onDestroy.
        mTRTCCalling = TRTCCallingImpl.sharedInstance(this);
        mTRTCCalling.addDelegate(mTRTCCallingDelegate);
        int sdkAppID = ProfileManager.getInstance().getVideoBaseInfo().sdkappid;
        String userID = ProfileManager.getInstance().getVideoBaseInfo().uid;
        String userSig = ProfileManager.getInstance().getVideoBaseInfo().userSign;
        // TRTC login uses the same app id, user id and signature as the IM login.
        mTRTCCalling.login(sdkAppID, userID, userSig, null);
    }

    /**
     * Every callback is empty, so registering this delegate causes no reaction to call events.
     */
    private TRTCCallingDelegate mTRTCCallingDelegate = new TRTCCallingDelegate() {
        @Override
        public void onInvited(String sender, List<String> userIds, boolean isFromGroup, int callType) {

        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {

        }

        @Override
        public void onUserEnter(String userId) {

        }

        @Override
        public void onUserLeave(String userId) {

        }

        @Override
        public void onReject(String userId) {

        }

        @Override
        public void onNoResp(String userId) {

        }

        @Override
        public void onLineBusy(String userId) {

        }

        @Override
        public void onCallingCancel() {

        }

        @Override
        public void onCallingTimeout() {

        }

        @Override
        public void onCallEnd() {

        }

        @Override
        public void onError(int errCode, String errMsg) {

        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {

        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {

        }

    };
}
