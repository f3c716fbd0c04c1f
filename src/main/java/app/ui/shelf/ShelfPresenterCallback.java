/*
 * Presenter contract adding one full refresh to view attachment.
 */
package app.ui.shelf;

import app.ui.presenter.ViewAttachable;

public interface ShelfPresenterCallback extends ViewAttachable {
    void refreshAll();
}
