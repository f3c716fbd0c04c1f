/*
 * Builds a category browser with one swipeable page per category and a tab strip titled from each
 * category. onCreate reads the "i_c_p" extra into bookType before initView, because every page's
 * BookListAdapter receives bookType when it is built. processIntent runs after initView because it
 * moves the mViewPager that initView creates. The stored gender picks the category list, and each
 * page gets a BookListHolder with its view, RecyclerView and adapter, which the scroll and refresh
 * callbacks capture.
 */
package in.happy.bookhouse.app.sort.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.shelf.CacheStore;
import app.category.CategoryItem;
import app.common.model.CategoryType;
import app.common.model.ChannelType;
import app.sort.holder.BookListHolder;
import app.sort.listener.BookSortFinishListener;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.presenter.onLoadMoreListener;
import in.happy.bookhouse.base.ui.activity.FullSlideActivity;
import in.happy.bookhouse.base.ui.adapter.BookListAdapter;
import in.happy.bookhouse.base.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookSortActivity extends FullSlideActivity {
    private String bookType;
    private static final int ITEM_TYPE_AD = 2;
    private static final int ITEM_TYPE_FOOT = 3;

    public ViewPager mViewPager;
    public TabLayout tabLayout;

    private void onCloseClicked(View v) {
        finish();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.M3);
        tabLayout = (TabLayout) findViewById(R.id.Rb);
        findViewById(R.id.D5).setOnClickListener(new BookSortFinishListener(this));
        List<BookListHolder> holders = new ArrayList<>();

        List<CategoryItem> categoryItems;
        // Gender 0 uses the type categories; any other stored value, not only 1, uses the tag
        // categories.
        if (CacheStore.getInstance(this).getGender() == 0) {
            categoryItems = CategoryItem.listTypeCategories();
        } else {
            categoryItems = CategoryItem.listTagCategories();
        }
        // Holders are filled in list order, so page i, holder i and tab i all refer to the same
        // category.
        for (CategoryItem category : categoryItems) {
            BookListHolder holder = new BookListHolder();

            holder.category = category;
            holders.add(holder);
        }

        List<View> views = new ArrayList<>();
        for (int i = 0; i < holders.size(); i++) {
            BookListHolder holder = holders.get(i);
            holder.itemView = LayoutInflater.from(this).inflate(R.layout.V, mViewPager, false);
            final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) holder.itemView.findViewById(R.id.db);
            refreshLayout.setColorSchemeResources(R.color.v2);
            refreshLayout.setEnabled(false);
            holder.recyclerView = (RecyclerView) holder.itemView.findViewById(R.id.M1);
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            holder.recyclerView.setLayoutManager(mLayoutManager);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Each page's adapter starts with an empty list and is bound to its own category and
            // the shared bookType.
            final BookListAdapter adapter = new BookListAdapter(new ArrayList(), holder.category, bookType, this);
            holder.adapter = adapter;
            holder.recyclerView.setAdapter(holder.adapter);
            // Scrolling only asks this page's adapter to load more; the count and last-item
            // arguments are ignored.
            final onLoadMoreListener onLoad = new onLoadMoreListener() {
                @Override
                public void onLoading(int countItem, int lastItem) {
                    adapter.loadingMore();
                }
            };
            holder.recyclerView.addOnScrollListener(onLoad);

            // The spinner is cleared right after onPageChange is called rather than when data
            // arrives; nothing happens while the holder has no adapter.
            refreshLayout.setOnRefreshListener(() -> {
                if (holder.adapter != null) {
                    holder.adapter.onPageChange();
                    refreshLayout.setRefreshing(false);
                }
            });

            final RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(MainApplication.getContext(), DividerItemDecoration.VERTICAL);
            holder.recyclerView.addItemDecoration(itemDecoration);

            views.add(holder.itemView);
        }

        mViewPager.setAdapter(new ViewPagerAdapter(views));
        tabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager makes one tab per pager page in page order, so getTabAt(i) matches
        // holder i and is never past the last tab.
        for (int i = 0; i < holders.size(); i++) {
            BookListHolder holder = holders.get(i);
            tabLayout.getTabAt(i).setText(holder.category.title);
        }

        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Do nothing
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Do nothing
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Do nothing
            }
        };
        tabLayout.addOnTabSelectedListener(listener);
    }

    private void processIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // The target page comes from the "j_c_f" extra, -1 when absent.
        final int position = intent.getIntExtra("j_c_f", -1);
        final int gender = CacheStore.getInstance().getGender();
        // For gender 0 the position must map to a CategoryType and for gender 1 to a ChannelType,
        // otherwise the pager stays on its current page; other gender values jump with no check.
        if (gender == 0) {
            CategoryType type = CategoryType.fromPosition(position);
            if (type == null) {
                return;
            }
        } else if (gender == 1) {
            ChannelType channelType = ChannelType.fromPosition(position);
            if (channelType == null) {
                return;
            }
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition for every finish, including
        // those from onBackClicked and onCloseClicked.
        overridePendingTransition(0, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.C);
        // setStatusBarColor exists only from Lollipop, so older devices keep the theme's status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.v2));
        }

        // Must come before initView, since each adapter receives this value at construction.
        bookType = getIntent().getStringExtra("i_c_p");
        initView();
        processIntent();
    }
}
