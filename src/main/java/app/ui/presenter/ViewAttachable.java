/*
 * Contract for objects that take a view on attach and release it on detach.
 */
package app.ui.presenter;

import androidx.annotation.NonNull;

import app.core.main.base.mvp.view.BaseView;

public interface ViewAttachable {

    void attachView(@NonNull BaseView view);

    void detachView();
}
