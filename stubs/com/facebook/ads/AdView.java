// Stand-in for Facebook Audience Network AdView: a banner whose load succeeds with a grey "Ad" placeholder.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final AdSize adSize;

    /**
     * The placement id is ignored.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /**
     * Always succeeds after one main-looper post. onError and onLoggingImpression are never
     * called, unlike a real network load.
     */
    public void loadAd(final LoadConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showPlaceholder();
                if (config.listener != null) {
                    config.listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    private void showPlaceholder() {
        if (getChildCount() > 0) {
            return;
        }
        int height = (int) (adSize.getHeight() * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public static class LoadConfigBuilder {
        private AdListener listener;

        public LoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public static class LoadConfig {
        private final AdListener listener;

        private LoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
