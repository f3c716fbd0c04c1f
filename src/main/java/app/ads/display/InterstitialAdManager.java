/*
 * Manages a single AppLovin MAX interstitial. loadAd creates a new ad and starts loading it unless
 * one is already ready, at most once per 60 seconds unless forced. showAd displays a ready ad and
 * then posts a forced reload to the main thread. The listener callbacks reload after the ad is
 * hidden or fails to display, and retry failed loads with exponential backoff. failedLoadCount
 * ties these together: a successful load resets it and each failure lengthens the next delay.
 */
package app.ads.display;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.ads.AdConfig;
import app.ads.AdLoadListener;
import app.util.TaskExecutor;

import java.util.concurrent.TimeUnit;

/**
 * Keeps one interstitial loading for AdConfig.maxInterstitialAdUnit and reloads it after a show, a close
 * or a failure.
 */
public class InterstitialAdManager implements MaxAdListener {

    private MaxInterstitialAd interstitialAd;
    private AdLoadListener callback;  // 加载回调
    /**
     * Consecutive load failures since the last success; sets the backoff delay.
     */
    private int failedLoadCount;
    /**
     * Start time of the last load begun by loadAd. It starts at 0, so the first call always passes
     * the 60-second check.
     */
    private long lastLoadTime;

    public boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    public void load(Activity activity) {
        loadAd(activity, false);
    }

    public void loadAd(Activity activity, boolean force) {
        if (activity != null && !activity.isFinishing()) {
            if (!this.isInterstitialReady()) {
                long now = System.currentTimeMillis();
                // The absolute gap is compared, so a clock set backwards does not block loads. For
                // example, a call 30 s after the last start is skipped unless force is true.
                if (force || Math.abs(now - this.lastLoadTime) > 60000L) {
                    this.lastLoadTime = now;

                    try {
                        // Each load replaces the ad object, so later retries and reloads act on
                        // whichever instance is current.
                        this.interstitialAd = new MaxInterstitialAd(AdConfig.maxInterstitialAdUnit, activity);
                        this.interstitialAd.setListener(this);
                        this.interstitialAd.loadAd();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public void setAdLoadCallback(AdLoadListener callback) {
        this.callback = callback;
    }

    public void showAd(final Activity activity) {
        if (this.isInterstitialReady()) {
            this.interstitialAd.showAd();
            // The reload is forced so that the 60-second throttle, armed by the load that produced
            // this ad, does not delay preparing the next one.
            TaskExecutor.postToMain(new Runnable() {
                public void run() {
                    InterstitialAdManager.this.loadAd(activity, true);
                }
            });
        }

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        this.failedLoadCount = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        ++this.failedLoadCount;
        // 失败后按指数退避重新加载
        int exponent = Math.min(6, this.failedLoadCount);
        long delaySeconds = (long)Math.pow(2.0D, exponent);
        long delayMillis = TimeUnit.SECONDS.toMillis(delaySeconds);
        TaskExecutor.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                // The retry reloads the current object directly and leaves lastLoadTime unchanged,
                // so backoff retries bypass the throttle.
                if (InterstitialAdManager.this.interstitialAd != null) {
                    InterstitialAdManager.this.interstitialAd.loadAd();
                }

            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Reloads the same ad object so that a later showAd has a chance of finding one ready.
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd();
        }

    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // After the user closes the ad, the same object loads again to prepare the next show.
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd();
        }

    }
}
