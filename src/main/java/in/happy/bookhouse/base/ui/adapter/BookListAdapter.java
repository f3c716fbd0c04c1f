/*
 * Shows one category's books in a RecyclerView, with an ad row at every fourth position after the
 * first and a footer row at the end, and fetches further pages from BookApi. Every fetch picks its
 * BookApi call from mBookSortType and requests page nowPage on the io scheduler, delivering
 * results on the main thread; books are added one by one and the adapter is refreshed once the
 * stream completes. The first page loads when the adapter is attached, loadingMore appends the
 * next page, and onPageChange puts the next page ahead of the current books. All three share
 * nowPage, which moves up before each request and back down on failure.
 */
package in.happy.bookhouse.base.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.shelf.BookShelf;
import app.book.source.web.BookApi;
import app.category.CategoryItem;
import app.ui.listener2.PageChangeListener;
import app.util.ImageLoader;
import app.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.ad.ui.viewholder.NativeAdViewHolder;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.ui.viewholder.FootViewHolder;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.ui.viewholder.BookListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter implements PageChangeListener {

    /**
     * Book rows use view type 0; these two constants mark the ad and footer rows.
     */
    private static final int ITEM_TYPE_FOOT = 3;

    private static final int ITEM_TYPE_AD = 2;

    /**
     * Replaced wholesale by onPageChange, otherwise appended to in place by the load callbacks;
     * getItemCount and getItemViewType treat null as an empty list.
     */
    public List<BookShelfBean> mBookShelfBeanList;

    public CategoryItem mCategory;

    /**
     * Last page requested; it starts at 1, the page the first attach fetches.
     */
    public int nowPage = 1;

    /**
     * Chooses the endpoint: "book_completed" calls fetchUpdateList, "book_sort" calls
     * fetchPopularList, and any other value, null included, calls fetchCompleteList.
     */
    private String mBookSortType;

    public boolean dataInit = false;

    public Activity mActivity;

    public BookListAdapter(List<BookShelfBean> bookShelfBeanList,
            CategoryItem categoryItem, String bookSortType, Activity activity) {
        this.mBookShelfBeanList = bookShelfBeanList;
        this.mCategory = categoryItem;
        this.mBookSortType = bookSortType;
        this.mActivity = activity;
    }

    /**
     * The book is merged into the shelf before the reader is opened by name.
     */
    private void openBook(BookShelfBean bookShelfBean, String name, View view) {
        BookShelf.mergeBook(bookShelfBean, true);
        BookShelf.openMain(mActivity, name);
    }

    @Override
    public int getItemCount() {
        // Rows = books + ads + 1. After the first four books every ad row is followed by three
        // books, so n books need (n - 2) / 3 ads, and never fewer than n/4. For example, 10 books
        // give 10 + 2 + 1 = 13 rows: ads at 4 and 8, footer at 12; 11 books give 11 + 3 + 1 = 15.
        // A null list shows no rows, not even the footer.
        return mBookShelfBeanList == null ? 0
                : mBookShelfBeanList.size() + (Math.max(mBookShelfBeanList.size() / 4, (mBookShelfBeanList.size() - 2) / 3) + 1);
    }

    @Override
    public int getItemViewType(int position) {

        // The footer index equals the row count minus one: 10 books give 10 + max(2, 2) = 12, and
        // an empty list gives 0, because (0 - 2) / 3 truncates to 0 in Java.
        int itemsCount = mBookShelfBeanList == null ? 0 : mBookShelfBeanList.size();

        //最后一条fooviewholder
        if (position == itemsCount + Math.max(itemsCount / 4, (itemsCount - 2) / 3)) {
            return ITEM_TYPE_FOOT;
        } else if (position / 4 > 0 && position % 4 == 0) {
            // Positions 4, 8, 12 and so on are ads; because the footer test runs first, a footer
            // that falls on a multiple of four, as with 10 books at 12, stays a footer.
            return ITEM_TYPE_AD;
        }

        return 0;
    }

    /**
     * Guards only loadingMore against overlapping requests; the first-page load and onPageChange
     * neither check nor set it.
     */
    private boolean isLoading;

    public void loadingMore() {
        if (!isLoading) {
            // The page number advances before the request and steps back if the request fails.
            nowPage++;
            isLoading = true;
            Observable<BookShelfBean> observable;
            if ("book_completed".equals(mBookSortType)) {
                observable =
                        BookApi.fetchUpdateList(mCategory.groupType, mCategory.categoryId, nowPage);
            } else if ("book_sort".equals(mBookSortType)) {
                observable =
                        BookApi.fetchPopularList(mCategory.groupType, mCategory.categoryId, nowPage);
            } else {
                observable =
                        BookApi.fetchCompleteList(mCategory.groupType, mCategory.categoryId, nowPage);
            }

            // subscribeOn puts the request on the io scheduler while observeOn delivers every
            // callback on the main thread, so the list is changed and the adapter notified on the
            // UI thread.
            observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BookShelfBean>() {
                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {

                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull BookShelfBean book) {
                            // Each book is added to the shown list at once, but the RecyclerView
                            // learns of the new rows only in onComplete.
                            mBookShelfBeanList.add(book);
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            nowPage--;
                            // Clearing the flag on failure lets the next loadingMore call retry
                            // the same page.
                            isLoading = false;
                        }

                        @Override
                        public void onComplete() {
                            notifyDataSetChanged();
                            isLoading = false;
                        }
                    });
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

        // The first page (nowPage, initially 1) loads only once, even if the adapter is attached
        // again. If it fails, nowPage steps back, so the next loadingMore asks for it again.
        if (!dataInit) {
            dataInit = true;
            Observable<BookShelfBean> observable;
            if ("book_completed".equals(mBookSortType)) {
                observable =
                        BookApi.fetchUpdateList(mCategory.groupType, mCategory.categoryId, nowPage);
            } else if ("book_sort".equals(mBookSortType)) {
                observable =
                        BookApi.fetchPopularList(mCategory.groupType, mCategory.categoryId, nowPage);
            } else {
                observable =
                        BookApi.fetchCompleteList(mCategory.groupType, mCategory.categoryId, nowPage);
            }

            observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BookShelfBean>() {
                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {

                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull BookShelfBean book) {
                            mBookShelfBeanList.add(book);
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            e.printStackTrace();
                            // notifyDataSetChanged is skipped here, so books added before the
                            // failure are not announced to the RecyclerView.
                            nowPage--;
                        }

                        @Override
                        public void onComplete() {
                            notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //遍历到了最后一个(footview)
        if (holder.getItemViewType() == ITEM_TYPE_FOOT) {
            ((FootViewHolder) holder).setFootColor(MainApplication.getAppResources().getColor(R.color.v2));
        } else if (holder.getItemViewType() == ITEM_TYPE_AD) {
            ((NativeAdViewHolder) holder).handleNativeAd(position, mActivity);
        } else {
            BookListViewHolder bookListViewHolder = (BookListViewHolder) holder;

            // Turns the row position into a book index by removing the ad rows before it: rows 0
            // to 3 map to books 0 to 3, row 5 to book 4, row 9 to book 7.
            position = position  - position / 4;

            BookShelfBean bookShelfBean = mBookShelfBeanList.get(position);
            BookInfoBean bookInfoBean = bookShelfBean.getBookInfoBean();

            String bookName = bookShelfBean.getName();
            String bookIcon = bookShelfBean.getCover();
            bookListViewHolder.bookName.setText(bookName);

            if (bookInfoBean != null) {
                bookListViewHolder.bookAuthor.setText(bookInfoBean.getAuthorName());
                bookListViewHolder.bookIntroduce.setText(bookInfoBean.getBookDesc());
                // The shelf bean's own cover wins; the info bean's picture URL is used only when
                // that cover is empty.
                bookIcon = StringUtils.isEmpty(bookIcon) ? bookInfoBean.getPicUrl() : bookIcon;
            } else {
                // Holders are recycled, so the text is cleared rather than left over from a book
                // bound earlier.
                bookListViewHolder.bookAuthor.setText("");
                bookListViewHolder.bookIntroduce.setText("");
            }
            ImageLoader.loadActivityImage(mActivity, bookIcon, bookListViewHolder.bookIcon);
            // The click captures this bean and name, so it keeps opening the same book until the
            // holder is bound again.
            holder.itemView.setOnClickListener(view -> openBook(bookShelfBean, bookName, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row type gets its own layout, inflated with the application context and not
        // attached to the parent, as RecyclerView requires.
        if (viewType == ITEM_TYPE_FOOT) {
            View item = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.n2, parent, false);
            return new FootViewHolder(item);
        } else if (viewType == ITEM_TYPE_AD) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.o2, parent, false);

            return new NativeAdViewHolder(viewGroup);
        } else {
            View item = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.X, parent, false);
            return new BookListViewHolder(item);
        }
    }

    @Override
    public void onPageChange() {
        // The page number advances before the request, as in loadingMore, but without the
        // isLoading check.
        nowPage++;
        // The new page is gathered apart from the shown list, so nothing visible changes until the
        // stream completes.
        final List<BookShelfBean> bookShelfBeanList = new ArrayList<>();
        Observable<BookShelfBean> observable;
        if ("book_completed".equals(mBookSortType)) {
            observable =
                    BookApi.fetchUpdateList(mCategory.groupType, mCategory.categoryId, nowPage);
        } else if ("book_sort".equals(mBookSortType)) {
            observable =
                    BookApi.fetchPopularList(mCategory.groupType, mCategory.categoryId, nowPage);
        } else {
            observable =
                    BookApi.fetchCompleteList(mCategory.groupType, mCategory.categoryId, nowPage);
        }

        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BookShelfBean>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull BookShelfBean book) {
                        bookShelfBeanList.add(book);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // On error the list is not swapped, and the page number steps back.
                        e.printStackTrace();
                        nowPage--;
                    }

                    @Override
                    public void onComplete() {
                        // The new page goes first and the existing books follow; for a 20-book
                        // page over 30 shown books, books 0 to 19 of the result come from the new
                        // page.
                        bookShelfBeanList.addAll(mBookShelfBeanList);
                        mBookShelfBeanList = bookShelfBeanList;
                        notifyDataSetChanged();
                    }
                });
    }
}
