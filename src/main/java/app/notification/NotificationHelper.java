/*
 * Builds and posts the app's system notifications. The reward and reminder methods fill a
 * NotificationData, attach a content PendingIntent and hand it to sendNotification, which takes
 * sendToChannel on API 26 and up or sendLegacyNotification below. Both senders build a
 * NotificationCompat builder and, when a large icon URL is set, load the image with Glide and post
 * only from its callbacks, so posting can happen after the call returns. The single shared
 * instance owns the context and a lazily fetched NotificationManager. createReadingNotification
 * only returns a builder, which the caller posts, and cancel removes one id or all.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.analytics.Analytics;
import app.shelf.CacheStore;
import app.util.StringUtils;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;

public class NotificationHelper {
    private static String tag = "c";
    /**
     * Created once by getInstance; the first caller's context is the one kept afterwards.
     */
    private static NotificationHelper instance = null;
    private Context context;
    /**
     * Fetched on first use by getNotificationManager and reused after that.
     */
    private NotificationManager notificationManager;

    /**
     * On API 26 and up this registers the high-importance channel whose id is the same string
     * getChannelId returns for the "rewards" key, so reward and reminder posts have their channel
     * before any is sent.
     */
    private NotificationHelper(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    context.getString(R.string.X2),
                    context.getString(R.string.Y3),
                    NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(mChannel);
        }
    }

    /**
     * Double-checked locking lets only the first call build the instance; later calls ignore their
     * context argument.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to the application context only when the stored context is null, then caches the
     * system service.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            if (context == null) {
                context = MainApplication.getContext();
            }
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * channelKey is a key ("rewards" or "permanent"), not a real channel id. It only matters on API
     * 26 and up.
     */
    private void sendNotification(String channelKey, NotificationData notificationData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendToChannel(notificationData.getContentIntent(), channelKey, notificationData);
        } else {
            sendLegacyNotification(notificationData.getContentIntent(), notificationData);
        }
    }

    /**
     * Pre-26 path: it ignores data.getNotificationId() and takes a fresh id from IdGenerator for
     * each post, so repeated posts stack rather than replace each other. The body joins text and
     * contentText with no separator, and bigText adds a newline plus subText, which here is not
     * checked for empty; e.g. text "A", contentText "B", subText "C" gives "AB\nC".
     */
    private void sendLegacyNotification(PendingIntent contentPendingIntent, NotificationData data) {
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        String title = data.getText();
        if (!StringUtils.isEmpty(data.getContentText())) {
            title = title + data.getContentText();
        }
        nBuilder
                .setSmallIcon(data.getIcon())
                .setTicker(data.getTitle())
                .setOngoing(data.isOngoing())
                .setAutoCancel(true)
                .setContentTitle(data.getTitle())
                .setContentIntent(contentPendingIntent)
                .setGroupSummary(false)
                .setStyle(new NotificationCompat.BigTextStyle().
                        bigText(title + "\n" + data.getSubText()))
                .setWhen(data.getWhen());
        NotificationManager mNotificationManager = getNotificationManager();
        if (!StringUtils.isEmpty(data.getLargeIconUrl())) {
            // With a URL, posting waits for Glide: the success callback posts with the bitmap and
            // the failure callback posts the same builder without a large icon.
            Glide.with(MainApplication.getContext())
                    .asBitmap()
                    .load(data.getLargeIconUrl())
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // A recycled bitmap cannot be drawn, so it is left out and the
                            // notification is posted without it.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                nBuilder.setLargeIcon(bitmap);
                            }
                            mNotificationManager.notify(IdGenerator.nextId(), nBuilder.build());
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);

                            mNotificationManager.notify(IdGenerator.nextId(), nBuilder.build());
                        }
                    });
        } else {
            mNotificationManager.notify(IdGenerator.nextId(), nBuilder.build());
        }
    }

    /**
     * API 26+ path: the content text is text plus contentText, then a newline and subText only
     * when subText is non-empty, e.g. text "X", empty contentText, subText "Y" gives "X\nY"; the
     * post goes to the channel picked by channelKey inside the W2 group.
     */
    private void sendToChannel(PendingIntent contentIntent, String channelKey,
                               NotificationData data) {
        String title = data.getText();
        if (!StringUtils.isEmpty(data.getContentText())) {
            title = title + data.getContentText();
        }

        if (!StringUtils.isEmpty(data.getSubText())) {
            title = title + "\n" + data.getSubText();
        }

        // getChannelId throws for an unknown key, so nothing is posted in that case.
        NotificationCompat.Builder nBuilder =
                new NotificationCompat.Builder(context,
                        getChannelId(channelKey));
        nBuilder
                .setSmallIcon(data.getIcon())
                .setTicker(data.getTitle())
                .setOngoing(data.isOngoing())
                .setAutoCancel(true)
                .setContentTitle(data.getTitle())
                .setContentIntent(contentIntent)
                .setGroupSummary(false)
                .setGroup(context.getString(R.string.W2))
                .setContentText(title)
                .setSubText(data.getSubText())
                .setWhen(data.getWhen());

        NotificationManager mNotificationManager = getNotificationManager();
        int notificationId = data.getNotificationId();
        // A notificationId of 0 means no fixed id, so a fresh one is taken. A fixed id such as 1001
        // replaces any earlier notification with that id.
        if (notificationId == 0) {
            notificationId = IdGenerator.nextId();
        }
        // Copied into an effectively final local so the anonymous Glide target below can capture
        // it.
        int finalNotificationId = notificationId;
        if (!StringUtils.isEmpty(data.getLargeIconUrl())) {
            Glide.with(MainApplication.getContext())
                    .asBitmap()
                    .load(data.getLargeIconUrl())
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                nBuilder.setLargeIcon(bitmap);
                            }
                            mNotificationManager.notify(finalNotificationId, nBuilder.build());
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);

                            mNotificationManager.notify(finalNotificationId, nBuilder.build());
                        }
                    });
        } else {
            mNotificationManager.notify(finalNotificationId, nBuilder.build());
        }
        // Logged as soon as the post is requested, which with an image URL may be before the Glide
        // callback actually posts.
        Analytics.logValueEvent("notification", notificationId);
    }

    /**
     * -1 clears every notification of this app; any other value cancels just that id, e.g. 1001
     * for the reminder or 1002 for the reward on API 26 and up, where those fixed ids are used.
     */
    public void cancel(int notificationId) {
        if (notificationId == -1) {
            getNotificationManager().cancelAll();
        } else {
            getNotificationManager().cancel(notificationId);
        }
    }

    /**
     * Reads the current book and chapter names from CacheStore, empty when missing, and builds an
     * ongoing reading notification that opens MainActivity, with the book name in "key_name", on
     * top of its parent stack. On API 26 and up it first registers the low-importance channel
     * whose id getChannelId returns for "permanent". The builder is returned unposted.
     */
    public NotificationCompat.Builder createReadingNotification() {
        String bookName = CacheStore.getInstance().getString("current_read_book_name", "");
        String chapterName = CacheStore.getInstance().getString("current_read_book_chapter", "");
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        notificationIntent.putExtra("key_name",bookName);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class); // 创建Parent Stack
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 1 with FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent and
        // creates a new one, so the latest book name extra is the one delivered.
        PendingIntent contentPendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_CANCEL_CURRENT);
        CacheStore.getInstance().getString("current_read_book_bookcover", "");

        NotificationCompat.Builder nBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(context.getString(R.string.W2),
                    context.getString(R.string.x3),
                    NotificationManager.IMPORTANCE_LOW);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(mChannel);

            // The content text is the Y2 string formatted with the chapter name, then "--", then
            // the Z2 string.
            String title = context.getString(R.string.Y2, chapterName) + "--" +
                    context.getString(R.string.Z2);

            // setChannelId ties this builder to the channel registered just above.
            nBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.F1)
                    .setTicker(context.getString(R.string.app_name))
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentIntent(contentPendingIntent)
                    .setGroupSummary(false)
                    .setContentText(title)
                    .setChannelId(context.getString(R.string.W2))
                    .setWhen(0);
        } else {
            // Below API 26 the chapter line becomes the title and the Z2 string the content text;
            // NotificationCompat ignores the channel id on these versions.
            String return_title = context.getString(R.string.Y2, chapterName);
            nBuilder = new NotificationCompat.Builder(context, context.getString(R.string.W2))
                    .setSmallIcon(R.drawable.F1)
                    .setTicker(context.getString(R.string.app_name))
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentTitle(return_title)
                    .setContentIntent(contentPendingIntent)
                    .setGroupSummary(false)
                    .setContentText(context.getString(R.string.Z2))
                    .setWhen(0);
        }
        return nBuilder;
    }

    /**
     * Maps the two supported keys to channel-id strings; any other key throws
     * IllegalArgumentException, and a null key throws NullPointerException from the string switch.
     */
    public String getChannelId(String channelKey) {
        String channelId;
        switch (channelKey) {
            case "rewards":
                channelId = context.getResources().getString(R.string.X2);
                break;
            case "permanent":
                channelId = context.getResources().getString(R.string.W2);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return channelId;
    }

    /**
     * Mutable bag of notification fields. notificationId is the notification id on API 26 and
     * up, with 0 meaning auto-assign.
     */
    public static class NotificationData {
        private PendingIntent contentIntent;
        private String text;
        private String contentText;
        private String subText;
        private String largeIconUrl;
        /**
         * Timestamp shown on the notification, in milliseconds; both show methods pass
         * System.currentTimeMillis().
         */
        private long when;
        private int notificationId;
        private String title;
        private boolean ongoing;
        /**
         * Drawable resource id used as the small icon.
         */
        private int icon;

        /**
         * The enclosing class may call this private constructor because nested members are
         * accessible within the top-level class; code outside NotificationHelper cannot.
         */
        private NotificationData() {
        }

        public String getSubText() {
            return subText;
        }

        public int getNotificationId() {
            return notificationId;
        }

        public int getIcon() {
            return icon;
        }

        public String getLargeIconUrl() {
            return largeIconUrl;
        }

        public PendingIntent getContentIntent() {
            return contentIntent;
        }

        public String getText() {
            return text;
        }

        public String getContentText() {
            return contentText;
        }

        public long getWhen() {
            return when;
        }

        public String getTitle() {
            return title;
        }

        public boolean isOngoing() {
            return ongoing;
        }

        public void setSubText(String subText) {
            this.subText = subText;
        }

        public void setNotificationId(int notificationId) {
            this.notificationId = notificationId;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setLargeIconUrl(String largeIconUrl) {
            this.largeIconUrl = largeIconUrl;
        }

        public void setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setContentText(String contentText) {
            this.contentText = contentText;
        }

        public void setWhen(long when) {
            this.when = when;
        }

        public void setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Posts a reward notification with fixed id 1002 on the "rewards" channel; an empty bookName
     * returns with nothing posted. The name, wrapped as "<<name>>", is formatted into the T3
     * string together with 100, and a non-empty bookLogo becomes the large icon, loaded
     * asynchronously.
     */
    public void showRewardNotification(String bookName, String rewardTxt, String bookLogo) {
        if (StringUtils.isEmpty(bookName)) {
            return;
        }

        String title = "<<" + bookName + ">>";
        NotificationData data = new NotificationData();
        if (!StringUtils.isEmpty(bookLogo)) {
            data.setLargeIconUrl(bookLogo);
        }
        data.setIcon(R.drawable.F1);
        data.setTitle(context.getString(R.string.app_name));
        data.setText(context.getString(R.string.T3, 100, title));
        data.setContentText(rewardTxt);
        data.setSubText(context.getString(R.string.V3));
        data.setWhen(System.currentTimeMillis());
        data.setNotificationId(1002);
        data.setOngoing(false);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction("in.happy.bookhouse.app.notification.action");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        notificationIntent.putExtra("key_name",bookName);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class); // 创建Parent Stack
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent contentPendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_CANCEL_CURRENT);
        data.setContentIntent(contentPendingIntent);
        sendNotification("rewards", data);
    }

    /**
     * Posts a reminder with fixed id 1001 on the "rewards" channel; tapping opens RootActivity
     * with the int extra "rewards" set to 60, the same 60 formatted into the W3 text after the app
     * name.
     */
    public void showReminderNotification() {
        NotificationData data = new NotificationData();
        data.setIcon(R.drawable.F1);
        data.setTitle(context.getString(R.string.app_name));
        data.setText(context.getString(R.string.W3, context.getString(R.string.app_name), 60));
        data.setSubText(context.getString(R.string.X3));
        data.setWhen(System.currentTimeMillis());
        data.setNotificationId(1001);
        data.setOngoing(false);

        Intent intent = new Intent(context, RootActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("rewards", 60);
        intent.setAction("in.happy.bookhouse.app.notification.action");
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras
        // with these.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        data.setContentIntent(contentIntent);
        sendNotification("rewards", data);
    }


}
