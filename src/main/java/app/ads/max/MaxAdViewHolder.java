/*
 * Wraps one MREC-format MaxAdView with a small load state, plus static helpers that pause, resume
 * or clear the ad views directly inside a container. The holder registers itself as the ad's
 * listener on the first loadAd call, records the outcome in its state, and forwards only load
 * success and load failure to the optional listener given to setAdListener. attachTo and
 * attachToAt move the single ad view between containers, because an Android view can have only one
 * parent.
 */
package app.ads.max;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class MaxAdViewHolder implements MaxAdViewAdListener {

    public static final int STATE_IDLE    = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED  = 2;
    public static final int STATE_FAILED  = 3;

    /**
     * Only loadAd leaves idle, and once it has, later loadAd calls do nothing whether the last
     * outcome was loaded or failed.
     */
    private int state = STATE_IDLE;
    private MaxAdView adView;
    private MaxAdViewAdListener adListener;

    public MaxAdViewHolder(String adKey, Activity activity) {
        adView = new MaxAdView(adKey, MaxAdFormat.MREC, activity);
    }

    /**
     * Stops auto-refresh on each direct MaxAdView child, then removes every child, ad or not; ad
     * views nested deeper are not stopped, and a null parent does nothing.
     */
    public static void removeAllAdViews(ViewGroup parent) {
        if (parent != null) {
            for (int index = 0, count = parent.getChildCount(); index < count; index++) {
                View view = parent.getChildAt(index);
                if (view instanceof MaxAdView) {
                    ((MaxAdView) view).stopAutoRefresh();
                }
            }
            parent.removeAllViews();
        }
    }

    public static void resumeAdViews(ViewGroup parent) {
        if (parent != null) {
            for (int index = 0, count = parent.getChildCount(); index < count; index++) {
                View view = parent.getChildAt(index);
                if (view instanceof MaxAdView) {
                    ((MaxAdView) view).startAutoRefresh();
                }
            }
        }
    }

    /**
     * Mirror of resumeAdViews; unlike removeAllAdViews it leaves the children in place.
     */
    public static void pauseAdViews(ViewGroup parent) {
        if (parent != null) {
            for (int index = 0, count = parent.getChildCount(); index < count; index++) {
                View view = parent.getChildAt(index);
                if (view instanceof MaxAdView) {
                    ((MaxAdView) view).stopAutoRefresh();
                }
            }
        }
    }

    /**
     * Already in this parent is a no-op; with another parent, the view is removed first because
     * addView rejects a view that still has a parent.
     */
    public void attachTo(ViewGroup parent) {
        ViewGroup adParent = (ViewGroup) adView.getParent();
        if (adParent == null) {
            parent.addView(adView);
        } else if (adParent != parent) {
            adParent.removeView(adView);
            parent.addView(adView);
        }
    }

    /**
     * If the ad is already in this parent, its position is left as it is and index is ignored.
     */
    public void attachToAt(ViewGroup parent, int index) {
        ViewGroup adParent = (ViewGroup) adView.getParent();
        if (adParent == null) {
            parent.addView(adView, index);
        } else if (adParent != parent) {
            adParent.removeView(adView);
            parent.addView(adView, index);
        }
    }

    public boolean isAttachedTo(ViewGroup parent) {
        // Checks direct children only, since indexOfChild gives -1 for a view that is not one.
        return parent.indexOfChild(adView) > -1;
    }

    public void destroyAd() {
        adView.destroy();
    }

    public int getState() {
        return state;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Returns -1 when the ad view is not a direct child of parent.
     */
    public int indexIn(ViewGroup parent) {
        return parent.indexOfChild(adView);
    }

    public void loadAd() {
        if (state == STATE_IDLE) {
            state = STATE_LOADING;
            // The listener is set just before the first load, so callbacks from that load reach
            // onAdLoaded or onAdLoadFailed.
            adView.setListener(this);
            adView.loadAd();
        }
    }

    public void setAdListener(MaxAdViewAdListener listener) {
        this.adListener = listener;
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        adView.setLayoutParams(params);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // A failure arriving after a successful load keeps the loaded state and is not forwarded.
        if (state != STATE_LOADED) {
            state = STATE_FAILED;
            if (adListener != null) {
                adListener.onAdLoadFailed(adUnitId, error);
            }
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Set unconditionally, so a success after an earlier failure replaces the failed state.
        state = STATE_LOADED;
        if (adListener != null) {
            adListener.onAdLoaded(maxAd);
        }
    }

    /**
     * Click, collapse, display, expand and hide events stop here and never reach adListener.
     */
    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

    }
}
