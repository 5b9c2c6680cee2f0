/*
 * Checks that SubCordovaWebviewActivity shows the page given in its APP_URI extra and that back
 * closes it only on the second press, the first press showing a toast instead.
 */
package com.prirolia.qhhapp.ui;

import android.content.Intent;

import com.prirolia.qhhapp.AppActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubCordovaWebviewActivityTest {

    @Test
    public void loadsAppUriAndBackTwiceCloses() throws Exception {
        // The local root path is passed empty, so only the URI decides which page is shown.
        SubCordovaWebviewActivity activity = Robolectric.buildActivity(SubCordovaWebviewActivity.class, new Intent()
                .putExtra(SubCordovaWebviewActivity.APP_URI, "https://h5.example/sub.html")
                .putExtra(SubCordovaWebviewActivity.APP_LOCAL_ROOT_PATH, "")).setup().get();
        assertEquals("https://h5.example/sub.html", AppActivityTest.shown(activity));

        // The first press must not finish the activity. The asserted toast text ties this test to
        // that exact message string.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次返回键关闭当前页面", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
