/*
 * Loads one anchored adaptive AdMob banner and keeps it for reuse as a singleton. isAdReady checks
 * the cache and starts a load on a miss. loadAd does one of three things: it hands back the cached
 * view, it returns null while a request is in flight, or it builds a new AdView and requests an
 * ad. The load callbacks run on the main thread, reposting themselves when needed. They move the
 * view from pendingView to cachedView, or clear pendingView on failure, and deliver the result
 * once to the listener set by setListener, which is then cleared.
 */
package app.ads;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import app.analytics.RemoteConfig;
import app.util.TaskExecutor;

public class AdMobBannerLoader {
    private static final AdMobBannerLoader instance = new AdMobBannerLoader();

    public static AdMobBannerLoader getInstance() {
        return instance;
    }

    /**
     * Non-null only while a request is in flight, which stops a second request from being started.
     */
    private AdView pendingView;
    /**
     * Set when a load succeeds and never cleared in this class, so every later call reuses the
     * same view.
     */
    private AdView cachedView = null;
    /**
     * One-shot receiver: every delivery path sets it back to null, so setListener must be called
     * again before each wait.
     */
    private AdMobBannerListener listener;

    private AdSize buildAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, truncating the result; for example, 1080 px at density 2.75 gives
        // 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size for the screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Gated by AdConfig.admobBannerEnabled. A miss starts a load and returns false.
     */
    public boolean isAdReady(Activity activity) {
        if (AdConfig.admobBannerEnabled) {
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
        // Cache hit: the listener is told about the cached view at once and dropped, and the view
        // is returned without starting a load.
        if (cachedView != null) {
            bannerView = cachedView;
            if (listener != null) {
                listener.onLoaded(bannerView);
            }
            listener = null;
        }

        // A request is running and nothing is cached, so null tells the caller to wait for the
        // listener callback instead.
        if (bannerView == null && pendingView != null) {
            return null;
        }



        if (bannerView == null) {

           String adUnitId = RemoteConfig.getAdmobIdByKey("gp_b1");
            AdRequest adRequest = null;
            // Ids accepted by AdRotation.isAdMobUnitId get a plain AdRequest, and all others get an
            // AdManagerAdRequest.
            if (AdRotation.isAdMobUnitId(adUnitId)){
                adRequest = new AdRequest.Builder().build();
            }else{
                adRequest = new AdManagerAdRequest.Builder().build();
            }


            // Create a new ad view.
            AdView adView = new AdView(activity);
            adView.setAdSize(buildAdSize(activity));
            adView.setAdUnitId(adUnitId);

            // Marked pending before the request so that overlapping calls return null until a
            // callback clears it.
            pendingView = adView;

            // Create a new ad listener.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(final LoadAdError loadAdError) {
                    // The SDK may call back off the main thread, so the handler reposts itself and
                    // all field changes happen on the main thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override public void run() {
                                onAdFailedToLoad(loadAdError);
                            }
                        });
                        return;
                    }
                    pendingView = null;
                    if (listener!=null){
                        // -99 is reported when the SDK passes no error object.
                        int code = loadAdError != null?loadAdError.getCode():-99;
                        listener.onError(code);
                    }
                    listener = null;
                }

                @Override
                public void onAdLoaded() {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override public void run() {
                                onAdLoaded();
                            }
                        });
                        return;
                    }
                    // The view becomes the cache before pendingView is cleared; from here on
                    // isAdReady answers true.
                    cachedView = adView;
                    pendingView = null;
                    if (listener != null) {
                        listener.onLoaded(adView);
                    }
                    listener = null;
                }


            };

            // Request an ad
            adView.setAdListener(adListener);
            adView.loadAd(adRequest);
            // The returned view is still loading, and completion arrives only through the
            // listener.
            bannerView = adView;
        }

        return bannerView;
    }


    public void setListener(AdMobBannerListener listener) {
        this.listener = listener;
    }


    public interface AdMobBannerListener {
        void onError(int errorCode);

        void onLoaded(AdView view);
    }
}
