// Stand-in for AppLovin MAX MaxRewardedAd.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per ad unit. It loads on the main looper; showing calls back displayed, the reward, then hidden.
 */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;

    private MaxRewardedAd() {
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd();
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds after one main-looper post and never calls onAdLoadFailed.
     */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadedAd = new MaxAd() {
                };
                if (listener != null) {
                    listener.onAdLoaded(loadedAd);
                }
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /**
     * The reward is always given without onRewardedVideoStarted or onRewardedVideoCompleted. The
     * real ad rewards only a watched video.
     */
    public void showAd() {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                    listener.onUserRewarded(ad, new MaxReward() {
                    });
                    listener.onAdHidden(ad);
                }
            }
        });
    }
}
