// Stand-in for Facebook Audience Network NativeAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * A load succeeds on the main looper; the ad's headline is "Ad" and it has no other text.
 */
public class NativeAd implements Ad {

    public NativeAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(final LoadConfig config) {
        // Always reports a load on the main looper and never calls onError, while the real ad
        // fetches over the network and can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.listener != null) {
                    config.listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdHeadline() {
        return "Ad";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdvertiserName() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return "";
    }

    /**
     * This does nothing, while the real call binds clicks and impression tracking to the views.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView,
                                           List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public void destroy() {
    }

    public static class LoadConfigBuilder {
        private NativeAdListener listener;

        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public static class LoadConfig {
        private final NativeAdListener listener;

        private LoadConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
