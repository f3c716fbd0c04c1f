/*
 * Wraps a Google Mobile Ads native ad with a countdown of remaining uses. Each consumeUse spends
 * one use and reports whether any remain, and destroy releases the ad.
 */
package app.ads.nativeholder;

import com.google.android.gms.ads.nativead.NativeAd;

import app.ads.AdConfig;
import app.util.AppLog;

/**
 * Holds a native ad with a use budget that starts at AdConfig.admobNativeUseLimit.
 */
public class AdmobNativeAdHolder {
    private int remaining = AdConfig.admobNativeUseLimit;
    private NativeAd nativeAd;

    public AdmobNativeAdHolder(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean consumeUse( String tag) {
        AppLog.error("第"+(4-remaining)+"次使用广告: "+tag+", "+nativeAd.toString());
        remaining--;
        // Returns false on the use that brings the count to zero; for example, a limit of 3 gives
        // true, true, false.
        return remaining > 0;
    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
