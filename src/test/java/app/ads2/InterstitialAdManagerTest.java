/*
 * Loads an interstitial, idles the looper until it is ready, then shows it. isReady is false
 * straight after the show because the shown ad is dropped. It turns true again only once idling
 * lets the replacement load finish.
 */
package app.ads2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.happy.bookhouse.TestSupport;

/** The AdMob interstitial that InterstitialManager shows: each show uses up the held ad, and a fresh one loads. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void aShownAdIsDroppedAndAFreshOneLoads() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InterstitialAdManager manager = new InterstitialAdManager();
        manager.load(activity);
        TestSupport.idle();
        manager.show(activity);
        assertFalse(manager.isReady());
        TestSupport.idle();
        assertTrue(manager.isReady());
    }
}
