// Stand-in for Facebook App Events AppEventsLogger: each event is written to android.util.Log.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp");
    }

    public static void setUserID(String userID) {
        Log.d(TAG, "setUserID " + userID);
    }

    /**
     * This only writes to Logcat, while the real logger queues events and sends them to Facebook.
     */
    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent " + eventName);
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.d(TAG, "logEvent " + eventName + " " + valueToSum);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "logEvent " + eventName + " " + parameters);
    }
}
