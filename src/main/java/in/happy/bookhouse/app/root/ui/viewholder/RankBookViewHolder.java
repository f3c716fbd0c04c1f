/*
 * Shows a home-page block of ranking lists: a tab bar and pager holding one page for each of the
 * first four ShelfTab values, each page being a two-column grid of books. Every page owns a
 * RankBookAdapter that loads its full list through BookApi.fetchRankList, keeps it in allBooks and
 * shows a window of eight in shelfBooks. The owner calls fetchRankBookShelfList to reload every
 * page with a new sort, and updateRankBooks to rotate all pages together through windows 0, 1 and
 * 2. One progress view is shared by all four adapters.
 */
package in.happy.bookhouse.app.root.ui.viewholder;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSON;

import com.google.android.material.tabs.TabLayout;

import app.shelf.CacheStore;
import app.shelf.BookShelf;
import app.common.model.ShelfTab;
import app.book.source.web.BookApi;
import app.util.ImageLoader;
import app.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.adapter.MainPageAdapter;
import in.happy.bookhouse.app.root.ui.other.CustomViewpager;
import in.happy.bookhouse.app.root.ui.other.NoScrollGridLayoutManager;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

import java.util.ArrayList;
import java.util.List;

//排行榜滚动书架
public class RankBookViewHolder extends RecyclerView.ViewHolder {
    /**
     * Size of the window each adapter shows at once; with two columns, eight books fill four rows.
     */
    private final int BOOKS_BY_PAGE = 8;
    private View pb_progress;
    private List<RankPage> mRankPageList;
    private CustomViewpager mViewPager;
    private TabLayout tabLayout;
    private RecyclerView mRecycleView;
    /**
     * Views handed out by RankPageAdapter, in the same order as mRankPageList, so pager position i
     * is ranking type i.
     */
    private List<View> pages = new ArrayList<>();
    /**
     * Shared window index for every adapter, cycled 0, 1, 2 by updateRankBooks and reset to 0 by
     * fetchRankBookShelfList.
     */
    private int mCurrentPage = 0;

    /**
     * Bundles one ranking type with its inflated page view, its grid and the adapter that fills
     * it.
     */
    public class RankPage {
        public View pageView;

        public ShelfTab type;
        public RecyclerView recyclerView;

        public RankBookAdapter adapter;

        private RankPage() {
        }
    }

