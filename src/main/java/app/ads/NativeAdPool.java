/*
 * Keeps up to three MAX native ads as a singleton pool, each loaded under its own unit key.
 * fetchAd is the working entry point and runs in three steps. It first destroys holders released
 * on the previous call. When asked to use an ad, it takes the oldest queued view, or else rotates
 * through the three most recently taken views, and charges a use to that view's holder. Finally,
 * it starts one new request if queued, loading and recent views add up to fewer than three. Load
 * callbacks repost to the main thread, then move a key into holders and its view into viewQueue.
 */
package app.ads;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.R;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

import app.ads.nativeholder.MaxNativeAdHolder;
import app.util.TaskExecutor;

public class NativeAdPool {
    private static final NativeAdPool instance = new NativeAdPool();

    public static NativeAdPool getInstance() {
        return instance;
    }

    /**
     * Keyed by unit key; an entry exists only while that request is in flight.
     */
    private Map<String, MaxNativeAdLoader> loaders = new HashMap<>();
    /**
     * Loaded views not yet handed out, oldest first.
     */
    private Queue<MaxNativeAdView> viewQueue = new LinkedList<>();
    /**
     * One holder per unit key for each loaded ad still in the pool; a key in here is not requested
     * again.
     */
    private Map<String, MaxNativeAdHolder> holders = new HashMap<>();
    /**
     * Holders dropped from the pool. They are destroyed at the start of the next fetchAd, so a
     * view is not torn down in the same call that returns it.
     */
    private List<MaxNativeAdHolder> releasedHolders = new ArrayList<>();
    /**
     * Passed to AdRotation so that the next key choice can depend on the previous request.
     */
    private String lastRequestKey = "";
    /**
     * Advances once per reuse, and is taken modulo the recent list size to pick the next view.
     */
    private int rotationIndex = 0;

    private int pickLayoutId() {
        Random random = new Random();
        // nextInt(2) yields 0 or 1, so each layout is picked with equal chance.
        int i = random.nextInt(2);

        int[] layouts = new int[]{
                in.happy.bookhouse.app.R.layout.max_native_ad_primary,
                in.happy.bookhouse.app.R.layout.max_native_ad_alternate
        };
        return layouts[i];
    }

    private MaxNativeAdView createNativeAdView(Activity activity) {

        int layoutId = pickLayoutId();

        // Create a native ad view with a custom layout
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(layoutId)
                .setTitleTextViewId(R.id.native_title_text_view)
                .setBodyTextViewId(R.id.native_body_text_view)
                .setIconImageViewId(R.id.native_icon_image_view)
                .setMediaContentViewGroupId(R.id.native_media_content_view)
                .setCallToActionButtonId(R.id.native_cta_button)
                .build();
        final MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, activity);

