/*
 * Drives SplashActivity under Robolectric against a MockWebServer backend. One test runs the real
 * launcher with the start ad switched on and times the countdown on the paused main looper. The
 * other builds the splash straight from UMengCache settings and checks that a skip and a picture
 * tap both open AppActivity, with only the tap passing the jump URL on as the page parameter. The
 * server starts and stops for each test, and the start switch is reset because the cache singleton
 * carries over between tests.
 */
package com.prirolia.qhhapp;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.prirolia.qhhapp.umeng.UMengCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static com.prirolia.qhhapp.StartFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** With the start ad switched on, the H5 app opens through the splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String JUMP = "https://ad.example/activity";

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // UMengCache outlives the test
        UMengCache.getInstance().setStartSwitch(null);
    }

    /**
     * Polls through StartFlow.waitFor for the next started activity and checks that it targets the
     * given class. A one-slot array holds the intent because the lambda cannot assign a local. The
     * intent is returned so the caller can start that activity.
     */
    private Intent next(Class<?> type) {
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void adStartShowsTheSplashForTheGivenSecondsThenTheApp() {
        agreedPhone();
        String picture = app.getString(R.string.server) + "/static/ad.png";
        // The version reply turns the ad on with a picture on the test server and a 2 s countdown;
        // the app list at 0.0.0 leaves nothing to download before the app opens.
        List<String> requests = serve(server, VERSION, version("1.0.0", "\"startSwitch\":\"Y\",\"startAdPicUrl\":\""
                + picture + "\",\"startAdStopSecond\":\"2\""), APPS, apps("0.0.0", ""));
        launch();
        Intent intent = next(SplashActivity.class);
        // Taken before setup so the deadline below counts from the splash's creation, not from the
        // moment frames stop moving the clock.
        long started = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(seen(requests, "/static/ad.png"));

        // each frame moved the clock on; from here frames wait on the looper, and the countdown is timed from the start
        ShadowChoreographer.setPaused(true);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Idles to 1900 ms after the start, 100 ms short of the 2 s countdown; if setup used 300
        // ms of clock, this idles 1600 ms. The splash must still be open and nothing started.
        main.idleFor(Duration.ofMillis(started + 1900 - SystemClock.uptimeMillis()));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // These last 100 ms reach 2000 ms, when the countdown finishes the splash and starts the
        // app.
        main.idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        next(AppActivity.class);
    }

    private SplashActivity splash() {
        UMengCache cache = UMengCache.getInstance();
        cache.setStartAdPicUrl(null);
        // A 5 s countdown is never reached here because the looper is not idled that long, so each
        // finish below comes from the click.
        cache.setStartAdStopSecond("5");
        cache.setStartAdJumpUrl(JUMP);
        // Cleared before each build so a page parameter left by an earlier tap cannot satisfy the
        // assertions.
        cache.setPageParam(null);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void skipOpensTheAppAtOnceAndAPictureTapOpensItOnTheAdPage() {
        SplashActivity skipped = splash();
        skipped.findViewById(R.id.tv_red_skip).performClick();
        assertTrue(skipped.isFinishing());
        next(AppActivity.class);
        // A skip leaves the page parameter unset; only the picture tap fills it.
        assertNull(UMengCache.getInstance().getPageParam());

        SplashActivity tapped = splash();
        tapped.findViewById(R.id.splash_image).performClick();
        assertTrue(tapped.isFinishing());
        next(AppActivity.class);
        assertEquals(JUMP, UMengCache.getInstance().getPageParam());
    }
}
