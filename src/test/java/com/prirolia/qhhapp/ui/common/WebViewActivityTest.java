/*
 * Opens WebViewActivity with url and title extras and checks the page it sets up: the action bar
 * title, the URL loaded into its BaseWebView, that web view's settings, a JavaScript alert that is
 * answered, and how back and home close it. Each test builds its activity through open(). The last
 * test needs a second activity because it asserts that the first one is finishing.
 */
package com.prirolia.qhhapp.ui.common;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebSettings;

import com.prirolia.qhhapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The extras use plain string keys "url" and "title", which the activity must read under the
     * same names.
     */
    private static WebViewActivity open() {
        return Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("url", "https://h5.example/service.html").putExtra("title", "服务协议")).setup().get();
    }

    @Test
    public void showsUrlWithTitleAndBaseWebViewSettings() {
        WebViewActivity activity = open();
        BaseWebView webView = (BaseWebView) activity.findViewById(R.id.id_webview);
        assertEquals("服务协议", activity.getSupportActionBar().getTitle());
        assertEquals("https://h5.example/service.html", shadowOf(webView).getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        // Only the suffix is checked, so any default agent text may come before the package name.
        assertTrue(settings.getUserAgentString().endsWith("com.prirolia.qhhapp"));
        assertTrue(settings.getDatabaseEnabled());
        // Web databases must live under the app's private "database" directory.
        assertEquals(activity.getDir("database", 0).getPath(), settings.getDatabasePath());
    }

    @Test
    public void alertIsConfirmedSoThePageGoesOn() {
        BaseWebView webView = (BaseWebView) open().findViewById(R.id.id_webview);
        boolean[] confirmed = new boolean[1];
        // The JsResult receiver records the answer. The return value true means the client handled
        // the alert, and a recorded true means it confirmed rather than cancelled, so the page's
        // script can continue.
        assertTrue(webView.getWebChromeClient().onJsAlert(webView, webView.getUrl(), "提示", new JsResult(r -> confirmed[0] = r.getResult())));
        assertTrue(confirmed[0]);
    }

    @Test
    public void backWalksHistoryThenClosesAndHomeCloses() {
        WebViewActivity activity = open();
        ShadowWebView webView = shadowOf((BaseWebView) activity.findViewById(R.id.id_webview));
        // With two history entries, the first back press goes back once instead of closing. The
        // second press then has no earlier entry and finishes the activity.
        webView.pushEntryToHistory("https://h5.example/service.html");
        webView.pushEntryToHistory("https://h5.example/privacy.html");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // A fresh activity is needed because the first one is already finishing. The home (up)
        // menu item must finish it too.
        WebViewActivity second = open();
        second.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(second.isFinishing());
    }
}
