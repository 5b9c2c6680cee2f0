package com.prirolia.qhhapp;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirolia.qhhapp.ui.MainActivity;
import com.prirolia.qhhapp.util.MyPreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start flow as a user meets it: the launcher, the backend's replies, dialogs tapped on their own thread. */
public class StartFlow {
    public static final String VERSION = "/fsmall_front_service/api/get-app-version.do";
    public static final String APPS = "/static/aqhapp/json/android_update.json";

    /** Starts the launcher; as the host, binds DownLoadService to the real service. */
    public static MainActivity launch() {
        AppStart.bindServices();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** A phone whose user agreed to the service agreement on an earlier start. */
    public static void agreedPhone() {
        AppStart.asPhone();
        new MyPreferenceUtil(RuntimeEnvironment.getApplication()).putBoolean("isAgreeProtocol", true);
    }

    /** Answers the paths given (path, body as String or byte[], ...), others with 404; returns what arrived as "path body". */
    public static List<String> serve(MockWebServer server, final Object... pathAndBody) {
        final List<String> seen = new CopyOnWriteArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                seen.add(request.getPath() + " " + request.getBody().readUtf8());
                for (int i = 0; i < pathAndBody.length; i += 2) {
                    if (request.getPath().endsWith((String) pathAndBody[i])) {
                        Object body = pathAndBody[i + 1];
                        return new MockResponse().setBody(body instanceof byte[] ? new Buffer().write((byte[]) body)
                                : new Buffer().writeUtf8((String) body));
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        return seen;
    }

    /** get-app-version.do's reply: an Android record and the start-ad settings. */
    public static String version(String version, String startConfig) {
        return "{\"returnCode\":\"SUCCESS\",\"response\":{\"list\":[{\"isEnforce\":\"Android\",\"version\":\"" + version
                + "\",\"war_name\":\"qhhapp-" + version + ".apk\",\"update_des\":\"修复已知问题\"}],\"startConfig\":{"
                + startConfig + "}}}";
    }

    /** android_update.json with the one H5 app. */
    public static String apps(String version, String signature) {
        return "[{\"id\":\"com.tw.insure\",\"name\":\"保险\",\"type\":\"web\",\"version\":\"" + version
                + "\",\"url\":\"index.html\",\"downloadUrl\":\"/zip/com.tw.insure.zip\",\"signature\":\"" + signature + "\"}]";
    }

    /** Base64 of the SHA1withRSA signature made with the backend's H5 key (stubs/backend/data/h5_private_key.b64). */
    public static String sign(byte[] data) throws Exception {
        byte[] key = Base64.getMimeDecoder().decode(Files.readAllBytes(Paths.get("stubs/backend/data/h5_private_key.b64")));
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        signer.update(data);
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /** Lets the main looper run until the condition holds, at most 5 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        boolean done;
        for (int i = 0; !(done = condition.getAsBoolean()) && i < 100; i++) {
            LockSupport.parkNanos(50_000_000L);
            ShadowLooper.idleMainLooper();
        }
        return done;
    }

    public static boolean seen(final List<String> requests, final String text) {
        return waitFor(() -> requests.stream().anyMatch(r -> r.contains(text)));
    }

    /** The showing dialog that has a view with this text, waited for. */
    public static Dialog dialog(final String text) {
        final Dialog[] found = new Dialog[1];
        assertTrue("dialog with " + text, waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Taps the dialog's button on the thread whose looper runs the dialog. */
    public static void click(Dialog dialog, String button) {
        final View view = find(dialog.getWindow().getDecorView(), button);
        view.post(view::performClick);
        ShadowLooper.idleMainLooper();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
