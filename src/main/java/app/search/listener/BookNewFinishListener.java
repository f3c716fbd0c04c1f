/*
 * Click handler that finishes the BookNewActivity given to its constructor; the clicked view is
 * ignored, so any view it is attached to closes that screen.
 */
package app.search.listener;

import android.view.View;

import in.happy.bookhouse.app.search.ui.activity.BookNewActivity;

public final class BookNewFinishListener implements View.OnClickListener {
    public final BookNewActivity activity;

    public BookNewFinishListener(BookNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
