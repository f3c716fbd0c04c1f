/*
 * One page of the reader, owned by a ContentSwitchView. It shows the chapter title, page text,
 * page number, time and download progress, plus a loading state, a failed state, an ad slot and an
 * unlock panel. A page goes through startLoading, which records a request tag, and then either
 * updateContent with the same tag or showLoadFailed. Results tagged for an older request are
 * ignored. Retry, unlock and ad-watch actions go back through the switch view and its load
 * listener. The getters give the switch view the text view's metrics and the page's position and
 * state.
 */
package in.happy.bookhouse.app.reader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.AdRotation;
import app.ads.NativeAdCache;
import app.ads.NativeAdManager;
import app.ads.NativeAdPool;
import app.ads.MaxAdViewCache;
import app.ads.display.AdHolderAttacher;
import app.ads.display.ViewContainerAttacher;
import app.ads.nativeloader.NativeAdViewFactory;
import app.ads2.NativeAdInflater;
import app.util.AppUtils;

import in.happy.bookhouse.app.R;

import java.util.List;

public class BookContentView extends FrameLayout {
    private final ContentSwitchView switchView;
    private final TextView titleView;
    private final MTextView textView;
    private final TextView pageView;
    private final TextView timeView;
    private final TextView downloadView;
    private final View loadingView;
    private final TextView loadingText;
    private final View failedView;
    private final ViewGroup adContainer;
    private final UnlockChaptersView unlockView;

    /**
     * Tag of the latest startLoading; updateContent compares against it.
     */
    private long requestTag;
    private int chapter;
    private int page;
    private int pageCount;
    /**
     * Becomes true only through updateContent with the current tag.
     */
    private boolean loaded;
    private boolean failed;
    private boolean unlock;

    /**
     * Posted by updateDownloadProgress once every chapter has reported; INVISIBLE keeps the line's
     * space.
     */
    private final Runnable hideDownload = new Runnable() {
        @Override
        public void run() {
            downloadView.setVisibility(INVISIBLE);
        }
    };

    BookContentView(Context context, ContentSwitchView switchView) {
        super(context);
        this.switchView = switchView;
        LayoutInflater.from(context).inflate(R.layout.reader_book_content_view, this, true);
        titleView = findViewById(R.id.reader_content_title);
        textView = findViewById(R.id.reader_content_text);
        pageView = findViewById(R.id.reader_content_page);
        timeView = findViewById(R.id.reader_content_time);
        downloadView = findViewById(R.id.reader_content_download);
        loadingView = findViewById(R.id.reader_content_loading);
        loadingText = findViewById(R.id.reader_content_loading_text);
        failedView = findViewById(R.id.reader_content_failed);
        adContainer = findViewById(R.id.reader_content_ad);
        unlockView = findViewById(R.id.reader_content_unlock);
        // Tapping the failed state reloads through the switch view.
        failedView.setOnClickListener(v -> switchView.refreshContent());
        unlockView.setOnUnlockClickListener(new UnlockChaptersView.UnlockListener() {
            @Override
            public void unlockByShubi(int costs) {
                switchView.getLoadDataListener().requestUnlock(costs);
                // An automatic purchase opens the chapter at once; reloading shows it.
                switchView.refreshContent();
            }

            @Override
            public void unlockChapter(int costs) {
                // Unlike unlockByShubi, no reload follows here.
                switchView.getLoadDataListener().onWatchAd(costs);
            }
        });
    }

    /**
     * Starts a request: results carrying another tag are dropped.
     */
    void startLoading(long tag, int chapter, int page, String chapterTitle) {
        // Resets loaded and failed and shows the loading state with the chapter title; the page
        // text is left as it was.
        this.requestTag = tag;
        this.chapter = chapter;
        this.page = page;
        this.loaded = false;
        this.failed = false;
        titleView.setText(chapterTitle);
        loadingText.setText(chapterTitle);
        loadingView.setVisibility(VISIBLE);
        failedView.setVisibility(GONE);
    }

    public long getRequestTag() {
        return requestTag;
    }

    public void showLoadFailed() {
        // Leaves the request tag unchanged, so a later result for the same request still replaces
        // the failed state.
        loaded = false;
        failed = true;
        loadingView.setVisibility(GONE);
        failedView.setVisibility(VISIBLE);
    }

    public void setShowAd(boolean showAd) {
        adContainer.setVisibility(showAd ? VISIBLE : GONE);
        if (showAd) {
            fillAd();
        }
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
        // The unlock config is read only when the panel is shown and a load listener is set.
        if (unlock && switchView.getLoadDataListener() != null) {
            unlockView.setData(switchView.getLoadDataListener().getUnlockConfig());
        }
        unlockView.setVisibility(unlock ? VISIBLE : GONE);
    }

