/*
 * Shows the reminder notification through NotificationHelper when a broadcast arrives with its one
 * custom action; broadcasts with any other action are ignored.
 */
package in.happy.bookhouse.base.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notification.NotificationHelper;

public class ActionReceiverNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("in.happy.bookhouse.app.notification.receive.action".equals(intent.getAction())) {
            // 显示推送通知
            NotificationHelper.getInstance(context).showReminderNotification();
        }
    }
}
