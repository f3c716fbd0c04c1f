/*
 * Connects SearchActivity's public view fields to the views in its inflated layout and wires its
 * back button. bind looks up each view by id with findRequiredView, which fails with the quoted
 * field description if the id is absent, then casts it to the field's declared type. unbind nulls
 * the same fields. bind must run after the activity's content view is set, or every lookup fails.
 */
package in.happy.bookhouse.app.search.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.happy.bookhouse.app.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.N1, "field 'mSearchView'");
        target.mSearchView = finder.castView(view, R.id.N1, "field 'mSearchView'");
        view = finder.findRequiredView(source, R.id.R9, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.R9, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.u7, "field 'mNativeAdContainer'");
        target.mNativeAdContainer = finder.castView(view, R.id.u7, "field 'mNativeAdContainer'");
        view = finder.findRequiredView(source, R.id.p8, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.p8, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.M9, "field 'search_hot_search'");
        target.search_hot_search = finder.castView(view, R.id.M9, "field 'search_hot_search'");
        view = finder.findRequiredView(source, R.id.K9, "field 'search_history'");
        target.search_history = finder.castView(view, R.id.K9, "field 'search_history'");
        view = finder.findRequiredView(source, R.id.L9, "field 'search_hot_history'");
        // search_hot_history is declared as a plain View, so it is assigned without a cast.
        target.search_hot_history = view;
        view = finder.findRequiredView(source, R.id.D5, "method 'ic_backClick'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap calls ic_backClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.ic_backClick();
            }
        });
    }

    /**
     * Only the seven view fields are cleared; the click listener set on the back view stays
     * attached to that view.
     */
    @Override
    public void unbind(T target) {
        target.mSearchView = null;
        target.mRecyclerView = null;
        target.mNativeAdContainer = null;
        target.progressBar = null;
        target.search_hot_search = null;
        target.search_history = null;
        target.search_hot_history = null;
    }
}
