package com.prirolia.qhhapp.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatCallbacksStartFromTheirManifestEntriesAndCloseBackToTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat starts them by name: <package>.wxapi.WXEntryActivity / WXPayEntryActivity
        for (String name : new String[]{".wxapi.WXEntryActivity", ".wxapi.WXPayEntryActivity"}) {
            Intent intent = new Intent().setClassName(app.getPackageName(), app.getPackageName() + name);
            ResolveInfo entry = app.getPackageManager().resolveActivity(intent, 0);
            assertTrue(entry.activityInfo.exported);
            Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            assertTrue(Robolectric.buildActivity(type, intent).setup().get().isFinishing());
        }
    }
}
