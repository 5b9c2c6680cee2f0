package com.prirolia.qhhapp.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.prirolia.qhhapp.AppStart;
import com.prirolia.qhhapp.CoralApplication;
import com.prirolia.qhhapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartFromLauncherShowsTheAgreementDialog() {
        AppStart.asPhone();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CoralApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("服务协议及隐私政策", ((TextView) dialog.findViewById(R.id.id_textview_title_text)).getText().toString());
        assertEquals("不同意", ((Button) dialog.findViewById(R.id.id_button_left)).getText().toString());
        assertEquals("同意", ((Button) dialog.findViewById(R.id.id_button_right)).getText().toString());
    }
}
