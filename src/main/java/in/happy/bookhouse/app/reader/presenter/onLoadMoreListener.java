/*
 * A scroll listener for lists laid out by a LinearLayoutManager. It calls onLoading when scrolling
 * comes to rest at the end of the list. Subclasses supply onLoading, and setCanLoadMore turns the
 * check off.
 */
package in.happy.bookhouse.app.reader.presenter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class onLoadMoreListener extends RecyclerView.OnScrollListener {
    private boolean canLoadMore = true;

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Asks for more once the list comes to rest with its last item in view.
     */
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !canLoadMore
                || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int countItem = layoutManager.getItemCount();
        // Fires again on every idle stop at the end, and this class never clears canLoadMore
        // itself. With an empty list the last visible position is -1 and the count is 0, so -1 >=
        // -1 still calls onLoading(0, -1).
        if (lastItem >= countItem - 1) {
            onLoading(countItem, lastItem);
        }
    }

    public abstract void onLoading(int countItem, int lastItem);
}
