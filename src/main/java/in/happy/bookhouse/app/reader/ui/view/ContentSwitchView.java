/*
 * Hosts a single BookContentView and turns pages on taps, horizontal swipes or the volume keys.
 * Chapter titles and content come from a LoadDataListener. Page metrics are worked out in onLayout
 * once the text area has a height. runWhenReady holds work back until that first layout.
 * finishLoading must be called before metrics reach onLayoutMeasured and before any page turn is
 * accepted. Every page load gets a fresh tag that goes to both the view and the listener. Text
 * size and colors are read from ReaderSettings and applied again by changeTextSize and
 * changeBackground.
 */
package in.happy.bookhouse.app.reader.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.common.model.ReaderSettings;

import in.happy.bookhouse.app.R;

import java.util.ArrayList;
import java.util.List;

public class ContentSwitchView extends FrameLayout {
    /**
     * BACKGROUNDS and TEXT_COLORS are parallel arrays read with the same index. They must stay the
     * same length, because applyColors clamps the index by BACKGROUNDS.length only.
     */
    private static final int[] BACKGROUNDS = {R.color.reader_page_bg_0, R.color.reader_page_bg_1,
            R.color.reader_page_bg_2, R.color.reader_page_bg_3};
    private static final int[] TEXT_COLORS = {R.color.reader_page_text_0, R.color.reader_page_text_1,
            R.color.reader_page_text_2, R.color.reader_page_text_3};

    private final BookContentView durContentView;
    /**
     * Tasks that arrive before the first measured layout. They are run once and then cleared.
     */
    private final List<Runnable> readyTasks = new ArrayList<>();
    /**
     * The system distance below which a finger movement still counts as a tap.
     */
    private final int touchSlop;
    private LoadDataListener loadDataListener;
    /**
     * Set on the first layout that has a positive text height, and never reset after that.
     */
    private boolean ready;
    private boolean bookLoaded;
    /**
     * Only jumpToChapter sets this. Until then it is 0, so nextPage never steps past the current
     * chapter.
     */
    private int chapterCount;
    private int linesPerPage;
    /**
     * The number of lines kept free for the ad. It becomes the ad height in notifyLayoutMeasured.
     */
    private int extraLines;
    private int lineHeight;
    private int pageHeight;
    private float fontSize;
    private float downX;
    private float downY;

    public interface LoadDataListener {
        int[] getUnlockConfig();

        String getChapterTitle(int chapterIndex);

        String getChapterUrl();

        void onLayoutMeasured(int linesPerPage, int extraLines, float fontSize, int pageHeight);

        boolean isAutoSubscribe(int chapterIndex);

        String getAuthor();

        void requestUnlock(int price);

        String getBookName();

        void onPageChanged(int chapterIndex, int pageIndex);

        void onWatchAd(int chapterCount);

        void showMenu();

        void loadContent(BookContentView bookContentView, long requestTag, int chapterIndex, int pageIndex);

        void onBackgroundChanged(int backgroundRes);
    }

