/*
 * Search screen that offers recent searches and a ranked hot list from cached data, runs a keyword
 * search across web sources, lists the results and may show a native ad. onCreate sets the layout
 * and binds views, then initView builds the history and hot grids and the query listeners, then
 * initData attaches the ad and the result adapter. Submitting a query clears mBookShelfBeanList
 * and hands that same list to SourceRegistry.searchShelf. The listener callbacks then switch
 * between the result list and the history panel. The back key and the close button empty the list
 * and bring the history panel back.
 */
package in.happy.bookhouse.app.search.ui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrPosition;
import com.r0adkll.slidr.model.SlidrConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.shelf.BookShelf;
import app.shelf.CacheStore;
import app.ads.AdRotation;
import app.ads.MaxAdViewCache;
import app.ads.NativeAdCache;
import app.ads.NativeAdManager;
import app.ads.NativeAdPool;
import app.ads.display.AdHolderAttacher;
import app.ads.display.ViewContainerAttacher;
import app.ads2.NativeAdInflater;
import app.ads.nativeloader.NativeAdViewFactory;
import app.data.repo.SearchHistoryRepo;
import app.remote.BookDataParser;
import app.book.source.web.SourceRegistry;
import app.task.TaskListener;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.StringUtils;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.other.NoScrollGridLayoutManager;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; the fields are public because the ViewBinder assigns
     * them directly.
     */
    @Bind(R.id.N1)
    public SearchView mSearchView;
    @Bind(R.id.R9)
    public RecyclerView mRecyclerView;
    @Bind(R.id.u7)
    public ViewGroup mNativeAdContainer;
    @Bind(R.id.p8)
    public ContentLoadingProgressBar progressBar;
    @Bind(R.id.M9)
    public RecyclerView search_hot_search;
    @Bind(R.id.K9)
    public RecyclerView search_history;
    @Bind(R.id.L9)
    public View search_hot_history;

    //书籍列表
    private ResultListAdapter mBookListAdapter;
    /**
     * Its data list is reordered in place by the search listener's complete callback.
     */
    private BaseQuickAdapter<SearchHistoryBean, BaseViewHolder> mSearchHistoryAdapter;
    private String mQueryHint;
    /**
     * This same list object is handed to ResultListAdapter and filled by
     * SourceRegistry.searchShelf. Clearing it through either reference empties both.
     */
    private List<BookShelfBean> mBookShelfBeanList = new ArrayList<>();

    /**
     * Adds at most one ad. It returns early when the container already has a child, so repeated
     * calls don't stack ads, or when AppUtils.isFeatureEnabled() is true. A rotation value other
     * than 7, 2, 1 or 0 leaves the container empty.
     */
    private void addNativeAd() {
        if (mNativeAdContainer.getChildCount() != 0 || AppUtils.isFeatureEnabled()) {
            return;
        }
        // the rotation decides which ad network fills the container
        switch (AdRotation.getNextShowNetwork(this)) {
            case 7:
                NativeAdViewFactory.addNativeAdView(this, NativeAdManager.getInstance().loadAd(this), mNativeAdContainer, false);
                break;
            case 2:
                AdHolderAttacher.attachAdHolder(this, MaxAdViewCache.getInstance().loadAd(this), mNativeAdContainer);
                break;
            case 1:
                ViewContainerAttacher.attachView(this, NativeAdPool.getInstance().getAd(this), mNativeAdContainer);
                break;
            case 0:
                NativeAdInflater.addAdViewWithLayout(this, NativeAdCache.getInstance().obtainAd(this), mNativeAdContainer, false);
                break;
        }
    }

    /**
     * Order matters: setContentView must come before ButterKnife.bind so the views exist, and bind
     * before initView, which uses them. setStatusBarColor needs API 21, hence the version check.
     * Slidr lets a swipe from the left edge close the screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.E);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.v2));
        }
        Slidr.attach(this, new SlidrConfig.Builder().position(SlidrPosition.LEFT).sensitivity(1.0f).scrimColor(Color.BLACK).scrimStartAlpha(0.5f).scrimEndAlpha(0.0f).distanceThreshold(0.25f).edge(true).edgeSize(0.24f).build());

        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        // Opens the search field expanded instead of as a collapsed icon.
        mSearchView.onActionViewExpanded();
        // Tints the spinner with the same color resource as the status bar.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.v2), PorterDuff.Mode.MULTIPLY);
        List<SearchHistoryBean> searchHistoryList = SearchHistoryRepo.getRecentSearchHistory();
        mSearchHistoryAdapter = new BaseQuickAdapter<SearchHistoryBean, BaseViewHolder>(R.layout.P0, searchHistoryList) {
            @Override
            public void convert(BaseViewHolder holder, SearchHistoryBean item) {
                // Rank badge: positions 0 to 2 get color r4 and later ones get W, and the number
                // shown is position + 1. For example, position 2 shows "3" in r4 and position 3
                // shows "4" in W.
                int position = holder.getAdapterPosition();
                if (position < 3) {
                    holder.setTextColorRes(R.id.N9, R.color.r4);
                } else {
                    holder.setTextColorRes(R.id.N9, R.color.W);
                }
                holder.setText(R.id.N9, String.valueOf(position + 1));
                holder.setText(R.id.O9, item.getSearchKey());
                holder.getView(R.id.O9).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing true submits the query, so tapping an entry runs
                        // onQueryTextSubmit and a full search.
                        mSearchView.setQuery(item.getSearchKey(), true);
                    }
                });
            }
        };
        // Two-column grid with its own scrolling turned off.
        NoScrollGridLayoutManager scrollGridLayoutManager = new NoScrollGridLayoutManager(MainApplication.getContext(), 2);
        scrollGridLayoutManager.setScrollEnabled(false);
        search_history.setLayoutManager(scrollGridLayoutManager);
        search_history.setAdapter(mSearchHistoryAdapter);
        // When parsing the cached rank data yields null, the hot-search grid is left without an
        // adapter or layout manager.
        List<BookShelfBean> bookShelfBeanList = BookDataParser.getInstance().parseShelfBookList(CacheStore.getInstance().getRankReadIndexCache());
        if (bookShelfBeanList != null) {
            BaseQuickAdapter hotSearchAdapter = new BaseQuickAdapter<BookShelfBean, BaseViewHolder>(R.layout.P0, bookShelfBeanList) {
                @Override
                public void convert(BaseViewHolder holder, BookShelfBean item) {
                    int position = holder.getAdapterPosition();
                    if (position < 3) {
                        holder.setTextColorRes(R.id.N9, R.color.r4);
                    } else {
                        holder.setTextColorRes(R.id.N9, R.color.W);
                    }
                    holder.setText(R.id.N9, String.valueOf(position + 1));
                    holder.setText(R.id.O9, item.getName());
                    holder.getView(R.id.O9).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Submits the book name as a new query, like a history entry does.
                            mSearchView.setQuery(item.getName(), true);
                        }
                    });
                }
            };
            NoScrollGridLayoutManager hotSearchLayoutManager = new NoScrollGridLayoutManager(MainApplication.getContext(), 2);
            hotSearchLayoutManager.setScrollEnabled(false);
            search_hot_search.setLayoutManager(hotSearchLayoutManager);
            search_hot_search.setAdapter(hotSearchAdapter);
        }

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clears the previous results so they don't mix with the new ones.
                // mBookListAdapter is created in initData, after this listener is set, but it
                // exists before any query can be submitted.
                mBookShelfBeanList.clear();
                mBookListAdapter.notifyDataSetChanged();
                search(query);
                // Returning false leaves SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Replacing the close button's listener removes SearchView's own clear action, so this
        // handler clears the query itself without submitting. It empties the shared result list
        // through the adapter and switches back to the history panel. The listener is installed
        // only if the button is clickable at this point.
        ImageView searchCloseBtn = mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        if (searchCloseBtn.isClickable()) {
            searchCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchView.clearFocus();
                    mSearchView.setQuery("", false);
                    mBookListAdapter.bookShelfBeans.clear();
                    mBookListAdapter.notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.GONE);
                    search_hot_history.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void initData() {
        addNativeAd();
        mBookListAdapter = new ResultListAdapter(mBookShelfBeanList);
        mRecyclerView.setAdapter(mBookListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(MainApplication.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
    }

    /**
     * Each call builds a new listener, so finishedCount starts at zero for every query.
     * searchShelf adds its results into mBookShelfBeanList, the same list the result adapter
     * displays.
     */
    private void search(final String keyword) {
        progressBar.setVisibility(View.VISIBLE);
        TaskListener taskListener = new TaskListener() {
            public int finishedCount = 0;

            @Override
            public void fail() {
                // The progress bar is hidden once the number of fail calls equals
                // SourceRegistry.sourceCount(). For example, with 3 sources it is hidden on the
                // third call.
                finishedCount++;
                if (SourceRegistry.sourceCount() == finishedCount) {
                    progressBar.setVisibility(View.GONE);
                }
                // This runs on every fail call. While the list is still empty, each call shows
                // the toast again.
                if (mBookShelfBeanList.size() > 0) {
                    search_hot_history.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    // 显示 toast
                    Toast.makeText(SearchActivity.this, R.string.h4, Toast.LENGTH_SHORT).show();
                    search_hot_history.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                mSearchView.clearFocus();
            }

            @Override
            public void complete() {
                // The ad is removed on the first complete. Later calls skip this block because the
                // container is then GONE.
                if ((mNativeAdContainer != null) && (mNativeAdContainer.getVisibility() == View.VISIBLE)) {
                    mNativeAdContainer.removeAllViews();
                    mNativeAdContainer.setVisibility(View.GONE);
                }
                // Unlike fail, complete hides the progress bar without checking finishedCount.
                progressBar.setVisibility(View.GONE);
                if (mBookShelfBeanList.size() > 0) {
                    search_hot_history.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    search_hot_history.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                // 搜索记录
                SearchHistoryBean searchHistory = new SearchHistoryBean(keyword);
                // The keyword is also moved to the front of the in-memory history. For example,
                // [a, b, c] becomes [b, a, c] for keyword b, and [d, a, b, c] for a new keyword d.
                // Removing inside the for-each is safe only because the loop breaks right after
                // it, before the iterator advances again.
                SearchHistoryRepo.saveSearchHistory(searchHistory);
                List<SearchHistoryBean> searchHistoryList = mSearchHistoryAdapter.getData();
                boolean inHistory = false;
                for (SearchHistoryBean entity : searchHistoryList) {
                    if (keyword.equals(entity.getSearchKey())) {
                        searchHistoryList.remove(entity);
                        searchHistoryList.add(0, entity);
                        mSearchHistoryAdapter.notifyDataSetChanged();
                        inHistory = true;
                        break;
                    }
                }
                // 没有记录则将第一个设置为当前搜索,然后更新记录
                if (!inHistory) {
                    searchHistoryList.add(0, searchHistory);
                    mSearchHistoryAdapter.notifyDataSetChanged();
                }
                // Refreshes the result list, which searchShelf has filled in place.
                mBookListAdapter.notifyDataSetChanged();

                mSearchView.clearFocus();
            }
        };

        SourceRegistry.searchShelf(mBookShelfBeanList, keyword, taskListener);
    }

    /**
     * For any key released while results are visible, this clears them, shows the history panel
     * and consumes the event. Otherwise the default handling runs.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mRecyclerView != null && search_hot_history != null && mRecyclerView.getVisibility() == View.VISIBLE) {
            mBookListAdapter.bookShelfBeans.clear();
            mBookListAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.GONE);
            search_hot_history.setVisibility(View.VISIBLE);
            mSearchView.clearFocus();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Keeps the list it is given as its data. bookShelfBeans is public so the activity can clear
     * it directly.
     */
    public class ResultListAdapter extends RecyclerView.Adapter {
        public List<BookShelfBean> bookShelfBeans;

        public ResultListAdapter(List<BookShelfBean> list) {
            bookShelfBeans = list;
        }

        @Override
        public int getItemCount() {
            return bookShelfBeans.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BookViewHolder bookHolder = (BookViewHolder) holder;
            final BookShelfBean bookShelf = bookShelfBeans.get(position);
            BookInfoBean bookInfoBean = bookShelf.getBookInfoBean();
            final String name = bookShelf.getName();
            String cover = bookShelf.getCover();
            // The name is captured per bind, so each row opens the book it currently shows.
            bookHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookShelf.openMain(SearchActivity.this, name);
                }
            });
            // The author is set only when book info exists, else cleared. The cover falls back to
            // the book info picture when the shelf cover is empty.
            if (bookInfoBean != null) {
                bookHolder.authorView.setText(bookInfoBean.getAuthorName());
                if (StringUtils.isEmpty(cover)) {
                    cover = bookInfoBean.getPicUrl();
                }
            } else {
                bookHolder.authorView.setText("");
            }
            ImageLoader.loadActivityImage(SearchActivity.this, cover, bookHolder.coverView);
            bookHolder.nameView.setText(name);
            bookHolder.lastChapterView.setText(bookShelf.getLastUpdateChapterName());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself.
            View itemView = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.X, viewGroup, false);
            return new BookViewHolder(itemView);
        }
    }

    /**
     * Looks up the four row views once per inflated row, so binding doesn't search the layout
     * again.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView authorView;
        private TextView lastChapterView;

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.S1);
            coverView = itemView.findViewById(R.id.T1);
            authorView = itemView.findViewById(R.id.R1);
            lastChapterView = itemView.findViewById(R.id.H1);
        }
    }

    /**
     * Passing 0 for both animations closes the screen without a transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The ViewBinder sets this as the click handler for view D5.
     */
    @OnClick({R.id.D5})
    public void ic_backClick() {
        finish();
    }
}
