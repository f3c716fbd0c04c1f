/*
 * Shows a three-column grid of hot recommended books inside one row of the main page list, with
 * scrolling turned off. The book list comes from MainPageAdapter: the inner BaseQuickAdapter is
 * built over pageAdapter.getDisplayHotRecommendBook(), and the adapter is then passed back through
 * setRecommendAdapter. The change button asks pageAdapter to reset its hot recommendations, then
 * redraws the grid. Tapping a cell passes that book to BookShelf and opens it by name.
 */
package in.happy.bookhouse.app.root.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.shelf.BookShelf;
import app.util.ImageLoader;
import app.util.StringUtils;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.adapter.MainPageAdapter;
import in.happy.bookhouse.app.root.ui.other.NoScrollGridLayoutManager;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

/**
 * 热门推荐
 */
public class HotBookViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView mRecycleView;

    private BaseQuickAdapter<BookShelfBean, BaseViewHolder> mBookAdapter;

    private TextView hotChange;

    public HotBookViewHolder(@NonNull View itemView, MainPageAdapter pageAdapter) {
        super(itemView);
        mRecycleView = itemView.findViewById(R.id.hot_recycler_view);
        hotChange = itemView.findViewById(R.id.hot_change);
        initRecycleView();
        hotChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached before mBookAdapter is assigned. The null check skips
                // both the reset and the redraw for any tap before that assignment.
                if (mBookAdapter != null) {
                    pageAdapter.resetHotRecommendBook();
                    mBookAdapter.notifyDataSetChanged();
                }
            }
        });
        mBookAdapter = new BaseQuickAdapter<BookShelfBean, BaseViewHolder>(R.layout.item_hot_book, pageAdapter.getDisplayHotRecommendBook()) {
            @Override
            public void convert(BaseViewHolder holder, BookShelfBean bookShelfBean) {
                BookInfoBean bookInfoBean = bookShelfBean.getBookInfoBean();
                String name = bookShelfBean.getName();
                String cover = bookShelfBean.getCover();
                holder.setText(R.id.hot_book_name, name);
                // When bookInfoBean is null, the category and author views keep whatever text the
                // recycled cell last showed, and the cover stays the entry's own value, even if
                // empty.
                if (bookInfoBean != null) {
                    holder.setText(R.id.hot_book_category, bookInfoBean.getCatName());
                    holder.setText(R.id.hot_book_author, bookInfoBean.getAuthorName());
                    if (StringUtils.isEmpty(cover)) {
                        cover = bookInfoBean.getPicUrl();
                    }
                }
                ImageView view = holder.getView(R.id.hot_book_cover);
                ImageLoader.loadViewImage(view, cover, view);
                // getContext() here is the adapter's own context. The book goes to BookShelf
                // before the main screen is opened with its name.
                holder.getView(R.id.hot_book_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BookShelf.putBook(bookShelfBean);
                        BookShelf.openMain(getContext(), name);
                    }
                });
            }
        };
        // The adapter is registered with pageAdapter before it is attached to the grid, so
        // pageAdapter can refer to it from here on.
        pageAdapter.setRecommendAdapter(mBookAdapter);
        mRecycleView.setAdapter(mBookAdapter);
    }

    private void initRecycleView() {
        // Built with the application context; the span count 3 sets the number of columns, and
        // scrolling is switched off so the grid does not scroll on its own within the page.
        NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(MainApplication.getContext(), 3);
        manager.setScrollEnabled(false);
        mRecycleView.setLayoutManager(manager);
    }
}
