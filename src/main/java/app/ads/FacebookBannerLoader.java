/*
 * Loads one Audience Network banner 50 dp high and keeps it for reuse as a singleton. isAdReady
 * starts a load on a miss. loadAd returns the cached view, returns null while a request runs or
 * when no unit id is configured, or otherwise builds and requests a new AdView. The load callbacks
 * run on the main thread, promote or discard the pending view, and notify the one-shot listener.
 */
package app.ads;

import android.app.Activity;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import app.util.StringUtils;
import app.util.TaskExecutor;

public class FacebookBannerLoader {
    private static final FacebookBannerLoader instance = new FacebookBannerLoader();

    public static FacebookBannerLoader getInstance() {
        return instance;
    }

    /**
     * Set while a request runs and cleared by either load callback.
     */
    private AdView pendingView;
    private AdView cachedView = null;
    /**
     * Each delivery nulls this, so callers must register again before each load they wait on.
     */
    private FacebookBannerListener listener;


    /**
     * Answers true only while AdConfig.facebookBannerEnabled is set. A miss starts a load as a side effect, so
     * polling this also drives loading.
     */
    public boolean isAdReady(Activity activity) {
        if (AdConfig.facebookBannerEnabled) {
            if (cachedView != null) {
                return true;
            } else {
                loadAd(activity);
                return false;
            }
        } else {
            return false;
        }
    }

    public AdView loadAd(Activity activity) {
        AdView bannerView = null;
        // A cached view is reported to the listener immediately and returned without a new
        // request.
        if (cachedView != null) {
            bannerView = cachedView;
            if (listener != null) {
                listener.onLoaded(bannerView);
            }
            listener = null;
        }

        // While a request is outstanding no second one starts; null means the caller should wait
        // for the callback.
        if (bannerView == null && pendingView != null) {
            return null;
        }

        if (bannerView == null) {

           String adUnitId = AdConfig.facebookBannerAdUnit;
            // With no unit id configured nothing is created and pendingView stays null, so the
            // next call checks the config again.
            if (StringUtils.isEmpty(adUnitId)) {
                return null;
            }

            // Create a new ad view.
            AdView adView = new AdView(activity, adUnitId, AdSize.BANNER_HEIGHT_50);

            // Marked pending before loadAd so that calls overlapping the request return null.
            pendingView = adView;

            // Create a new ad listener.
            AdListener adListener = new AdListener() {
                @Override
                public void onError(final Ad ad, AdError adError) {
                    // Reposts itself to the main thread so that field updates are never made from
                    // SDK threads.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override public void run() {
                                onError(ad, adError);
                            }
                        });
                        return;
                    }
                    pendingView = null;
                    if (listener!=null){
                        // Reports -99 when the SDK supplies no error object.
                        int code = adError != null?adError.getErrorCode():-99;
                        listener.onError(code);
                    }
                    listener = null;
                }

                @Override
                public void onAdLoaded(final Ad ad) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override public void run() {
                                onAdLoaded(ad);
                            }
                        });
                        return;
                    }
                    // Promotes the view to the cache; after this isAdReady returns true and loadAd
                    // returns this view.
                    cachedView = adView;
                    pendingView = null;
                    if (listener != null) {
                        listener.onLoaded(adView);
                    }
                    listener = null;
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            // Request an ad
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
            bannerView = adView;
        }

        return bannerView;
    }


    public void setListener(FacebookBannerListener listener) {
        this.listener = listener;
    }


    public interface FacebookBannerListener {
        void onError(int errorCode);

        void onLoaded(AdView view);
    }
}
