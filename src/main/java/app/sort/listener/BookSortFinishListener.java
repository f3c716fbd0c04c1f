/*
 * Click handler that finishes the BookSortActivity given to its constructor; the clicked view is
 * ignored, so any view it is attached to closes that screen.
 */
package app.sort.listener;

import android.view.View;

import in.happy.bookhouse.app.sort.ui.activity.BookSortActivity;

public final class BookSortFinishListener implements View.OnClickListener {
    public final BookSortActivity activity;

    public BookSortFinishListener(BookSortActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
