package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.shelf.BookShelf;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;

@RunWith(RobolectricTestRunner.class)
public class RewardNotificationTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void explore() throws Exception {
        TestSupport.useBookServer();
        Application app = RuntimeEnvironment.getApplication();
        BookShelf.openMain(app, "The Ember Crown");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = main.findViewById(R.id.B2);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10, 10000);
        System.out.println("X count " + list.getAdapter().getCount());
        list.performItemClick(null, 10, 10);
        Intent readIntent = shadowOf(main).getNextStartedActivity();
        System.out.println("X read " + readIntent);
        ActivityController<ReadBookActivity> reader = Robolectric.buildActivity(ReadBookActivity.class, readIntent).setup();
        View unlock = reader.get().findViewById(R.id.Ic);
        try {
            TestSupport.idleUntil(() -> { View u = reader.get().findViewById(R.id.Ic); return u != null && u.isShown(); }, 10000);
        } catch (AssertionError e) { System.out.println("X no unlock shown"); }
        View u = reader.get().findViewById(R.id.Ic);
        System.out.println("X unlock " + u + " shown=" + (u != null && u.isShown()));
        if (u != null) u.performClick();
        TestSupport.idle();
        System.out.println("X pending " + reader.get().unlockPending);
        reader.pause();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            TestSupport.idleUntil(() -> shadowOf(nm).getNotification(1002) != null, 10000);
        } catch (AssertionError e) { System.out.println("X no notif"); }
        Notification n = shadowOf(nm).getNotification(1002);
        System.out.println("X notif " + n);
        if (n == null) return;
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        System.out.println("X open " + open + " " + open.getAction() + " " + open.getStringExtra("key_name"));
    }
}
