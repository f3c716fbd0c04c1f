/*
 * Holds one rewarded interstitial ad loaded from the unit id RemoteConfig returns for key "gp_ri1"
 * and shows an ad the caller passes in. load re-announces a cached ad to the AdLoadListener or
 * starts a request, setting the public loading flag until the SDK callback stores the ad or clears
 * it and reports code 2. show installs a full-screen callback that clears the cached field and
 * calls load again when the ad is dismissed or fails to show, then plays the ad and reports an
 * earned reward to the given RewardedAdListener.
 */
package app.ads2;

import android.app.Activity;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import app.ads.AdLoadListener;
import app.ads.AdRotation;
import app.ads.RewardedAdListener;
import app.analytics.RemoteConfig;
import app.util.AppLog;

public class RewardedInterstitialManager {

    /**
     * True from the moment a request starts until its load callback runs; show reads it to refuse
     * showing during a request, and being public it can also be read or changed from outside this
     * class.
     */
    public boolean loading;
    private CountDownTimer timer;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private AdLoadListener listener;

    public RewardedInterstitialManager() {
    }

    public boolean isReady() {
        return rewardedInterstitialAd != null;
    }

    public void load(Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        // Unlike the rewarded manager there is no time throttle here: when nothing is cached, each
        // call starts a request, even if one is already pending.
        if (isReady()) {
            if (listener != null)
                listener.onRewardedInterstitialLoaded(rewardedInterstitialAd);
            return;
        }

        try {
            String adUnitId = RemoteConfig.getAdmobIdByKey("gp_ri1");


            AdRequest adRequest;
            if (AdRotation.isAdMobUnitId(adUnitId)) {
                adRequest = new AdRequest.Builder().build();
            } else {
                adRequest = new AdManagerAdRequest.Builder().build();
            }


            loading = true;
            RewardedInterstitialAd.load(activity, adUnitId,
                    adRequest, new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            AppLog.debugWithTag("AdDebug", "onAdLoaded");
                            rewardedInterstitialAd = ad;
                            loading = false;
                            // The variable assigned to ad is now ready to be shown.
                            // notify load complete
                            if (listener != null) listener.onRewardedInterstitialLoaded(ad);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AppLog.debugWithTag("AdDebug", "onAdFailedToLoad: " + loadAdError.getMessage());
                            rewardedInterstitialAd = null;
                            loading = false;
                            // notify load complete
                            if (listener != null)
                                listener.onAdLoadFailed(adUnitId, loadAdError, 2);
                        }
                    });
        } catch (Throwable e) {
        }
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void show(FragmentActivity activity, RewardedInterstitialAd rewardedInterstitialAd,
                     final RewardedAdListener listener) {

        // The ad to show comes from the parameter, not the field, so the caller must pass the ad
        // it got from onRewardedInterstitialLoaded; while loading is true nothing is shown and
        // only a debug line is logged.
        if (rewardedInterstitialAd != null && loading == false) {

            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    RewardedInterstitialManager.this.rewardedInterstitialAd = null;
                    AppLog.debugWithTag("AdDebug", "onAdDismissedFullScreenContent");
                    // Clearing the field first makes load skip its isReady shortcut and request a
                    // fresh ad for the next show.
                    load(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    AppLog.debugWithTag("AdDebug", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    RewardedInterstitialManager.this.rewardedInterstitialAd = null;
                    // A failed show is handled like a dismissal, so one bad ad does not leave the
                    // manager without a replacement request.
                    load(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    AppLog.debugWithTag("AdDebug", "onAdShowedFullScreenContent");
                }
            });

            // The callback must be set before show so that dismissal and show failures of this ad
            // reach it.
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    if (listener != null) listener.onRewardedAdCompleted();
                }
            });

        } else {
            AppLog.debugWithTag("AdDebug", "The rewarded interstitial ad wasn't ready yet.");
        }

    }
}
