/*
 * Opens a server book's reader at chapter index 10 from a bare host activity and clicks the Ic
 * view once it shows. It then pauses the reader, which leads to notification 1002 being posted.
 * Tapping the notification starts MainActivity, and the subscribed-chapter value moves from 9 to
 * 14 only when that activity is created. Creating it again with the same intent leaves 14, so the
 * grant applies once.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import app.data.repo.BalanceRepo;
import app.shelf.BookShelf;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

@RunWith(RobolectricTestRunner.class)
public class RewardNotificationTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void leavingReaderAfterUnlockPromptPostsRewardThatGrantsFiveChaptersOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookShelfBean book = TestSupport.serverBook("The Ember Crown");
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        BookShelf.openReaderAt(host, "The Ember Crown", 10);
        // Built from the intent that openReaderAt started, so the reader opens the same book and
        // chapter.
        ActivityController<ReadBookActivity> reader = Robolectric.buildActivity(ReadBookActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Ic shows only after the reader finishes loading, so it is polled for up to 10000 ms.
        TestSupport.idleUntil(() -> reader.get().findViewById(R.id.Ic).isShown(), 10000);
        reader.get().findViewById(R.id.Ic).performClick();
        reader.pause();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is polled for, since it is not yet posted when pause returns.
        TestSupport.idleUntil(() -> notifications.getNotification(1002) != null, 10000);

        notifications.getNotification(1002).contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        String url = book.getBookInfoBean().getChapterUrl();
        // The tap alone grants nothing; 9 plus five chapters gives 14 once MainActivity handles
        // the intent.
        assertEquals(9, BalanceRepo.getSubscribeChapter(url));
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(14, BalanceRepo.getSubscribeChapter(url));
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(14, BalanceRepo.getSubscribeChapter(url));
    }
}
