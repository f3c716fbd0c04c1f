/*
 * Robolectric test that drives RootActivity through its lifecycle and checks which network index
 * AdRotation hands out for four native slots in a row, once the configured rotation order has
 * arrived. TestSupport points the app at a book server, and the reset after each test keeps that
 * setup from leaking into other tests.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;

/** Which network fills a native slot: the order Remote Config delivers as c_nat, each falling back to a ready one. */
@RunWith(RobolectricTestRunner.class)
public class AdRotationTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void nativeSlotsFollowRemoteConfigsOrderAndAskBeforeItArrives() {
        TestSupport.useBookServer();
        // Starting from an empty order lets the test see the order that the resumed activity
        // installs.
        AdConfig.rotationOrder = new int[0];
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).create();
        RootActivity activity = controller.get();
        // Remote Config has not answered yet: a slot asked for now is not refused by the empty order.
        AdRotation.getNextShowNetwork(activity);

        controller.start().resume().visible();
        assertArrayEquals(new int[]{0, 7, 1, 2}, AdConfig.rotationOrder);
        // Waits, with a limit of 10000, until all three caches report a ready ad, so that no slot
        // falls back only because loading is still under way.
        TestSupport.idleUntil(() -> NativeAdCache.getInstance().hasAd(activity)
                && NativeAdPool.getInstance().hasAvailable(activity) && MaxAdViewCache.getInstance().hasAdReady(activity), 10000);
        // Resetting the index makes the four picks start from the first entry of the order.
        AdRotation.showRotationIndex = 0;
        List<Integer> served = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            served.add(AdRotation.getNextShowNetwork(activity));
        }
        // Facebook (7) has no ad units unless Remote Config's c_fas2 names them, so its slot goes to MAX native.
        assertEquals("[0, 1, 1, 2]", served.toString());
    }
}
