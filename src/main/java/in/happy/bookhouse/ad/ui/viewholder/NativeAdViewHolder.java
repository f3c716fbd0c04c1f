/*
 * Fills a RecyclerView row with a native ad from whichever network AdRotation picks for showing.
 * For AdMob or Facebook it takes the next available ad, inflates it into the row and remembers the
 * position, so rebinding the same position does nothing. With no ad available the row is emptied
 * and collapsed to zero height. Any other network value leaves the row untouched.
 */
package in.happy.bookhouse.ad.ui.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.AdRotation;
import app.ads.NativeAdCache;
import app.ads.NativeAdManager;
import app.ads.nativeloader.NativeAdViewFactory;
import app.ads2.NativeAdInflater;

import in.happy.bookhouse.MainApplication;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    /**
     * Position last filled with an ad; -1 means none has been filled yet.
     */
    public int mOldPosition = -1;

    public NativeAdViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void handleNativeAd(int position, Activity activity) {
        if (mOldPosition == position) return;

        ViewGroup itemView = (ViewGroup) this.itemView;
        int showType = AdRotation.getNextShowNetwork(activity);

        switch (showType) {
            case AdConfig.NETWORK_ADMOB_NATIVE: {
                com.google.android.gms.ads.nativead.NativeAd nativeAd = NativeAdCache.getInstance().nextAd();

                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (nativeAd != null) {
                    // Restores wrap-content height in case an earlier empty bind collapsed this
                    // recycled row to 0.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    NativeAdInflater.addAdViewWithLayout(MainApplication.getContext(), nativeAd, itemView, true);

                    // Recorded only on success, so an empty bind is tried again the next time this
                    // position is bound.
                    mOldPosition = position;
                } else {
                    itemView.removeAllViews();
                    if (itemView.getChildCount() < 1) {
                        layoutParams.height = 0;
                        itemView.setLayoutParams(layoutParams);
                    }
                }
            }
                break;
            case AdConfig.NETWORK_FACEBOOK_NATIVE:
                com.facebook.ads.NativeAd facebookNativeAd = NativeAdManager.getInstance().getNextAd();
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (facebookNativeAd != null) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    NativeAdViewFactory.addNativeAdView(MainApplication.getContext(), facebookNativeAd, itemView, true);
                    // As in the AdMob branch, the position is only recorded once an ad was
                    // actually added.
                    mOldPosition = position;
                } else {
                    itemView.removeAllViews();
                    if (itemView.getChildCount() < 1) {
                        layoutParams.height = 0;
                        itemView.setLayoutParams(layoutParams);
                    }
                }
                break;

        }

    }
}
