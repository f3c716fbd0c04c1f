/*
 * Drives MainApplication.showAdIfAvailable three times from a fresh splash activity. Each time it
 * counts the continuation callbacks and the "onAdShowed" log lines under the AppOpenAdManager tag.
 * The first call has no ad ready, so it continues at once. After idling, the second call holds the
 * continuation until the ad has shown. The third call comes right after that show and continues at
 * once with no second ad.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.TestSupport;

/**
 * The app-open ad the splash asks for once its checks pass (MainApplication.showAdIfAvailable); the host here
 * stands in for a splash past the gate, which tests cannot pass.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdManagerTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private int entered;

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void firstStartGoesOnAtOnceALaterStartShowsTheAdFirst() {
        app.showAdIfAvailable(splash(), () -> entered++);
        assertEquals(1, entered);
        assertEquals(0, adsShown());

        // Idling lets pending ad work finish, so an ad is available to the next call.
        TestSupport.idle();
        app.showAdIfAvailable(splash(), () -> entered++);
        // The continuation is held while the ad is up, so the count stays at 1 until the looper is
        // idled.
        assertEquals(1, entered);
        TestSupport.idle();
        assertEquals(1, adsShown());
        assertEquals(2, entered);

        // A start soon after that ad goes on at once, without another ad.
        app.showAdIfAvailable(splash(), () -> entered++);
        assertEquals(3, entered);
        TestSupport.idle();
        assertEquals(1, adsShown());
    }

    private static Activity splash() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static long adsShown() {
        // ShadowLog keeps every line logged during the test, so this count is cumulative across
        // the three calls.
        return ShadowLog.getLogsForTag("AppOpenAdManager").stream().filter(l -> l.msg.startsWith("onAdShowed")).count();
    }
}
