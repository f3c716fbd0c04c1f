/*
 * Shows four tabs of ranked book lists, each a vertical RecyclerView held as a page of a
 * ViewPager. onCreate builds the pages in initView, then processIntent may switch to the tab named
 * by an intent extra. Each tab owns a BookShelfAdapter that fetches page 1 from BookApi the first
 * time it is attached and later pages when its scroll listener calls loadingMore, appending the
 * results to its books list on the main thread. The adapter places a native ad row at every fourth
 * position and a footer row at the end, so list positions and indexes into books differ and must
 * be converted. Tapping a book stores it in BookShelf and opens it by name.
 */
package in.happy.bookhouse.app.search.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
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

import java.util.ArrayList;
import java.util.List;

public class BookNewActivity extends AppCompatActivity {

    /**
     * View type ids: getItemViewType returns one of these three, and onCreateViewHolder and
     * onBindViewHolder branch on them; any value other than the foot and ad ids gets a book row.
     */
    private static final int ITEM_TYPE_FOOT = 3;

    private static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_AD = 2;

    /**
     * Inflated page views in tab order, read by TabPagerAdapter for both its count and its items;
     * initView fills it, while its local list of the same name holds the TabPage objects instead.
     */
    private List<View> pages = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager mViewPager;

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Maps a tab category to its title from string resources; only these four categories have a
     * title, and any other gets the literal placeholder.
     */
    private String getTabLayoutItemName(ShelfTab tab) {
        String itemName;
        Resources resources = MainApplication.getAppResources();
        switch (tab) {
            case READ_INDEX:
                itemName = resources.getString(R.string.M3);
                break;
            case COLLECT:
                itemName = resources.getString(R.string.O0);
                break;
            case RECOM:
                itemName = resources.getString(R.string.R3);
                break;
            case HOT_SALES:
                itemName = resources.getString(R.string.l2);
                break;
            default:
                itemName = "???";
                break;
        }
        return itemName;
    }



    /**
     * Builds one page per category and wires it into the pager; the steps must run in this order,
     * because tab titles can only be set once setupWithViewPager has created the tabs.
     */
    private void initView() {
        findViewById(R.id.D5).setOnClickListener(this::onBackClick);
        this.mViewPager = findViewById(R.id.M3);
        tabLayout = findViewById(R.id.Rb);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        List<TabPage> pages = new ArrayList<>();

        ShelfTab[] shelfTabs = ShelfTab.values();
        // Takes the first four ShelfTab constants in declaration order; the enum must have at
        // least four, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            ShelfTab category = shelfTabs[i];
            TabPage page = new TabPage();
            page.category = category;
            pages.add(page);
        }

        for (int i = 0; i < pages.size(); i++) {
            TabPage page = pages.get(i);
            // attachToRoot is false: the view only gets layout params from the pager here, and
            // TabPagerAdapter adds it to the pager when the page is instantiated.
            page.view = LayoutInflater.from(this).inflate(R.layout.R, mViewPager, false);
            page.recyclerView = page.view.findViewById(R.id.M1);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            page.recyclerView.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            page.recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Each page gets its own adapter, so the page number, the book list and the loading
            // flag are kept per tab.
            BookShelfAdapter adapter = new BookShelfAdapter(page.category);
            page.adapter = adapter;
            page.recyclerView.setAdapter(adapter);
            // The listener's onLoading asks this tab's adapter for the next page; repeated calls
            // while a request is running are dropped by the adapter's loading flag.
            page.recyclerView.addOnScrollListener(new onLoadMoreListener() {
                @Override
                public void onLoading(int countItem, int lastItem) {
                    adapter.loadingMore();
                }
            });
            page.recyclerView.addItemDecoration(new DividerItemDecoration(MainApplication.getContext(), DividerItemDecoration.VERTICAL));

            this.pages.add(page.view);
        }

        this.mViewPager.setAdapter(new TabPagerAdapter());
        tabLayout.setupWithViewPager(mViewPager);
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

