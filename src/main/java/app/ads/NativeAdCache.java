/*
 * Caches AdMob native ads for reuse. fetchAd first destroys the holders retired on its previous
 * call. When asked for an ad, it takes one from readyAds or else cycles through the last three
 * handed-out ads in recentAds, charges a use to that ad's holder, and retires the holder once
 * consumeUse reports it spent. It then starts one new load through the shared NativeAdLoader while
 * ready, loading and recent ads number under three. The load listener moves results into holders
 * and readyAds and clears the loading entry in loaders on success or failure.
 */
package app.ads;

import android.app.Activity;
import android.os.Looper;

import app.ads.nativeholder.AdmobNativeAdHolder;
import app.ads2.NativeAdLoader;
import app.util.TaskExecutor;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class NativeAdCache {

    /**
     * Eager singleton shared by every caller.
     */
    private static NativeAdCache instance = new NativeAdCache();

    /**
     * Ad unit ids with a load in flight; every value is the single shared loader, so only the keys
     * are read.
     */
    private Map<String , NativeAdLoader> loaders = new HashMap<>();
    /**
     * Loaded ads by ad unit id, one holder per id; the holder's consumeUse decides how many more
     * times its ad may be shown.
     */
    private Map<String , AdmobNativeAdHolder> holders = new HashMap<>();
    /**
     * Loaded ads not yet handed out, oldest first.
     */
    private Queue<NativeAd> readyAds = new LinkedList<>();
    /**
     * Up to three ads already handed out, oldest first, reused round robin when readyAds is empty.
     */
    private List<NativeAd> recentAds = new ArrayList<>();
    /**
     * One loader serves every request; fetchAd installs a new listener on it before each load.
     */
    private NativeAdLoader loader = new NativeAdLoader();
    /**
     * Holders retired during a fetchAd call, destroyed at the start of the next call so the ad
     * just returned isn't destroyed before the caller gets it.
     */
    private List<AdmobNativeAdHolder> pendingDestroy = new ArrayList<>();
    /**
     * Id of the last load request, passed to AdRotation.nextPrimaryId to choose the next one.
     */
    private String lastAdUnitId = "";
    /**
     * Ever-increasing counter that drives the round robin over recentAds.
     */
    private int rotationIndex = 0;

    /**
     * Static accessors that let the anonymous load listener reach this cache's collections; they
     * return the live field objects.
     */
    public static Map<String, NativeAdLoader> getLoaders(NativeAdCache cache) {
        return cache.loaders;
    }

    public static Map<String, AdmobNativeAdHolder> getHolders(NativeAdCache cache) {
        return cache.holders;
    }

    public static Queue<NativeAd> getReadyAds(NativeAdCache cache) {
        return cache.readyAds;
    }

    public static void offerReadyAd(NativeAdCache cache, NativeAd ad) {
        cache.enqueueReadyAd(ad);
    }

    public static List<NativeAd> getRecentAds(NativeAdCache cache) {
        return cache.recentAds;
    }

    public static NativeAdCache getInstance() {
        return instance;
    }

    private void enqueueReadyAd(NativeAd ad) {
        readyAds.offer(ad);
    }
    /**
     * Every ad handed out from readyAds also enters recentAds, so it can be shown again after the
     * queue runs dry.
     */
    private NativeAd pollReadyAd() {
        NativeAd result = readyAds.poll();
        if (result != null) {
            addRecentAd(result);
        }
        return result;
    }
    private void addRecentAd(NativeAd ad) {
        // Caps the list at three by dropping the oldest: [A, B, C] plus D becomes [B, C, D].
        if (recentAds.size() >= 3) {
            recentAds.remove(0);
        }
        recentAds.add(ad);
    }
    /**
     * Linear search over holders that compares ads by identity; gives null for a null ad or for
     * one whose holder was already removed.
     */
    private String findAdUnitId(NativeAd ad) {
        if (ad == null) {
            return null;
        }
        for (String key : holders.keySet()) {
            AdmobNativeAdHolder holder = holders.get(key);
            if (holder != null) {
                if (holder.getNativeAd() == ad) {
                    return key;
                }
            }
        }
        return null;
    }
    private NativeAd pickRecentAd() {
        if (recentAds.size() > 0) {
            // With three recent ads and rotationIndex 4, this picks index 1 and leaves the counter
            // at 5.
            NativeAd memAd = recentAds.get(this.rotationIndex % recentAds.size());
            rotationIndex++;
            return memAd;
        }
        return null;
    }
    /**
     * Same choice as fetchAd with needNativeAd true, but it charges no use to the holder and
     * starts no load.
     */
    public NativeAd nextAd() {
        if (readyAds.size() > 0) {
            return pollReadyAd();
        }
        return pickRecentAd();
    }

    /**
     * True when any fresh or recent ad can be handed out; otherwise starts a load through fetchAd
     * without taking an ad and returns false.
     */
    public boolean hasAd(Activity activity) {
        if (!AdConfig.admobNativeEnabled) {
            return false;
        }
        if (readyAds.size() > 0) {
            return true;
        }
        if (recentAds.size() > 0) {
            return true;
        }
        fetchAd(activity, false);
        return false;
    }

    public NativeAd obtainAd(Activity activity) {
        return fetchAd(activity, true);
    }

    /**
     * Returns null for a null or finishing activity without loading. With needNativeAd true it hands
     * out an ad, which may be null, and counts one use. In both modes it may start one new load.
     */
    public NativeAd fetchAd(Activity activity, boolean needNativeAd) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        if (pendingDestroy.size() > 0) {
            for (AdmobNativeAdHolder holder : pendingDestroy) {
                if (holder != null) {
                    holder.destroy();
                }
            }
            pendingDestroy.clear();
        }

        NativeAd nativeAd = null;

        String adUnitId = null;
        AdmobNativeAdHolder adHolder = null;
        // With needNativeAd false only the load step below runs.
        if (needNativeAd) {
            if (readyAds.size() > 0) {
                nativeAd = pollReadyAd();
            } else {
                nativeAd = pickRecentAd();
            }
            if (nativeAd != null) {
                String usedAdUnitId = findAdUnitId(nativeAd);
                if (usedAdUnitId != null) {
                    adHolder = holders.get(usedAdUnitId);
                    // Holders that have used up their shows are dropped and destroyed on the next call
                    if (adHolder != null && !adHolder.consumeUse(usedAdUnitId)) {
                        holders.remove(usedAdUnitId);
                        // The spent ad leaves both lists so it can't be handed out again, even
                        // though its holder is destroyed only on the next call.
                        recentAds.remove(adHolder.getNativeAd());
                        readyAds.remove(adHolder.getNativeAd());
                        pendingDestroy.add(adHolder);
                    }
                }
            }
        }

        int pendingCount = loaders.size();
        int readyCount = readyAds.size();
        int cachedCount = recentAds.size();
        // Example: one ready, none loading and two recent gives 3, so nothing loads; retiring a
        // spent holder above lowers the count and can trigger a load in this same call.
        if (readyCount + pendingCount + cachedCount < 3) {
            // Takes the first of three ids from AdRotation after lastAdUnitId that is neither
            // loading nor already held; if all three are taken, the method returns without
            // loading.
            for (int i = 0; i < 3; i++){
                String nextId = AdRotation.nextPrimaryId(i, lastAdUnitId);
                if (this.loaders.containsKey(nextId) || this.holders.containsKey(nextId)) {
                }else{
                    adUnitId = nextId;
                    break;
                }
            }
            if (adUnitId == null) {
                return nativeAd;
            }
            loader.setListener(new AdLoadListener() {
                @Override
                public void onAdRequested(String adUnitId) {

                    // Each callback re-posts itself when called off the main thread, so the
                    // cache's collections are changed only on the main looper.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                onAdRequested(adUnitId);
                            }
                        });
                        return;
                    }

                    try {
                        // A new request for an id replaces any ad still cached under it: the old
                        // holder leaves holders, its ad leaves both lists, and the holder is
                        // destroyed; any error is printed and swallowed.
                        AdmobNativeAdHolder holder = getHolders(NativeAdCache.this).remove(adUnitId);
                        if (holder != null) {
                            getReadyAds(NativeAdCache.this).remove(holder.getNativeAd());
                            getRecentAds(NativeAdCache.this).remove(holder.getNativeAd());
                            holder.destroy();
                        }
                    }catch (Throwable th){
                        th.printStackTrace();
                    }

                }

                @Override
                public void onNativeAdLoaded(String adUnitId, NativeAd adObj) {

                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                onNativeAdLoaded(adUnitId, adObj);
                            }
                        });
                        return;
                    }

                    // Clearing the loading entry lets the id be chosen again and lowers the count
                    // fetchAd checks.
                    if (getLoaders(NativeAdCache.this).containsKey(adUnitId)) {
                        getLoaders(NativeAdCache.this).remove(adUnitId);
                    }
                    if (adObj != null) {
                        AdmobNativeAdHolder holder = new AdmobNativeAdHolder(adObj);
                        // Replaces any holder stored under this id; a null ad only clears the
                        // loading entry.
                        getHolders(NativeAdCache.this).put(adUnitId, holder);
                        if (!getReadyAds(NativeAdCache.this).contains(adObj)) {
                            offerReadyAd(NativeAdCache.this, adObj);
                        }
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, LoadAdError adLoadError, int attemptCount) {

                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                onAdLoadFailed(adUnitId, adLoadError, attemptCount);
                            }
                        });
                        return;
                    }

                    // A failure only clears the loading entry; this listener doesn't retry, so the
                    // id can be picked again on a later fetchAd.
                    getLoaders(NativeAdCache.this).remove(adUnitId);
                }

                @Override
                public void onRewardedLoaded(RewardedAd rewardedAd) {

                }

                @Override
                public void onRewardedInterstitialLoaded(RewardedInterstitialAd rewardedInterstitialAd) {

                }

                @Override
                public void onMaxAdLoaded(MaxAd ad) {

                }
            });
            // The id is marked as loading only after loadAd has been called on the shared loader.
            loader.loadAd(activity, adUnitId);
            lastAdUnitId = adUnitId;
            loaders.put(adUnitId, loader);
        }


        return nativeAd;
    }


}