    public ContentSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The content view is given this host, which it uses to reach back to it.
        durContentView = new BookContentView(context, this);
        addView(durContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Size and colors are applied here so the paint already has its text size when the first
        // layout measures the lines.
        applyTextSize();
        applyColors();
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    LoadDataListener getLoadDataListener() {
        return loadDataListener;
    }

    public BookContentView getDurContentView() {
        return durContentView;
    }

    public Paint getTextPaint() {
        return durContentView.getTextPaint();
    }

    public int getContentWidth() {
        return durContentView.getTextWidth();
    }

    /**
     * Runs the task once the page has its size, at once if it already has.
     */
    public void runWhenReady(Runnable task) {
        if (ready) {
            task.run();
        } else {
            readyTasks.add(task);
        }
    }

    /**
     * The book is loaded: from now on the page metrics go to onLayoutMeasured, which starts the
     * first page.
     */
    public void finishLoading() {
        bookLoaded = true;
        notifyLayoutMeasured();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With no text height yet, the line count would be meaningless, so neither the metrics nor
        // the ready flag are set.
        if (durContentView.getTextHeight() <= 0) {
            return;
        }
        if (updateMetrics()) {
            // Posted rather than called directly, so the listener runs after this layout pass
            // instead of inside it.
            post(this::notifyLayoutMeasured);
        }
        if (!ready) {
            ready = true;
            // The queue is drained in a later message. A task that calls runWhenReady during this
            // loop runs at once, because ready is already true, so it is never added to the list
            // that is being iterated.
            post(() -> {
                for (Runnable task : readyTasks) {
                    task.run();
                }
                readyTasks.clear();
            });
        }
    }

    /**
     * Lines per page from the text height and the line height of the paint. The lines kept free
     * for the ad of a page group cover about half the page. Returns whether anything changed.
     */
    private boolean updateMetrics() {
        Paint paint = getTextPaint();
        // The line height is the font's line spacing plus a gap of half the text size. For
        // example, a spacing of 47px at a 40px text size gives 47 + 20 = 67px.
        int newLineHeight = paint.getFontMetricsInt(null) + Math.round(paint.getTextSize() * 0.5f);
        int newPageHeight = durContentView.getTextHeight();
        // max keeps at least one line, even when the page is shorter than a single line.
        int newLinesPerPage = Math.max(1, newPageHeight / newLineHeight);
        // The reserved lines are half the page rounded up, but always leave one line of text.
        // Examples: 15 lines gives min(14, 8) = 8; 2 lines gives min(1, 1) = 1; 1 line gives
        // min(0, 1) = 0.
        int newExtraLines = Math.min(newLinesPerPage - 1, (newLinesPerPage + 1) / 2);
        // Every value is compared, so onLayoutMeasured fires only when something really changed
        // and not on every layout pass.
        boolean changed = newLineHeight != lineHeight || newPageHeight != pageHeight
                || newLinesPerPage != linesPerPage || newExtraLines != extraLines
                || paint.getTextSize() != fontSize;
        lineHeight = newLineHeight;
        pageHeight = newPageHeight;
        linesPerPage = newLinesPerPage;
        extraLines = newExtraLines;
        fontSize = paint.getTextSize();
        return changed;
    }

    private void notifyLayoutMeasured() {
        // No metrics are sent before finishLoading, and none before a layout has produced a line
        // count.
        if (!bookLoaded || loadDataListener == null || linesPerPage <= 0) {
            return;
        }
        // The ad height is given in pixels. For example, 8 reserved lines of 67px each give 536px.
        durContentView.setAdHeight(extraLines * lineHeight);
        loadDataListener.onLayoutMeasured(linesPerPage, extraLines, fontSize, pageHeight);
    }

    /**
     * Page -1 asks for the first page of the chapter, -2 for its last.
     */
    public void jumpToChapter(int chapter, int chapterCount, int page) {
        this.chapterCount = chapterCount;
        loadPage(chapter, page);
    }

    public void refreshContent() {
        if (!bookLoaded || loadDataListener == null) {
            return;
        }
        // Reloads the chapter and page that the view currently holds, for example after metrics or
        // settings change.
        loadPage(durContentView.getChapter(), durContentView.getPage());
    }

    private void loadPage(int chapter, int page) {
        // nanoTime gives a new value for each load, so the same tag passed to startLoading and
        // loadContent marks this one request.
        long tag = System.nanoTime();
        durContentView.startLoading(tag, chapter, page, loadDataListener.getChapterTitle(chapter));
        loadDataListener.loadContent(durContentView, tag, chapter, page);
    }

    /**
     * A locked page does not turn forward. After a failed load the reader can still step to the
     * next or previous chapter.
     */
    private void nextPage() {
        BookContentView view = durContentView;
        // A loaded page moves within its chapter first. A page that is still loading (neither
        // loaded nor failed) ignores the turn. A failed load falls through to step to the next
        // chapter.
        if (view.isLoaded()) {
            if (view.isUnlockShown()) {
                return;
            }
            // For example, page index 4 of 5 pages gives 5 < 5, which is false, so the turn moves
            // on to the next chapter's first page (-1).
            if (view.getPage() + 1 < view.getPageCount()) {
                loadPage(view.getChapter(), view.getPage() + 1);
                return;
            }
        } else if (!view.isFailed()) {
            return;
        }
        // On the last chapter nothing happens, and the reader stays on the current page.
        if (view.getChapter() + 1 < chapterCount) {
            loadPage(view.getChapter() + 1, -1);
        }
    }

    private void prevPage() {
        BookContentView view = durContentView;
        if (view.isLoaded()) {
            if (view.getPage() > 0) {
                loadPage(view.getChapter(), view.getPage() - 1);
                return;
            }
        } else if (!view.isFailed()) {
            return;
        }
        if (view.getChapter() > 0) {
            // -2 opens the previous chapter at its last page, so reading backwards continues
            // without a jump.
            loadPage(view.getChapter() - 1, -2);
        }
    }

    void onContentShown(BookContentView view) {
        // Called back by the content view. The listener is used without a null check, so it must
        // already be set by then.
        loadDataListener.onPageChanged(view.getChapter(), view.getPage());
    }

    /**
     * A tap on the left third goes back a page, on the right third forward, in the middle it
     * opens the menu. A horizontal swipe turns the page as well.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!bookLoaded || loadDataListener == null) {
                    break;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A swipe must move more than twice the slop horizontally, and more horizontally
                // than vertically. For example, with a slop of 8, dx = -20 and dy = 5 count as a
                // left swipe, which turns forward.
                if (Math.abs(dx) > touchSlop * 2 && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        nextPage();
                    } else {
                        prevPage();
                    }
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    // For example, on a width of 1080, x < 360 goes back, x > 720 goes forward,
                    // and anything between opens the menu.
                    if (event.getX() < getWidth() / 3f) {
                        prevPage();
                    } else if (event.getX() > getWidth() * 2 / 3f) {
                        nextPage();
                    } else {
                        loadDataListener.showMenu();
                    }
                }
                break;
        }
        // The event is always consumed, so this view keeps getting the events that follow
        // ACTION_DOWN, including the ACTION_UP that acts.
        return true;
    }

    /**
     * With page turning by volume keys switched on, the keys turn the page when released.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the press keeps the volume key from reaching its default handling, so only the
        // release turns the page.
        return isPageKey(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isPageKey(keyCode)) {
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            nextPage();
        } else {
            // Only VOLUME_UP reaches this branch, and it goes back a page.
            prevPage();
        }
        return true;
    }

    private boolean isPageKey(int keyCode) {
        // The setting is read on every key event, so switching it takes effect at once.
        return bookLoaded && loadDataListener != null
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && ReaderSettings.getInstance().isPageTurnEnabled();
    }

    public void changeTextSize() {
        applyTextSize();
        // Called directly, unlike in onLayout, because this runs outside a layout pass. Before the
        // first layout there is nothing to recompute.
        if (durContentView.getTextHeight() > 0 && updateMetrics()) {
            notifyLayoutMeasured();
        }
    }

    public void changeBackground() {
        // The listener receives the resource id of the clamped background, not the raw setting.
        int index = applyColors();
        if (loadDataListener != null) {
            loadDataListener.onBackgroundChanged(BACKGROUNDS[index]);
        }
    }

    /**
     * Size 1 is 14sp and each step adds 2sp; the line gap is half the text size.
     */
    private void applyTextSize() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                12 + 2 * ReaderSettings.getInstance().getSize(), getResources().getDisplayMetrics());
        // The gap is half the text size. For example, 14sp at a density of 3 is 42px, with a gap
        // of 21px.
        durContentView.setTextSize(textSize, textSize * 0.5f);
    }

    private int applyColors() {
        // Out-of-range settings are clamped to the ends: 7 becomes 3 and -1 becomes 0.
        int index = Math.max(0, Math.min(BACKGROUNDS.length - 1, ReaderSettings.getInstance().getColorIndex()));
        durContentView.setColors(getResources().getColor(BACKGROUNDS[index]), getResources().getColor(TEXT_COLORS[index]));
        return index;
    }
}
