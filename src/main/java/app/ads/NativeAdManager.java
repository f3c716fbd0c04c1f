/*
 * Keeps a small pool of Facebook native ads behind one shared instance. fetchAd hands out the
 * oldest unshown ad, or else cycles through up to three recently handed-out ones. It charges a use
 * against the ad's holder, and holders out of uses are destroyed at the start of the next fetchAd.
 * When fewer than three ads are ready, recent or loading, fetchAd starts one load for the next
 * secondary id that is neither loading nor loaded. Loader callbacks move to the main thread before
 * touching pendingLoaders, loadedHolders, readyAds and recentAds.
 */
package app.ads;

import android.app.Activity;
import android.os.Looper;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import app.ads.nativeholder.FacebookNativeAdHolder;
import app.ads.nativeloader.NativeAdLoader;
import app.util.AppLog;
import app.util.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class NativeAdManager {

    /**
     * Created eagerly; every caller shares this one pool.
     */
    private static NativeAdManager sharedInstance = new NativeAdManager();

    // load id -> load object
    private Map<String, NativeAdLoader> pendingLoaders = new HashMap<>();

    /**
     * Holders keyed by placement id. An entry leaves when its uses run out or when its id is
     * requested again.
     */
    private Map<String, FacebookNativeAdHolder> loadedHolders = new HashMap<>();

    /**
     * readyAds holds loaded ads not yet handed out, in FIFO order. recentAds holds at most the
     * last three handed out and is reused when no fresh ad remains.
     */
    private Queue<NativeAd> readyAds = new LinkedList<>();
    private List<NativeAd> recentAds = new ArrayList<>();

    /**
     * One loader object serves every request. Each load replaces its listener, and every pending
     * id maps to this same object.
     */
    private NativeAdLoader facebookLoader = new NativeAdLoader();

    private int rotationIndex = 0;

    /**
     * Holders whose ads may still be on screen, kept here so that destroy() runs only at the start
     * of the next fetchAd.
     */
    private List<FacebookNativeAdHolder> adsToRelease = new ArrayList<>();

    /**
     * Rotation of secondary ids continues after this id. It starts as an empty string, which
     * indexOf may not find, so the first request uses position 0.
     */
    private String lastRequestedId = "";

    private void queueReadyAd(NativeAd ad) {
        readyAds.offer(ad);
    }

    /**
     * Any ad handed out from the queue also enters recentAds, so it can be shown again later.
     */
    private NativeAd pollReadyAd() {
        NativeAd ad = readyAds.poll();
        if (ad != null) {
            rememberRecentAd(ad);
        }
        return ad;
    }

    /**
     * Evicts the oldest ad when three are held; for example [a, b, c] plus d becomes [b, c, d].
     */
    private void rememberRecentAd(NativeAd ad) {
        if (recentAds.size() >= 3) {
            recentAds.remove(0);
        }
        recentAds.add(ad);
    }

    /**
     * Same choice as fetchAd, but without use accounting, releases or new loads.
     */
    public NativeAd getNextAd() {
        if (readyAds.size() > 0) {
            return pollReadyAd();
        } else {
            return nextRecentAd();
        }
    }

    /**
     * Cycles with a separate counter; with 2 recent ads and rotationIndex 5, 5 % 2 = 1 picks the
     * second ad.
     */
    private NativeAd nextRecentAd() {
        if (recentAds.size() > 0) {
            NativeAd ad = recentAds.get(rotationIndex % recentAds.size());
            rotationIndex++;
            return ad;
        }
        return null;
    }

    /**
     * Matches by reference (==) against each holder's ad, scanning all ids. It returns null when
     * the ad is null or no holder owns it.
     */
    private String findIdForAd(NativeAd ad) {
        if (ad == null) {
            return null;
        }

        Iterator<String> iterator = loadedHolders.keySet().iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            FacebookNativeAdHolder holder = loadedHolders.get(id);
            if (holder != null && holder.getNativeAd() == ad) {

                return id;
            }
        }

        return null;
    }

    public static NativeAdManager getInstance() {
        return sharedInstance;
    }

    /**
     * When no ad is held, this calls fetchAd to start a load and still returns false for this
     * call.
     */
    public boolean hasAvailableAd(Activity context) {
        if (AdConfig.facebookNativeEnabled) {
            AppLog.error("FacebookNative:hasAd::" + readyAds.size() + ", " + recentAds.size());
            if (readyAds.size() > 0) {
                return true;
            }
            if (recentAds.size() > 0) {
                return true;
            }

            fetchAd(context, false);
        }

        return false;
    }

    public NativeAd loadAd(Activity context) {
        return fetchAd(context, true);
    }

    /**
     * A null or finishing activity returns null before any state changes, including pending
     * releases.
     */
    public NativeAd fetchAd(Activity context, boolean needNativeAd) {
        if (context == null || context.isFinishing()) return null;

        //check release list and release them
        if (adsToRelease.size() > 0) {
            // Destroys holders deferred by the previous call; by now their ads are assumed no
            // longer displayed.
            for (FacebookNativeAdHolder h : adsToRelease) {
                if (h != null) h.destroy();
            }
            adsToRelease.clear();
        }

        NativeAd result = null;
        if (needNativeAd) {
            if (readyAds.size() > 0) {
                result = pollReadyAd();
            } else {
                result = nextRecentAd();
            }

            String idToDestroy = findIdForAd(result);
            if (idToDestroy != null) {
                FacebookNativeAdHolder h = loadedHolders.get(idToDestroy);
                if (h != null) {
                    // A false result from consumeUse drops the holder from every collection and
                    // defers its destruction to the next fetchAd.
                    boolean destroy = !h.consumeUse(idToDestroy);
                    if (destroy) {
                        loadedHolders.remove(idToDestroy);
                        recentAds.remove(h.getNativeAd());
                        readyAds.remove(h.getNativeAd());

                        //Don't destroy ad immediately since it is in use
                        adsToRelease.add(h);
                    }
                }
            }
        }

        //prepare new ads for future use
        if (readyAds.size() + pendingLoaders.size() + recentAds.size() < 3) {
            String requestId = null;

            // Tries the three ids after lastRequestedId. With three distinct secondary ids, this
            // covers each id once.
            for (int i = 0; i < 3; i++) {
                String candidateId = AdRotation.nextSecondaryId(i, lastRequestedId);
                if (!pendingLoaders.containsKey(candidateId)
                        && !loadedHolders.containsKey(candidateId)) {
                    requestId = candidateId;
                    break;
                }
            }

            // All candidates are busy, so no load starts and the chosen ad is returned as is.
            if (requestId == null) {
                //every candidate id is already loading or loaded
                return result;
            }

            // Replaces the shared loader's listener, so only the newest listener receives
            // callbacks.
            facebookLoader.setListener(new FacebookNativeListener() {
                @Override
                public void onAdRequested(final String placementId) {
                    // Reposts to the main thread and returns, so shared collections change only on
                    // that thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                onAdRequested(placementId);
                            }
                        });
                        return;
                    }

                    try {
                        FacebookNativeAdHolder h = null;

                        // A new request for a placement destroys its old holder at once, removing
                        // its ad from both queues. Unlike fetchAd, this does not defer the
                        // destruction.
                        h = loadedHolders.remove(placementId);

                        if (h != null) {
                            getReadyAds(NativeAdManager.this).remove(h.getNativeAd());
                            getRecentAds(NativeAdManager.this).remove(h.getNativeAd());
                            h.destroy();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onNativeAdLoaded(final String placementId, final NativeAd nativeAd) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                onNativeAdLoaded(placementId, nativeAd);
                            }
                        });
                        return;
                    }

                    // Clears the pending mark so the refill count and candidate checks see this id
                    // as loaded, not loading.
                    if (pendingLoaders.containsKey(placementId)) {
                        pendingLoaders.remove(placementId);
                    }

                    if (nativeAd != null) {
                        // put replaces any earlier holder for the same placement id.
                        loadedHolders.put(placementId, new FacebookNativeAdHolder(nativeAd));

                        // Skips an ad already in the queue, so the same ad is not handed out
                        // twice.
                        if (!readyAds.contains(nativeAd)) {
                            NativeAdManager.enqueueAd(NativeAdManager.this, nativeAd);
                        }
                    }
                }

                @Override
                public void onAdLoadFailed(final String placementId, final AdError error, final int code) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                onAdLoadFailed(placementId, error, code);
                            }
                        });
                        return;
                    }
                    // Clears the pending mark so a later fetchAd can request this id again.
                    pendingLoaders.remove(placementId);
                }
            });

            AppLog.error("load facebook native:" + requestId);

            facebookLoader.load(context, requestId);
            // The next refill starts searching after this id.
            lastRequestedId = requestId;
            pendingLoaders.put(requestId, facebookLoader);
        }
        return result;
    }

    /**
     * These static helpers return the live collections, not copies; the listener uses them to
     * reach this instance's state.
     */
    public static void enqueueAd(NativeAdManager m, NativeAd nativeAd) {
        m.queueReadyAd(nativeAd);
    }

    public static Map getPendingLoaders(NativeAdManager m) {
        return m.pendingLoaders;
    }

    public static Map getLoadedHolders(NativeAdManager m) {
        return m.loadedHolders;
    }

    public static Queue getReadyAds(NativeAdManager m) {
        return m.readyAds;
    }

    public static List getRecentAds(NativeAdManager m) {
        return m.recentAds;
    }
}
