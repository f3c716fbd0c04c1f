/*
 * Holds a presenter's view: attachView casts the given BaseView to the host type T, and detachView
 * clears it to null.
 */
package app.ui.presenter;

import androidx.annotation.NonNull;

import app.core.main.base.mvp.view.BaseView;
import app.ui.overlay.OverlayHost;

public abstract class BasePresenter<T extends OverlayHost> implements ViewAttachable {

    public T view;

    @Override
    public void attachView(@NonNull BaseView view) {
        this.view = (T) view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
