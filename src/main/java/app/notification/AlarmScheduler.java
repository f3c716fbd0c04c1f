/*
 * Schedules and cancels a one-shot wake-up alarm that broadcasts to ActionReceiverNotification.
 * One shared instance holds the AlarmManager and a single PendingIntent built on first use, so
 * schedule and cancel always target the same intent, and scheduling again replaces the pending
 * alarm instead of adding a second one.
 */
package app.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import in.happy.bookhouse.base.other.ActionReceiverNotification;

public class AlarmScheduler {
    private static AlarmScheduler instance;
    private AlarmManager alarmManager;
    //PendingIntent类似于Intent，是一致性消息传递机制，但是通过PendingIntent,
    //我们可以将设计好的消息决定权交给其他设备，如果其他设备收到PendingIntent对象，
    // 就会按照设计好的消息执行该任务；
    private PendingIntent pendingIntent;

    public static AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler(context);
                }
            }
        }
        return instance;
    }

    private AlarmScheduler(Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
    }

    /**
     * Built once from the first activity passed in and reused after that, which is what lets
     * cancel match the alarm that schedule set.
     */
    private PendingIntent getPendingIntent(Activity activity) {
        if (pendingIntent == null) {
            Intent intent = new Intent(activity, ActionReceiverNotification.class);
            intent.setAction("in.happy.bookhouse.app.notification.receive.action");
            pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);
        }
        return pendingIntent;
    }

    public void cancel(Activity activity) {
        alarmManager.cancel(getPendingIntent(activity));
    }

    /**
     * duration is added to the wall-clock time now; e.g. 60000 fires about one minute later,
     * waking the device if it is asleep.
     */
    public void schedule(Activity activity, long duration) {
        long triggerAtMillis = System.currentTimeMillis() + duration;
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, getPendingIntent(activity));
    }
}
