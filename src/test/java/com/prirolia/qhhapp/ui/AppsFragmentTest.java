/*
 * Tests the apps grid and the main pager. Static helpers seed the app's injected
 * ApplicationInfoManager and user manager from JSON, serve canned replies from a MockWebServer at
 * the backend address, and build zips to sign. The tests open a bundled web app and a native
 * screen, download, verify and install a missing app behind a progress dialog, and refuse an
 * update whose zip does not match its signature while keeping the old install. Dialogs are found
 * through Robolectric's shadow lists, and the main looper is idled by hand so posted UI work runs.
 * AccountTest and CoralLoginActivityTest reuse these package-visible helpers.
 */
package com.prirolia.qhhapp.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirolia.qhhapp.AppActivity;
import com.prirolia.qhhapp.CoralInjector;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.TestServer;
import com.prirolia.qhhapp.model.ApplicationInfo;
import com.prirolia.qhhapp.model.UserInfo;
import com.prirolia.qhhapp.ui.adapters.MainViewAdapter;
import com.prirolia.qhhapp.umeng.UMengCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.prirolia.qhhapp.StartFlow.sign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsFragmentTest {
    /**
     * Single quotes keep the JSON readable in Java; json() turns them into double quotes.
     * com.tw.gone has no entry in the app list, and the grid test expects three cells for these
     * four ids, so ids missing from the list must be dropped.
     */
    static final String USER = "{'accountId':'1','name':'张三','balance':12580.5,'logOpen':true,"
            + "'applicationIds':['com.tw.insure','com.tw.h5','com.tw.gone','com.tw.account']}";
    /**
     * Full path the download must hit for the list's relative downloadUrl /zip/com.tw.insure.zip;
     * the dispatcher compares it exactly.
     */
    static final String ZIP = "/static/aqhapp/zip/com.tw.insure.zip";
    MockWebServer server;

    /** App list: bundled com.tw.h5, downloadable com.tw.insure 1.0.0 with the given signature, native account. */
    static String apps(String signature) {
        return "[{'id':'com.tw.h5','name':'示例保险','type':'web','version':'0.0.0','url':'index.html'},"
                + "{'id':'com.tw.insure','name':'保险服务','type':'web','version':'1.0.0','url':'index.html',"
                + "'downloadUrl':'/zip/com.tw.insure.zip','signature':'" + signature + "'},"
                + "{'id':'com.tw.account','name':'账户','type':'native','version':'1.0.0'}]";
    }

    static String json(String s) {
        // Replaces every single quote, so a text must not contain an apostrophe.
        return s.replace('\'', '"');
    }

    /** Fills the app's ApplicationInfoManager and AccountInfoManager as the login does. */
    static AppsFragment graph(String apps, String user) {
        // This fragment is only used to reach the injected managers. Their contents are seen by
        // the fragments and activities that the tests create later, as grid() relies on.
        AppsFragment f = new AppsFragment();
        ((CoralInjector) RuntimeEnvironment.getApplication()).inject(f);
        f.applicationInfoManager.setApplicationInfos(Arrays.asList(new Gson().fromJson(json(apps), ApplicationInfo[].class)));
        f.userInfoManager.init(new Gson().fromJson(json(user), UserInfo.class));
        return f;
    }

    static boolean poll(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of a 50 ms sleep plus a main-looper idle, about 5 s, which lets
        // background download threads progress; the last call reports the condition as it stands
        // after the final round.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return done.call();
    }

    /** Pairs of path (without query) and reply (JSON text with ' quotes, or bytes); anything else 404. */
    static void serve(MockWebServer server, final Object... replies) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (int i = 0; i < replies.length; i += 2) {
                    // The query string is dropped and the rest compared exactly, unlike
                    // StartFlow.serve, which matches a path suffix.
                    if (request.getPath().split("\\?")[0].equals(replies[i])) {
                        Object body = replies[i + 1];
                        return new MockResponse().setBody(body instanceof byte[]
                                ? new Buffer().write((byte[]) body) : new Buffer().writeUtf8(json((String) body)));
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    static byte[] zip(String html) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // The entry sits under android/, yet the install test expects index.html at the top of the
        // app directory, so the installer must unpack from that folder.
        zip.putNextEntry(new ZipEntry("android/index.html"));
        zip.write(html.getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }


    /**
     * Seeds the managers with the given list and USER, attaches a fresh fragment to a host
     * activity, then sets the start switch to N.
     */
    private AppsFragment grid(String apps) {
        graph(apps, USER);
        AppsFragment f = new AppsFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        UMengCache.getInstance().setStartSwitch("N");
        return f;
    }

    private String next(AppsFragment f) {
        return shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName();
    }

    private void tapAndConfirm(AppsFragment f, int message) {
        // Position 0 is com.tw.insure, the first of the user's ids; the tap first asks for
        // confirmation, which is accepted here.
        f.appsGrid.performItemClick(null, 0, 0);
        shown(f, message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ProgressDialog progress() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return (ProgressDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Takes the latest alert and fails unless its message equals the given string resource, which
     * also shows which step the flow has reached.
     */
    private AlertDialog shown(AppsFragment f, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(f.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @After
    public void stop() throws Exception {
        // Only the download tests start a server, so in the others it stays null.
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void pagerShowsAccountAndAppsPagesAndTheGridListsTheUsersAppsInItsOrder() {
        graph(apps(""), USER);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The adapter's pages are added under the pager's id, and a view built in code has none
        // until one is set.
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        MainViewAdapter adapter = new MainViewAdapter(host.getSupportFragmentManager(), host);
        pager.setAdapter(adapter);
        host.setContentView(pager);
        ShadowLooper.idleMainLooper();

        assertEquals("账户信息|更多应用", adapter.getPageTitle(0) + "|" + adapter.getPageTitle(1));
        assertEquals(2, adapter.getCount());
        // The fragment list follows page order: 0 is the account page, 1 the apps page.
        AccountInfoFragment account = (AccountInfoFragment) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals("张三", account.accountName.getText().toString());
        AppsFragment apps = (AppsFragment) host.getSupportFragmentManager().getFragments().get(1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < apps.appsGrid.getAdapter().getCount(); i++) {
            View cell = apps.appsGrid.getAdapter().getView(i, null, apps.appsGrid);
            // Child 1 of each cell is expected to be the name label.
            names.add(((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString());
        }
        assertEquals(Arrays.asList("保险服务", "示例保险", "账户信息"), names);
    }

    @Test
    public void tapOpensAnInstalledCurrentWebAppAndANativeAppsScreen() {
        AppsFragment f = grid(apps(""));
        // Position 1 is com.tw.h5 at 0.0.0 with no downloadUrl, which opens from the asset www
        // folder.
        f.appsGrid.performItemClick(null, 1, 1);
        assertEquals(AppActivity.class.getName(), next(f));
        assertEquals("file:///android_asset/www/index.html?env=android", UMengCache.getInstance().getAppUri());

        // Position 2 is the native com.tw.account entry, which opens the Account activity instead
        // of a web page.
        f.appsGrid.performItemClick(null, 2, 2);
        assertEquals(Account.class.getName(), next(f));
    }

    @Test
    public void tapOnAMissingAppDownloadsVerifiesAndInstallsWithProgressThenOpensIt() throws Exception {
        byte[] zip = zip("<h1>insure</h1>");
        server = TestServer.start();
        serve(server, ZIP, zip);
        // The signature covers exactly the served zip bytes, so verification passes.
        AppsFragment f = grid(apps(sign(zip)));

        tapAndConfirm(f, R.string.download_app_tip);
        ProgressDialog progress = progress();
        // The progress dialog closes when the work ends; a progress of 100 shows the whole
        // download was counted.
        assertTrue(poll(() -> !progress.isShowing()));
        assertEquals(100, progress.getProgress());
        shown(f, R.string.install_app_finished_tip).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(AppActivity.class.getName(), next(f));
        File dir = new File(f.getActivity().getDir("apps", 0), "com.tw.insure@1.0.0");
        assertEquals("file:///" + dir.getAbsolutePath() + "/index.html?env=android", UMengCache.getInstance().getAppUri());
        assertEquals("<h1>insure</h1>", new String(Files.readAllBytes(new File(dir, "index.html").toPath()), "UTF-8"));
    }

    @Test
    public void tapOnAStaleAppOffersTheUpdateAndABadSignatureKeepsTheOldVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An existing 0.9.0 install makes 1.0.0 an update, so the update tip appears in place of
        // the download tip.
        File old = new File(app.getDir("apps", 0), "com.tw.insure@0.9.0");
        old.mkdirs();
        server = TestServer.start();
        // The served bytes differ from the signed ones, so the signature check must fail.
        serve(server, ZIP, zip("<h1>tampered</h1>"));
        AppsFragment f = grid(apps(sign(zip("<h1>insure</h1>"))));

        tapAndConfirm(f, R.string.update_app_tip);
        ProgressDialog progress = progress();
        assertTrue(poll(() -> !progress.isShowing()));
        shown(f, R.string.verify_app_error);
        // The failure keeps 0.9.0, creates no 1.0.0 directory and starts no activity.
        assertTrue(old.exists());
        assertFalse(new File(app.getDir("apps", 0), "com.tw.insure@1.0.0").exists());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
