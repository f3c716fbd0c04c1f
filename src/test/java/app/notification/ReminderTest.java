package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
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

import java.util.Collections;

import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void leavingWithoutRewardSchedulesReminderWhoseTapGrantsIt() throws Exception {
        TestSupport.useBookServer();
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class).setup();
        TestSupport.idle();
        ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo();
        bg.processName = app.getPackageName();
        bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(bg));
        root.pause().stop();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();
        TestSupport.idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1001);
        assertNotNull(n);
        n.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(60, open.getIntExtra("rewards", 0));
    }
}
