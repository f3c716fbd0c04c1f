/*
 * Manages an AppLovin MAX rewarded ad and tells an AdLoadListener whenever an ad is available.
 * loadAd reports the stored ad at once if it is ready; otherwise it gets the ad instance for the
 * unit and starts a load, at most once per 60 seconds unless forced. onAdLoaded stores the ad and
 * notifies the same listener. showAd records the reward listener, shows a ready ad, clears the
 * stored ad and posts a forced reload; onUserRewarded then calls that listener. Failed loads retry
 * with exponential backoff, and closing the ad or a failed display triggers a reload.
 */
package app.ads.display;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import app.ads.AdConfig;
import app.ads.AdLoadListener;
import app.ads.RewardedAdListener;
import app.util.AppLog;
import app.util.TaskExecutor;

import java.util.concurrent.TimeUnit;

/**
 * Keeps one rewarded ad loading for AdConfig.maxRewardedAdUnit and reloads it after a show, a close or a
 * failure. The reward goes to the listener passed to the latest showAd.
 */
public class RewardedAdManager implements MaxRewardedAdListener {

    private MaxRewardedAd rewardedAd;
    /**
     * The ad last reported by onAdLoaded. showAd clears it so that loadAd does not report an ad
     * that has already been shown.
     */
    private MaxAd loadedAd;
    /**
     * Replaced by every showAd call, even when no ad is ready, and never cleared, so a later
     * reward goes to the most recent listener.
     */
    private RewardedAdListener callback;
    /**
     * Consecutive load failures since the last success; sets the backoff delay.
     */
    private int failedLoadCount;
    /**
     * Start time of the last load begun by loadAd. It starts at 0, so the first call always passes
     * the 60-second check.
     */
    private long lastLoadTime;
    private AdLoadListener adLoadCallback;

    public boolean isRewardedAdReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    public void load(Activity activity) {
        loadAd(activity, false);
    }

    public void loadAd(Activity activity, boolean force) {
        if (activity != null && !activity.isFinishing()) {
            // Both conditions are needed: if the ad is ready but showAd has cleared loadedAd, the
            // else branch starts a load instead of reporting.
            if (this.isRewardedAdReady() && this.loadedAd != null) {
                if (this.adLoadCallback != null) {
                    this.adLoadCallback.onMaxAdLoaded(this.loadedAd);
                }

            } else {
                long now = System.currentTimeMillis();
                // Math.abs keeps a clock set backwards from blocking loads. For example, a call 30
                // s after the last start is skipped unless force is true.
                if (force || Math.abs(now - this.lastLoadTime) > 60000L) {
                    this.lastLoadTime = now;

                    try {
                        // The listener is set on every load so that the instance returned for this
                        // unit reports back to this manager.
                        this.rewardedAd = MaxRewardedAd.getInstance(AdConfig.maxRewardedAdUnit, activity);
                        this.rewardedAd.setListener(this);
                        this.rewardedAd.loadAd();
                    } catch (Throwable ignored) {
                    }

                }
            }
        }
    }

    public void setAdLoadCallback(AdLoadListener adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    public void showAd(Activity activity, MaxAd ad, RewardedAdListener rewardedListener) {
        AppLog.errorWithTag("devlog", "MaxRewardedAd showAd::");
        this.callback = rewardedListener;
        if (this.rewardedAd != null && this.rewardedAd.isReady()) {
            this.rewardedAd.showAd();
            // Cleared before the posted reload runs, so loadAd takes the load branch instead of
            // re-reporting the ad that was just shown.
            this.loadedAd = null;
            // The reload is forced so that the 60-second throttle, armed by the load that produced
            // this ad, does not delay the next one.
            TaskExecutor.postToMain(new Runnable() {
                public void run() {
                    RewardedAdManager.this.loadAd(activity, true);
                }
            });
        }

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        this.failedLoadCount = 0;
        this.loadedAd = ad;
        if (this.adLoadCallback != null) {
            this.adLoadCallback.onMaxAdLoaded(ad);
        }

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
                // The retry calls loadAd on the SDK object directly and leaves lastLoadTime
                // unchanged, so retries are not throttled.
                if (RewardedAdManager.this.rewardedAd != null) {
                    RewardedAdManager.this.rewardedAd.loadAd();
                }

            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (this.rewardedAd != null) {
            this.rewardedAd.loadAd();
        }

    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // After the user closes the ad, the same object loads again to prepare the next show.
        if (this.rewardedAd != null) {
            this.rewardedAd.loadAd();
        }

    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // The reward amount and type are not passed on; the listener only learns that a reward was
        // granted.
        if (this.callback != null) {
            this.callback.onRewardedAdCompleted();
        }

    }
}
