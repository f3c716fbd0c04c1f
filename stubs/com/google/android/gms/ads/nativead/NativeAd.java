// Stand-in for Google Mobile Ads NativeAd.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * A loaded native ad whose headline is "Ad", with no other text, no call to action and no icon.
 */
public class NativeAd {

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "";
    }

    public String getAdvertiser() {
        return "";
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
