/*
 * A horizontal banner built in code, with a cover image on the left and a bold one-line name above
 * a gray one-line description. The constructor parses the remote ad JSON into a banner list and
 * shows the first entry. While the view is attached to a window, a self-reposting Runnable steps
 * through the list on a fixed period. A tap stores the current book on the shelf and opens it. The
 * index current is shared by showNext and the click handler.
 */
package in.happy.bookhouse.ad.html5;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvents;
import app.analytics.RemoteConfig;
import app.book.source.web.BookApi;
import app.remote.BookDataParser;
import app.shelf.BookShelf;
import app.util.DisplayUtils;
import app.util.ImageLoader;

import in.happy.bookhouse.base.data.data.bean.BannerBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.HTML5ADRoot;

import java.util.ArrayList;
import java.util.List;

public class Html5AdView extends LinearLayout {
    private static final int DEFAULT_CAROUSEL_SECONDS = 5;

    private final Activity activity;
    private final ImageView coverView;
    private final TextView nameView;
    private final TextView descView;
    private final List<BannerBean> banners = new ArrayList<>();
    /**
     * Five seconds unless the ad JSON gives a positive ad_carousel_time.
     */
    private long carouselMillis = DEFAULT_CAROUSEL_SECONDS * 1000L;
    /**
     * -1 until the first showNext. It stays -1 only when there are no banners, which is what the
     * click handler checks.
     */
    private int current = -1;

    /**
     * Reposts itself after each step, so one post keeps the carousel going. It stops reposting
     * when there is one banner or none.
     */
    private final Runnable carouselTask = new Runnable() {
        @Override
        public void run() {
            showNext();
            if (banners.size() > 1) {
                postDelayed(this, carouselMillis);
            }
        }
    };

    /**
     * Shows the books of the remote "html5" ad JSON one after another, every ad_carousel_time
     * seconds. A tap opens the book's detail page.
     */
    public Html5AdView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = DisplayUtils.dp2px(activity, 4);
        setPadding(padding, padding, padding, padding);

        coverView = new ImageView(activity);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fixed at 32 dp wide and as tall as the row.
        addView(coverView, new LayoutParams(DisplayUtils.dp2px(activity, 32), LayoutParams.MATCH_PARENT));

        LinearLayout textLayout = new LinearLayout(activity);
        textLayout.setOrientation(VERTICAL);
        // Zero width with weight 1 gives the text column all the width left after the cover and
        // the margin.
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = DisplayUtils.dp2px(activity, 8);
        addView(textLayout, textParams);

        nameView = new TextView(activity);
        nameView.setTextColor(Color.BLACK);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(nameView);

        descView = new TextView(activity);
        descView.setTextColor(Color.GRAY);
        descView.setTextSize(12);
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(descView);

        HTML5ADRoot adRoot = BookDataParser.getInstance().parseHtml5Ad(RemoteConfig.getInstance().getHtml5AdJson());
        // A null parse result or a missing body leaves the list empty, so the view shows nothing
        // and taps do nothing.
        if (adRoot != null && adRoot.getAd_carousel_body() != null) {
            banners.addAll(adRoot.getAd_carousel_body());
            if (adRoot.getAd_carousel_time() > 0) {
                // A time of 3 gives 3000 ms; the 1000L literal makes the product a long.
                carouselMillis = adRoot.getAd_carousel_time() * 1000L;
            }
        }
        setOnClickListener(v -> openCurrentBook());
        // Moves current from -1 to 0, so the first banner is shown before any timer runs.
        showNext();
    }

    private void showNext() {
        if (banners.isEmpty()) {
            return;
        }
        // Wraps round: with three banners, current goes 0, 1, 2, 0.
        current = (current + 1) % banners.size();
        BannerBean banner = banners.get(current);
        nameView.setText(banner.getBookName());
        descView.setText(banner.getBookDesc());
        ImageLoader.loadActivityImage(activity, banner.getPicUrl(), coverView);
    }

    private void openCurrentBook() {
        if (current < 0) {
            return;
        }
        Analytics.logEvent(AnalyticsEvents.eventClickHtml5AdBanner);
        BannerBean banner = banners.get(current);
        BookInfoBean bookInfoBean = new BookInfoBean();
        // The detail bean is filled from the banner, and the shelf bean takes BookApi's base URL
        // as its origin.
        bookInfoBean.copyFrom(banner);
        BookShelfBean bookShelfBean = new BookShelfBean();
        bookShelfBean.setName(banner.getBookName());
        bookShelfBean.setCover(banner.getPicUrl());
        bookShelfBean.setOrigin(BookApi.getBaseUrl());
        bookShelfBean.setBookInfoBean(bookInfoBean);
        // The book is put on the shelf before openMain, which is given only the name.
        BookShelf.putBook(bookShelfBean);
        BookShelf.openMain(activity, banner.getBookName());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared first, so a view attached again does not run two chains at once. The first
        // switch comes one full period after attaching.
        removeCallbacks(carouselTask);
        if (banners.size() > 1) {
            postDelayed(carouselTask, carouselMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the carousel while the view is off the window; attaching again restarts it.
        removeCallbacks(carouselTask);
        super.onDetachedFromWindow();
    }
}
