/*
 * Keeps a MAX native ad view together with the loader that produced it, and a countdown of
 * remaining uses. consumeUse spends one use and reports whether any remain.
 */
package app.ads.nativeholder;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import app.ads.AdConfig;
import app.util.AppLog;

/**
 * Holds a loaded native ad view with a use budget that starts at AdConfig.maxNativeUseLimit.
 */
public class MaxNativeAdHolder {
    private MaxNativeAdView adView;
    private MaxNativeAdLoader adLoader;
    private int remaining = AdConfig.maxNativeUseLimit;

    public MaxNativeAdHolder(MaxNativeAdView adView, MaxNativeAdLoader adLoader) {
        this.adView = adView;
        this.adLoader = adLoader;
    }

    public boolean consumeUse( String tag) {
        AppLog.error("第"+(4-remaining)+"次使用广告: "+tag+", "+adView.toString());
        remaining--;
        // Returns false on the use that brings the count to zero; for example, a limit of 3 gives
        // true, true, false.
        return remaining > 0;
    }

    public void destroy() {
        // Cleanup goes through the loader only; the held view is not changed here and getAdView
        // still returns it.
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    public MaxNativeAdView getAdView() {
        return adView;
    }
}
