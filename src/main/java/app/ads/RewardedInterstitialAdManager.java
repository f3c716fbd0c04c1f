/*
 * Wraps AdMob rewarded-interstitial ads behind a singleton. When AdConfig enables the format,
 * preload registers loaderListener on the loader and starts a load. The listener keeps the newest
 * ad in rewardedInterstitialAd and notifies the RewardCallback. show works only on the main thread
 * with a live FragmentActivity. If the loader reports ready, it hands that ad and the caller's
 * RewardedAdListener to the loader and stamps lastShownTime.
 */
package app.ads;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.analytics.Analytics;
import app.util.AppLog;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

public class RewardedInterstitialAdManager {

    /**
     * Notified when a load finishes; a separate type from RewardedAdManager.RewardCallback despite
     * the same shape.
     */
    public interface RewardCallback {
        void onAdLoaded();
    }

    private static RewardedInterstitialAdManager instance = new RewardedInterstitialAdManager();
    /**
     * Decides readiness itself; the stored ad is only passed through to it on show.
     */
    private app.ads2.RewardedInterstitialManager loader = new app.ads2.RewardedInterstitialManager();
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Wall-clock millis of the last show that reached the loader; zero before any.
     */
    private long lastShownTime;
    private RewardCallback listener;

    /**
     * Only the rewarded-interstitial callback acts. It stores the newest ad and calls
     * RewardCallback.onAdLoaded, which signals a finished load, not an earned reward.
     */
    private AdLoadListener loaderListener = new AdLoadListener() {
        @Override
        public void onAdRequested(String adUnitId) {

        }

        @Override
        public void onRewardedLoaded(RewardedAd rewardedAd) {

        }

        @Override
        public void onMaxAdLoaded(MaxAd ad) {

        }

        @Override
        public void onNativeAdLoaded(String adUnitId, NativeAd adObj) {

        }

        @Override
        public void onAdLoadFailed(String adUnitId, LoadAdError adLoadError, int attemptCount) {

        }

        @Override
        public void onRewardedInterstitialLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
            setRewardedInterstitialAd(RewardedInterstitialAdManager.this, rewardedInterstitialAd);
            if (getListener(RewardedInterstitialAdManager.this) != null) {
                getListener(RewardedInterstitialAdManager.this).onAdLoaded();
            }
        }
    };

    public static RewardedInterstitialAdManager getInstance() {
        return instance;
    }

    /**
     * Static setter used by loaderListener; returns its argument.
     */
    public static RewardedInterstitialAd setRewardedInterstitialAd(RewardedInterstitialAdManager instance, RewardedInterstitialAd rewardedAd) {
        instance.rewardedInterstitialAd = rewardedAd;
        return rewardedAd;
    }
    /**
     * Returns false and shows nothing when the loader has no ad ready; otherwise it logs, sends an
     * analytics event, shows and stamps the time.
     */
    private boolean showAdmob(FragmentActivity activity, RewardedAdListener adListener) {
        if (loader.isReady()) {
            AppLog.errorWithTag("jdoe", "showRewardInter admob");
            Analytics.logBundleEvent("show_inter_reward_ad","showRewardInter admob");
            loader.show(activity, rewardedInterstitialAd, adListener);
            setLastShownTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }
    public long getLastShownTime() {
        return lastShownTime;
    }

    /**
     * Readiness comes entirely from the loader, not from whether an ad was stored.
     */
    public boolean isReady() {
        return loader != null && loader.isReady();
    }

    /**
     * Does nothing off the main thread, for a null or finishing activity, or when
     * AdConfig.rewardedInterstitialEnabled is false.
     */
    public void preload(Activity activity) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (AdConfig.rewardedInterstitialEnabled) {
            loader.setListener(loaderListener);
            loader.load(activity);
        }
    }

    public static RewardCallback getListener(RewardedInterstitialAdManager instance) {
        return instance.listener;
    }

    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    public void setListener(RewardCallback listener) {
        this.listener = listener;
    }

    /**
     * There is no second network to fall back to: if the loader isn't ready nothing happens and
     * adListener is never passed on.
     */
    public void show(FragmentActivity activity, RewardedAdListener adListener) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showAdmob(activity, adListener);
    }


}
