/*
 * Places a MaxAdView in a banner container at full width and the height of dimension K0. It takes
 * the view out of any other parent first, and starts auto-refresh each time the view is newly
 * added.
 */
package app.ads.display;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import app.util.AppLog;

import in.happy.bookhouse.app.R;

public class BannerAttacher {
    public static void attachBanner(Context context, MaxAdView adView, ViewGroup bannerContainer) {
        if (adView == null) return;

        int height = context.getResources().getDimensionPixelSize(R.dimen.K0);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        adView.setLayoutParams(params);

        ViewGroup parent = (ViewGroup) adView.getParent();
        // A view that is already inside this container is left alone, so repeated calls neither
        // add it twice nor restart refresh.
        if (parent == null) {
            bannerContainer.addView(adView);
            AppLog.error("add banner success1");
            adView.startAutoRefresh();
        } else if (parent != bannerContainer) {
            // A View can have only one parent, and addView throws if the child still has one, so
            // the view must be detached first.
            parent.removeView(adView);
            bannerContainer.addView(adView);
            adView.startAutoRefresh();
        }
    }
}
