/*
 * Tests the open and back actions of the Router plugin. open takes [url, moduleType, urlType].
 * moduleType '0' targets the main shell, AppActivity, and '1' targets SubCordovaWebviewActivity.
 * urlType '0' resolves the url against the local root path, while '1' uses it unchanged. A page
 * already in the target kind of activity loads the url in place; otherwise the plugin starts the
 * other activity and passes the root path along.
 */
package com.plugin.router;

import android.app.Activity;
import android.content.Intent;

import com.plugin.JsCallback;
import com.prirolia.qhhapp.AppActivity;
import com.prirolia.qhhapp.ui.SubCordovaWebviewActivity;
import com.prirolia.qhhapp.umeng.UMengCache;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.prirolia.qhhapp.AppActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * The local root for relative urls, so 'a.html' becomes ROOT + "a.html".
     */
    private static final String ROOT = "file:///data/app1/www/";
    private static final String WEB = "https://h5.example/page.html";

    private static ActivityController<AppActivity> mainShell() {
        // The shell loads its first page from UMengCache, so index.html is its starting page.
        UMengCache.getInstance().setAppUri(ROOT + "index.html");
        return Robolectric.buildActivity(AppActivity.class,
                new Intent().putExtra(AppActivity.APP_LOCAL_ROOT_PATH, ROOT)).setup();
    }

    private static SubCordovaWebviewActivity sub(Intent intent) {
        return Robolectric.buildActivity(SubCordovaWebviewActivity.class, intent).setup().get();
    }

    /** Calls Router.open from the page in activity and checks that JS was told of success. */
    private static void open(CordovaActivity activity, String args) throws Exception {
        JsCallback js = new JsCallback(JsCallback.appView(activity));
        js.exec("Router", "open", args);
        // Only the first result is checked, and its status must be OK.
        assertEquals(PluginResult.Status.OK.ordinal(), js.results.get(0).getStatus());
    }

    private static Intent started(Activity from, Class<?> to) {
        // Consumes the next started activity, so each call sees a different start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        assertEquals(ROOT, intent.getStringExtra("APP_LOCAL_ROOT_PATH"));
        return intent;
    }

    @Test
    public void openFromMainShellLoadsMainModuleInPlaceAndSubModuleInSubWebview() throws Exception {
        AppActivity main = mainShell().get();
        // With '0','0' the main module loads a local url, resolved against ROOT.
        open(main, "['a.html','0','0']");
        assertEquals(ROOT + "a.html", shown(main));
        // urlType '1' shows the web url unchanged.
        open(main, "['" + WEB + "','0','1']");
        assertEquals(WEB, shown(main));
        // A main-module open from the shell itself starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        open(main, "['b.html','1','0']");
        // A sub-module open starts a sub web view, which then shows the resolved url.
        assertEquals(ROOT + "b.html", shown(sub(started(main, SubCordovaWebviewActivity.class))));
        open(main, "['" + WEB + "','1','1']");
        assertEquals(WEB, shown(sub(started(main, SubCordovaWebviewActivity.class))));
    }

    @Test
    public void openFromSubWebviewLoadsSubModuleInPlaceAndMainModuleInRunningShell() throws Exception {
        ActivityController<AppActivity> main = mainShell();
        // The sub web view gets its page and root path through these extras.
        SubCordovaWebviewActivity sub = sub(new Intent().putExtra("APP_URI", ROOT + "sub.html")
                .putExtra("APP_LOCAL_ROOT_PATH", ROOT));
        open(sub, "['c.html','1','0']");
        assertEquals(ROOT + "c.html", shown(sub));
        open(sub, "['" + WEB + "','1','1']");
        assertEquals(WEB, shown(sub));
        assertNull(shadowOf(sub).getNextStartedActivity());

        // A main-module open from a sub web view starts AppActivity, and the running shell
        // receives it through newIntent.
        open(sub, "['d.html','0','0']");
        main.newIntent(started(sub, AppActivity.class)); // singleTask: the running shell gets it
        assertEquals(ROOT + "d.html", shown(main.get()));
        // The query string survives, because the url is passed on unchanged.
        open(sub, "['" + WEB + "?x=1','0','1']");
        main.newIntent(started(sub, AppActivity.class));
        assertEquals(WEB + "?x=1", shown(main.get()));
    }

    @Test
    public void openWithEmptyArgumentReportsErrorAndGoesNowhere() throws Exception {
        AppActivity main = mainShell().get();
        JsCallback js = new JsCallback(JsCallback.appView(main));
        // An empty moduleType is rejected.
        js.exec("Router", "open", "['a.html','','0']");
        assertEquals(PluginResult.Status.ERROR.ordinal(), js.results.get(0).getStatus());
        assertEquals("\"url,moduleType,urlType参数不能为空！\"", js.last());
        // The shell is still on its start page.
        assertEquals(ROOT + "index.html", shown(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backReturnsToMainShell() throws Exception {
        // No root-path extra is given, because back needs none.
        SubCordovaWebviewActivity sub = sub(new Intent().putExtra("APP_URI", WEB));
        JsCallback js = new JsCallback(JsCallback.appView(sub));
        js.exec("Router", "back", "[]");
        // back starts AppActivity rather than only finishing the sub web view.
        assertEquals(AppActivity.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PluginResult.Status.OK.ordinal(), js.results.get(0).getStatus());
    }
}
