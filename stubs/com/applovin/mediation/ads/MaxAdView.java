// Stand-in for AppLovin MAX MaxAdView: a banner/MREC whose load succeeds with a grey "Ad" placeholder.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private MaxAdViewAdListener listener;

    /**
     * The ad unit id is ignored.
     */
    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds after one main-looper post and never calls onAdLoadFailed.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showPlaceholder();
                if (listener != null) {
                    listener.onAdLoaded(new MaxAd() {
                    });
                }
            }
        });
    }

    /**
     * Does nothing. The real view reloads itself on a timer.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        listener = null;
    }

    private void showPlaceholder() {
        if (getChildCount() > 0) {
            return;
        }
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
