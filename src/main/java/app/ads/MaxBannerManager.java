/*
 * Loads one MAX banner view and reuses it as a singleton. isAdReady checks the cache and calls
 * loadAd on a miss. loadAd returns the cached view; or, while a request runs, it hands the
 * still-loading view to the listener and returns null; or it creates a MaxAdView and starts a
 * request. Any view it returns gets full-width layout params with the configured banner height.
 * The load callbacks run on the main thread, update pendingView and cachedView, and notify the
 * listener once before clearing it.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import in.happy.bookhouse.app.R;

import app.util.TaskExecutor;

public class MaxBannerManager {
    private static final MaxBannerManager instance = new MaxBannerManager();

    public static MaxBannerManager getInstance() {
        return instance;
    }

    private MaxAdView pendingView;
    /**
     * Filled by onAdLoaded and never cleared here, so once it is set every loadAd call returns it.
     */
    private MaxAdView cachedView = null;
    /**
     * One-shot: each notification path sets it back to null.
     */
    private MaxBannerListener listener;


    /**
     * Gated by AdConfig.maxBannerEnabled. A miss starts a load and returns false.
     */
    public boolean isAdReady(Activity activity) {
        if (AdConfig.maxBannerEnabled) {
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

    /**
     * Accepts any Context, although isAdReady passes an Activity; the context is also used to
     * resolve the banner height resource.
     */
    public MaxAdView loadAd(Context context) {
        MaxAdView bannerView = null;
        // A cached view ends the call without a new request, and the listener is notified
        // synchronously from inside this call.
        if (cachedView != null) {
            bannerView = cachedView;
            if (listener != null) {
                listener.onLoaded(bannerView);
            }
            listener = null;
        }

        // A load is still running: hand the pending view to the listener.
        if (bannerView == null && pendingView != null) {
            if (listener != null) {
                listener.onLoaded(pendingView);
            }
            listener = null;
            return null;
        }



        if (bannerView == null) {
           String adUnitId = AdConfig.maxBannerAdUnit;


            // Create a new ad view.
            MaxAdView adView = new MaxAdView(adUnitId, context);

            // Marked pending before the request so that any overlapping call takes the in-flight
            // branch above.
            pendingView = adView;

            // Create a new ad listener.
            MaxAdViewAdListener adListener = new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(final MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(final MaxAd ad) {

                }

                @Override
                public void onAdLoaded(final MaxAd ad) {
                    // Reposts itself to the main thread when the SDK calls back elsewhere, keeping
                    // all field access on one thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override public void run() {
                                onAdLoaded(ad);
                            }
                        });
                        return;
                    }
                    // The view is cached before pendingView is cleared; after this isAdReady
                    // returns true.
                    cachedView = adView;
                    pendingView = null;
                    if (listener != null) {
                        listener.onLoaded(adView);
                    }
                    listener = null;
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError maxError) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override public void run() {
                                onAdLoadFailed(adUnitId, maxError);
                            }
                        });
                        return;
                    }
                    pendingView = null;
                    if (listener!=null){
                        // -99 is used when no MaxError is supplied.
                        int code = maxError != null?maxError.getCode():-99;
                        listener.onError(code);
                    }
                    listener = null;
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                }

                // Display callbacks are ignored, so only load success or failure changes the
                // state.
                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError maxError) {
                }
            };

            // Request an ad
            adView.setListener(adListener);
            adView.loadAd();
            bannerView = adView;
        }

        // Reached only with a non-null view, because both null returns happen above; the height
        // resource is read in pixels.
        final int height = context.getResources().getDimensionPixelSize(R.dimen.max_banner_height);
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return bannerView;
    }


    public void setListener(MaxBannerListener listener) {
        this.listener = listener;
    }


    public interface MaxBannerListener {
        void onError(int errorCode);

        void onLoaded(MaxAdView view);
    }
}