    public RankBookViewHolder(@NonNull View view, MainPageAdapter adapter) {
        super(view);
        mViewPager = (CustomViewpager) view.findViewById(R.id.M3);
        tabLayout = (TabLayout) view.findViewById(R.id.Rb);
        this.pb_progress = view.findViewById(R.id.p8);
        pb_progress.setVisibility(View.VISIBLE);
        view.findViewById(R.id.J8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookShelf.openRank();
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        this.mRankPageList = new ArrayList<>();
        //四种类型
        ShelfTab[] types = ShelfTab.values();
        // Takes the first four ShelfTab values in declaration order, so the enum must have at
        // least four constants or the array access throws.
        for (int i=0; i<4; i++) {
            ShelfTab type = types[i];
            RankPage page = new RankPage();
            page.type = type;
            mRankPageList.add(page);
        }
        //主体列表
        for (int i=0; i<mRankPageList.size(); i++) {
            RankPage rankPage = mRankPageList.get(i);
            // Inflated without attaching, because RankPageAdapter adds and removes these views
            // from the pager itself.
            rankPage.pageView = LayoutInflater.from(view.getContext()).inflate(R.layout.R, mViewPager, false);
            rankPage.recyclerView = (RecyclerView) rankPage.pageView.findViewById(R.id.M1);
            // Two-column grid with scrolling switched off on the layout manager.
            NoScrollGridLayoutManager mLayoutManager = new NoScrollGridLayoutManager(view.getContext(), 2);
            mLayoutManager.setScrollEnabled(false);
            rankPage.recyclerView.setLayoutManager(mLayoutManager);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            rankPage.recyclerView.setItemAnimator(new DefaultItemAnimator());

            rankPage.adapter = new RankBookAdapter(rankPage.type);
            rankPage.recyclerView.setAdapter(rankPage.adapter);

            mViewPager.setObjectForPosition(rankPage.pageView, i);
            pages.add(rankPage.pageView);
        }
        //设置适配器
        this.mViewPager.setAdapter(new RankPageAdapter());
        // Tabs are created from the pager adapter here, so names can be set only afterwards, when
        // getTabAt returns them.
        tabLayout.setupWithViewPager(mViewPager);
        //tab事件处理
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
        //设置Tab名字
        for (int i = 0; i < mRankPageList.size(); i++) {
            tabLayout.getTabAt(i).setText(getTabLayoutItemName(mRankPageList.get(i).type));
        }

    }


    /**
     * Maps each of the four known types to its string resource; any other value gets the literal
     * "???".
     */
    private String getTabLayoutItemName(ShelfTab type) {
        Resources resources = MainApplication.getAppResources();
        switch (type) {
            case COLLECT:
                return resources.getString(R.string.O0);
            case RECOM:
                return resources.getString(R.string.R3);
            case READ_INDEX:
                return resources.getString(R.string.M3);
            case HOT_SALES:
                return resources.getString(R.string.l2);
        }
        return "???";
    }


    /**
     * 按指定排序重新获取各排行书籍
     */
    public void fetchRankBookShelfList(int sort) {
        mCurrentPage = 0;
        for (int i = 0; i < mRankPageList.size(); i++) {
            mRankPageList.get(i).adapter.fetchBooks(sort);
        }

    }

    /**
     * Returns true as soon as any one page shows zero books, not only when all are empty.
     */
    public boolean isRankBooksNoData() {

        for (int i = 0; i < mRankPageList.size(); i++) {
            if (mRankPageList.get(i).adapter.getItemCount() == 0)
                return true;
        }
        return false;
    }

    /**
     * Advances the shared window and wraps after 2, so calls go 1, 2, 0, 1, and so on. Each
     * adapter may still fall back to window 0 when its list is too short for the index.
     */
    public void updateRankBooks() {
        mCurrentPage++;
        if (mCurrentPage == 3)
            mCurrentPage = 0;
        for (int i = 0; i < mRankPageList.size(); i++) {
            RankPage page = mRankPageList.get(i);
            page.adapter.showPage(mCurrentPage);
            page.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Hands the pager the prebuilt views from pages instead of creating new ones, so a page's view
     * and grid are kept when the pager removes it and are added again later.
     */
    public class RankPageAdapter extends PagerAdapter {

        private RankPageAdapter() {
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Identity check works because instantiateItem returns the view itself as the key
            // object.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Holds the whole fetched list in allBooks and the visible slice in shelfBooks, which
     * getItemCount and onBindViewHolder read.
     */
    public class RankBookAdapter extends RecyclerView.Adapter {
        /**
         * Set while a fetchBooks request is running so repeated calls are ignored until onComplete
         * or onError clears it.
         */
        private boolean loading;
        public List<BookShelfBean> shelfBooks = new ArrayList<>();
        public List<BookShelfBean> allBooks = new ArrayList<>();
        public int currentPage = 1;
        public int pageIndex = 0;
        /**
         * Makes the first-attach load run once per adapter, even if the grid is attached again.
         */
        public boolean attachLoaded = false;
        public ShelfTab rankType;
        public int rankSort;

        public RankBookAdapter(ShelfTab rankType){

            this.rankType = rankType;
            // Starting sort comes from the cache store's gender value until fetchBooks passes
            // another.
            this.rankSort = CacheStore.getInstance().getGender();
        }

        private void openBook(BookShelfBean bookShelfBean, String bookName, View view) {

            BookShelf.putBook(bookShelfBean);
            BookShelf.openMain(RankBookViewHolder.this.itemView.getContext(), bookName);
        }

        /**
         * Clears both lists before requesting, so the grid is empty until onComplete fills the
         * first window. The request runs on the io scheduler and callbacks run on the main thread,
         * where the views and lists are touched.
         */
        public void fetchBooks(int rankSort) {
            if (loading) return;
            this.rankSort = rankSort;
            loading = true;
            allBooks.clear();
            shelfBooks.clear();
            pb_progress.setVisibility(View.VISIBLE);
            BookApi.fetchRankList(rankType.value, this.rankSort)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<List<BookShelfBean>>() {
                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull List<BookShelfBean> bookShelfBeans) {
                            // onNext may arrive more than once; each batch is appended to
                            // allBooks.
                            allBooks.addAll(bookShelfBeans);
                            // For the "readIndex" type, the first eight books of this batch are
                            // saved as JSON. A batch of eight or fewer saves an empty list, for
                            // example a batch of 5 books caches "[]".
                            if ("readIndex".equals(rankType.value)) {
                                List<BookShelfBean> list;
                                if (bookShelfBeans.size() > BOOKS_BY_PAGE)
                                    list = bookShelfBeans.subList(0, BOOKS_BY_PAGE);
                                else {
                                    list = new ArrayList<>();
                                }
                                String cache = JSON.toJSONString(list);
                                CacheStore.getInstance().saveRankReadIndexCache(cache);
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            // Hides the shared progress view even if other pages are still
                            // loading, and leaves the lists empty.
                            pb_progress.setVisibility(View.GONE);
                            loading = false;
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            pb_progress.setVisibility(View.GONE);
                            loading = false;
                            // Shows window 0: 20 books give the first 8, and 5 books give all 5.
                            if (allBooks.size() > BOOKS_BY_PAGE) {
                                shelfBooks.addAll(allBooks.subList(0, BOOKS_BY_PAGE));
                            } else {
                                shelfBooks.addAll(allBooks);
                            }
                            notifyDataSetChanged();
                        }
                    });

        }


        /**
         * Fills shelfBooks with window index of allBooks and falls back to window 0 when that
         * window would start past the end. With 20 books, index 2 gives books 16 to 19. With 12
         * books, index 2 starts at 16, which is not below 12, so window 0 is shown. The caller
         * must call notifyDataSetChanged itself.
         */
        public void showPage(int index) {
            if (index * BOOKS_BY_PAGE >= allBooks.size()) index = 0;
            this.pageIndex = index;
            shelfBooks.clear();
            if(allBooks.size()<=BOOKS_BY_PAGE) {
                shelfBooks.addAll(allBooks);
            }else {
                shelfBooks.addAll(allBooks.subList(index*BOOKS_BY_PAGE,allBooks.size()<(index+1)*BOOKS_BY_PAGE?
                            allBooks.size():(index+1)*BOOKS_BY_PAGE));
            }
        }

        @Override
        public int getItemCount() {
            return shelfBooks == null ? 0 : shelfBooks.size();
        }

        /**
         * Runs the first load when the grid attaches this adapter, using the current rankSort. It
         * does not set loading, so a fetchBooks call made meanwhile is not blocked.
         */
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            if (attachLoaded) return;

            allBooks.clear();
            attachLoaded = true;
            BookApi.fetchRankList(rankType.value, this.rankSort)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<List<BookShelfBean>>() {
                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull List<BookShelfBean> bookShelfBeans) {
                            allBooks.addAll(bookShelfBeans);
                            if ("readIndex".equals(rankType.value)) {
                                List<BookShelfBean> list;
                                if (bookShelfBeans.size() > BOOKS_BY_PAGE)
                                    list = bookShelfBeans.subList(0, BOOKS_BY_PAGE);
                                else {
                                    list = new ArrayList<>();
                                }
                                String cache = JSON.toJSONString(list);
                                CacheStore.getInstance().saveRankReadIndexCache(cache);
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            // Unlike fetchBooks, nothing is reset here, so attachLoaded stays true
                            // and a failed first load is not retried on reattach.
                            pb_progress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            pb_progress.setVisibility(View.GONE);
                            if (allBooks.size() > BOOKS_BY_PAGE) {
                                shelfBooks.addAll(allBooks.subList(0, BOOKS_BY_PAGE));
                            } else {
                                shelfBooks.addAll(allBooks);
                            }
                            notifyDataSetChanged();
                        }
                    });
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RankBookItemHolder itemHolder = (RankBookItemHolder) holder;

            BookShelfBean bookShelfBean = shelfBooks.get(position);
            BookInfoBean bookInfoBean = bookShelfBean.getBookInfoBean();

            String name = bookShelfBean.getName();
            String img = bookShelfBean.getCover();

            // Rank from the bean is shown one-based, so rank 0 with name "X" is titled "1.X".
            int rank = bookShelfBean.getRank() + 1;
            itemHolder.titleView.setText(String.format("%d.%s", rank, name));

            // The author comes only from the book info. When the shelf bean's cover is empty, the
            // info's picture URL is used instead. Without info, the author is cleared so a reused
            // row does not keep old text.
            if (bookInfoBean != null) {

                itemHolder.authorView.setText(bookInfoBean.getAuthorName());
                if (StringUtils.isEmpty(img)) {
                    img = bookInfoBean.getPicUrl();
                }
            } else {
                itemHolder.authorView.setText("");
            }

            // Captures this row's bean and name, so a recycled row opens the book now bound to it.
            holder.itemView.setOnClickListener(view -> openBook(bookShelfBean, name, view));
            ImageLoader.loadViewImage(itemHolder.coverView, img, itemHolder.coverView);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the application context rather than the parent's context.
            View view = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.f1, parent, false);
            return new RankBookItemHolder(view);
        }
    }

    /**
     * Caches the title, cover and author views of one grid cell so onBindViewHolder does not look
     * them up again.
     */
    public class RankBookItemHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView coverView;
        private TextView authorView;

        public RankBookItemHolder(@NonNull View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.S1);
            this.coverView = (ImageView) view.findViewById(R.id.T1);
            this.authorView = (TextView) view.findViewById(R.id.R1);
        }
    }


}
