/*
 * Checks AppActivity's own behaviour on top of Cordova. The start URL gets the cached page
 * parameter appended. One back press shows a tip and a second within 3 s exits, and two back keys
 * within 2 s ask first. A new intent loads only a non-empty APP_URI, and the options menu can load
 * a typed URL. shown runs the main looper and reads the web view's last loaded URL, so each check
 * sees loads that were only posted.
 */
package com.prirolia.qhhapp;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;

import com.plugin.JsCallback;
import com.prirolia.qhhapp.umeng.UMengCache;

import org.apache.cordova.CordovaActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The URL the web view of a running Cordova screen last loaded. */
    public static String shown(CordovaActivity activity) throws ReflectiveOperationException {
        // Loads may still be posted, so the looper runs before the URL is read.
        ShadowLooper.idleMainLooper();
        return shadowOf((WebView) JsCallback.appView(activity).getView()).getLastLoadedUrl();
    }

    @After
    public void clearPageParam() {
        // The cache is a shared singleton, so a page parameter left set would leak into later
        // tests' start URLs.
        UMengCache.getInstance().setPageParam(null);
    }

    @Test
    public void startLoadsStartUrlWithPageParamFromCache() throws Exception {
        UMengCache.getInstance().setPageParam("#/policy?id=7");
        AppActivity activity = JsCallback.startShell("file:///data/www/index.html");
        // The cached parameter is appended to the start URL as is.
        assertEquals("file:///data/www/index.html#/policy?id=7", shown(activity));
    }

    @Test
    public void backOnceShowsTipTwiceWithin3sExits() throws InterruptedException {
        AppActivity activity = JsCallback.startShell("file:///data/www/index.html");
        activity.onBackPressed();
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
        Thread.sleep(3100); // the activity reads the wall clock
        // The 3 s window has passed, so this press counts as a first press again: a second tip, no
        // exit.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // Within 3 s of the previous press, the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyTwiceWithin2sAsksAndOnlyConfirmExits() {
        AppActivity activity = JsCallback.startShell("file:///data/www/index.html");
        for (int i = 0; i < 2; i++) {
            // Each pass is a full down/up pair; two pairs within 2 s open the confirm dialog
            // rather than finishing.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertFalse(activity.isFinishing());
        // On this dialog the negative button is the one that exits.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newIntentLoadsAppUriOnlyWhenItCarriesOne() throws Exception {
        UMengCache.getInstance().setAppUri("file:///data/www/index.html");
        // Started with an empty root path and a cached app URI.
        ActivityController<AppActivity> shell = Robolectric.buildActivity(AppActivity.class,
                new Intent().putExtra(AppActivity.APP_LOCAL_ROOT_PATH, "")).setup();
        shell.newIntent(new Intent().putExtra(AppActivity.APP_URI, "https://h5.example/next.html"));
        assertEquals("https://h5.example/next.html", shown(shell.get()));
        // A root path alone, an empty APP_URI and an intent with no extras each leave the loaded
        // page unchanged.
        shell.newIntent(new Intent().putExtra(AppActivity.APP_LOCAL_ROOT_PATH, "/other/"));
        shell.newIntent(new Intent().putExtra(AppActivity.APP_URI, ""));
        shell.newIntent(new Intent());
        assertEquals("https://h5.example/next.html", shown(shell.get()));
    }

    @Test
    public void urlInputItemLoadsTypedUrl() throws Exception {
        AppActivity activity = JsCallback.startShell("file:///data/www/index.html");
        activity.openOptionsMenu();
        ShadowLooper.idleMainLooper();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("输入URL", menu.findItem(R.id.url_input).getTitle().toString());
        // The menu item opens a dialog whose view is the EditText; its positive button loads
        // whatever was typed.
        assertTrue(menu.performIdentifierAction(R.id.url_input, 0));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) dialog.getView()).setText("http://10.0.2.2:8080/index.html");
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("http://10.0.2.2:8080/index.html", shown(activity));
    }
}
