/*
 * Runs the loadVideo plugin end to end on a shared shell. startVideo stores the base info and
 * starts CallService, which signs in to IM and calling and registers a delegate.
 * startPreserveVideo also reports the record status and opens TRTCVideoCallActivity. The tests see
 * the results through Robolectric shadows, reflection on private fields and the requests the local
 * server records; awaitPost polls those while running the main looper, since they arrive on the
 * server's thread. Several checks require that logs sent to saveTrtcLog.do leave out the token and
 * the signature.
 */
package com.plugin.video;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.plugin.JsCallback;
import com.plugin.trtccalling.CallService;
import com.plugin.trtccalling.model.ProfileManager;
import com.plugin.trtccalling.model.ResultEnum;
import com.plugin.trtccalling.model.TRTCCallingDelegate;
import com.plugin.trtccalling.model.impl.TRTCCallingImpl;
import com.plugin.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.TestServer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** loadVideo as H5 calls it: CallService, the IM and TRTC stand-ins, the call screen, logs on the backend. */
@RunWith(RobolectricTestRunner.class)
public class LoadVideoTest {
    /**
     * Passed as userSig; its secret part must never show up in a backend log body.
     */
    private static final String SIG = "1400000001:u100:sig-secret";
    /**
     * Synchronized because the server's dispatcher thread appends while the test thread reads;
     * awaitPost also locks it while iterating.
     */
    private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
    private Application app;
    private MockWebServer server;
    private JsCallback js;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        server = TestServer.start();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Each request is kept as path plus body so a single contains check can match
                // both, and every request is answered with a SUCCESS body.
                posts.add(r.getPath() + " " + r.getBody().readUtf8());
                return new MockResponse().setBody("{\"returnCode\":\"SUCCESS\",\"returnMsg\":\"ok\"}");
            }
        });
        js = new JsCallback(JsCallback.appView(JsCallback.startShell("file:///android_asset/www/index.html")));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Every key startVideo reads; roomNum 8001 becomes the room id and webUid the callee.
     */
    private static JSONObject base() throws Exception {
        return new JSONObject().put("uid", "u100").put("webUid", "web200").put("userSig", SIG)
                .put("Platform", "APP").put("UserNo", "N1").put("Token", "tok-secret").put("loginName", "zhang")
                .put("sdkappid", 1400000001).put("recordId", 77).put("roomNum", 8001).put("appId", 3)
                .put("bizId", 4).put("realName", "张三");
    }

    /**
     * Adds the keys that only startPreserveVideo reads on top of the base info.
     */
    private static JSONObject preserve() throws Exception {
        return base().put("acceptNo", "A1").put("policyCode", "P1").put("policySign", "S1")
                .put("serviceName", "退保").put("serviceId", "9").put("serviceType", "T");
    }

    private boolean exec(String action, JSONObject arg) throws Exception {
        // The object is sent as a JSON string inside the array, e.g. ["{\"uid\":\"u100\",...}"],
        // not as a nested object.
        return js.exec("loadVideo", action, new JSONArray().put(arg.toString()).toString());
    }

    /** Waits up to 5 s for a request to the backend containing every part. */
    private String awaitPost(String... parts) throws Exception {
        // 100 rounds of 50 ms give the 5 s limit; each round runs the main looper so callbacks
        // from finished network calls can post their own requests.
        for (int i = 0; i < 100; i++) {
            synchronized (posts) {
                for (String p : posts) {
                    boolean all = true;
                    for (String part : parts) all &= p.contains(part);
                    if (all) return p;
                }
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no request with " + java.util.Arrays.toString(parts) + " in " + posts);
    }

    /**
     * Looks only at fields declared on the object's own class, not inherited ones, and bypasses
     * private access.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns the text of the latest toast's message view, or null when no toast has been
        // shown since the last reset.
        return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startVideoStoresTheBaseInfoAndStartsCallServiceThatSignsInAndRegistersItsDelegate() throws Exception {
        TRTCCallingImpl calling = TRTCCallingImpl.sharedInstance(app);
        set(calling, "mUserSig", null);
        // The cached signature was cleared just before, so the later equality proves CallService
        // signed in with this call's userSig.
        assertTrue(exec("startVideo", base()));

        set(ProfileManager.getInstance(), "mVideoBaseInfo", null);
        // The in-memory base info was cleared just above, so roomNum 8001 must come back from what
        // startVideo persisted, which the next assertion checks in the per_profile_manager
        // preferences.
        assertEquals(8001, ProfileManager.getInstance().getVideoBaseInfo().roomNum);
        assertTrue(SPUtils.getInstance("per_profile_manager").getString("per_video_base_info").contains("web200"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class.getName(), started.getComponent().getClassName());
        // startVideo only starts the service; building it from the same intent and calling create
        // runs its onCreate.
        ServiceController<CallService> service = Robolectric.buildService(CallService.class, started).create();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        ShadowLooper.idleMainLooper();
        // The main looper is run twice so sign-in work posted from earlier posted work finishes
        // before the login user and the stored signature are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("u100", V2TIMManager.getInstance().getLoginUser());
        assertEquals(SIG, field(calling, "mUserSig"));

        // The live list is held, so the removal on destroy is visible through the same reference.
        List<?> delegates = (List<?>) field(calling, "mDelegates");
        Object delegate = field(service.get(), "mTRTCCallingDelegate");
        assertTrue(delegates.contains(delegate));
        service.destroy();
        assertFalse(delegates.contains(delegate));

        // The step android-1.00 log must show the masking "***" in place of the token and
        // signature.
        String log = awaitPost("auth/saveTrtcLog.do", "android-1.00", "***");
        assertFalse(log.contains("tok-secret") || log.contains("sig-secret"));
    }

    @Test
    public void startPreserveVideoReportsTheDeviceLogsInAndOpensTheCallScreenUntilHangUp() throws Exception {
        assertTrue(exec("startPreserveVideo", preserve()));
        ShadowLooper.idleMainLooper();
        // Preserve info is stored both in memory and in preferences, as with the base info.
        assertEquals("A1", ProfileManager.getInstance().getVideoPreInfo().acceptNo);
        assertTrue(SPUtils.getInstance("per_profile_manager").getString("per_video_pre_info").contains("退保"));
        // The record status report uses recordId 77 as its id and marks the device as Android.
        awaitPost("auth/update-record-status.do", "\"id\":77", "\"deviceType\":\"Android\"");

        Intent call = shadowOf(app).getNextStartedActivity();
        // The callee list carries webUid as the user to call.
        List<TRTCVideoCallActivity.UserInfo> callees = (List<TRTCVideoCallActivity.UserInfo>) call.getSerializableExtra(TRTCVideoCallActivity.PARAM_USER);
        assertEquals("web200", callees.get(0).userId);
        TRTCVideoCallActivity screen = Robolectric.buildActivity(TRTCVideoCallActivity.class, call).setup().get();
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_call_user)).getText().toString());
        TRTCCloud cloud = TRTCCloud.sharedInstance(app);
        // Room params taken from the shared cloud object show roomNum as roomId and uid as userId.
        TRTCCloudDef.TRTCParams room = (TRTCCloudDef.TRTCParams) field(cloud, "mRoomParams");
        assertEquals(8001, room.roomId);
        assertEquals("u100", room.userId);

        ((TRTCCloudListener) field(cloud, "mListener")).onRemoteUserEnterRoom("web200");
        // The status text changes to in-call only after the remote user enters the room.
        assertEquals("通话中", ((TextView) screen.findViewById(R.id.tv_call_status)).getText().toString());
        screen.findViewById(R.id.btn_hangup).performClick();
        assertTrue(screen.isFinishing());

        // Each event gets a fresh screen. onCallEnd and onCallingTimeout take no argument, while
        // the other three take the remote user id; every one must finish the screen.
        for (String event : new String[]{"onCallEnd", "onReject", "onLineBusy", "onNoResp", "onCallingTimeout"}) {
            screen = Robolectric.buildActivity(TRTCVideoCallActivity.class, call).setup().get();
            TRTCCallingDelegate delegate = (TRTCCallingDelegate) field(screen, "mTRTCCallingDelegate");
            if (event.equals("onCallEnd") || event.equals("onCallingTimeout")) {
                TRTCCallingDelegate.class.getMethod(event).invoke(delegate);
            } else {
                TRTCCallingDelegate.class.getMethod(event, String.class).invoke(delegate, "web200");
            }
            assertTrue(event, screen.isFinishing());
        }

        // A full call logs steps android-1.00 through android-5.00, each masked.
        for (String step : new String[]{"android-1.00", "android-2.00", "android-3.00", "android-4.00", "android-5.00"}) {
            String log = awaitPost("auth/saveTrtcLog.do", step);
            assertFalse(log.contains("tok-secret") || log.contains("sig-secret"));
        }
    }

    @Test
    public void badArgumentsAnswerFalseWithAToastAndStartNothing() throws Exception {
        // An empty argument array fails with the parameter-error toast.
        assertFalse(js.exec("loadVideo", "startVideo", "[]"));
        assertEquals("参数错误", toast());
        JSONObject noWebUid = base();
        noWebUid.remove("webUid");
        ShadowToast.reset();
        assertFalse(exec("startVideo", noWebUid));
        assertEquals("参数错误", toast());
        // roomNum 0 is refused too; its toast is not checked because the earlier one was not
        // reset.
        assertFalse(exec("startVideo", base().put("roomNum", 0)));
        ShadowToast.reset();
        // An empty acceptNo counts as bad input and gets the toast, unlike a missing key.
        assertFalse(exec("startPreserveVideo", preserve().put("acceptNo", "")));
        assertEquals("参数错误", toast());
        // 缺少的键（acceptNo 以外）走 catch：只返回 false，没有提示
        JSONObject noSign = preserve();
        noSign.remove("policySign");
        assertFalse(exec("startPreserveVideo", noSign));
        ShadowLooper.idleMainLooper();
        // None of the refused calls may start the service or the call screen.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginWithoutBaseInfoOrWithARefusedSignInStopsTheServiceSetupAndTheCall() throws Exception {
        set(ProfileManager.getInstance(), "mVideoBaseInfo", null);
        // With memory and preferences both cleared, login has nothing to read and reports
        // LOGIN_VIDEO_BASE_INFO_IS_NULL.
        SPUtils.getInstance("per_profile_manager").clear();
        // A one-element array lets the anonymous callback record its outcome; null means onSuccess
        // ran.
        final ResultEnum[] failed = new ResultEnum[1];
        ProfileManager.ActionCallback callback = new ProfileManager.ActionCallback() {
            public void onSuccess() {
                failed[0] = null;
            }

            public void onFailed(ResultEnum result) {
                failed[0] = result;
            }
        };
        ProfileManager.getInstance().login(app, callback);
        assertEquals(ResultEnum.LOGIN_VIDEO_BASE_INFO_IS_NULL, failed[0]);
        exec("startVideo", base());
        set(ProfileManager.getInstance(), "mVideoBaseInfo", null); // a restart: the base info is only stored
        ProfileManager.getInstance().login(app, callback);
        ShadowLooper.idleMainLooper();
        // Login succeeds here from the stored base info alone.
        assertNull(failed[0]);

        // A signature for another user makes the IM login fail with code -2; the service shows the
        // error toast and never creates its calling object.
        assertTrue(exec("startVideo", base().put("userSig", "1400000001:someoneElse")));
        ServiceController<CallService> service = Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create();
        ShadowLooper.idleMainLooper();
        assertEquals("登录IM失败，所有功能不可用[-2]userSig is not valid for u100", toast());
        assertNull(field(service.get(), "mTRTCCalling"));
        service.destroy();

        // On the preserve path a bad signature fails the calling login, logs step android-3.11
        // with code=-2, and no call screen opens.
        assertTrue(exec("startPreserveVideo", preserve().put("userSig", "bad")));
        ShadowLooper.idleMainLooper();
        assertEquals("TRTCCalling登录失败", toast());
        awaitPost("auth/saveTrtcLog.do", "android-3.11", "code=-2");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
