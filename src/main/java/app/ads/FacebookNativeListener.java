package app.ads;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

public interface FacebookNativeListener {
    void onAdRequested(String adId);

    void onNativeAdLoaded(String scriptId, NativeAd ad);

    void onAdLoadFailed(String scriptId, AdError ad, int code);
}
