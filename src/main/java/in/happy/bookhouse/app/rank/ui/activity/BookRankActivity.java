/*
 * Shows book rankings as swipeable tabs, one page per tab, each page holding its own vertical list
 * whose adapter fetches ranked books from BookApi page by page. onCreate sets the layout, then
 * initView builds every page, list and adapter before wiring the ViewPager to the TabLayout.
 * processIntent runs last and selects the tab named in the intent, which needs the pager to be
 * built already. Each list mixes book rows with an ad row at every fourth position and a footer at
 * the end. Tapping a book stores it in BookShelf and opens it by name.
 */
package in.happy.bookhouse.app.rank.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.shelf.BookShelf;
import app.shelf.CacheStore;
import app.book.source.web.BookApi;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.common.model.ShelfTab;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.ad.ui.viewholder.NativeAdViewHolder;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.presenter.onLoadMoreListener;
import in.happy.bookhouse.app.reader.ui.viewholder.FootViewHolder;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.ui.activity.FullSlideActivity;

import java.util.ArrayList;
import java.util.List;

public class BookRankActivity extends FullSlideActivity {


    /**
     * View types for list rows; book rows use 0.
     */
    private static final int ITEM_TYPE_AD = 2;
    private static final int ITEM_TYPE_FOOT = 3;

