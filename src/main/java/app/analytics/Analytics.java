package app.analytics;

import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.h_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.AppLog;

import in.happy.bookhouse.MainApplication;

public class Analytics {
	private static h_2 facebookLogger = h_2.w(MainApplication.getContext());
	private static FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getContext());
	
	public static void activateApp(Application application) {
		h_2.a(application);
	}
	
	public static void logEvent(String eventName) {
		AppLog.error(eventName);
		facebookLogger.n(eventName);
		logStringEvent(eventName, eventName);
	}
	
	public static void logValueEvent(String eventName, double value) {
		AppLog.error(eventName + ", " + value);
		facebookLogger.o(eventName, value);
		logStringEvent(eventName, "" + value);
	}
	
	public static void logBundleEvent(String eventName, String value) {
		AppLog.error(eventName + ", " + value);
		Bundle bundle = new Bundle();
		bundle.putString(eventName, value);
		facebookLogger.q(eventName, bundle);
		firebaseAnalytics.logEvent(eventName, bundle);
	}
	
	public static void logStringEvent(String eventName, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(eventName, value);
		firebaseAnalytics.logEvent(eventName, bundle);
	}
	
	public static void setScreen(String pageName) {
		h_2.F(pageName);
		firebaseAnalytics.setUserId(pageName);
	}
}
