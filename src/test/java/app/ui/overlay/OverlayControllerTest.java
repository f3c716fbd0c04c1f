/*
 * Shows a message, then calls hide and showMessage in the same looper turn. After two seconds of
 * main-looper time it checks the overlay is still showing. A hide whose effect landed after the
 * second show would leave the overlay down and fail the check.
 */
package app.ui.overlay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import in.happy.bookhouse.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OverlayControllerTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** A message shown in the same event as hide() stays up. */
    @Test
    public void showRightAfterHideStaysShown() {
        OverlayController overlay = new OverlayController(Robolectric.buildActivity(Activity.class).setup().get());
        overlay.showMessage("first");
        // Idles so the first message is fully up before hide is called.
        TestSupport.idle();
        overlay.hide();
        overlay.showMessage("second");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(overlay.isShowing());
    }
}
