/*
 * Drives the SafeKeyboard plugin through a running shell the way page script calls it, pressing
 * on-screen keys by their label. A hide before any show answers OK. Show answers with the current
 * value, then leaves its callback open so each key press sends the new value to it. After hide the
 * keys are gone and that callback gets nothing more, and a later show starts over from its own
 * argument.
 */
package com.plugin.safeKeyboard;

import android.view.View;

import com.plugin.JsCallback;
import com.prirolia.qhhapp.AppActivity;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SafeKeyboardTest {

    /** The key of the on-screen keyboard that shows text; null when it is not shown. */
    private static View key(AppActivity shell, String text) {
        // Searches the whole window for views showing this text and takes the first match, so a
        // label shared by two views returns whichever the search meets first.
        ArrayList<View> found = new ArrayList<>();
        shell.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void press(AppActivity shell, String text) {
        key(shell, text).performClick();
        // Running the main looper lets the plugin's posted result reach the callback before the
        // caller asserts. If the keyboard is hidden, key returns null and the click throws.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showStreamsValueAndTypedKeysToKeptCallbackHideClearsAndHides() throws Exception {
        AppActivity shell = JsCallback.startShell("file:///data/www/index.html");
        JsCallback early = new JsCallback(JsCallback.appView(shell));
        early.exec("SafeKeyboard", "hide", "[]"); // before any show: nothing to hide
        assertEquals(PluginResult.Status.OK.ordinal(), early.results.get(0).getStatus());
        JsCallback shown = new JsCallback(JsCallback.appView(shell));
        assertTrue(shown.exec("SafeKeyboard", "show", "['12']"));
        assertEquals("{\"value\":\"12\"}", shown.results.get(0).getMessage());
        // The second result is NO_RESULT with the callback kept, which is what lets later key
        // presses reuse the same callback.
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), shown.results.get(1).getStatus());

        press(shell, "3");
        assertEquals("{\"value\":\"123\"}", shown.last());
        press(shell, "删除");
        press(shell, "删除");
        assertEquals("{\"value\":\"1\"}", shown.last());
        for (PluginResult result : shown.results) {
            assertTrue(result.getKeepCallback());
        }

        JsCallback hidden = new JsCallback(JsCallback.appView(shell));
        hidden.exec("SafeKeyboard", "hide", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), hidden.results.get(0).getStatus());
        assertNull(key(shell, "删除"));
        // Five results means the value, the keep-alive and three presses; hide added none to the
        // earlier callback.
        assertEquals(5, shown.results.size());

        JsCallback again = new JsCallback(JsCallback.appView(shell));
        again.exec("SafeKeyboard", "show", "['']");
        press(shell, "7");
        // The earlier session's "1" is not carried over: the new show begins from '' so one press
        // gives "7".
        assertEquals("{\"value\":\"7\"}", again.last());
    }
}
