/*
 * Tests CoralLoginActivity against a MockWebServer. On creation the screen fetches the app list
 * behind a loading dialog. A login sends id and password as query parameters, stores user name,
 * token and log flag in shared preferences, loads the user's JSON and opens MainActivity. The
 * dispatcher answers exact paths, so the tests read which user file was requested from the
 * recorded requests: id 1 expects user1.json, any other id user2.json. Failures and empty fields
 * show a toast and leave the screen open.
 */
package com.prirolia.qhhapp.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

import static com.prirolia.qhhapp.ui.AppsFragmentTest.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoralLoginActivityTest {
    MockWebServer server;

    /** Opens the login screen against the server and waits for the app list to close the loading dialog. */
    private CoralLoginActivity open() throws Exception {
        server = TestServer.start();
        AppsFragmentTest.serve(server,
                "/static/aqhapp/json/android_update.json", AppsFragmentTest.apps(""),
                "/login", "{'accessToken':'T1','refreshToken':'R1'}",
                "/json/user1.json", AppsFragmentTest.USER,
                "/json/user2.json", "{'accountId':'2','name':'李四','balance':300,'applicationIds':[],'logOpen':false}");
        CoralLoginActivity login = Robolectric.buildActivity(CoralLoginActivity.class).setup().get();
        final Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closes only after the list reply, which must also be the first
        // recorded request.
        assertTrue(poll(() -> !loading.isShowing()));
        assertEquals("/static/aqhapp/json/android_update.json", server.takeRequest().getPath());
        // The served list makes com.tw.insure available to the manager.
        assertEquals(1, login.applicationInfoManager.initAvailableApplicationInfos(new String[]{"com.tw.insure"}).size());
        return login;
    }

    /**
     * Fills both fields and clicks child 2 of the id field's parent, which the tests treat as the
     * login button.
     */
    private void login(CoralLoginActivity login, String id, String password) {
        login.accountId.setText(id);
        login.passwordView.setText(password);
        ((ViewGroup) login.accountId.getParent()).getChildAt(2).performClick();
    }

    private SharedPreferences prefs() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.pref_name), 0);
    }

    @After
    public void stop() throws Exception {
        // Every test starts a server before use, so no null check is needed.
        server.shutdown();
    }

    @Test
    public void loginSavesTokenLoadsUser1AndOpensMain() throws Exception {
        final CoralLoginActivity login = open();
        login(login, "1", "pw");
        assertTrue(poll(login::isFinishing));

        // takeRequest returns requests in arrival order; open() already took the list request.
        assertEquals("/login?username=1&password=pw", server.takeRequest().getPath());
        assertEquals("/json/user1.json", server.takeRequest().getPath());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1", prefs().getString(app.getString(R.string.pref_key_username), null));
        assertEquals("T1", prefs().getString(app.getString(R.string.pref_key_oath_token), null));
        // USER has logOpen true, so the stored log flag must be true.
        assertTrue(prefs().getBoolean(app.getString(R.string.pref_key_log_enabled), false));
        assertEquals("张三 12580.5", login.userInfoManager.getUserName() + " " + login.userInfoManager.getUserBalance());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRequestsCloseTheirDialogAndSayError() throws Exception {
        server = TestServer.start();
        // No app list is served, so the list request gets a 404, the loading dialog closes and an
        // error toast shows.
        AppsFragmentTest.serve(server, "/login", "{'accessToken':'T1','refreshToken':'R1'}");
        CoralLoginActivity login = Robolectric.buildActivity(CoralLoginActivity.class).setup().get();
        assertTrue(poll(() -> !ShadowDialog.getLatestDialog().isShowing() && "错误".equals(ShadowToast.getTextOfLatestToast())));
        login(login, "1", "pw"); // the user's file is missing
        // The toast count, not the text, tells each failure apart from the one before it.
        assertTrue(poll(() -> !ShadowDialog.getLatestDialog().isShowing() && ShadowToast.shownToastCount() == 2));
        AppsFragmentTest.serve(server); // the login itself fails
        login(login, "1", "pw");
        // A third toast and an open screen show that the failed login went no further.
        assertTrue(poll(() -> !ShadowDialog.getLatestDialog().isShowing() && ShadowToast.shownToastCount() == 3));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldShowsTheTipAndAnyOtherAccountLoadsUser2() throws Exception {
        final CoralLoginActivity login = open();
        login(login, "7", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        // Still only the list request, so an empty password is refused before any network call.
        assertEquals(1, server.getRequestCount());

        login(login, "7", "pw");
        assertTrue(poll(login::isFinishing));
        // Skips the login request; the next one must be user2.json because the id is not 1.
        server.takeRequest();
        assertEquals("/json/user2.json", server.takeRequest().getPath());
        assertEquals("2", login.userInfoManager.getUserAccountId());
        // user2 has logOpen false; the default of true proves that false was stored.
        assertEquals(false, prefs().getBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key_log_enabled), true));
    }
}
