package app.ui.pagerender;

import android.graphics.Paint;

import app.ui.overlay.OverlayHost;

/**
 * Contract for the reading screen as the reader presenter drives it. It is also an OverlayHost.
 */
public interface PageRenderer extends OverlayHost {
    void refreshPage();
    void initPopups();
    void hideLoading();
    void showLoading();
    void setChapterCount(int chapterCount);
    Paint getPaint();
    void showMenuButton();
    int getContentWidth();
    void finishLoading();
    void jumpToChapter(int chapterIndex, int chapterCount, int pageIndex);
}
