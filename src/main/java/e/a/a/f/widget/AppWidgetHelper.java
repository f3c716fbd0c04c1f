/*
 * Static helpers for home-screen widgets. They route clicks on widget views to broadcasts aimed at
 * a given AppWidgetProvider, send such broadcasts directly, start activities from a widget and
 * push RemoteViews to every instance of a provider. Click PendingIntents use the view id as the
 * request code, so each view gets its own intent, and FLAG_UPDATE_CURRENT refreshes the extras of
 * an existing one. Partial updates merge into the instances' current views, while full updates
 * replace them.
 */
package e.a.a.f.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.widget.BookAppWidgetProvider;

public class AppWidgetHelper {
    /**
     * Overwrites the component of the caller's intent so it is delivered only to providerClass;
     * the caller still has to push remoteViews to the widgets.
     */
    public static void setClickIntent(Context context, Intent intent, @IdRes int viewId, RemoteViews remoteViews,
                                      Class<? extends AppWidgetProvider> providerClass) {
        intent.setComponent(new ComponentName(context, providerClass));
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, viewId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Builds a fresh RemoteViews that holds only this click binding and partially updates every
     * instance of providerClass, so their other views are kept.
     */
    public static void bindBroadcastClick(Context context, String action, @IdRes int viewId, @LayoutRes int layoutId,
                                          Class<? extends AppWidgetProvider> providerClass) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, providerClass));
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, viewId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, providerClass)),
                remoteViews);
    }

    public static void setBroadcastOnClick(Context context, String action, @IdRes int viewId, RemoteViews remoteViews,
                                           Class<? extends AppWidgetProvider> providerClass) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, providerClass));
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, viewId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * The explicit component means only providerClass receives the action, even outside any widget
     * click.
     */
    public static void sendWidgetBroadcast(Context context, String action, Class<? extends AppWidgetProvider> providerClass) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, providerClass));
        context.sendBroadcast(intent);
    }

    public static void startWidgetActivity(Context context, Class<? extends android.app.Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // NEW_TASK is required when context is not an Activity, as with the contexts that widget
        // providers receive.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Replaces rather than merges the views of every instance, so remoteViews must carry the
     * complete layout and click bindings.
     */
    public static void updateWidgets(Context context, RemoteViews remoteViews, Class<? extends AppWidgetProvider> providerClass) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, providerClass)),
                remoteViews);
    }

    /**
     * The views built here carry only the count text, so they are merged into each
     * BookAppWidgetProvider instance's views, which keep their buttons.
     */
    public static void updateBookCount(Context context, int layoutId, int count) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                layoutId);
        remoteViews.setTextViewText(R.id.d2, context.getString(R.string.t5, count));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, BookAppWidgetProvider.class)),
                remoteViews);
    }
}
