package com.prirolia.qhhapp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirolia.qhhapp.update.DownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as its host: opens the launcher activity that the manifest names, lets the main
 * looper run with its clock moving in real time, connects the services it binds, follows the activities it starts, taps the dialog buttons named in app.start.tap (comma-separated, one
 * after another as they show; "允许" allows a permission request), prints what the screen shows and writes a PNG of
 * the top window.
 * Run: mvn -B test -Dtest=AppStart [-Dapp.start.seconds=20] [-Dapp.start.tap=同意,更新] [-Dapp.start.png=target/app-start.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** A device that passes the root/emulator check: a light sensor and a named Bluetooth adapter. */
    public static void asPhone() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Application.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        BluetoothAdapter.getDefaultAdapter().setName("phone");
    }

    /** As the host: the app's bindService of DownLoadService (the one service it binds) gets that real service's binder. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class),
                Robolectric.setupService(DownLoadService.class).onBind(null));
    }

    @Test
    public void start() throws Exception {
        asPhone();
        bindServices();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = start(intent);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("app.start.seconds", 15);
        String[] taps = System.getProperty("app.start.tap", "").split(",");
        int tapped = taps[0].isEmpty() ? taps.length : 0;
        Dialog dialog = null;
        long last = System.currentTimeMillis();
        while (last < end) {
            Thread.sleep(100);
            // the app's clock moves with real time, so its timers and frames come due as on a device
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    top = start(next);
                } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) && tapped < taps.length && "允许".equals(taps[tapped])) {
                    // the system's permission dialog: "允许" grants what the app asks for
                    ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                    System.out.println("== tap: " + taps[tapped++] + " " + Arrays.toString(request.requestedPermissions));
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
                } else {
                    System.out.println("== intent: " + next + (next.getData() == null ? "" : " " + next.getData()));
                }
            }
            dialog = ShadowDialog.getLatestDialog();
            View button = tapped < taps.length && dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), taps[tapped]) : null;
            if (button != null) {
                System.out.println("== tap: " + taps[tapped++]);
                button.performClick();
            }
        }
        System.out.println("== activity: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        System.out.println("== window title: " + top.getTitle());
        View shown = top.getWindow().getDecorView();
        boolean dialogShown = dialog != null && dialog.isShowing();
        if (dialogShown) {
            shown = dialog.getWindow().getDecorView();
        }
        System.out.println(dialogShown ? "== dialog:" : "== screen:");
        for (String text : texts(shown, new ArrayList<String>())) {
            System.out.println("   " + text);
        }
        for (Toast toast : shadowOf(app).getShownToasts()) {
            List<String> texts = toast.getView() == null ? new ArrayList<String>() : texts(toast.getView(), new ArrayList<String>());
            System.out.println("== toast: " + (texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : texts));
        }
        String png = System.getProperty("app.start.png", "target/app-start.png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, shown.getWidth()), Math.max(1, shown.getHeight()), Bitmap.Config.ARGB_8888);
        shown.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
        ShadowToast.reset();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("== start: " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown view whose text is text, or null. */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.GONE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof WebView) {
            out.add("web view: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
