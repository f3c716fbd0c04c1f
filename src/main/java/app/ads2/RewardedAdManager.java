/*
 * Keeps one rewarded ad loaded from the unit id RemoteConfig returns for key "gp_r1" and shows ads
 * passed in by the caller. loadAd either re-announces the cached ad to the listener or, at most
 * once per three minutes unless forced, requests a new one whose result reaches the listener
 * through onRewardedLoaded or onAdLoadFailed with code 2. show plays the given ad, reports an
 * earned reward to its own RewardedAdListener, clears the cached field and posts a forced reload.
 */
package app.ads2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.AdLoadListener;
import app.ads.AdRotation;
import app.ads.RewardedAdListener;
import app.analytics.RemoteConfig;
import app.util.TaskExecutor;

public class RewardedAdManager {

    private RewardedAd rewardedAd;
    private AdLoadListener listener;

    private long lastLoadTime;

    public RewardedAdManager() {

    }

    public boolean isReady() {
        return rewardedAd != null;
    }

    public void load(Activity activity) {
        loadAd(activity, false);
    }

    public void loadAd(Activity activity, boolean forceLoad) {
        if (activity == null || activity.isFinishing()) return;

        if (isReady()) {
            if (listener != null) listener.onRewardedLoaded(rewardedAd);
            return;
        }

        final long currentTime = System.currentTimeMillis();
        // lastLoadTime starts at 0, so the first call passes; after that an unforced call needs
        // more than 180,000 ms (3 minutes) since the last started request, and forced calls skip
        // the wait.
        if (forceLoad == true || Math.abs(currentTime - lastLoadTime) > 1000 * 60 * 3) {

            // Stamping the time before the request means a failed load also blocks unforced
            // retries for the full window.
            lastLoadTime = currentTime;

            try {
                String adUnitId = RemoteConfig.getAdmobIdByKey("gp_r1");

                AdRequest adRequest;
                if (AdRotation.isAdMobUnitId(adUnitId)) {
                    adRequest = new AdRequest.Builder().build();
                } else {
                    adRequest = new AdManagerAdRequest.Builder().build();
                }

                RewardedAd.load(activity, adUnitId,
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                rewardedAd = null;
                                // notify load complete
                                if (listener != null)
                                    listener.onAdLoadFailed(adUnitId, adError, 2);
                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd ad) {
                                rewardedAd = ad;
                                // notify load complete
                                if (listener != null) listener.onRewardedLoaded(rewardedAd);
                            }
                        });
            } catch (Throwable e) {
            }
        }
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, RewardedAd rewardedAd, RewardedAdListener listener) {
        if (rewardedAd == null) {
            return;
        }

        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                if (listener != null) listener.onRewardedAdCompleted();
            }
        });
        // The field is cleared whichever ad was passed in, and the forced reload below then skips
        // both the isReady shortcut and the three-minute wait.
        this.rewardedAd = null;

        // request new ad
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                loadAd(activity, true);
            }
        });
    }
}
