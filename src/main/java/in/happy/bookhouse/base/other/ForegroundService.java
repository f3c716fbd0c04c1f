/*
 * Keeps a foreground service running with a reading notification under id 1000 and refreshes it
 * with the current book's cover. Each start command builds a fresh notification from
 * NotificationHelper, cancels the old one, posts the new one via startForeground, and, when a
 * cover URL is cached, loads the bitmap with Glide and posts the same builder again with it as the
 * large icon. Below Android O, showing the notification also starts InnnerService, which calls
 * startForeground with the same id and then stops itself.
 */
package in.happy.bookhouse.base.other;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.shelf.CacheStore;
import app.notification.NotificationHelper;
import app.util.StringUtils;

import in.happy.bookhouse.MainApplication;

/**
 * 前台服务，显示阅读通知。
 */
public class ForegroundService extends Service {

    private String TAG="ForegroundService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static entry used from the Glide callback; it goes through showNotification, so below O the
     * inner service is started again on every refresh.
     */
    public static void refreshNotification(ForegroundService foregroundService, NotificationCompat.Builder builder){
        foregroundService.showNotification(builder);
    }

    private void showNotification(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1000, builder.build());
        } else {
            startForeground(1000, builder.build());

            //低版本额外启动内部服务
            startService(new Intent(this, InnnerService.class));
        }
    }

    /**
     * 启动前台服务
     */
    public void startForegroundNotification() {

        Notification notification = NotificationHelper.getInstance(getApplicationContext()).createReadingNotification().build();
        startForeground(1000, notification);
    }


    /**
     * Started only by showNotification below Android O; its whole life is spent inside onCreate.
     */
    public static class InnnerService extends Service {

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();

            //notification的id与前台服务的id一致
            startForeground(1000, NotificationHelper.getInstance(getApplicationContext()).createReadingNotification().build());

            //停止自己
            stopSelf();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // From O on, the service enters the foreground in onCreate, before onStartCommand runs;
        // below O that happens only in onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // false keeps the last notification posted after the service leaves the foreground.
        stopForeground(false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        NotificationCompat.Builder builder = NotificationHelper.getInstance(getApplicationContext()).createReadingNotification();

        // An empty default means no cover is stored, and then the notification is shown without a
        // large icon.
        String picUrl = CacheStore.getInstance().getString("current_read_book_bookcover","");

        NotificationHelper.getInstance(getApplicationContext()).cancel(1000);

        showNotification(builder);

        // The builder is shared with the callback, which changes it after the first post; if the
        // load fails, onLoadFailed does nothing more, so the notification without the icon stays.
        if(!StringUtils.isEmpty(picUrl)) {
            Glide.with(MainApplication.getContext())
                    .asBitmap()
                    .load(picUrl)
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            if (resource != null && !resource.isRecycled()) {
                                builder.setLargeIcon(resource);
                            }

                            refreshNotification(ForegroundService.this,builder);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable placeholder) {
                            super.onLoadFailed(placeholder);
                        }
                    });
        }


        return super.onStartCommand(intent, flags, startId);
    }
}
