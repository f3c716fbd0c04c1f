// Stand-in for AppLovin MAX MaxNativeAdView: a grey "Ad" placeholder view.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {

    /**
     * The binder is ignored, so no title, body, icon or button is bound.
     */
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        this(context);
    }

    MaxNativeAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
