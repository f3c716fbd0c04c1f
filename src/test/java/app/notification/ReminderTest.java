/*
 * Checks the daily-reward reminder. Stopping RootActivity while the app is backgrounded schedules
 * an alarm, unless a reward time for today is already saved. Firing the alarm posts notification
 * 1001. Tapping it starts an intent that, once delivered to the still-open root, grants 60 coins
 * once, stores today's reward time and clears the alarm.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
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
import org.robolectric.shadows.ShadowAlarmManager;

import app.data.repo.BalanceRepo;
import app.shelf.CacheStore;
import app.util.AppUtils;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's AlarmManager, so scheduled alarms can be read and fired directly.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Opens the root screen, then sends the app to the background and stops the screen, as pressing Home does. */
    private ActivityController<RootActivity> leaveRoot() {
        TestSupport.useBookServer();
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class).setup();
        // Lets root's startup work finish before the screen is stopped.
        TestSupport.idle();
        // Set before the stop so that the stop happens with the app already in the background.
        TestSupport.appInBackground();
        return root.pause().stop();
    }

    @Test
    public void leavingWithoutTodaysRewardRemindsAndTheTapGrantsIt() throws Exception {
        ActivityController<RootActivity> root = leaveRoot();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The reminder is set more than three hours ahead, not for right away.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 3 * 3600_000L);
        // Sending the PendingIntent fires the alarm without moving the clock.
        alarm.operation.send();
        TestSupport.idle();

        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        reminder.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        // Read after the tap intent is captured but before it is delivered, so the 60 coins come
        // only from delivering it.
        int before = BalanceRepo.getBalance2();
        // The root screen is still on top of its task: CLEAR_TOP with SINGLE_TOP hands it the tap.
        root.newIntent(tap).restart().resume();
        assertEquals(before + 60, BalanceRepo.getBalance2());
        // A second pause and resume must not grant again.
        root.pause().resume();
        assertEquals(before + 60, BalanceRepo.getBalance2());
        assertTrue(AppUtils.isSameDay(CacheStore.getInstance().getLong("today_reward_time", 0)));
        // Granting also cancels the pending reminder.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void leavingAfterTodaysRewardSchedulesNothing() {
        // A reward time of now counts as today, so leaving must schedule nothing.
        CacheStore.getInstance().saveLong("today_reward_time", System.currentTimeMillis());
        leaveRoot();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
