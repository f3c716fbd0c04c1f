/*
 * Keeps a small pool of 300x250 dp MAX ad views. loadAd hands back the head of pendingAds and
 * moves it to the tail. While loaded plus loading views number under two, it also starts one new
 * load on the next ad unit id from AdRotation.nextNativeId that isn't already loading. adViews
 * holds the ids of loads in flight. The listener built for each load clears its id on success or
 * failure and moves a loaded holder into pendingAds. hasAdReady is a quick check that also starts
 * a load when nothing is queued.
 */
package app.ads;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.ads.max.MaxAdViewHolder;
import app.util.TaskExecutor;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class MaxAdViewCache {

    /**
     * Eager singleton; every caller shares the same queue and map.
     */
    private static MaxAdViewCache instance = new MaxAdViewCache();

    /**
     * Ad unit ids with a load in flight. Only the keys are read; the value stored is whatever
     * loadAd is about to return, which can be null.
     */
    private Map<String , MaxAdViewHolder> adViews = new HashMap<>();
    /**
     * Loaded holders ready to show, in rotation order; onAdLoaded checks contains first, so a
     * holder is queued at most once.
     */
    private Queue<MaxAdViewHolder> pendingAds = new LinkedList<>();
    /**
     * Id of the most recent load request, fed back to AdRotation.nextNativeId to choose the
     * following one.
     */
    private String lastAdUnitId = "";

    /**
     * Static accessors that let the anonymous listener reach this cache's collections; they return
     * the live field objects.
     */
    public static Map<String, MaxAdViewHolder> getAdViews(MaxAdViewCache cache) {
        return cache.adViews;
    }

    public static Queue<MaxAdViewHolder> getPendingAds(MaxAdViewCache cache) {
        return cache.pendingAds;
    }

    public static MaxAdViewCache getInstance() {
        return instance;
    }

    /**
     * Returns false when MAX MRECs are disabled and true when a holder is queued; otherwise it
     * starts a load through loadAd and returns false, so a later call can succeed once that load
     * completes.
     */
    public boolean hasAdReady(Activity activity) {
        if (!AdConfig.maxMrecEnabled) {
            return false;
        }
        if (pendingAds.size() > 0) {
            return true;
        }
        loadAd(activity);
        return false;
    }
    public MaxAdViewHolder loadAd(Activity activity) {
        MaxAdViewHolder result = null;
        MaxAdViewAdListener adListener = null;
        String adUnitId = null;

        // Rotate the queue so repeated calls cycle through the loaded views
        int pendingSize = pendingAds.size();
        if (pendingSize > 0) {
            // Polling the head and offering it back moves it to the tail: with queue [A, B] this
            // call returns A and leaves [B, A], and the holder stays queued for reuse.
            result = pendingAds.poll();
            pendingAds.offer(result);
        }

        int activeCount = adViews.size();
        // Loads only while loaded plus loading views number under two: one queued and none loading
        // gives 1 and loads, two queued gives 2 and doesn't.
        if (activeCount + pendingSize < 2) {

            // Tries the first two ids AdRotation gives after lastAdUnitId and takes the first not
            // already loading; if both are loading, nothing starts and the rotated holder, or
            // null, is returned.
            for (int i = 0; i < 2; i++){
                String nextId = AdRotation.nextNativeId(i, lastAdUnitId);
                if (adViews.containsKey(nextId)) {
                    continue;
                }
                adUnitId = nextId;
                break;
            }
            if (adUnitId == null) {
                return result;
            }

            MaxAdViewHolder holder = new MaxAdViewHolder(adUnitId, activity);


            final String capturedId = adUnitId;
            adListener = new MaxAdViewAdListener() {
                public void onAdLoaded(MaxAd ad) {

                    // A callback that arrives off the main thread re-posts itself through
                    // TaskExecutor.postToMain and returns, so the map and queue are changed only
                    // on the main looper.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                onAdLoaded(ad);
                            }
                        });
                        return;
                    }

                    // Clears the loading mark for the id captured when the listener was built,
                    // which lowers the count loadAd checks and frees the id for a new load.
                    getAdViews(MaxAdViewCache.this).remove(capturedId);


                    if (holder != null && !getPendingAds(MaxAdViewCache.this).contains(holder)) {
                        getPendingAds(MaxAdViewCache.this).offer(holder);
                    }


                }

                public void onAdLoadFailed(String adUnitId, MaxError error) {

                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                onAdLoadFailed(adUnitId, error);
                            }
                        });
                        return;
                    }


                    // A failed holder is destroyed and dropped from both collections; the adViews
                    // removal uses the id the SDK reports, not the captured one.
                    holder.destroyAd();


                    getPendingAds(MaxAdViewCache.this).remove(holder);


                    getAdViews(MaxAdViewCache.this).remove(adUnitId);
                }

                public void onAdClicked(MaxAd ad) {}

                public void onAdDisplayed(MaxAd ad) {}

                public void onAdHidden(MaxAd ad) {}

                public void onAdExpanded(MaxAd ad) {}

                public void onAdCollapsed(MaxAd ad) {}

                public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
            };
            holder.setAdListener(adListener);


            // Sizes the view to the standard 300x250 dp MREC, converted to pixels for this
            // activity, centered with 8 dp above and below.
            int width = AppLovinSdkUtils.dpToPx(activity, 300);
            int height = AppLovinSdkUtils.dpToPx(activity, 250);
            int margin = AppLovinSdkUtils.dpToPx(activity, 8);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;
            params.topMargin = margin;
            params.bottomMargin = margin;
            holder.setLayoutParams(params);


            // The new holder is not returned here; callers get it from the queue on a later call,
            // after onAdLoaded has queued it.
            holder.loadAd();

            // Marks the ad unit id as loading; the entry is removed once the load finishes
            adViews.put(adUnitId, result);
            lastAdUnitId = adUnitId;


        }
        return result;
    }
}
