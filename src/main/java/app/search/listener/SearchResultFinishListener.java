/*
 * Click handler that finishes the SearchResultActivity given to its constructor; the clicked view
 * is ignored, so any view it is attached to closes that screen.
 */
package app.search.listener;

import android.view.View;

import in.happy.bookhouse.app.search.ui.activity.SearchResultActivity;

public final class SearchResultFinishListener implements View.OnClickListener {
    public final SearchResultActivity activity;

    public SearchResultFinishListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