        return nativeAdView;
    }

    private String findKeyForView(MaxNativeAdView view) {
        if (view == null) {
            return null;
        }

        // Linear scan over holders comparing by identity; it returns null when no holder owns the
        // view.
        Iterator<String> iterator = holders.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            MaxNativeAdHolder adHolder = holders.get(key);
            if (adHolder != null && adHolder.getAdView() == view) {
                return key;
            }
        }

        return null;
    }

    private void offerView(MaxNativeAdView view) {
        viewQueue.offer(view);
    }

    private MaxNativeAdView pollView() {
        MaxNativeAdView view =  viewQueue.poll();
        if (view != null) {
            // Each view handed out from the queue also joins the recent list so it can be shown
            // again later.
            addRecentView(view);
        }
        return view;
    }

    private List<MaxNativeAdView> recentViews = new ArrayList<>();

    private void addRecentView(MaxNativeAdView view) {
        // Keeps only the three newest views; adding a fourth evicts the oldest.
        if (recentViews.size() >= 3) {
            recentViews.remove(0);
        }
        recentViews.add(view);
    }

    private MaxNativeAdView nextRecentView() {
        if (recentViews.size() > 0) {
            int size = recentViews.size();
            // Round robin: with three recent views and rotationIndex 4, index 4 % 3 = 1 is
            // returned.
            MaxNativeAdView view = recentViews.get(rotationIndex % size);
            rotationIndex++;
            return view;
        }
        return null;
    }

    public void attachView(MaxNativeAdView adView, ViewGroup parent) {
        if (adView == null) {
            return;
        }
        // A view can have only one parent, so it is detached from any other container first;
        // attaching it again to the same parent does nothing.
        ViewGroup adParent = (ViewGroup) adView.getParent();
        if (adParent == null) {
            parent.addView(adView);
        } else if(adParent == parent) {
            return;
        } else {
            adParent.removeView(adView);
            parent.addView(adView);
        }
    }

    /**
     * Gated by AdConfig.maxNativeEnabled. Recent views count as available, so this stays true
     * after the queue drains. A miss starts a load without taking a view.
     */
    public boolean hasAvailable(Activity activity) {
        if (AdConfig.maxNativeEnabled) {
            if (viewQueue.size() > 0) {
                return true;
            }
            if (recentViews.size() > 0) {
                return true;
            }
            // With maybeUse false the call only tops up the pool: no view is taken and no use is
            // charged.
            fetchAd(activity,false);
            return false;
        } else {
            return false;
        }
    }

    public MaxNativeAdView getAd(Activity activity) {
        return fetchAd(activity,true);
    }

    public MaxNativeAdView fetchAd(Activity activity, boolean maybeUse) {

        // Holders released by the previous call are destroyed now, after that caller has already
        // received its view.
        if (releasedHolders.size() > 0) {
            Iterator<MaxNativeAdHolder> it = releasedHolders.iterator();
            while (it.hasNext()) {
                MaxNativeAdHolder nextHolder = it.next();
                if (nextHolder != null) {
                    nextHolder.destroy();
                }
            }
            releasedHolders.clear();
        }

        MaxNativeAdView view = null;
        MaxNativeAdHolder removeHolder = null;
        String removeKey = "";

        if (maybeUse) {
            // Queued views go first. Only when the queue is empty is a recent view reused, so the
            // same view can be returned on several calls.
            if (viewQueue.size() > 0) {
                view = pollView();
            } else {
                view = nextRecentView();
            }
            // A null view gives a null key, so nothing is charged and null is returned.
            removeKey  = findKeyForView(view);
            if (removeKey != null) {
                MaxNativeAdHolder adHolder = holders.get(removeKey);
                if (adHolder != null) {
                    // Used up: drop it from the pool and destroy it on the next call.
                    if (!adHolder.consumeUse(removeKey)) {
                        removeHolder = holders.remove(removeKey);
                        // Removing the view from both lists stops any later call from returning it
                        // again.
                        recentViews.remove(adHolder.getAdView());
                        viewQueue.remove(adHolder.getAdView());
                        releasedHolders.add(removeHolder);
                    }
                }
            }

        }


        // Keep at most three ads queued, loading or recently shown.
        if (viewQueue.size() + loaders.size() + recentViews.size() < 3) {

            // AdRotation supplies up to three candidate keys, and the first one that is neither
            // loading nor held is requested; for example, if candidates 0 and 1 are both held,
            // candidate 2 is used.
            int treeKeys = 3;
            String chooseKey = null;
            for (int i=0;i<treeKeys;i++) {
                String key = AdRotation.nextTertiaryId(i,lastRequestKey);
                if (!loaders.containsKey(key) && !holders.containsKey(key)) {
                    chooseKey = key;
                    break;
                }
            }

            // All candidates are busy, so the top-up is skipped but the taken view is still
            // returned.
            if (chooseKey == null) {
                return view;
            }

            MaxNativeAdLoader adLoader = new MaxNativeAdLoader(chooseKey, activity);
            String finalChooseKey = chooseKey;
            adLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override public void run() {
                                onNativeAdClicked(ad);
                            }
                        });
                        return;
                    }

                    // A click retires the ad: its key leaves loaders and holders and its view
                    // leaves both lists, so a fresh ad for that key can be requested by a later
                    // call.
                    try {
                        loaders.remove(finalChooseKey);
                        MaxNativeAdHolder currentHolder = holders.remove(finalChooseKey);
                        if (currentHolder != null) {
                            viewQueue.remove(currentHolder.getAdView());
                            recentViews.remove(currentHolder.getAdView());
                            // The loader is destroyed only when a holder existed, meaning the ad
                            // had finished loading into the pool.
                            adLoader.destroy();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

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
                    // A failure only frees the key, so a later fetchAd can request it again.
                    loaders.remove(finalChooseKey);
                }

                @Override
                public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, final MaxAd ad) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override public void run() {
                                onNativeAdLoaded(nativeAdView, ad);
                            }
                        });
                        return;
                    }
                    if (loaders.containsKey(finalChooseKey)) {
                        loaders.remove(finalChooseKey);
                    }


                    // A null view frees the key without adding anything to the pool.
                    if (nativeAdView == null) {
                        return;
                    }

                    // Stored under the request key so that findKeyForView can later map the view
                    // back to this holder.
                    holders.put(finalChooseKey, new MaxNativeAdHolder(nativeAdView, adLoader));
                    if (!viewQueue.contains(nativeAdView)) {
                        offerView(nativeAdView);
                    }

                }
            });
            // The pre-built view, with its randomly chosen layout, is passed in for the ad to
            // render into.
            adLoader.loadAd(createNativeAdView(activity));
            // Recorded as loading so the top-up check counts it and the key is not chosen again.
            loaders.put(chooseKey, adLoader);
            lastRequestKey = chooseKey;
        }


        return view;
    }
}
