/*
 * When the MAX banner requested after an AdMob failure loads, records it on the original
 * listener's layout, attaches it and shows the layout, unless the activity is finishing; a MAX
 * failure leaves the layout as it was.
 */
package in.happy.bookhouse.ad.ui.view;

import android.view.View;

import com.applovin.mediation.ads.MaxAdView;

import app.ads.MaxBannerManager;
import app.ads.display.BannerAttacher;

public class BannerMaxAdListener implements MaxBannerManager.MaxBannerListener {
    public final BannerAdListener adListener;
    public  BannerMaxAdListener(BannerAdListener bannerAdListener) {
        this.adListener = bannerAdListener;
    }
    @Override
    public void onLoaded(MaxAdView bannerView) {
        if (adListener.activity.isFinishing()) return;

        adListener.bannerLayout.setAdView(bannerView);
        BannerAttacher.attachBanner(adListener.activity, bannerView, adListener.bannerLayout);

        adListener.bannerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int errorCode) {

    }
}
