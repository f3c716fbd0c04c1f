/*
 * Drives the home-page RecyclerView as one list built from fixed slots: banner header, rank board,
 * hot section and recommend section, then the current gender's hot books with a native ad slot
 * mixed in, then a footer. getItemCount, getItemViewType and onBindViewHolder share one position
 * formula, so all three must change together. Hot books are kept in two lists, selected by mGender
 * (0 or 1), each with its own page counter and footer flag. setManHotbooks and setWomenHotbooks
 * load page data, and loadingMore appends later pages. The header and rank holders are kept after
 * creation so that data pushed in later can reach them.
 */
package in.happy.bookhouse.app.main.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.shelf.CacheStore;
import home.rank.YuepiaoManager;
import app.book.source.web.BookApi;
import app.util.AppUtils;

import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import in.happy.bookhouse.ad.ui.viewholder.NativeAdViewHolder;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.presenter.onLoadMoreListener;
import in.happy.bookhouse.app.reader.ui.viewholder.FootViewHolder;
import in.happy.bookhouse.app.root.ui.viewholder.BookRecommendHolder;
import in.happy.bookhouse.app.root.ui.viewholder.ContentViewHolder;
import in.happy.bookhouse.app.root.ui.viewholder.HeaderViewHolder;
import in.happy.bookhouse.app.root.ui.viewholder.HotBookViewHolder;
import in.happy.bookhouse.app.root.ui.viewholder.RankBookViewHolder;
import in.happy.bookhouse.base.data.data.bean.BannerBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

import java.util.ArrayList;
import java.util.List;

public class MainPageAdapter extends RecyclerView.Adapter {

    //  头部（轮播图）
    private static final int ITEM_TYPE_HEADER = 0;
    //  热门推荐
    private static final int ITEM_TYPE_HOT = 5;
    //  内容
    private static final int ITEM_TYPE_CONTENT = 1;
    //  书城推荐
    private static final int ITEM_TYPE_RECOMMEND = 2;
    //  广告
    private static final int ITEM_TYPE_AD = 3;
    //  脚部
    private static final int ITEM_TYPE_FOOT = 4;
    // 书城排行榜
    private static final int ITEM_TYPE_RANK = 6;
    //  默认每页的数据
    private static final int PAGE_SIZE = 10;

    //  热门推荐可显示的书籍最大个数
    private static final int HOT_RECOMMEND_COUNT = 6;
    //  头部的数量
    private int mHeaderCount = 1;
    //  脚部数量：男生和女生
    private int[] mFootCount = {1, 1};
    //  热门推荐
    private int mHotCount = 1;
    //  书城排行
    private int mRankCount = 1;
    //  书城推荐数量
    private int mRecommendCount = 1;
    //  男生热门书籍
    private List<BookShelfBean> mManHotBooks = new ArrayList<>();
    //  女生热门书籍
    private List<BookShelfBean> mWomenHotBooks = new ArrayList<>();
    //  加载更多监听
    private onLoadMoreListener loadMoreListener;
    //  当前性别：0 男生，1 女生
    private int mGender;

    /**
     * Set while a load-more request is in flight so repeated scroll callbacks start only one
     * request. It is cleared on completion, on error and by fetchBookShelfList.
     */
    private boolean isLoading;

    //  上下文
    private Context context;

    //  轮播图数据
    private List<BannerBean> mBannerList = new ArrayList<>();

    //  推荐书籍
    private List<BookShelfBean> mAllRecommendBook = new ArrayList<>();
    /**
     * The subset of mAllRecommendBook that is actually shown. The same list instance is handed out
     * by getDisplayHotRecommendBook, so refills must use clear and addAll rather than replacing
     * the list.
     */
    private List<BookShelfBean> mDisplayRecommendBook = new ArrayList<>();
    /**
     * When set, recommend changes refresh only this inner adapter instead of rebuilding the whole
     * page.
     */
    private BaseQuickAdapter<BookShelfBean, BaseViewHolder> mRecommendAdapter;
    /**
     * Kept from onCreateViewHolder so rank fetch and update calls can reach it. It stays null
     * until the rank row has been created.
     */
    private RankBookViewHolder mRankBookViewHolder;
    private HeaderViewHolder mBannerViewHolder;
    /**
     * Index into the hot-book list with ad slots removed. It is recomputed on every bind.
     */
    private int mContentPosition;

    // 热门书籍当前页码：男生和女生
    private int[] page = {1, 1};

