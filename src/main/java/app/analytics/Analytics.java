/*
 * Sends each app event to both the Facebook app events logger and Firebase Analytics, and also
 * writes it to the app log. The two static loggers are built when the class loads from
 * MainApplication's context, so that context must exist before any method here is first used.
 */
package app.analytics;

import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.AppLog;

import in.happy.bookhouse.MainApplication;

public class Analytics {
	private static AppEventsLogger facebookLogger = AppEventsLogger.newLogger(MainApplication.getContext());
	private static FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getContext());
	
	public static void activateApp(Application application) {
		AppEventsLogger.activateApp(application);
	}
	
	public static void logEvent(String eventName) {
		AppLog.error(eventName);
		facebookLogger.logEvent(eventName);
		logStringEvent(eventName, eventName);
	}
	
	/**
	 * Facebook receives the number as the event's value, while Firebase receives it as text in a
	 * bundle keyed by the event name, so 2.5 becomes "2.5".
	 */
	public static void logValueEvent(String eventName, double value) {
		AppLog.error(eventName + ", " + value);
		facebookLogger.logEvent(eventName, value);
		logStringEvent(eventName, "" + value);
	}
	
	public static void logBundleEvent(String eventName, String value) {
		AppLog.error(eventName + ", " + value);
		Bundle bundle = new Bundle();
		bundle.putString(eventName, value);
		facebookLogger.logEvent(eventName, bundle);
		firebaseAnalytics.logEvent(eventName, bundle);
	}
	
	public static void logStringEvent(String eventName, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(eventName, value);
		firebaseAnalytics.logEvent(eventName, bundle);
	}
	
	public static void setUserId(String userId) {
		AppEventsLogger.setUserID(userId);
		firebaseAnalytics.setUserId(userId);
	}
}
