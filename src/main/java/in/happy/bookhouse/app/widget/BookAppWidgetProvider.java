/*
 * Builds the home-screen widget's views and turns its action intents into a launch of
 * RootActivity. onUpdate inflates layout U2 and gives views O0 and N0 one intent each through
 * AppWidgetHelper.setClickIntent. Both intents carry startMainActivityAction, and they are tagged
 * "last" and "welfare" under readAppWidgetExtra. onReceive copies that tag onto a RootActivity
 * intent and starts it.
 */
package in.happy.bookhouse.app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import e.a.a.f.widget.AppWidgetHelper;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;

public class BookAppWidgetProvider extends AppWidgetProvider {
    /**
     * onUpdate and onReceive must use this same string, or the check in onReceive never matches.
     */
    private static final String startMainActivityAction = "in.happy.bookhouse.app.startMainActivity";
    public static final String readAppWidgetExtra = "read_appwidget";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        final String action = intent.getAction();
        // Calling equals on the constant keeps an intent with a null action from throwing.
        if (startMainActivityAction.equals(action)) {
            final String readType = intent.getStringExtra(readAppWidgetExtra);
            final Intent mainIntent = new Intent(context, RootActivity.class);
            // NEW_TASK is needed because a receiver's Context is not an Activity, and starting an
            // activity from it without this flag fails.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//activity的启动模式
            mainIntent.putExtra(readAppWidgetExtra, readType);
            context.startActivity(mainIntent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.U2);

        final Intent intent = new Intent(startMainActivityAction);
        intent.putExtra(readAppWidgetExtra, "last");
        final Intent welfareIntent = new Intent(startMainActivityAction);
        welfareIntent.putExtra(readAppWidgetExtra, "welfare");
        AppWidgetHelper.setClickIntent(context, intent, R.id.O0, remoteViews, BookAppWidgetProvider.class);
        AppWidgetHelper.setClickIntent(context, welfareIntent, R.id.N0, remoteViews, BookAppWidgetProvider.class);
        // The single RemoteViews built above is applied to every id in appWidgetIds at once.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

}
