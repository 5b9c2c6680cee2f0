/*
 * Drives FingerprintCheckActivity through sensor callbacks from ShadowFingerprintManager and
 * checks the status text after each one. It covers the start prompt, a running failure count, a
 * help message, a lockout error that leaves the screen open, and cancelling, which stops
 * authentication.
 */
package com.plugin.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.prirolia.qhhapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FingerprintCheckActivityTest {

    @Test
    public void showsFailureCountHelpAndErrorTexts() {
        // This is the shadow behind the app's FingerprintManager, which holds the callback the
        // screen registered when it began authenticating.
        ShadowFingerprintManager fingerprints =
                Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        FingerprintCheckActivity screen = Robolectric.buildActivity(FingerprintCheckActivity.class).setup().get();
        TextView state = screen.findViewById(R.id.tv_fingerprint_status);
        assertEquals("验证已有手机指纹", state.getText().toString());

        // After two failures, the text shows the count 2.
        fingerprints.authenticationFails();
        fingerprints.authenticationFails();
        // The callbacks are posted to the main looper, so idling runs them before the text is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("验证失败2次，请重试", state.getText().toString());

        // The shadow's private static pendingCallback is read by reflection so that help and error
        // codes can be sent to it directly.
        FingerprintManager.AuthenticationCallback sensor =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        sensor.onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL, "");
        ShadowLooper.idleMainLooper();
        assertEquals("只检测到部分指纹，请重试", state.getText().toString());
        // A lockout is shown as text and does not close the screen.
        sensor.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "");
        ShadowLooper.idleMainLooper();
        assertEquals("尝试次数过多，请稍后重试", state.getText().toString());
        assertFalse(screen.isFinishing());
        // The cancel view is named as it stands in the layout, and pressing it ends
        // authentication.
        screen.findViewById(R.id.tv_fingerprint_cannel).performClick();
        assertNull(ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback")); // the sensor stops
    }
}
