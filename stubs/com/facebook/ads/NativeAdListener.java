// Stand-in for Facebook Audience Network NativeAdListener: AdListener plus the media download event.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
