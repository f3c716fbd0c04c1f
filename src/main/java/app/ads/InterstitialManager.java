/*
 * Fronts two interstitial managers, admobInterstitial and maxInterstitial, and decides which one
 * shows. preload asks each manager enabled in AdConfig to load. showInterstitial picks a first
 * choice from the remote interstitial rate and falls back to the other manager when the first has
 * nothing ready. Both entry points do nothing off the main thread or without a live activity, and
 * each successful show records lastShownTime.
 */
package app.ads;

import android.app.Activity;
import android.os.Looper;

import app.analytics.Analytics;
import app.analytics.RemoteConfig;
import app.util.AppLog;
import app.util.RandomUtil;

public class InterstitialManager {
    private static final InterstitialManager instance = new InterstitialManager();

    public static InterstitialManager getInstance() {
        return instance;
    }


    /**
     * Epoch milliseconds of the last successful show; it stays 0 until a show or setLastShownTime
     * sets it.
     */
    private long lastShownTime;

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    public boolean isAnyReady(){
        return maxInterstitial.isInterstitialReady() || admobInterstitial.isReady();
    }

    private app.ads2.InterstitialAdManager admobInterstitial = new app.ads2.InterstitialAdManager();
    private app.ads.display.InterstitialAdManager maxInterstitial = new app.ads.display.InterstitialAdManager();

    public void preload(Activity activity) {
        // Silently ignored off the main thread, or when the activity is missing or finishing.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (AdConfig.admobInterstitialEnabled) {
            admobInterstitial.load(activity);
        }
        if (AdConfig.maxInterstitialEnabled) {
            maxInterstitial.load(activity);
        }
    }

    private boolean showAdmob(Activity activity){
        if (admobInterstitial.isReady()){
            AppLog.errorWithTag("AdTrace", "showInter admob");
            admobInterstitial.show(activity);
            // Recorded only when an ad was actually shown.
            setLastShownTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }
    private boolean showMax(Activity activity){
        if (maxInterstitial.isInterstitialReady()){
            AppLog.errorWithTag("AdTrace", "showInterAD max");
            Analytics.logBundleEvent("show_inter_reward_ad","showInterAD max");
            maxInterstitial.showAd(activity);
            setLastShownTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }

    public void showInterstitial(Activity activity) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A rate of exactly 50 means strict alternation by reward-count parity. Any other rate is
        // a percentage chance that admob goes first: with rate 80, a draw of 35 tries admob first
        // and a draw of 90 tries max first.
        int interRate = RemoteConfig.getInstance().getInterstitialRate();
        int random = RandomUtil.randomInt(0, 100);
        if (interRate == 50) {
            int rewardCount = RemoteConfig.getInstance().nextRewardCount();
            // Odd counts try admob first and even counts try max first; a failed first choice
            // advances the counter once more before falling back.
            if (rewardCount % 2 == 1) {
                boolean success = showAdmob(activity);
                if (!success) {
                    RemoteConfig.getInstance().nextRewardCount();
                    showMax(activity);
                }
            } else {
                boolean success = showMax(activity);
                if (!success) {
                    RemoteConfig.getInstance().nextRewardCount();
                    showAdmob(activity);
                }
            }
        } else if (interRate > random) {
            // The random path follows the same fallback rule: the counter is advanced before the
            // other manager is tried.
            boolean success = showAdmob(activity);
            if (!success) {
                RemoteConfig.getInstance().nextRewardCount();
                showMax(activity);
            }
        } else {
            boolean success = showMax(activity);
            if (!success) {
                RemoteConfig.getInstance().nextRewardCount();
                showAdmob(activity);
            }
        }

    }
}
