/*
 * Declares two callbacks, onShow and onHide, with no arguments.
 */
package app.ui.listener;

public interface ActionCallback {
    void onShow();
    void onHide();
}
