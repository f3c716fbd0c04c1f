/*
 * Loads native ads per ad unit and reports every outcome through one AdLoadListener, spacing out
 * requests for each unit with a cooldown that lengthens as more ads from that unit have loaded.
 * loadAd checks the activity, applies the cooldown from two maps keyed by unit id, then hands the
 * SDK request to TaskExecutor.executeSerial; a loaded ad is passed back through
 * TaskExecutor.postToMain, where the unit's load count is raised before the listener is told.
 * Failures carry a code: 2 and 3 for a finishing or missing activity before and inside the queued
 * task, 1 for an SDK load error, 4 for a throttled call.
 */
package app.ads2;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.ads.AdLoadListener;
import app.ads.AdRotation;
import app.util.TaskExecutor;

import java.util.HashMap;

public class NativeAdLoader {

    private AdLoadListener listener;

    /**
     * Cooldown in minutes, indexed by load count minus one: the first request waits 0, after one
     * loaded ad the wait is 0.5 minute (30,000 ms), and it caps at 5 minutes once the count
     * reaches 12.
     */
    private float[] cooldownMinutes = {0f, 0.5f, 1.0f, 1.0f, 2f, 2f, 2f, 3f, 3f, 3f, 4f, 5f};

    private HashMap<String, Long> lastLoadTimes = new HashMap<>();

    private HashMap<String, Integer> loadCounts = new HashMap<>();

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(final Activity activity, final String adUnitId) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, null, 2);
            }
            return;
        }

        // throttle requests per ad unit; the wait grows with the number of loaded ads
        final long currentTime = System.currentTimeMillis();
        final long lastRequestTime = lastLoadTimes.containsKey(adUnitId) ? lastLoadTimes.get(adUnitId) : 0;
        // An unseen unit gets last time 0 and count 1, so its first request always passes the
        // check.
        final int loadCount = loadCounts.containsKey(adUnitId) ? loadCounts.get(adUnitId) : 1;
        if (Math.abs(currentTime - lastRequestTime) > (cooldownMinutes[loadCount - 1] * 60.0f * 1000.f)) {

            // The time is stored before the request runs, so a call that later fails still
            // restarts the cooldown for that unit.
            lastLoadTimes.put(adUnitId, currentTime);

            TaskExecutor.executeSerial(new Runnable() {

                @Override
                public void run() {

                    if (activity == null || activity.isFinishing()) {
                        TaskExecutor.postToMain(new Runnable() {

                            @Override
                            public void run() {

                                if (listener != null) {
                                    listener.onAdLoadFailed(adUnitId, null, 3);
                                }
                            }
                        });
                        return;
                    }

                    // Prepare AdLoader
                    AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                            .forNativeAd(nativeAd -> onNativeLoaded(loadCount, adUnitId, nativeAd))
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdClicked() {
                                    // Log the click event or other tasks.
                                    if (listener != null) listener.onAdRequested(adUnitId);
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    if (listener != null)
                                        listener.onAdLoadFailed(adUnitId, adError, 1);
                                }
                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder().build())
                            .build();

                    // Load ad
                    AdRequest adRequest;
                    if (AdRotation.isAdMobUnitId(adUnitId)) {
                        adRequest = new AdRequest.Builder().build();
                    } else {
                        adRequest = new AdManagerAdRequest.Builder().build();
                    }
                    adLoader.loadAd(adRequest);
                }


                // The count given here is the one read when loadAd ran, so the stored value
                // becomes that count plus one; it stops growing at 12, the length of
                // cooldownMinutes, which keeps the index in range.
                private void onNativeLoaded(int count, final String adUnitId, NativeAd nativeAd) {

                    TaskExecutor.postToMain(new Runnable() {

                        @Override
                        public void run() {


                            // increment load count
                            if (count < cooldownMinutes.length) {
                                loadCounts.put(adUnitId, count + 1);
                            }

                            if (listener != null) {
                                listener.onNativeAdLoaded(adUnitId, nativeAd);
                            }
                        }
                    });
                }
            });
        } else {
            if (listener != null) listener.onAdLoadFailed(adUnitId, null, 4);
        }
    }

}
