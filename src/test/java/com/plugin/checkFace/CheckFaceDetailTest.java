/*
 * Tests the goCheckFace action of the checkFaceDetail plugin against a MockWebServer. The plugin
 * starts CheckFaceVerifyActivity, which posts a sign request built from the user JSON passed by
 * JS, or from UserCache when that string is empty, and finishes once the face check ends. The test
 * then hands the activity's result back to the shell and reads the JSON that JS got. The tests
 * cover the request's headers and body, a server error, a refusal, a missing sign, an empty sign
 * rejected by the face SDK, the cached-user path and the camera request. Each test queues its
 * responses before starting the activity.
 */
package com.plugin.checkFace;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.plugin.JsCallback;
import com.prirolia.qhhapp.AppActivity;
import com.prirolia.qhhapp.TestServer;
import com.prirolia.qhhapp.model.UserCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckFaceDetailTest {
    /**
     * This is the user JSON as H5 passes it: CustomInfo becomes the UserNo header and the userNo
     * body field, Token becomes Token, and LoginName becomes loginName.
     */
    private static final String USER = "{\"CustomInfo\":\"U7\",\"Token\":\"T7\",\"LoginName\":\"li\",\"businessType\":\"B1\","
            + "\"realName\":\"李四\",\"idNo\":\"110101\",\"policyCode\":\"P9\"}";
    private MockWebServer server;
    private AppActivity shell;
    private JsCallback js;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A server is started for each test and shut down in tearDown, so responses queued in one
        // test never reach another.
        server = TestServer.start();
        shell = JsCallback.startShell("file:///android_asset/www/index.html");
        js = new JsCallback(JsCallback.appView(shell));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void goCheckFaceSignsInAndReturnsTheFaceResultToJs() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"returnCode\":\"SUCCESS\",\"returnMsg\":\"ok\",\"response\":{\"sign\":\"S1\",\"orderNo\":\"O1\"}}"));
        // Waits until the activity finishes after the sign call and the face check.
        Activity face = runFaceCheck(USER);

        // takeRequest returns the first recorded request, and only one is sent here.
        RecordedRequest request = server.takeRequest();
        assertEquals("/fsmall_front_service/api/auth/get-idsa-sign.do", request.getPath());
        assertEquals("U7", request.getHeader("UserNo"));
        assertEquals("T7", request.getHeader("Token"));
        assertEquals("li", request.getHeader("loginName"));
        assertEquals("AQHWEB", request.getHeader("Platform"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("U7", body.getString("userNo"));
        // Only the nonce's length, 32 characters, is checked.
        assertEquals(32, body.getString("nonceStr").length());
        assertEquals("B1", body.getString("businessType"));
        assertEquals("李四", body.getString("realName"));
        assertEquals("110101", body.getString("idNo"));
        assertEquals("P9", body.getString("policyCode"));

        JSONObject result = returnToShell(face);
        assertEquals("S1", result.getString("sign"));
        assertEquals("O1", result.getString("orderNo"));
        // The scores arrive as strings, not as numbers.
        assertEquals("100", result.getString("similarity"));
        assertEquals("100", result.getString("liveRate"));
        assertFalse(result.getString("imgBase64").isEmpty());
        // No log line may contain the name or the ID number sent in the request.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("李四") || item.msg.contains("110101"));
        }
    }

    @Test
    public void failedOrRefusedSignHidesTheLoadingAndBackSendsAnEmptyResult() throws Exception {
        // Three responses are queued, one for each run: HTTP 500, returnCode FAIL, and SUCCESS
        // without a sign.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"returnCode\":\"FAIL\",\"returnMsg\":\"no\"}"));
        server.enqueue(new MockResponse().setBody("{\"returnCode\":\"SUCCESS\",\"returnMsg\":\"ok\",\"response\":{\"orderNo\":\"O4\"}}"));
        for (int i = 0; i < 3; i++) {
            // Each run gets a fresh callback, because the previous one is finished and would drop
            // later results.
            js = new JsCallback(JsCallback.appView(shell));
            Activity face = startFaceCheck(USER);
            ProgressDialog loading = null;
            // Keeps the last ProgressDialog shown, which is the one this run opened.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                loading = dialog instanceof ProgressDialog ? (ProgressDialog) dialog : loading;
            }
            // An effectively final copy of the dialog, for use in the lambda below.
            ProgressDialog shown = loading;
            assertEquals("加载中...", shadowOf(loading).getMessage().toString());
            // The reply is handled asynchronously, so the test polls until the loading dialog is
            // dismissed.
            waitFor(() -> !shown.isShowing());
            assertFalse(loading.isShowing());
            // After a failure the screen stays open, and the user leaves it with back.
            assertFalse(face.isFinishing());
            face.onBackPressed();
            assertEquals("{}", returnToShell(face).toString());
        }
        // Each run made exactly one request.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void faceSdkRefusesAnEmptySignAndJsGetsAnEmptyResult() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"returnCode\":\"SUCCESS\",\"returnMsg\":\"ok\",\"response\":{\"sign\":\"\",\"orderNo\":\"O2\"}}"));
        Activity face = runFaceCheck(USER);
        // The face SDK rejects the blank sign with this toast, and JS again receives {}.
        assertEquals("传入参数有误！sign 为空", ShadowToast.getTextOfLatestToast());
        assertEquals("{}", returnToShell(face).toString());
    }

    @Test
    public void withoutUserJsonTheCachedUserSignsIn() throws Exception {
        // The UserCache singleton supplies the login when JS passes an empty user string.
        UserCache user = UserCache.getInstance();
        user.setUserNo("U8");
        user.setToken("T8");
        user.setLoginName("wang");
        server.enqueue(new MockResponse().setBody(
                "{\"returnCode\":\"SUCCESS\",\"returnMsg\":\"ok\",\"response\":{\"sign\":\"S3\",\"orderNo\":\"O3\"}}"));
        Activity face = runFaceCheck("");
        RecordedRequest request = server.takeRequest();
        assertEquals("U8", request.getHeader("UserNo"));
        assertEquals("T8", request.getHeader("Token"));
        assertEquals("O3", returnToShell(face).getString("orderNo"));
    }

    @Test
    public void firstCallWithoutCameraAsksAndOpensTheCheckOnceGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // The arguments are "face" followed by an empty user string.
        assertTrue(js.exec("checkFaceDetail", "goCheckFace", "[\"face\",\"\"]"));
        JsCallback.grantAsked(shell, Manifest.permission.CAMERA);
        assertEquals(CheckFaceVerifyActivity.class.getName(), shadowOf(shell).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Calls goCheckFace as H5 does and starts the activity the plugin asked for. */
    private Activity startFaceCheck(String user) throws Exception {
        // JSONObject.quote escapes the user JSON so it travels as one string argument.
        assertTrue(js.exec("checkFaceDetail", "goCheckFace", "[\"face\"," + JSONObject.quote(user) + "]"));
        ShadowActivity.IntentForResult started = shadowOf(shell).getNextStartedActivityForResult();
        return Robolectric.buildActivity(CheckFaceVerifyActivity.class, started.intent).setup().get();
    }

    /** Runs the check until the activity closes (at most 5 s). */
    private Activity runFaceCheck(String user) throws Exception {
        Activity face = startFaceCheck(user);
        // Polls for up to about 5 s (100 rounds of 50 ms).
        waitFor(face::isFinishing);
        return face;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Stops early once the condition holds; if it never holds, the loop returns silently after
        // 100 rounds and the caller's assertions fail instead.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Each round runs the queued main-thread work, such as callbacks posted from other
            // threads.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Hands the closed activity's result back to the shell, as Android does, and reads what JS received. */
    private JSONObject returnToShell(Activity face) throws Exception {
        // A result exists only once the activity has finished.
        assertTrue(face.isFinishing());
        // Routes the activity's result code and data to the shell, which passes them on to the
        // plugin.
        shadowOf(shell).receiveResult(face.getIntent(), shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        return new JSONObject(js.last());
    }
}
