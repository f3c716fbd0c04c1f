/*
 * Caches at most one interstitial ad loaded from the unit id that RemoteConfig returns for key
 * "gp_i1", and shows it on demand. load fills the single field through the SDK callback, isReady
 * reports whether that field is set, and show displays the cached ad, clears the field and posts a
 * fresh load so the next call can find an ad ready.
 */
package app.ads2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.analytics.RemoteConfig;
import app.ads.AdRotation;
import app.util.TaskExecutor;

public class InterstitialAdManager {

    private InterstitialAd interstitialAd;

    public InterstitialAdManager() {
    }

    public boolean isReady() {
        return interstitialAd != null;
    }

    public void load(Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        // A cached ad is kept rather than replaced, so repeated calls cost no extra requests.
        if (isReady()) return;

        try {
            String adUnitId = RemoteConfig.getAdmobIdByKey("gp_i1");

            AdRequest adRequest;
            if (AdRotation.isAdMobUnitId(adUnitId)) {
                adRequest = new AdRequest.Builder().build();
            } else {
                adRequest = new AdManagerAdRequest.Builder().build();
            }

            InterstitialAd.load(activity, adUnitId,
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void show(Activity activity) {
        if (isReady()) {
            interstitialAd.show(activity);
            // Clearing the reference right after show keeps the same ad from being shown twice and
            // lets the posted load pass its isReady check and start a new request.
            interstitialAd = null;
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    load(activity);
                }
            });
        }
    }
}
