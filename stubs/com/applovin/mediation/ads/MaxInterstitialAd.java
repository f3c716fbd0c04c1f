// Stand-in for AppLovin MAX MaxInterstitialAd: loads on the main looper; showing calls back displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAd loadedAd;

    /**
     * The ad unit id and activity are ignored.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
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
     * Displayed and hidden arrive back to back in one post, with no onAdClicked.
     */
    public void showAd() {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                    listener.onAdHidden(ad);
                }
            }
        });
    }
}
