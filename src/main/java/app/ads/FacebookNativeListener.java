/*
 * Callbacks for a Facebook native load: request started, ad loaded for a placement id, or failure
 * with AdError and code.
 */
package app.ads;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

public interface FacebookNativeListener {
    void onAdRequested(String adId);

    void onNativeAdLoaded(String placementId, NativeAd ad);

    void onAdLoadFailed(String placementId, AdError error, int code);
}
