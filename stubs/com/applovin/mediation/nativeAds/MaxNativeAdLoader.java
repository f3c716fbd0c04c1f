// Stand-in for AppLovin MAX MaxNativeAdLoader: a load that succeeds on the main looper with a placeholder view.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    /**
     * Never fails or calls onNativeAdLoadFailed. Without a given view, it passes a new
     * placeholder.
     */
    public void loadAd(final MaxNativeAdView nativeAdView) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MaxNativeAdView view = nativeAdView != null ? nativeAdView : new MaxNativeAdView(context);
                if (listener != null) {
                    listener.onNativeAdLoaded(view, new MaxAd() {
                    });
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
