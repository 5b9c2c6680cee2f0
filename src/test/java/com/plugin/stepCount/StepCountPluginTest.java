/*
 * Calls getCurrStepCount twice: with nothing stored it answers 0, and after the currStepCount
 * preference is set to the string "8012" it answers the number 8012. A fresh JsCallback is made
 * for the second call so last() reads only its own result.
 */
package com.plugin.stepCount;

import com.plugin.JsCallback;
import com.prirolia.qhhapp.AppActivity;
import com.prirolia.qhhapp.util.MyPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StepCountPluginTest {

    @Test
    public void returnsStoredStepCountOrZero() throws Exception {
        AppActivity shell = JsCallback.startShell("file:///data/www/index.html");
        JsCallback js = new JsCallback(JsCallback.appView(shell));
        js.exec("StepCountPlugin", "getCurrStepCount", "[]");
        assertEquals("{\"currStepCount\":0}", js.last());

        new MyPreferenceUtil(shell).putString("currStepCount", "8012");
        js = new JsCallback(JsCallback.appView(shell));
        js.exec("StepCountPlugin", "getCurrStepCount", "[]");
        assertEquals("{\"currStepCount\":8012}", js.last());
    }
}