        // getTabAt(i) is non-null only because setupWithViewPager has already made one tab per
        // page; TabPagerAdapter supplies no page titles, so titles are set here by index, which
        // matches the order of pages.
        for (int i = 0; i < pages.size(); i++) {
            TabPage page = pages.get(i);
            tabLayout.getTabAt(i).setText(getTabLayoutItemName(page.category));
        }
    }

    private void initData() {

    }

    /**
     * Switches the pager to the tab given by the int extra; with no intent, with no extra (read as
     * -1) or with a value fromPosition maps to null, the pager stays on page 0.
     */
    private void processIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        int tab = intent.getIntExtra("j_l_f", -1);
        ShelfTab category = ShelfTab.fromPosition(tab);
        if (category == null) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(category.position);
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity with no transition; onBackClick goes
        // through here as well.
        overridePendingTransition(0, 0);
    }

    @Override
    
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.C);

        // Window.setStatusBarColor exists only from Lollipop, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.v2));
        }

        // initView must run before processIntent, which needs mViewPager and its adapter in place
        // to select a page.
        initView();
        initData();
        processIntent();

    }

    
    /**
     * Serves the pre-built page views instead of inflating them; destroyItem only detaches a view,
     * so a page's RecyclerView, adapter and loaded books survive and are reused when the page
     * comes back.
     */
    public class TabPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return BookNewActivity.this.pages == null ? 0 : BookNewActivity.this.pages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = BookNewActivity.this.pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the key object, so an identity comparison
            // is enough.
            return view == object;
        }
    }

    /**
     * Holds the per-tab objects while initView builds them; afterwards only the view is kept, in
     * the activity's pages list, and the adapter stays reachable through its RecyclerView and
     * scroll listener.
     */
    public class TabPage {
        public View view;
        public ShelfTab category;
        public RecyclerView recyclerView;
        public BookShelfAdapter adapter;
    }

    /**
     * There is one adapter per tab. The first page comes from onAttachedToRecyclerView and later
     * pages from loadingMore, both keyed by category.value, page and gender.
     */
    public class BookShelfAdapter extends RecyclerView.Adapter {

        /**
         * True from the start of a loadingMore request until it completes or fails; the first-page
         * request in onAttachedToRecyclerView does not set it.
         */
        private boolean loading;
        public List<BookShelfBean> books = new ArrayList<>();
        /**
         * Last page requested; it starts at 1, which the first fetch uses, so the first
         * loadingMore asks for page 2.
         */
        public int page = 1;
        public boolean initialLoaded = false;
        public ShelfTab category;
        /**
         * Read once from CacheStore when the adapter is made, so every request for this tab uses
         * that value even if the stored gender changes later.
         */
        public int gender;

        public BookShelfAdapter(ShelfTab category) {
            this.category = category;
            gender = CacheStore.getInstance().getGender();
        }

        private void onBookClick(BookShelfBean book, String bookName, View v) {
            // Stores the tapped book in BookShelf first, then opens it with its name.
            BookShelf.putBook(book);
            BookShelf.openMain(BookNewActivity.this, bookName);
        }

        @Override
        public int getItemCount() {
            // With no books the count is 1, a lone footer: in Java -2 / 3 truncates to 0, so
            // max(0, 0) adds no ads.
            if (books == null) {
                return 0;
            }
            // An ad row sits at every fourth row; after the first four books each ad is followed by
            // three books, so n books need (n - 2) / 3 ads, never fewer than n / 4. Eight books
            // give 8 + 2 + 1 = 11 rows: the books, ads at positions 4 and 8, and the footer at 10.
            return books.size() + Math.max(books.size() / 4, (books.size() - 2) / 3) + 1;
        }

        // Every fourth position after the first holds an ad; the last one is the footer.
        @Override
        public int getItemViewType(int position) {
            // With 7 books, max(7 / 4, 5 / 3) = 1, so the footer sits at 8, which is also a
            // multiple of four; the footer test runs first, so it wins, and position 4 is the only
            // ad. The position / 4 > 0 test keeps position 0 a book row.
            int size = books == null ? 0 : books.size();
            if (position == size + Math.max(size / 4, (size - 2) / 3)) {
                return ITEM_TYPE_FOOT;
            } else if (position / 4 > 0 && position % 4 == 0) {
                return ITEM_TYPE_AD;
            }

            return ITEM_TYPE_NORMAL;
        }

        public void loadingMore() {
            if (loading) {
                return;
            }
            // The page number is advanced before the request and steps back if the request fails.
            // The loading flag drops further scroll triggers while a request is running.
            page++;
            loading = true;

            // Callbacks run on the main thread through observeOn, so books is only changed there,
            // as RecyclerView needs; new books appear only after notifyDataSetChanged in
            // onComplete.
            BookApi.fetchRankBooks(category.value, page, gender)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BookShelfBean>() {
                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull BookShelfBean book) {
                            // Unlike the first page, books from later pages are added without the
                            // empty-name check.
                            BookShelfAdapter.this.books.add(book);
                        }

                        @Override
                        public void onComplete() {
                            BookShelfAdapter.this.notifyDataSetChanged();
                            loading = false;
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            e.printStackTrace();
                            page--;
                            loading = false;
                        }

                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        }
                    });

        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // The first page is fetched only once per adapter, even if it is attached to a
            // RecyclerView again. If it fails, page steps back, so the next loadingMore asks for
            // page 1 again.
            if (initialLoaded) {
                return;
            }
            initialLoaded = true;
            BookApi.fetchRankBooks(category.value, page, gender)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BookShelfBean>() {
                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull BookShelfBean book) {
                            // Books whose name StringUtils.isEmpty reports as empty are left out
                            // of the first page.
                            if (!StringUtils.isEmpty(book.getName())) {
                                BookShelfAdapter.this.books.add(book);
                            }
                        }

                        @Override
                        public void onComplete() {
                            BookShelfAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            e.printStackTrace();
                            page--;
                        }

                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                        }
                    });
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == ITEM_TYPE_FOOT) {
                ((FootViewHolder) holder).setFootColor(MainApplication.getAppResources().getColor(R.color.v2));
            } else if (holder.getItemViewType() == ITEM_TYPE_AD) {
                NativeAdViewHolder viewHolder = (NativeAdViewHolder) holder;
                viewHolder.handleNativeAd(position, BookNewActivity.this);
            } else {

                BookViewHolder bookViewHolder = (BookViewHolder) holder;
                // Skip the ad slots placed before this position.
                int correctPosition = position - position / 4;
                // For example, position 6 lies after one ad at 4 and reads books.get(5); position
                // 9 lies after ads at 4 and 8 and reads books.get(7).
                BookShelfBean book = books.get(correctPosition);
                BookInfoBean bookInfoBean = book.getBookInfoBean();

                String bookName = book.getName();
                String coverUrl = book.getCover();

                // The title shows the one-based rank in the whole list, so books.get(5) is shown
                // as 6 followed by a dot and its name.
                bookViewHolder.titleView
                        .setText(String.format("%d.%s", (correctPosition + 1), bookName));

                // Both text views are set on every bind, blanked when there is no BookInfoBean, so
                // a recycled holder never keeps the previous book's author or description; the
                // info's picture URL is used only when the book has no cover of its own.
                if (bookInfoBean != null) {
                    bookViewHolder.authorView.setText(bookInfoBean.getAuthorName());
                    bookViewHolder.descView.setText(bookInfoBean.getBookDesc());
                    if (StringUtils.isEmpty(coverUrl)) {
                        coverUrl = bookInfoBean.getPicUrl();
                    }
                } else {
                    bookViewHolder.authorView.setText("");
                    bookViewHolder.descView.setText("");
                }

                // The lambda captures this bind's book and name, so each rebind replaces the
                // listener with the current row's book.
                holder.itemView.setOnClickListener((v) -> onBookClick(book, bookName, v));

                ImageLoader.loadActivityImage(BookNewActivity.this, coverUrl, bookViewHolder.coverView);

            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Any view type besides foot and ad gets a book row; all three layouts are inflated
            // with the application context rather than the activity.
            if (viewType == ITEM_TYPE_FOOT) {
                View view = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.n2, parent, false);
                return new FootViewHolder(view);
            } else if (viewType == ITEM_TYPE_AD) {
                View view = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.o2, parent, false);
                return new NativeAdViewHolder((ViewGroup) view);
            } else {
                View view = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.X, parent, false);
                return new BookViewHolder(view);
            }
            
        }
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder so binds reuse the same child views instead of searching the
         * row each time.
         */
        private TextView titleView;
        private ImageView coverView;
        private TextView authorView;
        private TextView descView;

        public BookViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.S1);
            coverView = view.findViewById(R.id.T1);
            authorView = view.findViewById(R.id.R1);
            descView = view.findViewById(R.id.H1);
        }
    }
}
