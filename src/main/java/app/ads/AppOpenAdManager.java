package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.analytics.RemoteConfig;
import app.util.AppUtils;


import in.happy.bookhouse.MainApplication;

import java.util.Date;

/**
 * Loads and shows app open ads.
 */
public class AppOpenAdManager {
    private AppOpenAd appOpenAd = null;
    private boolean isLoading = false;

    // Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
    private long loadTimeMillis = 0;

    public boolean isShowing = false;

    // Keep track of the time an app open ad is shown to make sure same ad doesn't show twice.
    private long lastShownTimeMillis = 0;

    private static final String LOG_TAG = "AppOpenAdManager";

    public AppOpenAdManager() {
    }

    /**
     * Check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long hours) {
        return (System.currentTimeMillis() - loadTimeMillis) < 3600000 * hours;
    }

    /**
     * Check if an ad was shown less than the given number of milliseconds ago.
     */
    private boolean wasShownRecently(long milliSecs) {
        long now = System.currentTimeMillis();
        return (now - lastShownTimeMillis) < milliSecs;
    }

    /**
     * Check if ad exists and can be shown.
     */
    private boolean isAdAvailable() {
        // A loaded ad counts as available for four hours.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Load an app open ad.
     *
     * @param context the context of the activity that loads the ad
     */
    private void loadAd(Context context) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoading || isAdAvailable()) {
            return;
        }

        isLoading = true;

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        isLoading = false;
                        loadTimeMillis = (new Date()).getTime();
                        Log.d(LOG_TAG, "onAdLoaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        isLoading = false;
                        Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getCode()
                                + "," + loadAdError.getMessage());
                    }
                };
        AdRequest request;

        String adUnit = RemoteConfig.getAdmobIdByKey("gp_s1");

        if (AdRotation.isAdMobUnitId(adUnit)) {
            request = new AdRequest.Builder().build();
        } else {
            request = new AdManagerAdRequest.Builder().build();
        }

        AppOpenAd.load(
                context, adUnit, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAd(@NonNull Activity activity) {
        showAdWithCallback(activity, new MainApplication.AdDismissListener() {
            @Override
            public void onAdDismissed() {
            }
        });
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdWithCallback(@NonNull final Activity activity,
                                   @NonNull final MainApplication.AdDismissListener callback) {
        // Do not show an ad if one was shown recently or is already showing.
        if (wasShownRecently(AppUtils.getSplashIntervalMillis())) {
            callback.onAdDismissed();
            return;
        } else if (isShowing) {
            Log.d(LOG_TAG, "The app open ad is already showing.");
            callback.onAdDismissed();
            return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.");
            callback.onAdDismissed();
            loadAd(activity);
            return;
        }

        Log.d(LOG_TAG, "Will show ad.");
        final Context ctx = activity;
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowing = false;

                        Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");
                        callback.onAdDismissed();
                        loadAd(ctx);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowing = false;

                        Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: "
                                + adError.getMessage());
                        callback.onAdDismissed();
                        loadAd(ctx);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                        lastShownTimeMillis = System.currentTimeMillis();
                    }
                });
        isShowing = true;
        appOpenAd.show(activity);
    }
}