    public MainPageAdapter(Context context) {
        // The starting gender comes from the cached setting, so the first layout reads that
        // gender's list and footer flag.
        mGender = CacheStore.getInstance().getGender();
        this.context = context;
    }

    //  获取不同数据来源的热门数据
    private List<BookShelfBean> getHotBooks() {
        // Every layout method reads the list for mGender, so changing mGender switches the whole
        // content section.
        return getHotBooks(mGender);
    }

    //  判断当前position是否为头部样式
    private boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    //  判断当前是否为热门推荐样式
    private boolean isHotView(int position) {
        // With one header and one rank row, this matches position 2.
        return mHotCount != 0 && position == (mHeaderCount + mRankCount);
    }

    //  判断当前是否为排行榜样式
    private boolean isRankView(int position) {
        // 在顶部banner的1的位置
        return mRankCount != 0 && position == mHeaderCount;
    }

    //  判断当前是否为书城推荐样式
    private boolean isRecommendView(int position) {
        // 位于轮播图、排行榜、热门推荐之后
        return mRecommendCount != 0 && position == mHeaderCount + mRankCount + mHotCount;
    }

    /**
     * 获取数据来源的目标类型
     */
    private List<BookShelfBean> getHotBooks(int gender) {
        // Any gender other than 0 selects the women's list.
        return gender == 0 ? mManHotBooks : mWomenHotBooks;
    }


    /**
     * 获取首页Banner数据
     */
    public void fetchBanner(int gender) {
        YuepiaoManager.getInstance().loadBanners(gender);
    }

    /**
     * 获取首页书籍列表
     */
    public void fetchBookShelfList(int gender) {
        // A fresh shelf load clears a stuck loading flag and re-enables load-more before rankings
        // are requested.
        isLoading = false;
        if (loadMoreListener != null) loadMoreListener.setCanLoadMore(true);
        YuepiaoManager.getInstance().loadRankings(gender);
    }

    /**
     * 获取首页排行榜单数据
     */
    public void fetchRankBookList(int gender) {
        // Does nothing until the rank row has been created.
        if (mRankBookViewHolder != null) {
            mRankBookViewHolder.fetchRankBookShelfList(gender);
        }
    }

    /**
     * 获取首页推荐书籍数据
     */
    public void fetchRecommendList(int gender) {
        YuepiaoManager.getInstance().loadShelves(gender);
    }


    public List<BookShelfBean> getDisplayHotRecommendBook() {
        // Returns the live list rather than a copy, so the hot holder sees later reshuffles.
        return mDisplayRecommendBook;
    }

    /**
     * Example with 10 books: 1+1+1+1 fixed rows, 10 books, (10-1)/4 = 2 ads and 1 foot, giving 16.
     * With 0 books, (0-1)/4 is 0 under Java truncation, so only the fixed rows and the foot
     * remain.
     */
    @Override
    public int getItemCount() {
        //  书籍
        int contentCount = getHotBooks() == null ? 0 : getHotBooks().size();
        // 每 4 本书籍之间插入一个广告
        return mHeaderCount + mRankCount + mHotCount + mRecommendCount + contentCount + ((contentCount - 1) / 4) + mFootCount[mGender];
    }

