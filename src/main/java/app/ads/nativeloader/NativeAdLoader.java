/*
 * Loads Facebook native ads per placement with a growing minimum gap between loads. Each placement
 * keeps a last load time and an attempt number, and a load is refused with code 4 until the gap
 * for that attempt has passed. A successful load advances the attempt number on the main thread
 * and passes the ad to the FacebookNativeListener. An error reports code 1 and destroys the ad, a
 * missing or finishing activity reports code 2, and clicks are forwarded as onAdRequested.
 */
package app.ads.nativeloader;

import android.app.Activity;

import app.ads.FacebookNativeListener;
import app.util.AppLog;
import app.util.TaskExecutor;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.HashMap;

public class NativeAdLoader {
    private FacebookNativeListener listener;

    // 每个广告位的上次加载时间和加载次数
    private HashMap<String, Long> lastLoadTimes = new HashMap<>();
    /**
     * A placement with no entry counts as attempt 1; the number grows only after successful loads
     * and stops at the table length.
     */
    private HashMap<String, Integer> attemptCounts = new HashMap<>();

    /**
     * 按加载次数对应的最短加载间隔（分钟）
     *
     */
    private float[] retryDelayMinutes = {
            0, 0.5f, 1f, 1f, 2f,
            2f, 2f, 3f, 3f, 3f,
            4f, 5f};

    public void load(final Activity context, final String placement) {
        if (context == null || context.isFinishing()) {
            if (listener != null) {
                listener.onAdLoadFailed(placement, null, 2);
            }
            return;
        }
        // 获取当前时间
        final long currentTime = System.currentTimeMillis();
        // A placement that has never loaded gets 0, so its first load always passes the gap check.
        final long lastLoadTime = lastLoadTimes.containsKey(placement) ? lastLoadTimes.get(placement) : 0;

        final int attempt = attemptCounts.containsKey(placement) ? attemptCounts.get(placement) : 1;
        // Index attempt-1 selects the gap: attempt 1 gives 0 min, attempt 3 gives 1 min (60000
        // ms), and attempt 12 gives 5 min.
        long delayInMillis = (long) (retryDelayMinutes[attempt - 1] * 60 * 1000);

        // The time is recorded when the request starts, not when it succeeds, so a failed load
        // still holds off the next one for the current gap.
        if (Math.abs(currentTime - lastLoadTime) > delayInMillis) {
            // 记录加载的时间
            lastLoadTimes.put(placement, currentTime);
            // A new NativeAd is created for each request; the callbacks below capture this
            // placement and this attempt value.
            final NativeAd nativeAd = new NativeAd(context, placement);
            nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                    .withAdListener(new NativeAdListener() {
                        @Override
                        public void onAdClicked(Ad ad) {
                            if (listener != null) {
                                listener.onAdRequested(placement);
                            }
                        }

                        @Override
                        public void onAdLoaded(final Ad ad) {
                            AppLog.error("FacebookNative onAdLoaded");
                            TaskExecutor.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    // Stops at 12 so that retryDelayMinutes[attempt - 1] stays in
                                    // range; further successes keep the gap at 5 minutes.
                                    if (attempt < retryDelayMinutes.length) {
                                        attemptCounts.put(placement, attempt + 1);
                                    }
                                    if (listener != null) {
                                        listener.onNativeAdLoaded(placement, (NativeAd) ad);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Ad ad, final AdError error) {
                            AppLog.error("FacebookNative onError=" + error.getErrorMessage() + ", " + error.getErrorCode());
                            if (listener != null) {
                                // A failure leaves the attempt number unchanged, so the gap grows
                                // only with successful loads.
                                listener.onAdLoadFailed(placement, error, 1);
                            }
                            try {
                                // The failed ad is unregistered and destroyed, and any exception
                                // during this cleanup is ignored.
                                if (nativeAd != null) {
                                    nativeAd.unregisterView();
                                    nativeAd.destroy();
                                }
                            } catch (Throwable tr) {
                            }
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                    }).build());
        } else {
            // Too soon for this placement, so failure code 4 is reported without sending a
            // request.
            if (listener != null) {
                listener.onAdLoadFailed(placement, null, 4);
            }
        }

    }

    public void setListener(FacebookNativeListener listener) {
        this.listener = listener;
    }

}
