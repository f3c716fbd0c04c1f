/*
 * A grid layout manager whose scrolling can be switched off. With setScrollEnabled(false), both
 * canScroll methods return false, so the RecyclerView does not scroll. With true, the answer again
 * depends on the grid's own orientation.
 */
package in.happy.bookhouse.app.root.ui.other;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGridLayoutManager extends GridLayoutManager {
    /**
     * Starts enabled, so the manager behaves like a plain GridLayoutManager until this is
     * switched.
     */
    private boolean scrollEnabled = true;

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
