/*
 * Runs UpdateService against a test backend that serves an app list and a signed zip, and checks
 * that it installs the list's first app only when that app's directory is missing. Each test
 * starts the service the way the app does, then builds and starts it by hand from the queued
 * intent.
 */
package com.prirolia.qhhapp.ui;

import android.app.Application;

import com.prirolia.qhhapp.StartFlow;
import com.prirolia.qhhapp.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import okhttp3.mockwebserver.MockWebServer;

import static com.prirolia.qhhapp.ui.AppsFragmentTest.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    File installed;
    MockWebServer server;
    byte[] zip;

    @Before
    public void serve() throws Exception {
        // The list's first app is com.tw.insure 1.0.0
        zip = AppsFragmentTest.zip("<h1>insure</h1>");
        String apps = AppsFragmentTest.apps(StartFlow.sign(zip));
        // Cutting the list at the com.tw.insure record and reopening the array makes that record
        // first. The search text must match how apps() writes the record. If it is not found,
        // indexOf gives -1 and substring throws, so setup fails.
        apps = "[" + apps.substring(apps.indexOf("{'id':'com.tw.insure'"));
        server = TestServer.start();
        AppsFragmentTest.serve(server, "/static/aqhapp/json/android_update.json", apps, AppsFragmentTest.ZIP, zip);
        // The expected install path is id@version/index.html under the private apps directory. The
        // second test counts the existence of the parent directory alone as installed.
        installed = new File(app.getDir("apps", 0), "com.tw.insure@1.0.0/index.html");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private void startUpdateService() {
        UpdateService.startUpdateService(app);
        // Under Robolectric, startService only records the intent, so it is taken back from the
        // shadow and run through create and a start command with startId 1.
        Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void installsTheFirstAppWhenItIsMissing() throws Exception {
        startUpdateService();
        // 15 is the length of "<h1>insure</h1>", the zipped page, so the file is complete at that
        // size.
        assertTrue(poll(() -> installed.length() == 15));
        // Requests come in order: the list first, then the zip.
        assertEquals("/static/aqhapp/json/android_update.json", server.takeRequest().getPath());
        assertEquals(AppsFragmentTest.ZIP, server.takeRequest().getPath());
    }

    @Test
    public void downloadsNothingWhenTheFirstAppIsInstalled() throws Exception {
        installed.getParentFile().mkdirs();
        startUpdateService();
        // Exactly the list request must arrive. The second poll must not see another one, which
        // shows the zip is never fetched.
        assertTrue(poll(() -> server.getRequestCount() == 1));
        assertFalse(poll(() -> server.getRequestCount() > 1));
    }
}
