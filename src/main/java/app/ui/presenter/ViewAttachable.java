package app.ui.presenter;

import androidx.annotation.NonNull;

import app.ui.overlay.OverlayHost;

/**
 * Binds a presenter to its host; attachView and detachView are meant to be called in pairs.
 */
public interface ViewAttachable {

    void attachView(@NonNull OverlayHost view);

    void detachView();
}