    public void updateContent(long tag, String title, List<String> lines, int chapter, int chapterCount,
                              int page, int pageCount, int pageHeight) {
        // Results from a request started before the latest startLoading end here without touching
        // the view.
        if (tag != requestTag) {
            return;
        }
        this.chapter = chapter;
        this.page = page;
        this.pageCount = pageCount;
        this.loaded = true;
        titleView.setText(title);
        StringBuilder text = new StringBuilder();
        // Lines are joined with no separator, so each line must carry its own line break.
        for (String line : lines) {
            text.append(line);
        }
        textView.setText(text.toString());
        // page is zero-based: page 0 of 12 shows as 1/12.
        pageView.setText((page + 1) + "/" + pageCount);
        loadingView.setVisibility(GONE);
        failedView.setVisibility(GONE);
        // Called last, after the text and the state are in place.
        switchView.onContentShown(this);
    }

    /**
     * Shows the download counts of BookCacheDownloader, hidden again two seconds after the last
     * chapter has reported.
     */
    public void updateDownloadProgress(int ok, int failed, int total) {
        // Each report cancels a pending hide, so the two seconds count from the last report.
        removeCallbacks(hideDownload);
        downloadView.setText(String.format(getContext().getString(R.string.X), ok, total, failed));
        downloadView.setVisibility(VISIBLE);
        // For total 10, ok 8 and failed 2, the sum reaches 10 and the hide is posted. With a total
        // of 0 the first report already posts it.
        if (ok + failed >= total) {
            postDelayed(hideDownload, 2000);
        }
    }

    void setColors(int backgroundColor, int textColor) {
        setBackgroundColor(backgroundColor);
        unlockView.setBackgroundColor(backgroundColor);
        adContainer.setBackgroundColor(backgroundColor);
        textView.setTextColor(textColor);
        // Keeps the text color's RGB and sets alpha to 0x99, about 60 percent, so 0xFF333333
        // becomes 0x99333333.
        int infoColor = (textColor & 0x00FFFFFF) | 0x99000000;
        titleView.setTextColor(infoColor);
        pageView.setTextColor(infoColor);
        timeView.setTextColor(infoColor);
        downloadView.setTextColor(infoColor);
        loadingText.setTextColor(infoColor);
        ((TextView) failedView).setTextColor(textColor);
    }

    void setTextSize(float textSizePx, float lineSpacingExtra) {
        // Size is in pixels; the spacing adds that many pixels between lines with a multiplier of
        // 1.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        textView.setLineSpacing(lineSpacingExtra, 1f);
    }

    /**
     * The ad sits in the lines the presenter leaves empty on the last page of a group.
     */
    void setAdHeight(int height) {
        ViewGroup.LayoutParams params = adContainer.getLayoutParams();
        // Sets the params only when the height changes, since setLayoutParams asks for a new
        // layout pass.
        if (params.height != height) {
            params.height = height;
            adContainer.setLayoutParams(params);
        }
    }

    /**
     * Same rule as the detail page's native ad: one ad by network rotation, unless ads are
     * switched off; an ad already shown stays.
     */
    private void fillAd() {
        // An ad already in the slot is kept. When AppUtils.isFeatureEnabled() returns true, the
        // slot is also left empty.
        if (adContainer.getChildCount() > 0 || AppUtils.isFeatureEnabled()) {
            return;
        }
        // The view's context must be an Activity, or this cast throws.
        Activity activity = (Activity) getContext();
        // Network codes 1, 2, 0 and 7 each attach an ad from their own cache or pool; any other
        // value leaves the slot empty.
        switch (AdRotation.getNextShowNetwork(activity)) {
            case 1:
                ViewContainerAttacher.attachView(activity, NativeAdPool.getInstance().getAd(activity), adContainer);
                break;
            case 2:
                AdHolderAttacher.attachAdHolder(activity, MaxAdViewCache.getInstance().loadAd(activity), adContainer);
                break;
            case 0:
                NativeAdInflater.addAdViewWithLayout(activity, NativeAdCache.getInstance().obtainAd(activity), adContainer, false);
                break;
            case 7:
                NativeAdViewFactory.addNativeAdView(activity, NativeAdManager.getInstance().loadAd(activity), adContainer, false);
                break;
        }
    }

    /**
     * Exposes the text view's Paint and size; width and height are 0 until it has been laid out.
     */
    Paint getTextPaint() {
        return textView.getPaint();
    }

    int getTextWidth() {
        return textView.getWidth();
    }

    int getTextHeight() {
        return textView.getHeight();
    }

    int getChapter() {
        return chapter;
    }

    int getPage() {
        return page;
    }

    int getPageCount() {
        return pageCount;
    }

    boolean isLoaded() {
        return loaded;
    }

    boolean isFailed() {
        return failed;
    }

    /**
     * True while the unlock panel is set to show.
     */
    boolean isUnlockShown() {
        return unlock;
    }
}
