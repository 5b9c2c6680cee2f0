/*
 * Launches the app against a test backend that returns the same version reply and lists
 * com.tw.insure at 1.0.1, then follows what happens to that H5 package. One case downloads it,
 * checks its signature, unpacks the www/android part into the install directory and opens
 * AppActivity. In another, a directory that already exists is opened without any zip request. A
 * bad signature stops with an error dialog. An empty or failed list shows a failure dialog and
 * exits after at least three seconds. Before each test the backend is started and the agreement is
 * stored as accepted.
 */
package com.prirolia.qhhapp.ui.dialog;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prirolia.qhhapp.AppActivity;
import com.prirolia.qhhapp.TestServer;
import com.prirolia.qhhapp.ui.MainActivity;
import com.prirolia.qhhapp.umeng.UMengCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockWebServer;

import static com.prirolia.qhhapp.StartFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** After the APK check, the H5 package is opened, or downloaded, verified and unzipped first. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * The version reply used by every test: version 1.0.0 and startSwitch set to N in the start-ad
     * settings.
     */
    private static final String NO_UPDATE = version("1.0.0", "\"startSwitch\":\"N\"");
    private static final String ZIP = "/static/aqhapp/zip/com.tw.insure.zip";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The install directory is named id@version and matches the 1.0.1 that apps() lists.
     */
    private final File appDir = new File(app.getDir("apps", Context.MODE_PRIVATE), "com.tw.insure@1.0.1");
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // This passes the root/emulator check and stores the agreement as already accepted, so
        // launch goes straight to the version check.
        agreedPhone();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** An H5 package as zip tools write it: folder entries before their files. */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The entries hold both platforms. Folder entries are written empty, and each file
            // holds its own entry name, so read() shows which entry a file came from.
            for (String name : new String[] {"www/", "www/android/", "www/android/index.html", "www/android/js/",
                    "www/android/js/app.js", "www/ios/", "www/ios/index.html"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.endsWith("/") ? new byte[0] : name.getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }


    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private Intent opened() {
        Intent[] next = new Intent[1];
        // The one-slot array keeps the intent that the lambda found. waitFor idles the main looper
        // for up to 5 s until an activity start is recorded.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(AppActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void newPackageIsDownloadedVerifiedUnzippedAndOpened() throws Exception {
        byte[] zip = zip();
        // The list carries the zip's real signature. appConfig.js is also served, and any other
        // path gets 404.
        serve(server, VERSION, NO_UPDATE, APPS, apps("1.0.1", sign(zip)), ZIP, zip, "/json/appConfig.js", "var appConfig = {};");
        // A sibling directory of another app id must survive the install of com.tw.insure.
        File otherApp = new File(appDir.getParentFile(), "com.tw.insure.car@1.0.0");
        assertTrue(otherApp.mkdirs());
        launch();

        click(dialog("应用资源有新版本，是否更新？"), "更新");
        opened();
        // The start URL stored in UMengCache points at index.html in the install directory, with
        // env=android in its query.
        Uri appUri = Uri.parse(UMengCache.getInstance().getAppUri());
        assertEquals(new File(appDir, "index.html"), new File(appUri.getPath()));
        assertEquals("android", appUri.getQueryParameter("env"));
        // js/app.js holds the text of entry www/android/js/app.js, which shows that the
        // www/android prefix was stripped on unpacking.
        assertEquals("www/android/js/app.js", read(new File(appDir, "js/app.js")));
        File config = new File(appDir, "config/appConfig.js");
        // appConfig.js may arrive after the activity opens, so the test waits for it instead of
        // reading it at once.
        assertTrue(waitFor(() -> config.length() > 0));
        assertEquals("var appConfig = {};", read(config));
        // The directory must hold only config, index.html and js, sorted by the TreeSet. Nothing
        // from www/ios is unpacked, and no www folder is left.
        assertEquals("[config, index.html, js]", new TreeSet<>(Arrays.asList(appDir.list())).toString());
        assertTrue(otherApp.exists());
        // The download's progress dialog must have reached 100 and been dismissed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void installedPackageOpensWithoutDownload() {
        // A 1.0.1 directory that already exists counts as installed, so the empty signature in the
        // list is never used.
        assertTrue(appDir.mkdirs());
        List<String> requests = serve(server, VERSION, NO_UPDATE, APPS, apps("1.0.1", ""));
        MainActivity main = launch();

        // The opened intent carries the install directory as APP_LOCAL_ROOT_PATH, and MainActivity
        // finishes behind it.
        assertEquals(appDir, new File(Uri.parse(opened().getStringExtra("APP_LOCAL_ROOT_PATH")).getPath()));
        assertTrue(main.isFinishing());
        // seen waits up to 5 s for a zip request, so false means none came.
        assertFalse(seen(requests, ZIP));
    }

    @Test
    public void badSignatureShowsTheVerifyError() throws Exception {
        // The signature covers other bytes, so it does not match the served zip.
        serve(server, VERSION, NO_UPDATE, APPS, apps("1.0.1", sign("other".getBytes())), ZIP, zip());
        launch();

        click(dialog("应用资源有新版本，是否更新？"), "更新");
        dialog("应用校验失败");
        // A failed check must leave no install directory and start no activity.
        assertFalse(appDir.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyListOrFailedRequestShowsTheFailureDialogAndExitsAfterThreeSeconds() {
        final List<Long> exits = new CopyOnWriteArrayList<>();
        // Every permission is allowed, but System.exit records the time (or -1 for a nonzero
        // status) and then throws, so the JVM running the tests keeps going.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status == 0 ? System.currentTimeMillis() : -1);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            long start = System.currentTimeMillis();
            // First launch: the app list is an empty array.
            serve(server, VERSION, NO_UPDATE, APPS, "[]");
            launch();
            dialog("资源加载失败，应用即将退出");
            // Second launch: the list path is no longer served, so it gets 404.
            serve(server, VERSION, NO_UPDATE);
            launch();
            assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                    && find(d.getWindow().getDecorView(), "资源加载失败，应用即将退出") != null).count() == 2));
            // Both failure dialogs are showing before any exit has happened.
            assertTrue(exits.isEmpty());
            assertTrue(waitFor(() -> exits.size() == 2));
            // start is taken before the first launch, so the first exit comes at least 3000 ms
            // after that launch began.
            assertTrue(exits.get(0) - start >= 3000);
        } finally {
            // Waiting for both exits before removing the manager stops a late System.exit from
            // reaching the real JVM.
            waitFor(() -> exits.size() == 2);
            System.setSecurityManager(null);
        }
    }
}
