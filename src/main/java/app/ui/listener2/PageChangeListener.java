/*
 * Declares one no-argument callback, onPageChange, for implementers to receive.
 */
package app.ui.listener2;

public interface PageChangeListener {
    void onPageChange();
}
