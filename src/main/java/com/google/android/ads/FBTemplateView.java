/*
 * Shows a Facebook NativeAd in a layout chosen by a styleable attribute. When built from XML, the
 * constructor reads that attribute and inflates the layout into this frame, and onFinishInflate
 * then looks up the child views by id. setNativeAd fills those views from the ad and registers
 * them for interaction, and destroyAd releases the ad last bound. The calls must run in that
 * order, since views not found stay null and are skipped.
 */
package com.google.android.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import core.gui.base.binding.AdViewHolder;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.ads.nativetemplates.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a template class for displaying an Facebook native ad.
 */
public class FBTemplateView extends FrameLayout {
    // Native ads can be one of two layout types.
    private int layoutResId;
    private static final String smallTemplateName = "small_template";
    private static final String mediumTemplateName = "medium_template";

    private AdViewHolder adViewHolder;

    // The FB ad
    private NativeAd nativeAd;

    // Various native ad views.
    private TextView headlineText;
    private TextView bodyText;
    private TextView advertiserText;
    private Button callToActionButton;
    private MediaView iconView;
    private MediaView mediaView;

    private ConstraintLayout layoutContainer;

    /**
     * Nothing is inflated here, so every child view stays null and setNativeAd will neither fill
     * text nor register views.
     */
    public FBTemplateView(Context context) {
        super(context);
        // This default constructor will only be used when instantiating
        // this class programmatically.
    }

    public FBTemplateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public FBTemplateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FBTemplateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(context, attrs);
    }

    /**
     * Reads only the template attribute from the theme-resolved styled attributes, with no default
     * style, and inflates the chosen layout at once.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.fb,
                0, 0
        );
        try {
            // Without the attribute the layout defaults to R.layout.F, which getTemplateTypeName
            // reports as the medium template.
            layoutResId = attributes.getResourceId(R.styleable.fb_gnt_template_type, R.layout.F);
        } finally {
            // Recycling sits in finally so the TypedArray is returned even if the read throws.
            attributes.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout as children of this frame.
        inflater.inflate(layoutResId, this);
    }

    /**
     * Safe to call before any ad is set; the field is not cleared, so a later call destroys the
     * same ad again.
     */
    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Maps only the two known layouts: R.layout.F gives the medium name and R.layout.I the small
     * name, and any other id gives neither.
     */
    public String getTemplateTypeName() {
        if (layoutResId == R.layout.F) {
            return mediumTemplateName;
        } else if (layoutResId == R.layout.I) {
            return smallTemplateName;
        }

        return "";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Any id missing from the inflated layout leaves its field null, which setNativeAd checks
        // before use.
        headlineText = findViewById(R.id.t1);
        advertiserText = findViewById(R.id.P1);
        bodyText = findViewById(R.id.g0);
        callToActionButton = findViewById(R.id.t0);
        iconView = findViewById(R.id.J0);
        mediaView = findViewById(R.id.U0);

        layoutContainer = findViewById(R.id.e0);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        // Drops the ad's earlier view registration before new views are registered below; a null
        // ad throws here.
        nativeAd.unregisterView();
        if (headlineText != null) {
            headlineText.setText(nativeAd.getAdHeadline());
        }
        if (bodyText != null) {
            bodyText.setText(nativeAd.getAdBodyText());
        }
        if (advertiserText != null) {
            advertiserText.setText(nativeAd.getAdvertiserName());
        }
        if (callToActionButton != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when there is no call to action.
            callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            callToActionButton.setText(nativeAd.getAdCallToAction());
        }

        // Headline, advertiser and button become the clickable views; body text is filled but left
        // out.
        List<View> listTextMedia = new ArrayList<View>();
        if (headlineText != null) {
            listTextMedia.add(headlineText);
        }
        if (advertiserText != null) {
            listTextMedia.add(advertiserText);
        }
        if (callToActionButton != null) {
            listTextMedia.add(callToActionButton);
        }
        // Registration with this view as the container needs both media views, so without either
        // one the ad is shown but not registered.
        if (mediaView != null && iconView != null) {
            nativeAd.registerViewForInteraction(
                    this,
                    mediaView,
                    iconView,
                    listTextMedia);
        }
    }
}
