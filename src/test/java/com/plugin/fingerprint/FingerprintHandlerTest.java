/*
 * Tests the touch action of the FingerprintHandler plugin, which turns the saved isFingerPrintOpen
 * preference on (touchSelect '0') or off ('1'). Normally the plugin opens FingerprintCheckActivity
 * and changes the setting and tells JS "true" only after a successful touch. A cancel tells JS
 * "false" and leaves the setting as it was. failStr '2' changes the setting at once without
 * opening the screen, and a device without fingerprint hardware gets a toast and a refused call.
 */
package com.plugin.fingerprint;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import com.plugin.JsCallback;
import com.prirolia.qhhapp.AppActivity;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.util.MyPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerprintHandlerTest {
    private ShadowFingerprintManager fingerprints;
    private AppActivity shell;
    private MyPreferenceUtil prefs;

    @Before
    public void enrolledPhone() {
        // Each test starts on a phone with a sensor and one enrolled fingerprint, so the plugin's
        // availability check passes.
        fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shell = JsCallback.startShell("file:///data/www/index.html");
        // Reads the same preferences the plugin writes, through the shell's context.
        prefs = new MyPreferenceUtil(shell);
    }

    private JsCallback exec(String args) throws Exception {
        JsCallback js = new JsCallback(JsCallback.appView(shell));
        // The plugin must accept the action, since execute returns false when it refuses.
        assertTrue(js.exec("FingerprintHandler", "touch", args));
        return js;
    }

    /** The user on the check screen the plugin opened; its result goes back to the shell. */
    private void check(boolean touch) {
        // The check screen is built from the intent the plugin started it with, so its result
        // answers the plugin's request.
        Intent intent = shadowOf(shell).getNextStartedActivityForResult().intent;
        FingerprintCheckActivity screen = Robolectric.buildActivity(FingerprintCheckActivity.class, intent).setup().get();
        if (touch) {
            // The shadow reports a successful touch to the screen's pending callback.
            fingerprints.authenticationSucceeds();
        } else {
            // On the cancel path, the user presses cancel instead of touching the sensor.
            screen.findViewById(R.id.tv_fingerprint_cannel).performClick();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        ShadowActivity result = shadowOf(screen);
        shadowOf(shell).receiveResult(intent, result.getResultCode(), result.getResultIntent());
    }

    @Test
    public void openAfterSuccessfulCheckSavesOnAndTellsJs() throws Exception {
        JsCallback js = exec("[{touchSelect:'0'}]");
        // Nothing is saved before the check finishes.
        assertFalse(prefs.getBoolean("isFingerPrintOpen", false));
        check(true);
        assertTrue(prefs.getBoolean("isFingerPrintOpen", false));
        // JS receives the boolean as its JSON text.
        assertEquals("true", js.last());
        assertEquals("指纹识别成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeSavesOffAfterSuccessAndCancelReportsFalse() throws Exception {
        prefs.putBoolean("isFingerPrintOpen", true);
        JsCallback js = exec("[{touchSelect:'1'}]");
        check(false);
        assertEquals("false", js.last());
        // The cancel left the stored true untouched.
        assertTrue(prefs.getBoolean("isFingerPrintOpen", false));

        js = exec("[{touchSelect:'1'}]");
        check(true);
        assertEquals("true", js.last());
        // The read's default is true, so a false result proves the value was written, not merely
        // missing.
        assertFalse(prefs.getBoolean("isFingerPrintOpen", true));
    }

    @Test
    public void failStr2SetsTheSettingWithoutCheck() throws Exception {
        exec("[{touchSelect:'0',failStr:'2'}]");
        // The read's default is false, so true proves the setting was written without any check
        // screen.
        assertTrue(prefs.getBoolean("isFingerPrintOpen", false));
        exec("[{touchSelect:'1',failStr:'2'}]");
        assertFalse(prefs.getBoolean("isFingerPrintOpen", true));
        // No activity was started in either call.
        assertNull(shadowOf(shell).getNextStartedActivity());
    }

    @Test
    public void withoutFingerprintHardwareShowsToastAndReturnsFalse() throws Exception {
        // Missing hardware makes the availability check fail before anything starts.
        fingerprints.setIsHardwareDetected(false);
        JsCallback js = new JsCallback(JsCallback.appView(shell));
        // execute itself returns false in this case.
        assertFalse(js.exec("FingerprintHandler", "touch", "[{touchSelect:'0'}]"));
        assertEquals("本设备不支持指纹或未开启指纹", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shell).getNextStartedActivity());
    }
}
