/*
 * Overlay host contract that also demands refresh and release operations.
 */
package app.common.callback;

import app.ui.overlay.OverlayHost;

public interface BookstoreCallback extends OverlayHost {
    void refresh();
    void release();
}