    /**
     * 获取当前位置的样式类型
     */
    @Override
    public int getItemViewType(int position) {

        // Offsets here are counted from the first content row (position 4 with the default
        // counts). Offset 0 is a book, offsets 5, 10, 15 and so on are ads, and the foot sits at
        // hotCount plus (hotCount-1)/4. The foot test runs before the ad test, so the last slot is
        // always matched as the foot.
        int hotCount = getHotBooks() == null ? 0 : getHotBooks().size();
        //  判断当前位置是哪个类型
        // 分别是 Header（轮播图） -> RankCount（排行榜） -> HotCount（热门推荐） -> RecommendCount（推荐书单） ->（FootCount）（底部）-> 广告 -> 内容
        if (isHeaderView(position)) {
            // Header 头部
            return ITEM_TYPE_HEADER;
        } else if (isRankView(position)) {
            // RankCount 排行榜
            return ITEM_TYPE_RANK;
        } else if (isHotView(position)) {
            //  HotCount 热门推荐
            return ITEM_TYPE_HOT;
        } else if (isRecommendView(position)) {
            //  RecommendCount 书籍推荐
            return ITEM_TYPE_RECOMMEND;
        } else if (mFootCount[mGender] > 0 && position == mHeaderCount + mRankCount + mHotCount + mRecommendCount + hotCount + ((hotCount - 1) / 4)) {
            // （FootCount）（底部）
            return ITEM_TYPE_FOOT;
        } else if (hotCount > 0 && (position - mHeaderCount - mRankCount - mHotCount - mRecommendCount > 0
                && ((position - mHeaderCount - mRankCount - mHotCount - mRecommendCount) % 5) == 0)) {
            // Example: offset 5 is the first ad, so offsets 0 to 4 are books 0 to 4.
            return ITEM_TYPE_AD;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    /**
     * Reports no data while the rank holder does not exist yet.
     */
    public boolean isRankBooksNoData() {
        if (mRankBookViewHolder != null)
            return mRankBookViewHolder.isRankBooksNoData();
        else return true;
    }

    /**
     * 加载更多数据
     */
    public void loadingMore(final onLoadMoreListener listener, final int gender) {
        // Stores the listener and switches mGender before the request, so the page shows the
        // requested gender's list and later footer changes reach this listener.
        if (getHotBooks(gender) == null) return;
        mGender = gender;
        this.loadMoreListener = listener;
        if (!isLoading) {
            isLoading = true;
            // Requests the page after the last full one. Items are delivered on the main thread,
            // so the list edits and notifications below run there.
            BookApi.fetchHotList(gender, page[gender] + 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BookShelfBean>() {
                        // Records whether this request added anything. It is checked against the
                        // page-size rule on completion.
                        boolean hasNewBook = false;

                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull BookShelfBean bean) {
                            if (getHotBooks(gender) != null) {
                                // Appends to the same list object that the setters stored, so the
                                // content rows grow in place.
                                getHotBooks(gender).add(bean);
                                hasNewBook = true;
                            }
                        }

                        @Override
                        public void onComplete() {
                            isLoading = false;
                            int books = getHotBooks(gender) == null ? 0 : getHotBooks(gender).size();
                            // Example: 10 books plus a full page gives 20, so page becomes 2 and
                            // loading can continue. A partial page such as 7 gives 17, and an
                            // empty page leaves hasNewBook false. Either case hides the foot and
                            // stops load-more for that gender.
                            if (hasNewBook && books % PAGE_SIZE == 0) {
                                notifyDataSetChanged();
                                page[gender]++;
                            } else {  // 没有新书籍或新书籍总数不是10的倍数，代表已经没有书籍可加载了
                                mFootCount[gender] = 0;
                                listener.setCanLoadMore(false);
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            // Only the flag is reset, so the next scroll retries the same page.
                            isLoading = false;
                        }
                    });
        }
    }

    /**
     * 数据绑定
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Computed for every holder but used only by content rows.
        int hotCount = getHotBooks() == null ? 0 : getHotBooks().size();
        mContentPosition = position - mHeaderCount - mRankCount - mHotCount - mRecommendCount;
        // Removes the ad slots before the offset. Example: offset 11 minus 11/5 = 2 gives book
        // index 9. When the list is empty the index is forced to 0.
        mContentPosition = hotCount == 0 ? 0 : (mContentPosition - mContentPosition / 5);
        //  头部、排行榜、热门推荐、书城推荐无需在此绑定
        if (holder instanceof HeaderViewHolder || holder instanceof HotBookViewHolder
                || holder instanceof RankBookViewHolder || holder instanceof BookRecommendHolder) {

        }
        //  广告
        else if (holder instanceof NativeAdViewHolder) {
            ((NativeAdViewHolder) holder).handleNativeAd(position, (Activity) context);
        } else if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).handleContentEvent(context, getHotBooks(), mContentPosition);
        }
        //  底部设置值
        else if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).setFootColor(context.getResources().getColor(R.color.t2));
        }
    }

    /**
     * 根据类型不同，设置不同样式
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //  头部页面
        if (viewType == ITEM_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_header, parent, false);
            // Kept so updateBanner can push new banners into the existing holder.
            mBannerViewHolder = new HeaderViewHolder(view, mBannerList);
            return mBannerViewHolder;
        } else if (viewType == ITEM_TYPE_RECOMMEND) {
            //  书城推荐
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_recommend, parent, false);
            return new BookRecommendHolder(view);
        } else if (viewType == ITEM_TYPE_FOOT) {
            //  底部
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_foot, parent, false);
            return new FootViewHolder(view);
        } else if (viewType == ITEM_TYPE_HOT) {
            //  热门推荐
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_hot, parent, false);
            // The hot holder receives this adapter, so it can read getDisplayHotRecommendBook.
            return new HotBookViewHolder(view, this);
        } else if (viewType == ITEM_TYPE_RANK) {
            //  排行榜
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_rank, parent, false);
            // Each newly created rank holder replaces the stored one, and later rank calls go to
            // the latest.
            mRankBookViewHolder = new RankBookViewHolder(view, this);
            return mRankBookViewHolder;
        } else if (viewType == ITEM_TYPE_AD) {
            //  广告（原生广告）
            ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_main_native_ad, parent, false);
            return new NativeAdViewHolder(v);
        }
        //  书籍内容
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_content, parent, false);
        return new ContentViewHolder(view);
    }

    /**
     * 更新看猜你喜欢的数据
     */
    public void resetHotRecommendBook() {
        // Reshuffles only when there are more than 6 books to pick from.
        if (mAllRecommendBook.size() > HOT_RECOMMEND_COUNT) {
            mDisplayRecommendBook.clear();
            mDisplayRecommendBook.addAll(AppUtils.sampleBookShelf(mAllRecommendBook, HOT_RECOMMEND_COUNT));
            if (mRecommendAdapter != null) //  更新数据
                mRecommendAdapter.notifyDataSetChanged();
            else
                notifyDataSetChanged();
        }
    }

    /**
     * 更新热门书籍数据
     */
    public void setManHotbooks(List<BookShelfBean> list) {
        // Setting the men's list also switches the page to the men's section.
        mGender = 0;
        // The list is stored by reference, not copied, because loadingMore appends to it later.
        mManHotBooks = list;
        int books = list == null ? 0 : list.size();
        // The page counter follows the full pages the new list holds, so load-more asks for the
        // page after them.
        page[0] = books / PAGE_SIZE;
        // An empty or null list counts as 0 books, which is a multiple of 10, so the foot shows. A
        // partial first page such as 7 books hides it.
        if (books % PAGE_SIZE != 0) { // 不是正常书城中的 10 20 30
            mFootCount[0] = 0;
            if (loadMoreListener != null) loadMoreListener.setCanLoadMore(false);
        } else {
            mFootCount[0] = 1;
            if (loadMoreListener != null) loadMoreListener.setCanLoadMore(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Once set, recommend changes refresh only this adapter.
     */
    public void setRecommendAdapter(BaseQuickAdapter<BookShelfBean, BaseViewHolder> mRecommendAdapter) {
        this.mRecommendAdapter = mRecommendAdapter;
    }

    public void setRecommendBook(List<BookShelfBean> books) {
        // Copies into the adapter's own list, so the caller's list is not changed by later
        // reshuffles.
        mAllRecommendBook.clear();
        mAllRecommendBook.addAll(books);

        // 随机选取6本用来显示
        mDisplayRecommendBook.clear();
        mDisplayRecommendBook.addAll(AppUtils.sampleBookShelf(mAllRecommendBook, HOT_RECOMMEND_COUNT));
        if (mRecommendAdapter != null) //  更新数据
            mRecommendAdapter.notifyDataSetChanged();
        else
            notifyDataSetChanged();
    }

    /**
     * 更新女生热门书籍数据
     */
    public void setWomenHotbooks(List<BookShelfBean> list) {
        // Same rules as setManHotbooks, for gender 1.
        mGender = 1;
        mWomenHotBooks = list;
        int books = list == null ? 0 : list.size();
        // Example: 20 books set page to 2, so the next load-more asks for page 3.
        page[1] = books / PAGE_SIZE;
        if (books % PAGE_SIZE != 0) {
            mFootCount[1] = 0;
            if (loadMoreListener != null) loadMoreListener.setCanLoadMore(false);
        } else {
            mFootCount[1] = 1;
            if (loadMoreListener != null) loadMoreListener.setCanLoadMore(true);
        }
        notifyDataSetChanged();
    }

    public void updateBanner(List<BannerBean> list) {
        // A null or empty banner list is ignored, so the current banners stay shown.
        if (list != null && list.size() > 0) {
            mBannerList = list;
            if (mBannerViewHolder != null) {
                mBannerViewHolder.updateData(list);
            }
            notifyDataSetChanged();
        }
    }

    public void updateRankBooks() {
        // Does nothing until the rank row has been created.
        if (mRankBookViewHolder != null) {
            mRankBookViewHolder.updateRankBooks();
        }
    }
}
