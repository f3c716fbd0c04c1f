package app.ui.overlay;

import android.content.Context;

/**
 * Provides the {@link Context} of an attached view.
 */
public interface OverlayHost {

    /**
     * Gets the context of the implementing view.
     */
    Context getContext();
}
