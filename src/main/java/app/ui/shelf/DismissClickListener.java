/*
 * Shared stateless button listener that dismisses whichever dialog was clicked, whatever the
 * button.
 */
package app.ui.shelf;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
