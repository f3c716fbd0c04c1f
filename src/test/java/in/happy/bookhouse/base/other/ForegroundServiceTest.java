package in.happy.bookhouse.base.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.shelf.CacheStore;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void backgroundShowsOngoingReadingNotificationUntilTheAppResumes() {
        TestSupport.useBookServer();
        Application app = RuntimeEnvironment.getApplication();
        CacheStore.getInstance().saveString("current_read_book_chapter", "<<The Ember Crown>>-Riders at Dusk");
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class).setup();
        TestSupport.idle();
        TestSupport.appInBackground();
        root.pause().stop();

        Intent start = shadowOf(app).getNextStartedService();
        ForegroundService service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1).get();
        Notification reading = shadowOf(service).getLastForegroundNotification();
        assertEquals(Notification.FLAG_ONGOING_EVENT, reading.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals("Reading <<The Ember Crown>>-Riders at Dusk--Tap to continue reading",
                reading.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        root.restart().resume();
        assertEquals(start, shadowOf(app).getNextStoppedService());
    }

    @Test
    public void theCachedBookCoverShowsInTheReadingNotificationOnceLoaded() {
        String cover = TestSupport.useBookServer().getBaseUrl() + "cover/1001.png";
        CacheStore.getInstance().saveString("current_read_book_bookcover", cover);
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1).get();
        TestSupport.idleUntil(() -> shadowOf(service).getLastForegroundNotification().getLargeIcon() != null, 10000);
    }
}
