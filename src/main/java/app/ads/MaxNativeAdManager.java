/*
 * Loads one MAX native ad through a MaxNativeAdLoader and caches the rendered view as a singleton.
 * isAdReady calls loadAd on a miss. loadAd returns the cached view with layout params applied, or
 * returns null while a loader is active. It also returns null right after starting a new loader,
 * because the view exists only once onNativeAdLoaded delivers it. The loader field doubles as the
 * in-flight marker; it is cleared when a load fails or when a load fills an empty cache.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import in.happy.bookhouse.app.R;

import app.util.TaskExecutor;

public class MaxNativeAdManager {
    private static final MaxNativeAdManager instance = new MaxNativeAdManager();

    public static MaxNativeAdManager getInstance() {
        return instance;
    }

    /**
     * Non-null while a request is in flight; cleared on failure and when a load fills an empty
     * cache.
     */
    private MaxNativeAdLoader loader;
    /**
     * The first delivered view wins, and later deliveries do not replace it.
     */
    private MaxNativeAdView cachedView = null;
    private MaxNativeListener listener;


    /**
     * Gated by AdConfig.maxNativeBannerEnabled. A miss starts a load and returns false.
     */
    public boolean isAdReady(Activity activity) {
        if (AdConfig.maxNativeBannerEnabled) {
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

    public MaxNativeAdView loadAd(Context context) {
        MaxNativeAdView bannerView = null;
        // A cached view is reported to the listener and returned, and it is sized further down.
        if (cachedView != null) {
            bannerView = cachedView;
            if (listener != null) {
                listener.onLoaded(bannerView);
            }
            listener = null;
        }

        // A loader exists and nothing is cached, so a request is running and null tells the caller
        // to wait for onLoaded.
        if (bannerView == null && loader != null) {
            return null;
        }



        if (bannerView == null) {
           String adUnitId = AdConfig.maxNativeAdUnit;


            // Create a new ad loader.
            MaxNativeAdLoader adLoader = new MaxNativeAdLoader(adUnitId, context);
            // Stored before the request so that overlapping calls take the in-flight branch.
            loader = adLoader;
            // Create a new ad listener.
            MaxNativeAdListener adListener = new MaxNativeAdListener() {
                @Override
                public void onNativeAdClicked(final MaxAd ad) {

                }

                @Override
                public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, MaxAd ad) {
                    // Reposts itself to the main thread before touching any fields.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override public void run() {
                                onNativeAdLoaded(nativeAdView, ad);
                            }
                        });
                        return;
                    }
                    // nativeAdView may be null. With an empty cache a null delivery still clears
                    // loader, so the next call retries, and the listener receives null.
                    if (cachedView == null) {
                        cachedView = nativeAdView;
                        loader = null;
                    }
                    if (listener != null) {
                        listener.onLoaded(nativeAdView);
                    }
                    listener = null;
                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError maxError) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override public void run() {
                                onNativeAdLoadFailed(adUnitId, maxError);
                            }
                        });
                        return;
                    }
                    // Failure clears the in-flight marker so the next loadAd starts over; -99 is
                    // reported when no error object is passed.
                    loader = null;
                    if (listener!=null){
                        int code = maxError != null?maxError.getCode():-99;
                        listener.onError(code);
                    }
                    listener = null;
                }
            };

            // Request an ad
            adLoader.setNativeAdListener(adListener);
            adLoader.loadAd();
        }
        // After a fresh request bannerView is still null, so this call returns null and the view
        // arrives only through the listener.
        if (bannerView != null) {
            final int height = context.getResources().getDimensionPixelSize(R.dimen.max_native_height);
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        return bannerView;
    }


    public void setListener(MaxNativeListener listener) {
        this.listener = listener;
    }


    public interface MaxNativeListener {
        void onError(int errorCode);

        void onLoaded(MaxNativeAdView view);
    }
}
