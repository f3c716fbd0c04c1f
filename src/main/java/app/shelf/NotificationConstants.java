/*
 * Groups notification constants: numeric limits and delays, action strings for posting and
 * receiving, a tag and channel id that share the value "rewards", a type name, and three request
 * codes from 1000 to 1002; the class has no behaviour.
 */
package app.shelf;

public class NotificationConstants {

    public static final int MAX_TASKS = 10;
    public static final int MAX_REWARDS = 20;
    public static final int MIN_DELAY = 5;
    public static final int DEFAULT_DELAY = 10;
    public static final boolean ENABLED = true;

    // Actions
    public static final String ACTION_NOTIFICATION = "in.happy.bookhouse.app.notification.action";
    public static final String ACTION_NOTIFICATION_RECEIVE = "in.happy.bookhouse.app.notification.receive.action";

    public static final String TAG_REWARDS = "rewards";

    public static final String CHANNEL_REWARDS = "rewards";

    public static final String TYPE_PERMANENT = "permanent";

    public static final int REQUEST_NOTIFICATION = 1000;
    public static final int REQUEST_REWARD = 1001;
    public static final int REQUEST_PERMANENT = 1002;

}
