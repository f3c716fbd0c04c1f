/*
 * Callback contract for ad loads: a request starting, a MAX ad, an AdMob native, rewarded or
 * rewarded interstitial ad loading, or a failure carrying the ad id, the LoadAdError and an int
 * code.
 */
package app.ads;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

public interface AdLoadListener {
    void onMaxAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adId, LoadAdError error, int code);

    void onAdRequested(String adId);

    void onNativeAdLoaded(String adId, NativeAd ad);

    void onRewardedLoaded(RewardedAd rewardedAd);

    void onRewardedInterstitialLoaded(RewardedInterstitialAd rewardedInterstitialAd);
}
