/*
 * Fills a ViewPager with one list page per book category. Gender 0 gets the type categories and
 * any other gender gets the tag categories. Each page has its own RecyclerView and
 * BookListAdapter, which start empty and ask for more items as the list scrolls. initData(boolean)
 * rebuilds only when the gender changed, a rebuild is forced, or the pager has no adapter yet, and
 * mGender records the gender the pages were built for. onCreateView calls initView before initData
 * because initData does nothing without the pager.
 */
package in.happy.bookhouse.app.root.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.shelf.CacheStore;
import app.category.CategoryItem;
import app.sort.holder.BookListHolder;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.presenter.onLoadMoreListener;
import in.happy.bookhouse.base.ui.adapter.BookListAdapter;
import in.happy.bookhouse.base.ui.adapter.ViewPagerAdapter;
import in.happy.bookhouse.base.ui.fragment.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class BookSortFragment extends TabFragment{
    private ViewPager mViewPager;
    /**
     * Starts at -1, before any pages are built.
     */
    private int mGender=-1;


    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.M3);
        view.findViewById(R.id.D5).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.Jb)).setText(R.string.p0);
    }
    /**
     * The unforced variant, used by onCreateView.
     */
    public void initData(){
        initData(false);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.C, container, false);
        initView(root);
        initData();
        return root;
    }

    public void initData(boolean force){
        // Without a view there is nothing to fill. mGender is not updated here, so a later call
        // still builds.
        if (mViewPager==null) {
            return;
        }
        MainApplication app = MainApplication.getContext();

        List<BookListHolder> holders = new ArrayList<>();
        int gender = CacheStore.getInstance().getGender();
        // rebuild pages only when the gender changed or the pager is a new one, unless forced
        if (mGender==gender && !force && mViewPager.getAdapter() != null)  return;
        // Recorded before building, so a repeat call with the same gender is ignored unless
        // forced or made for a new view.
        mGender=gender;
        List<CategoryItem> categoryItemList;
        if (gender == 0) {
            categoryItemList = CategoryItem.listTypeCategories();
        } else {
            categoryItemList = CategoryItem.listTagCategories();
        }

        for (CategoryItem categoryItem : categoryItemList) {
            BookListHolder holder = new BookListHolder();
            holder.category = categoryItem;
            holders.add(holder);
        }

        List<View> pages = new ArrayList<>();
        for (int i = 0; i < holders.size(); i++) {
            BookListHolder holder = holders.get(i);
            // Inflated with the pager as parent for layout params but not attached here. The
            // ViewPagerAdapter receives it as a page.
            holder.itemView = LayoutInflater.from(app).inflate(R.layout.V, mViewPager, false);

            SwipeRefreshLayout refreshLayout = holder.itemView.findViewById(R.id.db);
            refreshLayout.setColorSchemeResources(R.color.v2);
            // The pull gesture is disabled, so the refresh listener set below does not fire from a
            // swipe while it stays disabled.
            refreshLayout.setEnabled(false);
            holder.recyclerView =holder.itemView.findViewById(R.id.M1);
            LinearLayoutManager layoutManager = new LinearLayoutManager(app);
            holder.recyclerView.setLayoutManager(layoutManager);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Each page starts with an empty list and receives its category and the "book_sort"
            // label.
            BookListAdapter adapter = new BookListAdapter(new ArrayList<>(), holder.category, "book_sort", getActivity());
            holder.adapter = adapter;
            holder.recyclerView.setAdapter(adapter);
            // Scrolling near the end calls loadingMore on this page's own adapter, which the
            // lambda captures.
            holder.recyclerView.addOnScrollListener(new onLoadMoreListener() {
                @Override
                public void onLoading(int currentPage, int totalItem) {
                    adapter.loadingMore();
                }
            });

            refreshLayout.setOnRefreshListener(() -> {
                // holder.adapter is read when the refresh happens. If it is null, nothing changes
                // and the refresh indicator is left as it is.
                BookListAdapter holderAdapter = holder.adapter;
                if (holderAdapter != null) {
                    holderAdapter.onPageChange();
                    refreshLayout.setRefreshing(false);
                }
            });
            holder.recyclerView.addItemDecoration(new DividerItemDecoration(MainApplication.getContext(), DividerItemDecoration.VERTICAL));
            pages.add(holder.itemView);
        }
        // A new ViewPagerAdapter replaces the previous pages in full, along with their adapters.
        mViewPager.setAdapter(new ViewPagerAdapter(pages));
    }



    @Override
    public int selectIconId() {
        return R.mipmap.q;
    }

    @Override
    public int unSelectIconId() {
        return R.mipmap.r;
    }
}
