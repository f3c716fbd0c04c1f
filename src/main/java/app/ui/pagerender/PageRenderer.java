package app.ui.pagerender;

import android.graphics.Paint;

import app.ui.overlay.OverlayHost;

/**
 * Contract for a page view that draws, animates and highlights pages. It is also an OverlayHost.
 */
public interface PageRenderer extends OverlayHost {
    void refreshPage();
    void clearPage();
    void beginAnimation();
    void stopAnimation();
    void setPageIndex(int pageIndex);
    Paint getPaint();
    void invalidatePage();
    int getCurrentPage();
    void releaseResources();
    void drawHighlight(int highlightStart, int highlightLength, int pageIndex);
}
