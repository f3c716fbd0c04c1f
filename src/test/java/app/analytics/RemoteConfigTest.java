/*
 * Sets each built-in AdConfig unit to a distinct marker, then checks that
 * RemoteConfig.getAdmobIdByKey maps each full-screen key to the unit of its own format. Because
 * the markers differ, any swapped mapping fails.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdConfig;
import in.happy.bookhouse.TestSupport;

/** The ad unit each full-screen ad loads when Remote Config names none: the built-in one of its own format. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Read when the test instance is built, before the test overwrites these static fields, so
     * tearDown can put them back. Otherwise the markers would carry into later tests.
     */
    private final String[] builtIn = {AdConfig.rewardedAdUnit, AdConfig.rewardedInterstitialAdUnit, AdConfig.interstitialAdUnit};

    @After
    public void tearDown() {
        AdConfig.rewardedAdUnit = builtIn[0];
        AdConfig.rewardedInterstitialAdUnit = builtIn[1];
        AdConfig.interstitialAdUnit = builtIn[2];
        TestSupport.reset();
    }

    @Test
    public void eachFullScreenKeyGetsTheUnitOfItsFormat() {
        AdConfig.rewardedAdUnit = "rewarded";
        AdConfig.rewardedInterstitialAdUnit = "rewarded-interstitial";
        AdConfig.interstitialAdUnit = "interstitial";
        assertEquals("rewarded", RemoteConfig.getAdmobIdByKey(RemoteConfig.gpReward1Key));
        assertEquals("rewarded-interstitial", RemoteConfig.getAdmobIdByKey(RemoteConfig.gpRewardInterstitial1Key));
        assertEquals("interstitial", RemoteConfig.getAdmobIdByKey(RemoteConfig.gpInterstitial1Key));
    }
}
