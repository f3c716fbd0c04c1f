// Stand-in for AppLovin MAX MaxNativeAdViewBinder: the layout and view ids of a native ad view.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {

    private MaxNativeAdViewBinder() {
    }

    public static class Builder {

        /**
         * The layout and every view id are dropped.
         */
        public Builder(int layoutId) {
        }

        public Builder setTitleTextViewId(int id) {
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder();
        }
    }
}
