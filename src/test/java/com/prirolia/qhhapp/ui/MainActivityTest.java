/*
 * Runs the launcher MainActivity through the start flow against a MockWebServer at the backend
 * address, using StartFlow's helpers. It covers the emulator report, the no-network toast, the
 * consent dialog and its links, the fingerprint gate, and the APK update on Wi-Fi and mobile
 * networks. Tests that must pass the device check call agreedPhone or AppStart.asPhone first, and
 * the network type is set through the ConnectivityManager shadow. Dialog buttons are found by
 * their text and tapped on the main looper, and background replies are awaited by polling.
 */
package com.prirolia.qhhapp.ui;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.plugin.fingerprint.FingerprintCheckActivity;
import com.prirolia.qhhapp.AppActivity;
import com.prirolia.qhhapp.AppStart;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.TestServer;
import com.prirolia.qhhapp.ui.common.WebViewActivity;
import com.prirolia.qhhapp.util.MyPreferenceUtil;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static com.prirolia.qhhapp.StartFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's device check, network check, consent, fingerprint gate and APK update. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Path of the APK download; the file name matches the war_name that StartFlow.version builds
     * for 1.0.1.
     */
    private static final String APK = "/static/aqhapp/qhhapp-1.0.1.apk";
    /**
     * Both storage permissions, granted together before the download.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void network(int type) {
        // A negative type leaves no active network; any other type sets a connected network of
        // that type.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void emulatorIsReportedAndItsDialogClosesTheApp() {
        // Without asPhone the launch must be detected as an emulator and report it, so only the
        // log path is answered.
        List<String> requests = serve(server, "save-root-log.do", "{}");
        MainActivity main = launch();

        // The body is checked in pieces: the log path with the first field, then the emulator
        // field at the end.
        assertTrue(seen(requests, "/fsmall_front_service/api/save-root-log.do {\"iosPrison\":\"0\","));
        assertTrue(seen(requests, "\"emulator\":\"1\"}"));
        click(dialog("当前APP运行在模拟器，将限制您的所有功能使用!"), "确定");
        assertTrue(waitFor(main::isFinishing));
        // Waits until no thread is inside a MainActivity anonymous callback, so the report's reply
        // cannot land after the test ends.
        assertTrue(returned("MainActivity$"));
    }

    @Test
    public void withoutNetworkOnlyAToastShows() throws Exception {
        AppStart.asPhone();
        network(-1);
        launch();

        // The toast already shows right after launch, so this check comes before any wait.
        assertEquals("网络连接失败，请确保网络已打开", ShadowToast.getTextOfLatestToast());
        // Gives background work 300 ms to show a dialog or send a request; neither may happen.
        Thread.sleep(300);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void firstStartShowsTheAgreementWhoseLinksOpenAndAgreeGoesOn() {
        AppStart.asPhone();
        List<String> requests = serve(server);
        MainActivity main = launch();

        Dialog dialog = dialog("服务协议及隐私政策");
        TextView content = dialog.findViewById(R.id.id_textview_content_text);
        // The agreement text holds two clickable spans. Clicking each one starts a
        // WebViewActivity, privacy first and service second, as checked below.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(content);
        }
        ShadowActivity shadow = shadowOf(main);
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(app.getString(R.string.privacy_url), privacy.getStringExtra("url"));
        assertEquals(app.getString(R.string.service_url), shadow.getNextStartedActivity().getStringExtra("url"));

        // Agreeing stores the consent flag and moves on to the version check.
        click(dialog, "同意");
        assertFalse(dialog.isShowing());
        assertTrue(new MyPreferenceUtil(app).getBoolean("isAgreeProtocol", false));
        assertTrue(seen(requests, VERSION));
    }

    @Test
    public void declineShowsASecondDialogWhoseExitCloses() {
        AppStart.asPhone();
        MainActivity main = launch();

        // Declining must show a second prompt whose exit finishes the activity without storing
        // consent.
        click(dialog("服务协议及隐私政策"), "不同意");
        click(dialog("温馨提示"), "退出");
        assertTrue(main.isFinishing());
        assertFalse(new MyPreferenceUtil(app).getBoolean("isAgreeProtocol", false));
    }

    @Test
    public void savedConsentSkipsTheDialogAndStartsCrashReporting() {
        agreedPhone();
        List<String> requests = serve(server);
        // Kept so that a different init strategy after launch shows crash reporting was
        // initialized.
        CrashReport.UserStrategy before = CrashReport.getInitStrategy();
        launch();

        assertTrue(seen(requests, VERSION));
        assertNotSame(before, CrashReport.getInitStrategy());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    /**
     * Stored consent, the stored fingerprint switch on, hardware present and one enrolled print;
     * the returned shadow drives authentication.
     */
    private ShadowFingerprintManager fingerprintOn() {
        agreedPhone();
        new MyPreferenceUtil(app).putBoolean("isFingerPrintOpen", true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        return fingerprints;
    }

    private FingerprintCheckActivity fingerprintCheck(MainActivity main) {
        // The launcher starts the check for a result, so the test builds that activity from the
        // captured intent.
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FingerprintCheckActivity.class.getName(), check.getComponent().getClassName());
        return Robolectric.buildActivity(FingerprintCheckActivity.class, check).setup().get();
    }

    @Test
    public void enrolledFingerprintMustMatchBeforeTheUpdateCheck() {
        ShadowFingerprintManager fingerprints = fingerprintOn();
        List<String> requests = serve(server);
        MainActivity main = launch();
        FingerprintCheckActivity check = fingerprintCheck(main);
        TextView state = check.findViewById(R.id.tv_fingerprint_status);
        assertEquals("验证已有手机指纹", state.getText().toString());

        // A failed match updates the counter text and keeps the check open; no version request is
        // sent yet.
        fingerprints.authenticationFails();
        ShadowLooper.idleMainLooper();
        assertEquals("验证失败1次，请重试", state.getText().toString());
        assertFalse(check.isFinishing());
        assertEquals(0, server.getRequestCount());

        fingerprints.authenticationSucceeds();
        assertTrue(waitFor(check::isFinishing));
        // R.string.CHECK_SUCCESS is used as the result code, so the launcher must compare against
        // the same value.
        assertEquals(R.string.CHECK_SUCCESS, shadowOf(check).getResultCode());
        // The two activities were built separately, so the check's result is handed back to the
        // launcher by hand.
        shadowOf(main).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertTrue(seen(requests, VERSION));
    }

    @Test
    public void fingerprintCancelClosesTheApp() {
        fingerprintOn();
        MainActivity main = launch();
        FingerprintCheckActivity check = fingerprintCheck(main);

        // Cancel finishes the check, and passing its result back makes the launcher finish too.
        check.findViewById(R.id.tv_fingerprint_cannel).performClick();
        assertTrue(check.isFinishing());
        shadowOf(main).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertTrue(main.isFinishing());
    }

    /**
     * Waits for the APK request, then skips started activities until an ACTION_VIEW appears. It
     * must carry the APK MIME type and a file URI to qhhapp-1.0.1.apk, whose bytes must equal the
     * served APK text.
     */
    private void assertInstallerOpens(List<String> requests) throws Exception {
        assertTrue(seen(requests, APK));
        Intent[] installer = new Intent[1];
        assertTrue(waitFor(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(installer[0].getAction())));
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals("file", installer[0].getData().getScheme());
        File apk = new File(installer[0].getData().getPath());
        assertEquals("qhhapp-1.0.1.apk", apk.getName());
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void updateOnWifiAsksForStorageThenDownloadsAndOpensTheInstaller() throws Exception {
        agreedPhone();
        network(ConnectivityManager.TYPE_WIFI);
        // 1.0.1 must be above the installed version and 0.9.9 below it, so this reply leads to the
        // update dialog; startSwitch N keeps the ad off.
        List<String> requests = serve(server, VERSION, version("1.0.1", "\"startSwitch\":\"N\""), APK, "APK");
        MainActivity main = launch();

        // On Wi-Fi the storage request comes first; its result is delivered by hand with request
        // code 100 and both permissions granted (0).
        assertTrue(waitFor(() -> shadowOf(main).getLastRequestedPermission() != null));
        shadowOf(app).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(100, STORAGE, new int[] {0, 0});

        Dialog update = dialog("发现新版本");
        // One dialog holds both the title text and the update_des text from the reply.
        assertSame(update, dialog("修复已知问题"));
        click(update, "立即更新");
        assertInstallerOpens(requests);
    }

    @Test
    public void updateOnMobileAsksAgainBeforeDownloading() throws Exception {
        agreedPhone();
        // Permissions are granted up front and Wi-Fi is not set, so the download needs a second
        // confirmation.
        shadowOf(app).grantPermissions(STORAGE);
        List<String> requests = serve(server, VERSION, version("1.0.1", "\"startSwitch\":\"N\""), APK, "APK");
        launch();

        click(dialog("发现新版本"), "立即更新");
        click(dialog("当前为非WIFI网络环境,是否继续下载更新？"), "继续下载");
        assertInstallerOpens(requests);
    }

    @Test
    public void laterOrNextTimeCancelsTheUpdateAndCloses() {
        agreedPhone();
        shadowOf(app).grantPermissions(STORAGE);
        List<String> requests = serve(server, VERSION, version("1.0.1", "\"startSwitch\":\"N\""), APK, "APK");
        MainActivity later = launch();
        click(dialog("发现新版本"), "以后再说");
        assertTrue(waitFor(later::isFinishing));
        assertEquals("已取消下载更新", ShadowToast.getTextOfLatestToast());

        MainActivity nextTime = launch();
        // Waits for a second shown dialog so the lookups below find the new launcher's dialogs.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > 1);
        click(dialog("发现新版本"), "立即更新");
        click(dialog("当前为非WIFI网络环境,是否继续下载更新？"), "下次再下载");
        assertTrue(waitFor(nextTime::isFinishing));
        // Neither button may request the APK; seen waits the full 5 s before it returns false.
        assertFalse(seen(requests, APK));
    }

    @Test
    public void noNewerVersionGoesOnToTheH5App() {
        agreedPhone();
        // 0.9.9 gives no update, so the app list at 0.0.0 is fetched and AppActivity starts with
        // no dialog.
        List<String> requests = serve(server, VERSION, version("0.9.9", "\"startSwitch\":\"N\""), APPS, apps("0.0.0", ""));
        launch();

        assertTrue(seen(requests, APPS));
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    /** A network callback of the given class has returned: no thread is left inside it. */
    private static boolean returned(String callbackClass) {
        // Scans every live thread's stack for frames whose text contains the given class prefix,
        // such as MainActivity$ for its anonymous callbacks.
        return waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.toString(stack).contains(callbackClass)));
    }

    @Test
    public void replyWithoutAndroidRecordOrNoServerShowsItsToast() throws Exception {
        agreedPhone();
        // Renaming the record's platform leaves no Android entry, so the reply counts as an
        // interface error.
        serve(server, VERSION, version("1.0.1", "").replace("Android", "iOS"));
        launch();
        assertTrue(waitFor(() -> "更新接口异常".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(returned("UpdatePackageService$"));

        // With the server down the request fails at the network level, which gives the other
        // toast.
        server.shutdown();
        launch();
        assertTrue(waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(returned("UpdatePackageService$"));
    }
}