    private TabLayout tabLayout;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.C);

        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep the default
        // status bar colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.v2));
        }

        // initView must run before processIntent, which returns early without a pager and
        // otherwise selects a page that has to exist already.
        initView();
        initData();
        processIntent();
    }

    /**
     * Does nothing; each BookRankAdapter starts its own first fetch when it is attached to its
     * list.
     */
    private void initData() {
    }

    private ViewPager mViewPager;
    /**
     * Pre-inflated page views, one per tab in tab order; RankPagerAdapter hands these same
     * instances to the pager instead of creating new views.
     */
    private List<View> pages = new ArrayList<>();

    /**
     * Groups what initView builds for one tab: its ShelfTab, the inflated page, the list inside it
     * and that list's adapter.
     */
    private static class TabHolder {
        public ShelfTab type;
        public RecyclerView recyclerView;
        public View pageView;
        public BookRankAdapter adapter;
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Maps a tab to its localized title; any ShelfTab other than the four handled here gets the
     * literal "???".
     */
    private String getTabLayoutItemName(ShelfTab type) {
        Resources res = MainApplication.getAppResources();
        switch (type) {
            case READ_INDEX:
                return res.getString(R.string.M3);
            case RECOM:
                return res.getString(R.string.R3);
            case COLLECT:
                return res.getString(R.string.O0);
            case HOT_SALES:
                return res.getString(R.string.l2);
        }
        return "???";
    }

    private void initView() {
        findViewById(R.id.D5)
                .setOnClickListener((view) -> onCloseClick(view));

        mViewPager = findViewById(R.id.M3);
        tabLayout = findViewById(R.id.Rb);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        List<TabHolder> tabHolders = new ArrayList<>();
        // Takes the first four ShelfTab constants in declaration order, so the enum needs at least
        // four; this order sets both page order and tab order.
        ShelfTab[] allTabs = ShelfTab.values();
        for (int i = 0; i < 4; i++) {
            ShelfTab tabItem = allTabs[i];
            TabHolder holder = new TabHolder();
            holder.type = tabItem;
            tabHolders.add(holder);
        }

        for (int i = 0; i < tabHolders.size(); i++) {
            TabHolder tab = tabHolders.get(i);
            // Pages are inflated without attaching to the pager, because the pager adds them
            // itself in instantiateItem.
            tab.pageView = LayoutInflater.from(this).inflate(R.layout.R, mViewPager, false);
            tab.recyclerView = tab.pageView.findViewById(R.id.M1);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            tab.recyclerView.setLayoutManager(layoutManager);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            tab.recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Each tab gets its own adapter bound to its ShelfTab, so page numbers, loading flags
            // and book lists are kept per tab.
            final BookRankAdapter adapter = new BookRankAdapter(tab.type);
            tab.adapter = adapter;
            tab.recyclerView.setAdapter(adapter);
            // The scroll listener asks only this tab's adapter for more books; loadingMore itself
            // ignores calls while a request is running.
            tab.recyclerView.addOnScrollListener(new onLoadMoreListener() {
                @Override
                public void onLoading(int countItem, int lastItem) {
                    adapter.loadingMore();
                }
            });
            tab.recyclerView.addItemDecoration(new DividerItemDecoration(MainApplication.getContext(), DividerItemDecoration.VERTICAL));
            pages.add(tab.pageView);
        }

        mViewPager.setAdapter(new RankPagerAdapter());
        // setupWithViewPager creates one tab per pager page, so tab texts are set afterwards, in
        // the same index order as tabHolders.
        tabLayout.setupWithViewPager(mViewPager);
        // All three callbacks are empty; switching pages on tab taps comes from
        // setupWithViewPager.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        for (int i = 0; i < tabHolders.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(getTabLayoutItemName(tabHolders.get(i).type));
        }
    }

    private void processIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The extra holds a tab position, -1 when absent; the current page changes only when
        // ShelfTab.fromPosition returns a tab.
        int target = intent.getIntExtra("j_l_f", -1);
        ShelfTab tab = ShelfTab.fromPosition(target);
        if (tab != null && mViewPager != null) {
            mViewPager.setCurrentItem(tab.position);
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the exit transition for every call to finish,
        // including the close button and onBackClick.
        overridePendingTransition(0, 0);
    }

    public class RankPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Pages are keyed by their own view, since instantiateItem returns the view it adds,
            // so an identity check is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is reused rather than inflated; destroyItem only detaches it, and it
            // stays in pages for the next time its position is shown.
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public class BookRankAdapter extends RecyclerView.Adapter {

        /**
         * Rank category of this list; its value is sent to BookApi with every request.
         */
        public ShelfTab category;
        /**
         * Read once from CacheStore when the adapter is built; every request from this adapter
         * sends that same value.
         */
        public int gender;

        public List<BookShelfBean> books = new ArrayList<BookShelfBean>();

        /**
         * Last page requested, starting at 1 for the first fetch in onAttachedToRecyclerView.
         */
        public int page = 1;
        public BookRankAdapter(ShelfTab category) {
            this.category = category;
            this.gender = CacheStore.getInstance().getGender();
        }

        /**
         * Stores the tapped book in BookShelf first, then opens it by name.
         */
        private void onBookClick(BookShelfBean bookShelfBean, String bookName, View v) {
            BookShelf.putBook(bookShelfBean);
            BookShelf.openMain(BookRankActivity.this, bookName);
        }


        @Override
        public int getItemCount() {
            // One row per book, an ad row at every fourth row (after the first four books each ad
            // is followed by three books, so (n - 2) / 3 ads, never fewer than n / 4), and one
            // trailing footer: 10 books give 10 + 2 + 1 = 13 rows, 11 books 11 + 3 + 1 = 15.
            return books == null ? 0 : books.size() + Math.max(books.size() / 4, (books.size() - 2) / 3) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int size = books == null ? 0 : books.size();
            // The footer is the last row, at getItemCount() - 1; with no books, (0 - 2) / 3
            // truncates to 0, so an empty list shows only the footer at index 0.
            if (position == (size + Math.max(size / 4, (size - 2) / 3))) { //footView
                return ITEM_TYPE_FOOT;
            }

            // Ad rows fall at 4, 8, 12 and so on, never at 0; the footer check runs first, so with
            // 10 books index 12 stays the footer.
            if (position / 4 > 0 && position % 4 == 0) { //adView
                return ITEM_TYPE_AD;
            }

            return 0; //bookView
        }

        /**
         * isLoading keeps loadingMore from starting overlapping requests; isLoaded marks that the
         * first page has been requested.
         */
        private boolean isLoading;
        public boolean isLoaded = false;

        public void loadingMore() {
            if (isLoading) return;
            // The page number advances before the request, so the first load-more asks for page 2
            // after the initial page 1. It steps back if the request fails.
            page += 1;
            isLoading = true;
            // The request runs on the io scheduler and its callbacks on the main thread, so books
            // is only changed on the main thread.
            BookApi.fetchRankBooks(category.value, page, gender)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BookShelfBean>() {
                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) { }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull BookShelfBean bookShelfBean) {
                            // Books are appended in arrival order and, unlike the first page, kept
                            // even with an empty name; the list is redrawn only once, in
                            // onComplete.
                            books.add(bookShelfBean);
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            e.printStackTrace();
                            page -= 1;
                            // Clearing the flag lets the next scroll retry the same page number.
                            isLoading = false;
                        }

                        @Override
                        public void onComplete() {
                            notifyDataSetChanged();
                            isLoading = false;
                        }
                    });
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // The first page is fetched once per adapter, even if the adapter is attached again. If
            // it fails, page steps back, so the next loadingMore asks for page 1 again.
            if (isLoaded) return;
            isLoaded = true;
            BookApi.fetchRankBooks(category.value, page, gender)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BookShelfBean>() {
                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) { }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull BookShelfBean bookShelfBean) {
                            // Books without a name are dropped and never take up a row.
                            if (StringUtils.isEmpty(bookShelfBean.getName())) {
                                return;
                            }
                            books.add(bookShelfBean);
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            e.printStackTrace();
                            page -= 1;
                        }

                        @Override
                        public void onComplete() {
                            // The whole list is redrawn once, after every book of the first page
                            // has arrived.
                            notifyDataSetChanged();
                        }
                    });
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Dispatch follows the holder's view type, so each cast matches the holder
            // onCreateViewHolder built for that type.
            if (holder.getItemViewType() == ITEM_TYPE_FOOT){
                ((FootViewHolder) holder).setFootColor(MainApplication.getAppResources()
                        .getColor(R.color.v2));
            }else if (holder.getItemViewType() == ITEM_TYPE_AD){
                ((NativeAdViewHolder) holder).handleNativeAd(position, BookRankActivity.this);
            }else {
                BookViewHolder bookViewHolder = (BookViewHolder) holder;
                int correctPos = position - position / 4; // skip the ad slots before this position
                final BookShelfBean bookShelfBean = books.get(correctPos);
                final BookInfoBean bookInfoBean = bookShelfBean.getBookInfoBean();
                final String bookName = bookShelfBean.getName();
                // Titles are numbered from 1 by book index, skipping ads: position 5 maps to book
                // 4 and its title starts with "5.".
                final String pageTitle = String.format("%d.%s", correctPos + 1, bookName);
                // The shelf bean's cover is used unless it is empty and book info exists, in which
                // case the info's picture URL takes its place.
                final String coverUrl = bookInfoBean != null ?
                        (StringUtils.isEmpty(bookShelfBean.getCover()) ? bookInfoBean.getPicUrl() : bookShelfBean.getCover()):
                        bookShelfBean.getCover();

                bookViewHolder.titleView.setText(pageTitle);
                // Author and description are cleared when there is no book info, so a recycled
                // holder does not keep the previous book's text.
                if (bookInfoBean != null) {
                    bookViewHolder.authorView.setText(bookInfoBean.getAuthorName());
                    bookViewHolder.descView.setText(bookInfoBean.getBookDesc());
                } else {
                    bookViewHolder.authorView.setText("");
                    bookViewHolder.descView.setText("");
                }

                // The listener captures the bound book itself, so a tap opens that book whatever
                // the row's position later becomes.
                holder.itemView.setOnClickListener(
                        (view)-> onBookClick(bookShelfBean, bookName, view));
                ImageLoader.loadActivityImage(BookRankActivity.this, coverUrl, bookViewHolder.coverView);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each view type gets its own layout; the ad layout's root must be a ViewGroup because
            // NativeAdViewHolder takes one.
            if (viewType == ITEM_TYPE_FOOT){
                View footView = LayoutInflater.from(MainApplication.getContext())
                        .inflate(R.layout.n2, parent, false);
                return new FootViewHolder(footView);
            }else if (viewType == ITEM_TYPE_AD){
                View adView = LayoutInflater.from(MainApplication.getContext())
                        .inflate(R.layout.o2, parent, false);
                return new NativeAdViewHolder((ViewGroup) adView);
            }else {
                View view = LayoutInflater.from(MainApplication.getContext())
                        .inflate(R.layout.X, parent, false);
                return new BookViewHolder(view);
            }
        }
    }

    /**
     * Caches the title, cover, author and description views of one book row, looked up once per
     * inflated row.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private ImageView coverView;
        private TextView authorView;
        private TextView descView;

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.S1);
            this.coverView = itemView.findViewById(R.id.T1);
            this.authorView = itemView.findViewById(R.id.R1);
            this.descView = itemView.findViewById(R.id.H1);
        }
    }
}
