/*
 * Checks the phoneAndStorage and videoAndAudio actions of the CheckPermission plugin. While a
 * group is not granted, its action reports "未授权" and requests the whole group. Once the group is
 * granted, it reports "已授权" and asks for nothing more. The two groups are tracked independently.
 */
package com.plugin.checkPermission;

import com.plugin.JsCallback;
import com.prirolia.qhhapp.AppActivity;
import com.prirolia.qhhapp.commonStr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckPermissionTest {

    private static String check(AppActivity shell, String set) throws Exception {
        // A new callback is made for every check, because a finished callback would drop the
        // result.
        JsCallback js = new JsCallback(JsCallback.appView(shell));
        // exec's return value is ignored; only what JS receives is checked.
        js.exec("CheckPermission", set, "[]");
        return js.results.get(0).getMessage(); // what JS gets; the later error is dropped by Cordova
    }

    @Test
    public void missingPermissionsAreAskedForAndReportedUntilGranted() throws Exception {
        // Robolectric starts with no runtime permissions granted, so both groups begin missing.
        AppActivity shell = JsCallback.startShell("file:///data/www/index.html");
        ShadowActivity activity = shadowOf(shell);

        assertEquals("\"未授权\"", check(shell, "phoneAndStorage"));
        // The request lists exactly the permissions of the group in commonStr.
        assertArrayEquals(commonStr.phoneAndStorage, activity.getLastRequestedPermission().requestedPermissions);
        assertEquals("\"未授权\"", check(shell, "videoAndAudio"));
        assertArrayEquals(commonStr.videoAndAudio, activity.getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(commonStr.phoneAndStorage);
        assertEquals("\"已授权\"", check(shell, "phoneAndStorage"));
        assertEquals("\"未授权\"", check(shell, "videoAndAudio")); // one granted set says nothing of the other
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(commonStr.videoAndAudio);
        // Remembered to prove that the checks below ask for nothing new.
        ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
        assertEquals("\"已授权\"", check(shell, "videoAndAudio"));
        assertEquals("\"已授权\"", check(shell, "phoneAndStorage"));
        // The same request object remains, so neither granted set triggered another request.
        assertSame(asked, activity.getLastRequestedPermission());
    }
}
