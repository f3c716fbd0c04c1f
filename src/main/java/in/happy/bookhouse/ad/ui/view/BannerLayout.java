/*
 * Hosts one banner ad in a FrameLayout and picks which network fills it. The first showAd call
 * asks AdRotation for a network index, then attaches the loaded view and keeps it in adView. Later
 * calls only resume that view, and pauseAd is the matching counterpart. For an unknown index the
 * view arrives later through BannerAdListener, which records it with setAdView.
 */
package in.happy.bookhouse.ad.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.AdView;

import app.ads.AdMobBannerLoader;
import app.ads.AdRotation;
import app.ads.FacebookBannerLoader;
import app.ads.Html5AdManager;
import app.ads.MaxBannerManager;
import app.ads.MaxNativeAdManager;
import app.ads.display.BannerAttacher;
import app.ads.display.ViewContainerAttacher;
import app.analytics.Analytics;
import app.ui.banner.BannerViews;
import app.util.AppUtils;

import in.happy.bookhouse.ad.html5.Html5AdView;

/**
 * 显示广告banner的控件
 */
public class BannerLayout extends FrameLayout {

    /**
     * Null until an ad is attached, either directly by showAd or later by a listener; while
     * non-null, showAd resumes it instead of loading a new ad.
     */
    private View adView = null;

    public BannerLayout(@NonNull Context context) {
        this(context,null);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-private so the listeners in this package can record a view that finished loading
     * after showAd returned.
     */
    void setAdView(View adView) {
        this.adView = adView;
    }

    public void showAd(Activity activity) {
        if (AppUtils.isFeatureEnabled()) return;
        // AdMob views are resumed and MAX banners restart auto refresh; any other held type is
        // left as it is, but no new ad is loaded.
        if (adView != null) {
            if (adView instanceof AdView) {
                ((AdView)adView).resume();
            } else if (adView instanceof  MaxAdView) {
                ((MaxAdView)adView).startAutoRefresh();
            }
            return;
        }

        removeAllViews();

        // The index selects the network: 0 or 4 AdMob banner, 1 or 5 MAX native, 2 or 3 MAX
        // banner, 6 or 7 Facebook banner, 8 HTML5, and anything else the listener-based AdMob
        // path.
        int nextIndex = AdRotation.getNextLoadNetwork(activity);

        Analytics.logValueEvent("show_ad_banner_type", nextIndex);

        switch (nextIndex) {
            case 0:
            case 4:
            {
                AdView admobAdView = AdMobBannerLoader.getInstance().loadAd(activity);
                ViewContainerAttacher.attachView(activity, admobAdView, BannerLayout.this);

                adView = admobAdView;
                setVisibility(VISIBLE);
            }
                break;
            case 1:
            case 5: {
                MaxNativeAdView maxNativeAdView = MaxNativeAdManager.getInstance().loadAd(activity);
                ViewContainerAttacher.attachView(activity, maxNativeAdView, BannerLayout.this);

                adView = maxNativeAdView;
                setVisibility(VISIBLE);
            }
                break;
            case 2:
            case 3:
            {
                MaxAdView maxAdView = MaxBannerManager.getInstance().loadAd(activity);
                BannerAttacher.attachBanner(activity, maxAdView, BannerLayout.this);

                adView = maxAdView;
                setVisibility(VISIBLE);
            }
                break;
            case 6:
            case 7:
                com.facebook.ads.AdView fbAdView = FacebookBannerLoader.getInstance().loadAd(activity);
                ViewContainerAttacher.attachView(activity, fbAdView, BannerLayout.this);

                adView = fbAdView;
                setVisibility(VISIBLE);
                break;
            case 8:
                Html5AdView html5AdView = Html5AdManager.getInstance().loadHtml5Ad(activity);
                BannerViews.attachBanner(activity, html5AdView, BannerLayout.this);
                adView = html5AdView;
                Analytics.logEvent("show_html5_ad_banner");
                setVisibility(VISIBLE);
                break;
            // Here adView stays null and the layout keeps its current visibility until
            // BannerAdListener gets a loaded view; an AdMob failure falls through to a MAX banner.
            default:
            {
                AdMobBannerLoader.getInstance().setListener(new BannerAdListener(this, activity));
                AdMobBannerLoader.getInstance().loadAd(activity);
            }
                break;
        }
    }

    public void release(Activity activity) {

    }

    /**
     * Any Throwable from the SDK calls is swallowed, so pausing never throws into the caller's
     * lifecycle method.
     */
    public void pauseAd(Activity activity) {
        try {
            if (adView != null) {
                if (adView instanceof AdView) {
                    ((AdView) adView).pause();
                } else if (adView instanceof MaxAdView) {
                    ((MaxAdView) adView).stopAutoRefresh();
                }
            }
        } catch (Throwable ignored) {}
    }
}
