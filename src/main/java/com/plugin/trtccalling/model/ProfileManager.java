/*
 * Keeps the login state and two persisted settings objects for the calling plugin in one
 * process-wide instance. VideoBaseInfo and VideoPreInfo are cached in fields and stored as Gson
 * JSON under separate keys of one SPUtils file. The getters load lazily from storage, and the
 * setters write straight through. login needs a VideoBaseInfo to be set or stored first, then
 * signs in through TRTCCalling and sets isLogin only when that succeeds.
 */
package com.plugin.trtccalling.model;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.plugin.trtccalling.model.impl.TRTCCallingImpl;
import com.plugin.trtccalling.service.TrtcService;

public class ProfileManager {
    /**
     * Created eagerly during class initialisation, so getInstance needs no locking and always
     * returns this same object.
     */
    private static final ProfileManager ourInstance = new ProfileManager();
    private static final String TAG = ProfileManager.class.getName();

    /**
     * Both settings objects live in this one SharedPreferences file, told apart by the two keys
     * below.
     */
    private static final String PER_DATA = "per_profile_manager";
    private static final String PER_VIDEO_BASE_INFO = "per_video_base_info";
    private static final String PER_VIDEO_PRE_INFO = "per_video_pre_info";

    public static ProfileManager getInstance() {
        return ourInstance;
    }

    private ProfileManager() {

    }

    /**
     * Held only in memory, so it starts as false after every process start, while VideoBaseInfo
     * survives through storage.
     */
    private boolean isLogin = false;

    private VideoBaseInfo mVideoBaseInfo;
    private VideoPreInfo mVideoPreInfo;

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * A failed load is logged and leaves the field null, so each later call tries the load again
     * until data exists.
     */
    public VideoBaseInfo getVideoBaseInfo() {
        if (mVideoBaseInfo == null) {
            loadVideoBaseInfo();
        }

        return mVideoBaseInfo;
    }

    /**
     * Writes to storage at once, so a later process start can read the new value back through
     * getVideoBaseInfo.
     */
    public void setVideoBaseInfo(VideoBaseInfo mVideoBaseInfo) {
        this.mVideoBaseInfo = mVideoBaseInfo;
        saveVideoBaseInfo();
    }

    public void setVideoPreInfo(VideoPreInfo mVideoPreInfo) {
        this.mVideoPreInfo = mVideoPreInfo;
        saveVideoPreInfo();
    }

    public VideoPreInfo getVideoPreInfo() {
        if (mVideoPreInfo == null) {
            loadVideoPreInfo();
        }
        return mVideoPreInfo;
    }

    public interface ActionCallback {
        void onSuccess();

        void onFailed(ResultEnum result);
    }

    /**
     * Clears the flag and calls onSuccess at once on the calling thread, so callback must not be
     * null.
     */
    public void logout(ActionCallback callback) {
        isLogin = false;
        callback.onSuccess();
    }

    public void login(final Context context, final ActionCallback callback) {

        // Goes through getVideoBaseInfo, so data stored before a restart is loaded first.
        if (getVideoBaseInfo() == null) {
            Log.e(TAG, "[android-3.10]TRTCCalling登录失败，VideoBaseInfo为空");
            TrtcService.getInstance(context).recordTrtcLog("TRTCCalling登录失败，VideoBaseInfo为空");
            callback.onFailed(ResultEnum.LOGIN_VIDEO_BASE_INFO_IS_NULL);
            return;
        }

        final TRTCCalling mTRTCCalling = TRTCCallingImpl.sharedInstance(context);
        // userSign and loginToken are kept out of the log
        Log.i(TAG, "param=uid=" + mVideoBaseInfo.uid + ", sdkappid=" + mVideoBaseInfo.sdkappid
                + ", roomNum=" + mVideoBaseInfo.roomNum);
        // The result comes back through the anonymous callback, so this method returns before
        // isLogin changes.
        mTRTCCalling.login(mVideoBaseInfo.sdkappid, mVideoBaseInfo.uid, mVideoBaseInfo.userSign, new TRTCCalling.ActionCallBack() {
            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "TRTCCalling登录失败，code=" + code + ",msg=" + msg);
                TrtcService.getInstance(context).recordTrtcLog("[android-3.11]TRTCCalling登录失败，code=" + code + ",msg=" + msg);
                callback.onFailed(ResultEnum.LOGIN_FAIL_TRTCCALLING);
            }

            @Override
            public void onSuccess() {
                // The flag is set before the caller's onSuccess runs, so code in that callback
                // already sees isLogin() as true.
                isLogin = true;
                TrtcService.getInstance(context).recordTrtcLog("[android-3.00]TRTCCalling登录成功");
                callback.onSuccess();
            }
        });
    }


    private void saveVideoBaseInfo() {
        try {
            // Exceptions from serialising or storing are only logged, so a failed save still
            // leaves the new value cached in memory.
            SPUtils.getInstance(PER_DATA).put(PER_VIDEO_BASE_INFO, GsonUtils.toJson(mVideoBaseInfo));
        } catch (Exception e) {
            Log.e(TAG, "saveVideoBaseInfo失败，" + e.toString());
        }
    }

    private void loadVideoBaseInfo() {

        try {
            // Gson fills the object by field name, so renaming a VideoBaseInfo field leaves that
            // value unread from JSON saved earlier.
            mVideoBaseInfo = GsonUtils.fromJson(SPUtils.getInstance(PER_DATA).getString(PER_VIDEO_BASE_INFO), VideoBaseInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "loadVideoBaseInfo失败，" + e.toString());
        }
    }


    private void saveVideoPreInfo() {
        try {
            SPUtils.getInstance(PER_DATA).put(PER_VIDEO_PRE_INFO, GsonUtils.toJson(mVideoPreInfo));
        } catch (Exception e) {
            Log.e(TAG, "saveVideoPreInfo失败，" + e.toString());
        }
    }

    private void loadVideoPreInfo() {

        try {
            mVideoPreInfo = GsonUtils.fromJson(SPUtils.getInstance(PER_DATA).getString(PER_VIDEO_PRE_INFO), VideoPreInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "loadVideoPreInfo失败，" + e.toString());
        }
    }
}
