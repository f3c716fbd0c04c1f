/*
 * Handles the result of the AdMob banner load that BannerLayout starts for an unrecognised network
 * index. On success it stores, attaches and shows the view in the layout. On failure it starts a
 * MAX banner load, whose result BannerMaxAdListener handles using this object's layout and
 * activity.
 */
package in.happy.bookhouse.ad.ui.view;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;

import app.ads.AdMobBannerLoader;
import app.ads.MaxBannerManager;
import app.ads.display.ViewContainerAttacher;

public class BannerAdListener implements AdMobBannerLoader.AdMobBannerListener {
    public final BannerLayout bannerLayout;
    public final Activity activity;

    public BannerAdListener(BannerLayout bannerLayout, Activity activity) {

        this.bannerLayout = bannerLayout;
        this.activity = activity;
    }

    @Override
    public void onLoaded(AdView bannerView) {
        // A closing activity gets nothing attached, so no view is added to a screen that is going
        // away.
        if (activity.isFinishing()) return;

        bannerLayout.setAdView(bannerView);
        ViewContainerAttacher.attachView(activity, bannerView, bannerLayout);

        bannerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int errorCode) {
        MaxBannerManager.getInstance().setListener(new BannerMaxAdListener(this));
        MaxBannerManager.getInstance().loadAd(activity);
    }
}
