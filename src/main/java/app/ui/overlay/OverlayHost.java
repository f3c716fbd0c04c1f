package app.ui.overlay;

import android.content.Context;

import app.core.main.base.mvp.view.BaseView;

/**
 * Provides the {@link Context} of an attached view.
 */
public interface OverlayHost extends BaseView {

    /**
     * Gets the context of the implementing view.
     */
    Context getContext();
}
