/*
 * Fronts two rewarded-ad loaders, one for AdMob and one for AppLovin MAX, behind a singleton.
 * preload registers loaderListener on each loader that AdConfig enables and starts its load, and
 * the listener keeps the newest ad of each network in rewardedAd and maxAd. show picks which
 * network to try first from the remote video rate, falls back to the other when the first isn't
 * ready, and passes the stored ad to that loader. Both preload and show do nothing off the main
 * thread or for a null or finishing activity.
 */
package app.ads;

import android.app.Activity;
import android.os.Looper;

import app.analytics.Analytics;
import app.analytics.RemoteConfig;
import app.util.AppLog;
import app.util.RandomUtil;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

public class RewardedAdManager {

    /**
     * Set through setListener and notified when either network finishes a load; it carries no ad
     * or reward data.
     */
    public interface RewardCallback {
        void onAdLoaded();
    }

    private static RewardedAdManager instance = new RewardedAdManager();
    /**
     * AdMob loader; its isReady, not the rewardedAd field, decides whether AdMob can show.
     */
    private app.ads2.RewardedAdManager admobLoader = new app.ads2.RewardedAdManager();
    /**
     * Latest AdMob ad stored by onRewardedLoaded, passed to the loader on show.
     */
    private RewardedAd rewardedAd;
    private app.ads.display.RewardedAdManager maxLoader = new app.ads.display.RewardedAdManager();
    /**
     * Latest MAX ad stored by onMaxAdLoaded, passed to the MAX loader on show.
     */
    private MaxAd maxAd;
    /**
     * Wall-clock millis of the last show that reached a loader; zero before any.
     */
    private long lastShownTime;
    private RewardCallback listener;

    /**
     * Shared by both networks. Only the rewarded and MAX load callbacks act: each stores the
     * newest ad and calls RewardCallback.onAdLoaded. That call signals a finished load, not an
     * earned reward.
     */
    private AdLoadListener loaderListener = new AdLoadListener() {
        @Override
        public void onAdRequested(String adUnitId) {

        }

        @Override
        public void onNativeAdLoaded(String adUnitId, NativeAd adObj) {

        }

        @Override
        public void onAdLoadFailed(String adUnitId, LoadAdError adLoadError, int attemptCount) {

        }

        @Override
        public void onRewardedLoaded(RewardedAd rewardedAd) {
            setRewardedAd(RewardedAdManager.this, rewardedAd);
            if (getListener(RewardedAdManager.this) != null ) {
                getListener(RewardedAdManager.this).onAdLoaded();
            }
        }

        @Override
        public void onRewardedInterstitialLoaded(RewardedInterstitialAd rewardedInterstitialAd) {

        }

        @Override
        public void onMaxAdLoaded(MaxAd ad) {
            setMaxAd(RewardedAdManager.this, ad);
            if (getListener(RewardedAdManager.this) != null ) {
                getListener(RewardedAdManager.this).onAdLoaded();
            }
        }

    };

    public static RewardedAdManager getInstance() {
        return instance;
    }

    /**
     * Returns false with no side effects when the AdMob loader has nothing ready; otherwise it
     * logs, sends an analytics event, shows and stamps lastShownTime.
     */
    private boolean showAdmob(Activity activity, RewardedAdListener adListener) {
        if (admobLoader.isReady()) {
            AppLog.errorWithTag("jdoe", "showReward admob");
            Analytics.logBundleEvent("show_inter_reward_ad","showReward admob");
            admobLoader.show(activity, rewardedAd, adListener);
            setLastShownTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }
    /**
     * MAX counterpart of showAdmob; it logs but sends no analytics event.
     */
    private boolean showMax(Activity activity, RewardedAdListener adListener) {
        if (maxLoader.isRewardedAdReady()) {
            AppLog.errorWithTag("jdoe", "showReward max");
            maxLoader.showAd(activity, maxAd, adListener);
            setLastShownTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }


    public long getLastShownTime() {
        return lastShownTime;
    }

    /**
     * True when either network could show, whichever one show would try first.
     */
    public boolean isReady() {
        if (maxLoader != null && maxLoader.isRewardedAdReady()) {
            return true;
        }
        if (admobLoader != null && admobLoader.isReady()) {
            return true;
        }
        return false;
    }

    /**
     * Each call registers the shared listener again and asks the enabled loaders for a new load.
     */
    public void preload(Activity activity) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }


        if (AdConfig.admobRewardedEnabled) {
            admobLoader.setListener(loaderListener);
            admobLoader.load(activity);
        }
        if (AdConfig.maxRewardedEnabled) {
            maxLoader.setAdLoadCallback(loaderListener);
            maxLoader.load(activity);
        }
    }

    /**
     * Static setters used by loaderListener; each returns its argument.
     */
    public static MaxAd setMaxAd(RewardedAdManager instance, MaxAd maxAd) {
        instance.maxAd = maxAd;
        return maxAd;
    }

    public static RewardCallback getListener(RewardedAdManager instance) {
        return instance.listener;
    }

    public static RewardedAd setRewardedAd(RewardedAdManager instance, RewardedAd rewardedAd) {
        instance.rewardedAd = rewardedAd;
        return rewardedAd;
    }

    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    public void setListener(RewardCallback listener) {
        this.listener = listener;
    }

    // Picks AdMob or MAX by the remote rate and falls back to the other network if the first isn't ready
    public void show(Activity activity, RewardedAdListener adListener) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each branch tries one network and falls back to the other; when neither is ready nothing
        // is shown and adListener reaches neither loader.
        int videoRate = RemoteConfig.getInstance().getVideoRate();
        int ratio = RandomUtil.randomInt(0, 100);
        // At a rate of exactly 50 the order alternates with the parity of
        // RemoteConfig.nextNativeCount: an odd count tries AdMob first, an even one tries MAX
        // first.
        if (videoRate == 50) {
            if (RemoteConfig.getInstance().nextNativeCount() % 2 == 1) {
                if (!showAdmob(activity, adListener)) {
                    // A fallback advances the shared counter once more; the returned value is
                    // discarded.
                    RemoteConfig.getInstance().nextNativeCount();
                    showMax(activity, adListener);
                }
            }else {
                if (!showMax(activity, adListener)) {
                    RemoteConfig.getInstance().nextNativeCount();
                    showAdmob(activity, adListener);
                }
            }
        }else {
            // Otherwise AdMob goes first when the rate beats the random draw: rate 70 with a draw
            // of 42 tries AdMob first, while a draw of 85 tries MAX first.
            if (videoRate > ratio) {
                if (!showAdmob(activity, adListener)) {
                    RemoteConfig.getInstance().nextNativeCount();
                    showMax(activity, adListener);
                }
            }else {
                if (!showMax(activity, adListener)) {
                    RemoteConfig.getInstance().nextNativeCount();
                    showAdmob(activity, adListener);
                }
            }
        }
    }


}
