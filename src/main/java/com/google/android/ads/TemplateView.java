/*
 * A FrameLayout that inflates an ad layout into itself, finds the asset views in it and fills them
 * from a native ad. The constructor reads which layout to use from the attribute at
 * R.styleable.fb_gnt_template_type. onFinishInflate then looks up the asset views, and setNativeAd
 * writes headline, body, advertiser, call to action and icon into whichever of them exist. Finally
 * it registers them with the NativeAdView. Views missing from the chosen layout stay null and are
 * skipped.
 */
package com.google.android.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ads.nativetemplates.R;

/**
 * This is a template class for displaying an AdMob native ad.
 */
public class TemplateView extends FrameLayout {
    private int layoutResId;

    // Registers the asset views with the ad.
    private NativeAdView nativeAdView;

    // Various native ad views.
    private TextView headlineText;
    private TextView bodyText;
    private TextView advertiserText;
    private Button callToActionButton;
    private ImageView iconView;
    private MediaView mediaView;

    /**
     * Only this XML constructor exists, so the view is built by layout inflation, which is also
     * what makes onFinishInflate run.
     */
    public TemplateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.fb,
                0, 0
        );
        try {
            // getResourceId returns R.layout.F when the XML does not set the attribute. The
            // recycle in finally releases the TypedArray even if reading fails.
            layoutResId = attributes.getResourceId(R.styleable.fb_gnt_template_type, R.layout.F);
        } finally {
            attributes.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the template's children directly to this view, so the lookups in
        // onFinishInflate find them.
        inflater.inflate(layoutResId, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Each lookup gives null when the chosen layout has no view with that id.
        nativeAdView = findViewById(R.id.native_ad_view);
        headlineText = findViewById(R.id.t1);
        advertiserText = findViewById(R.id.P1);
        bodyText = findViewById(R.id.g0);
        callToActionButton = findViewById(R.id.t0);
        iconView = findViewById(R.id.J0);
        mediaView = findViewById(R.id.U0);
    }

    /**
     * Must come after onFinishInflate; before it every asset field is null and nothing is filled.
     */
    public void setNativeAd(NativeAd nativeAd) {
        if (headlineText != null) {
            headlineText.setText(nativeAd.getHeadline());
        }
        if (bodyText != null) {
            bodyText.setText(nativeAd.getBody());
        }
        if (advertiserText != null) {
            advertiserText.setText(nativeAd.getAdvertiser());
        }
        if (callToActionButton != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            callToActionButton.setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);
            // A null call-to-action text leaves the button empty as well as invisible.
            callToActionButton.setText(nativeAd.getCallToAction());
        }
        if (iconView != null) {
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon.getDrawable());
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        // Without a NativeAdView in the layout the text is filled but nothing is registered.
        if (nativeAdView == null) {
            return;
        }
        // Every asset view is registered before setNativeAd, so the ad is bound to the full set of
        // views. mediaView is only registered here and is never filled directly.
        nativeAdView.setHeadlineView(headlineText);
        nativeAdView.setBodyView(bodyText);
        nativeAdView.setAdvertiserView(advertiserText);
        nativeAdView.setCallToActionView(callToActionButton);
        nativeAdView.setIconView(iconView);
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setNativeAd(nativeAd);
    }
}
