/*
 * Drives a chapter reader screen. initFromIntent loads the shelf entry named in the launching
 * intent and its subscription state, and it must run first because most methods read bookShelf
 * without a null check. renderPage is the main path: it finds a chapter's text in memory, the
 * local chapter cache or the remote source, splits it into lines with the attached view's paint,
 * cuts out one page, and hands that page to the content view with a lock flag and an ad flag.
 * Locking compares the chapter with the subscribed chapter count, and purchaseChapters spends
 * coins from the newest balance row to raise that count. Moving forward also queues upcoming
 * chapters for caching and counts chapters read toward analytics milestones.
 */
package reader.chapter.unlock;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.spreada.utils.chinese.ZHConverter;

import app.shelf.BookShelf;
import app.shelf.CacheStore;
import app.analytics.Analytics;
import app.analytics.RemoteConfig;
import app.data.repo.BalanceRepo;
import app.data.repo.BookRepo;
import app.data.repo.DatabaseManager;
import app.book.source.web.SourceRegistry;
import app.core.main.base.mvp.view.BaseView;
import app.ui.presenter.BasePresenter;
import app.task.Dismissible;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.StringUtils;
import book.download.BookCacheDownloader;
import app.ui.pagerender.PageRenderer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.ui.view.BookContentView;
import in.happy.bookhouse.base.data.data.bean.BalanceBean;
import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;
import in.happy.bookhouse.base.data.data.bean.SubscribedBean;
import in.happy.bookhouse.base.data.data.dao.BalanceBeanDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Acts as a shelf callback only while a view is attached: attachView registers it and detachView
 * removes it, so onBookShelfReady can dismiss the stored listener.
 */
public class ReaderPresenter extends BasePresenter<PageRenderer> implements ReadContract , BookShelf.ShelfCallback{

    /**
     * Assigned only in initFromIntent. renderPage and saveHistory check it for null; the other
     * methods dereference it directly.
     */
    private BookShelfBean bookShelf;

    /**
     * getAutoSubscribe returns this value; nothing in this class assigns it after initialisation.
     */
    private Boolean enabled = false;

    /**
     * Lines shown on a plain page. With the defaults here, a page group holds 5 * 4 - 2 = 18
     * lines.
     */
    private  int linesPerPage = 5;

    /**
     * Chapter index of the last page rendered, or -1 when none. renderPage compares the new
     * chapter with it to pick the lock check, then updates it.
     */
    private int lastChapterIndex = -1;

    /**
     * Lines removed from the last page of each page group.
     */
    private int extraLines = 2;

    /**
     * Passed unchanged to updateContent on every rendered page.
     */
    private int pageHeight = 720;

    /**
     * Dismissed when the shelf reports that a book is ready.
     */
    private Dismissible listener;

    /**
     * Chapter content queued for caching, oldest first. initFromIntent seeds it from saved
     * chapters, and preloadChapters trims it to ten entries by deleting the oldest cached
     * chapters.
     */
    private Queue<BookContentBean> contentQueue = new LinkedList<>();

    /**
     * Pages per group when page groups are enabled. The fourth page of each group is the short one
     * that carries the ad flag.
     */
    public static final int PAGE_GROUP_SIZE = 4;

    /**
     * Builds a new array on each call. Only index 0 is read here, as the default per-chapter price
     * when the shelf's price is 0.
     */
    public int[] getPriceTiers() {
        return new int[]{20,5};
    }

    @Override
    public void attachView(@NonNull BaseView presenterView) {
        super.attachView(presenterView);
        // Registration is paired with removal in detachView, so callbacks stop once the view is
        // gone.
        BookShelf.addShelfCallback(this);
    }

    @Override
    public String getChapterName(int chapterIndex) {
        // Out-of-range indexes, negative ones included, fall back to the string resource below
        // instead of throwing.
        if (chapterIndex < bookShelf.getBookInfoBean().getChapterList().size() && chapterIndex >= 0) {
            return bookShelf.getBookInfoBean().getChapterList().get(chapterIndex).getIndexName();
        }
        return MainApplication.getAppResources().getText(R.string.R2).toString();
    }

    @Override
    public void setReadProgress(int durChapter, int durChapterPage) {
        // Only stores the position. Nothing here persists it; saveHistory and saveToBookshelf
        // write the shelf entry.
        bookShelf.setDurChapter(durChapter);
        bookShelf.setDurChapterPage(durChapterPage);
    }

    /**
     * Queues up to five chapters starting at currentChapterIndex, stopping at the end of the list
     * and skipping any already queued. It then asks BookCacheDownloader to cache that range and
     * trims the queue. For example, a queue of 8 plus 5 new entries gives 13, so the 3 oldest are
     * polled and deleted from the cache.
     */
    private void preloadChapters(List<ChapterListBean> chapterListBeans, int currentChapterIndex) {
        int totalCount = 5;
        AppLog.errorWithTag("jdoe", "mBookContentBeanQueue ::" + contentQueue.size());
        for (int i = 0; i < totalCount; i++) {
            int pos = currentChapterIndex + i;
            if (pos < chapterListBeans.size()) {
                ChapterListBean chapterListBean = chapterListBeans.get(pos);
                BookContentBean content = chapterListBean.getBookContentBean();
                if (!isQueued(content)) {
                    // The URL and index are copied onto the content before it is queued, so later
                    // isQueued calls can match it by URL.
                    content.setDurChapterUrl(chapterListBean.getDurChapterUrl());
                    content.setDurChapterIndex(chapterListBean.getIndexNum());
                    contentQueue.offer(content);
                }
            } else {
                break;
            }
        }
        BookCacheDownloader.cacheChapters(bookShelf.getBookInfoBean(), currentChapterIndex, totalCount);
        // Enforces the ten-entry cap. poll takes from the head, so the earliest queued chapters
        // are evicted first.
        if (contentQueue.size() > 10) {
            int deleteCount = contentQueue.size() - 10;
            for (int i = 0; i < deleteCount; i++) {
                BookRepo.deleteCachedChapter(contentQueue.poll());
            }
        }
        AppLog.errorWithTag("jdoe", "mBookContentBeanQueue 222::" + contentQueue.size());
    }

    /**
     * Matches either by the bean's equals or by chapter URL. A queued entry with a null URL never
     * matches by URL.
     */
    private boolean isQueued(BookContentBean newContent) {
        if(contentQueue.contains(newContent)){
            return true;
        }
        Iterator<BookContentBean> iterator = contentQueue.iterator();
        while (iterator.hasNext()){
            BookContentBean queuedContent = iterator.next();
            String queuedUrl = queuedContent.getDurChapterUrl();
            String newUrl = newContent.getDurChapterUrl();
            if(queuedUrl != null && queuedUrl.equals(newUrl)){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean needsPayment(BookShelfBean bookShelfBean, int chapterIndex) {
        if(!AppUtils.isValid(bookShelf.getName(),bookShelf.getBookInfoBean().getAuthorName())){
            return false;
        }
        SubscribedBean subscribedBean = bookShelfBean.getSubscribedBean();
        if(subscribedBean != null && !StringUtils.isEmpty(subscribedBean.getBookUrl())){
            if (chapterIndex > subscribedBean.getSubscribeChater()) {
                if (subscribedBean.isAutoSubscribe()) {
                    // A shelf price of 0 falls back to tier 0 (20 coins) for the single-chapter
                    // purchase.
                    int priceTier = bookShelfBean.getPricePerChapter();
                    if (priceTier == 0) {
                        priceTier = getPriceTiers()[0];
                    }
                    return !purchaseChapters(chapterIndex, 1, priceTier);
                }
                return true;
            }
            return false;
        }
        String bookUrl = bookShelfBean.getBookInfoBean().getChapterUrl();
        if (BalanceRepo.canReadChapter(bookUrl, chapterIndex)) {
            return false;
        }
        if (subscribedBean.isAutoSubscribe()) {
            int priceTier = bookShelfBean.getPricePerChapter();
            if (priceTier == 0) {
                priceTier = getPriceTiers()[0];
            }
            return !purchaseChapters(chapterIndex, 1, priceTier);
        }
        return true;
    }

    @Override
    public boolean isChapterUnlocked(BookShelfBean bookShelfBean, int chapterIndex) {
        if(!AppUtils.isValid(bookShelf.getName(),bookShelf.getBookInfoBean().getAuthorName())){
           return false;
        }
        SubscribedBean subscribedBean = bookShelfBean.getSubscribedBean();
        if(subscribedBean != null && !StringUtils.isEmpty(subscribedBean.getBookUrl())){
            return chapterIndex > subscribedBean.getSubscribeChater();
        }
        String bookUrl = bookShelfBean.getBookInfoBean().getChapterUrl();
        if(BalanceRepo.canReadChapter(bookUrl, chapterIndex)){
            return false;
        }
        return true;
    }

    @Override
    public void setExtraLines(int lines) {
        // Takes effect on the next renderPage, where it shrinks linesPerGroup and the last page of
        // each group.
        extraLines = lines;
    }

    @Override
    public boolean purchaseChapters(int chapterIndex, int chapterCount, int coins) {
        boolean canPurchase = false;
        BalanceBean balance = DatabaseManager.getInstance().getImageSession().getBalanceDao().queryBuilder().orderDesc(BalanceBeanDao.Properties.UpdateDate).limit(1).unique();
        if (balance != null) {
            int currentBalance = balance.getBalance();
            int[] priceTiers = MainApplication.getAppResources().getIntArray(R.array.c);
            switch (chapterCount) {
                case 1:
                    if(coins < 10){
                        coins = 20;
                    }
                    if (currentBalance >= coins) {
                        canPurchase = true;
                    } else {
                        coins = 0;
                    }
                    break;
                case 10:
                    int requiredCoins = priceTiers[0];
                    if (currentBalance >= requiredCoins) {
                        canPurchase = true;
                        coins = requiredCoins;
                    } else {
                        coins = 0;
                    }
                    break;
                case 50:
                    int requiredCoins50 = priceTiers[1];
                    if (currentBalance >= requiredCoins50) {
                        canPurchase = true;
                        coins = requiredCoins50;
                    } else {
                        coins = 0;
                    }
                    break;
                case 100:
                    int requiredCoins100 = priceTiers[2];
                    if (currentBalance >= requiredCoins100) {
                        canPurchase = true;
                        coins = requiredCoins100;
                    } else {
                        coins = 0;
                    }
                    break;
            }
            if (canPurchase) {
                // Only on success: the spent coins and the reduced balance are written through
                // BalanceRepo before the subscription is updated.
                balance.setBalanceConsume(coins);
                balance.setBalance(currentBalance - coins);
                BalanceRepo.subBalance(balance);
                // The subscription belongs to the bookShelf field, not to the shelf passed to
                // needsPayment. Its count is raised by chapterCount from its current value, not
                // set from the chapter index.
                SubscribedBean sb = bookShelf.getSubscribedBean();
                sb.setBookUrl(bookShelf.getBookInfoBean().getChapterUrl());
                sb.setBookName(bookShelf.getName());
                sb.setSubscribeChater(sb.getSubscribeChater() + chapterCount);
                sb.setSubscribeTime(System.currentTimeMillis());
                BalanceRepo.upsertSubscribed(sb);
            }
        }
        return canPurchase;
    }

    @Override
    public void saveToBookshelf(SaveCallback saveCallback) {
        // The callback runs synchronously right after the save call returns.
        BookShelf.saveBookToShelf(bookShelf, BookShelfBean.SAVE_TYPE_BOOKSHELF);
        if (saveCallback != null) {
            saveCallback.onSaved();
        }
    }

    @Override
    public void renderPage(final BookContentView contentView, final long requestTag, final int chapterIndex, final int pageIndex) {
        if (bookShelf == null || chapterIndex < 0) {
            if (contentView != null && requestTag == contentView.getRequestTag()) {
                contentView.showLoadFailed();
            }
            return;
        }
        List<ChapterListBean> chapterListBeans = bookShelf.getBookInfoBean().getChapterList();
        if (chapterListBeans.size() <= chapterIndex) {
            return;
        }
        final ChapterListBean bookChapterBean = chapterListBeans.get(chapterIndex);
        BookContentBean bookContentBean = bookChapterBean.getBookContentBean();
        // When text or lines are missing and the chapter is marked downloaded or is in the preload
        // queue, the cached copy is read by URL. If no cached copy exists, the content becomes
        // null and the remote fetch below runs.
        if ((bookContentBean.getContent() == null || bookContentBean.getLineContent().size() == 0)
                && bookChapterBean.getHasDownloaded()) {
            bookContentBean = queryContentByUrl(bookChapterBean.getDurChapterUrl());
            if(bookContentBean != null){
                bookChapterBean.setBookContentBean(bookContentBean);
            }
        } else if ((bookContentBean.getContent() == null || bookContentBean.getLineContent().size() == 0) && isQueued(bookContentBean)) {
            bookContentBean = queryContentByUrl(bookChapterBean.getDurChapterUrl());
            if(bookContentBean != null){
                bookChapterBean.setBookContentBean(bookContentBean);
            }
        }
        String chapterName = bookChapterBean.getIndexName();
        bookShelf.setLastReadChapter(chapterName);
        // The remote fetch runs on the io scheduler and delivers on the main thread. A successful
        // result is stored on the chapter and rendering starts again, so the next pass takes the
        // splitting or paging path.
        if (bookContentBean == null || bookContentBean.getContent() == null) {
            SourceRegistry.getContent(bookShelf.getBookInfoBean().getOrigin(), chapterListBeans.get(chapterIndex).getDurChapterUrl(), chapterIndex)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BookContentBean>() {
                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        }

                        @Override
                        public void onError(Throwable th) {
                            th.printStackTrace();
                            if (contentView != null && requestTag == contentView.getRequestTag()) {
                                contentView.showLoadFailed();
                            }
                        }

                        @Override
                        public void onNext(BookContentBean value) {
                            // A result without a chapter URL counts as a failed load and is not
                            // stored.
                            if (value.getDurChapterUrl() == null || value.getDurChapterUrl().length() <= 0) {
                                if (contentView != null && requestTag == contentView.getRequestTag()) {
                                    contentView.showLoadFailed();
                                    return;
                                }
                                return;
                            }
                            bookShelf.getBookInfoBean().getChapterList().get(chapterIndex).setBookContentBean(value);
                            if (requestTag == contentView.getRequestTag()) {
                                renderPage(contentView, requestTag, chapterIndex, pageIndex);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            int listSize = bookContentBean.getLineContent().size();
            // Lines in one page group. Example: 5 * 4 - 2 = 18.
            int linesPerGroup = linesPerPage * PAGE_GROUP_SIZE - extraLines;
            // The lines are re-split when there is no view, when the text size differs from the
            // one the lines were split at, when there are no lines, or when the paging values
            // leave no lines per group. After splitting, renderPage runs again. The stored line
            // size now matches, so that call takes the paging path instead of splitting again;
            // a split without lines, or paging values without lines per group, show as failed.
            if (view == null || bookContentBean.getLineSize() != view.getPaint().getTextSize() || listSize <= 0 || linesPerGroup <= 0) {
                if (view != null) {
                    // Recording the text size here makes the re-entered renderPage see a match and
                    // go on to paging.
                    bookContentBean.setLineSize(view.getPaint().getTextSize());
                }
                String contentText = bookContentBean.getContent();
                if (!BookShelf.isChineseLanguage()) {
                    // Outside the Chinese-language setting, the text is run through ZHConverter
                    // before the lines are split.
                    contentText = ZHConverter.convert(contentText, 0);
                }
                splitContent(contentText)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<List<String>>() {
                            @Override
                            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                            }

                            @Override
                            public void onError(Throwable th) {
                                if (contentView != null && requestTag == contentView.getRequestTag()) {
                                    contentView.showLoadFailed();
                                }
                            }

                            @Override
                            public void onNext(List<String> textList) {
                                // The split lines replace the chapter's line list in place, and
                                // that list is what the paging path slices with subList.
                                bookShelf.getBookInfoBean().getChapterList().get(chapterIndex).getBookContentBean().getLineContent().clear();
                                bookShelf.getBookInfoBean().getChapterList().get(chapterIndex).getBookContentBean().getLineContent().addAll(textList);
                                if (textList.isEmpty() || linesPerGroup <= 0) {
                                    if (contentView != null && requestTag == contentView.getRequestTag()) {
                                        contentView.showLoadFailed();
                                    }
                                    return;
                                }
                                renderPage(contentView, requestTag, chapterIndex, pageIndex);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                return;
            }
            // Grouped count: whole groups times four, plus the pages used in the last group.
            // Example: 40 lines, 5 per page, 18 per group gives (39 / 18) * 4 + (39 % 18) / 5 + 1
            // = 8 + 0 + 1 = 9 pages; the plain count would be ceil(40 / 5) = 8.
            boolean pageGroupsEnabled = RemoteConfig.getInstance().isPageGroupsEnabled();
            int pageCount = (int) Math.ceil(listSize * 1.0f / linesPerPage);
            int totalPages = pageGroupsEnabled ? (((listSize - 1) / linesPerGroup) + 1 - 1) * PAGE_GROUP_SIZE + (((listSize - 1) % linesPerGroup) / linesPerPage) + 1 : pageCount;
            // Clamps the request. For example, with 9 pages, -2 or any index of 9 and above
            // becomes 8.
            int safePageIndex = pageIndex == -1 ? 0 : (pageIndex == -2 || pageIndex >= totalPages) ? totalPages - 1 : pageIndex;
            List<String> pageLines;
            boolean isGroupEnd;
            if (RemoteConfig.getInstance().isPageGroupsEnabled()) {
                if(totalPages > 1){
                    // Flags pages 3, 7, 11 and so on as the end of a group. A one-page chapter is
                    // never flagged.
                    isGroupEnd = (safePageIndex + 1) % PAGE_GROUP_SIZE == 0;
                }else {
                    isGroupEnd = false;
                }
                int startIndex = (safePageIndex / PAGE_GROUP_SIZE) * linesPerGroup + (safePageIndex % PAGE_GROUP_SIZE) * linesPerPage;
                // the last page of each group is shortened by the extra lines
                int endIndex = Math.min(listSize, safePageIndex % PAGE_GROUP_SIZE < 3 ? (((safePageIndex % PAGE_GROUP_SIZE) * linesPerPage) + ((safePageIndex / PAGE_GROUP_SIZE) * linesPerGroup) + linesPerPage) : (((safePageIndex % PAGE_GROUP_SIZE) * linesPerPage) + ((safePageIndex / PAGE_GROUP_SIZE) * linesPerGroup) + linesPerPage) - extraLines);
                if (startIndex > endIndex) {
                    endIndex = startIndex + 1;
                }
                pageLines = bookContentBean.getLineContent().subList(startIndex, endIndex);
            } else {
                isGroupEnd = false;
                int startIndex = safePageIndex * linesPerPage;
                int endIndex = Math.min(listSize, Math.min(listSize, (safePageIndex * linesPerPage) + linesPerPage));
                if (startIndex > endIndex) {
                    endIndex = startIndex + 1;
                }
                pageLines = bookContentBean.getLineContent().subList(startIndex, endIndex);
            }
            // Chooses the lock check. On the first page of the chapter right after the last one,
            // upcoming chapters are preloaded and needsPayment runs, which can spend coins. On the
            // first page of the same chapter, only isChapterUnlocked runs. Later pages of a
            // chapter up to one step ahead, and any page of an earlier chapter, get false. A jump
            // of two or more chapters uses isChapterUnlocked. Example: last 4, chapter 5, page 0
            // preloads 6 to 10 and calls needsPayment.
            if (chapterIndex - lastChapterIndex <= 1 || (safePageIndex != 0 && safePageIndex != -1)) {
                int currentChapter = chapterIndex;
                if (currentChapter - lastChapterIndex == 1 && (safePageIndex == 0 || safePageIndex == -1)) {
                    preloadChapters(chapterListBeans, chapterIndex + 1);
                    contentView.setUnlock(needsPayment(bookShelf, chapterIndex));
                } else if (chapterIndex == lastChapterIndex && (safePageIndex == 0 || safePageIndex == -1)) {
                    contentView.setUnlock(isChapterUnlocked(bookShelf,chapterIndex));
                } else {
                    contentView.setUnlock(false);
                }
            } else {
                contentView.setUnlock(isChapterUnlocked(bookShelf,chapterIndex));
            }
            // Updated only after the lock check, because that check compares against the previous
            // value. Each forward step counts toward the milestones, including steps over chapters
            // already read before going back.
            if (lastChapterIndex < chapterIndex) {
                lastChapterIndex = chapterIndex;
                reportReadMilestone();
            } else if (lastChapterIndex > chapterIndex) {
                lastChapterIndex = chapterIndex;
            }
            contentView.setShowAd(isGroupEnd);
            contentView.updateContent(requestTag,bookChapterBean.getIndexName(),pageLines, chapterIndex, chapterListBeans.size(), safePageIndex, totalPages, this.pageHeight);
        }
    }

    /**
     * Keeps a persistent count of forward chapter steps. At exactly 20, 40, 60, 80 or 100 it logs
     * every milestone event up to that count; for example, at 60 it logs the 20, 40 and 60 events.
     * Counts beyond 100 log nothing.
     */
    private void reportReadMilestone() {
        int readCount = CacheStore.getInstance().getInt("read_20_chapters", 0) + 1;
        CacheStore.getInstance().saveInt("read_20_chapters", readCount);
        if (readCount != 20) {
            if (readCount != 40) {
                if (readCount != 60) {
                    if (readCount != 80) {
                        if (readCount == 100) {
                            Analytics.logEvent("read_20_chapters");
                            Analytics.logEvent("read_40_chapters");
                            Analytics.logEvent("read_60_chapters");
                            Analytics.logEvent("read_80_chapters");
                            Analytics.logEvent("read_100_chapters");
                            return;
                        }
                        return;
                    }
                    Analytics.logEvent("read_20_chapters");
                    Analytics.logEvent("read_40_chapters");
                    Analytics.logEvent("read_60_chapters");
                    Analytics.logEvent("read_80_chapters");
                    return;
                }
                Analytics.logEvent("read_20_chapters");
                Analytics.logEvent("read_40_chapters");
                Analytics.logEvent("read_60_chapters");
                return;
            }
            Analytics.logEvent("read_20_chapters");
            Analytics.logEvent("read_40_chapters");
            return;
        }
        Analytics.logEvent("read_20_chapters");
    }

    /**
     * Fetches and delivers on the io scheduler and only stores the result on the chapter; nothing
     * is re-rendered. A first call with retryCount 0 makes at most four attempts in all.
     */
    private void loadChapterContent(final int chapterIndex, final int retryCount) {
        BookInfoBean bookInfoBean = bookShelf.getBookInfoBean();
        final ChapterListBean chapterListBean = bookInfoBean.getChapterList().get(chapterIndex);
        SourceRegistry.getContent(bookInfoBean.getOrigin(), chapterListBean.getDurChapterUrl(), chapterIndex)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BookContentBean>() {
                    @Override
                    public void onNext(BookContentBean value) {
                        chapterListBean.setBookContentBean(value);
                    }

                    @Override
                    public void onError(Throwable th) {
                        // retry up to three times
                        int nextRetry = retryCount;
                        if (nextRetry < 3) {
                            nextRetry++;
                            loadChapterContent(chapterIndex, nextRetry);
                        }
                    }

                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Returns the first cached entry for the URL, or null when the repository returns null or an
     * empty list.
     */
    private BookContentBean queryContentByUrl(String chapterUrl) {
        List<BookContentBean> cachedContents = BookRepo.getCachedChapters(chapterUrl);
        if (cachedContents == null || cachedContents.size() <= 0) {
            return null;
        }
        return cachedContents.get(0);
    }

    /**
     * The splitting runs on whichever scheduler the caller subscribes on; renderPage uses the io
     * scheduler.
     */
    public Observable<List<String>> splitContent(String text) {
        return Observable.create(emitter -> splitLines(text, emitter));
    }

    /**
     * Always emits exactly one path and then completes; a null path becomes the empty string. A
     * missing scheme or the file scheme uses the URI path. The content scheme reads the _data
     * column and otherwise falls back to the part of the URI path from /storage/emulated/ onward.
     * Example: /external/storage/emulated/0/a.txt gives /storage/emulated/0/a.txt. Any other
     * scheme gives the empty string.
     */
    public Observable<String> resolvePath(final Context context, final Uri uri) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String path = "";
                if(uri != null){
                    String scheme = uri.getScheme();
                    if(scheme == null){
                        path = uri.getPath();
                    }else if(! "file".equals(scheme)){
                        if("content".equals(scheme)){
                            String[] projection = new String[]{"_data"};
                            Cursor cursor = context.getContentResolver().query(uri,projection,null,null,null);
                            if(cursor != null){
                                if(cursor.moveToFirst()){
                                    int columnIndex = cursor.getColumnIndex(projection[0]);
                                    if(columnIndex > -1){
                                        path = cursor.getString(columnIndex);
                                    }
                                }
                                // The cursor is closed whether or not a row or the column was
                                // found.
                                cursor.close();
                            }
                            if((path == null || path.length() <= 0) && uri.getPath() != null){
                                if(uri.getPath().contains("/storage/emulated/")){
                                    path = uri.getPath().substring(uri.getPath().indexOf("/storage/emulated/"));
                                }
                            }
                        }
                    }else{
                        path = uri.getPath();
                    }
                }
                if(path == null){
                    path = "";
                }
                emitter.onNext(path);
                emitter.onComplete();
            }
        });
    }

    /**
     * StaticLayout breaks the lines using the view's paint and a width from view.getContentWidth();
     * empty segments are dropped. Without a view, the stream completes with no value, so onNext
     * never runs and nothing is re-rendered.
     */
    private void splitLines(String content, ObservableEmitter<List<String>> emitter) throws Exception {
        if (view == null) {
            emitter.onComplete();
        } else {
            TextPaint paint = (TextPaint) view.getPaint();
            // This changes the view's own paint, so later drawing with it also uses subpixel text.
            paint.setSubpixelText(true);
            StaticLayout staticLayout = new StaticLayout(content, paint, view.getContentWidth(), Layout.Alignment.ALIGN_NORMAL, 0.0f, 0.0f, false);
            List<String> lineList = new ArrayList<>();
            for (int i = 0; i < staticLayout.getLineCount(); i++) {
                String substring = content.substring(staticLayout.getLineStart(i), staticLayout.getLineEnd(i));
                if (!StringUtils.isEmpty(substring)) {
                    lineList.add(substring);
                }
            }
            emitter.onNext(lineList);
            emitter.onComplete();
        }
    }

    @Override
    public void initFromIntent(Activity activity) {
        String shelfName = activity.getIntent().getStringExtra("key_name");
        if (StringUtils.isEmpty(shelfName)) {
            activity.finish();
            return;
        }
        Analytics.logBundleEvent("read_b_name", shelfName);
        this.bookShelf = BookShelf.getBookShelfBean(shelfName);
        BookInfoBean bookInfo = bookShelf.getBookInfoBean();
        if (bookInfo == null || StringUtils.isEmpty(bookInfo.getChapterUrl())) {
            activity.finish();
            return;
        }
        SubscribedBean subscribedBean = bookShelf.getSubscribedBean();

        if (subscribedBean == null) {
            subscribedBean = BalanceRepo.getSubscribed(bookInfo.getChapterUrl());
            bookShelf.setSubscribedBean(subscribedBean);
        }

        if (subscribedBean == null) {
            SubscribedBean newSubscribedBean = new SubscribedBean();
            newSubscribedBean.setBookUrl(bookInfo.getChapterUrl());
            newSubscribedBean.setBookName(bookShelf.getName());
            newSubscribedBean.setSubscribeChater(9  );
            newSubscribedBean.setAutoSubscribe(false);
            bookShelf.setSubscribedBean(newSubscribedBean);
        }
        view.showMenuButton();
        resetChapterCount();
        // Resetting to -1 makes the next render of chapter 0 count as a one-step forward move.
        lastChapterIndex = -1;
        // Seeds the preload queue without trimming it; the ten-entry cap is applied on the next
        // preloadChapters call.
        List<BookContentBean> savedChapters = BookRepo.getSavedChapters(shelfName);
        Iterator<BookContentBean> iterator = savedChapters.iterator();
        while (iterator.hasNext()) {
            contentQueue.offer(iterator.next());
        }
    }

    private void resetChapterCount() {
        // Order of the view calls: popups first, then the chapter count, then the end of loading.
        view.initPopups();
        view.setChapterCount(bookShelf.getBookInfoBean().getChapterList().size());
        view.finishLoading();
    }

    @Override
    public BookShelfBean getBookShelf() {
        return bookShelf;
    }

    @Override
    public void setFontSize(float fontSize) {
    }

    @Override
    public void setLinesPerPage(int linesPerPage) {
        // Takes effect on the next renderPage. Existing lines are not re-split, since re-splitting
        // depends on the text size and not on this value.
        this.linesPerPage = linesPerPage;
    }

    @Override
    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    @Override
    public void updateProgress() {
        // Moves the view to the stored chapter and page, for example after setReadProgress has
        // changed them.
        view.jumpToChapter(bookShelf.getDurChapter(), bookShelf.getBookInfoBean().getChapterList().size(), bookShelf.getDurChapterPage());
    }

    @Override
    public void setListener(Dismissible listener) {
        this.listener = listener;
    }

    @Override
    public void saveHistory() {
        // Unlike saveToBookshelf, this tolerates being called before initFromIntent has set a
        // shelf.
        if (bookShelf != null) {
            BookShelf.saveBookToShelf(bookShelf, BookShelfBean.SAVE_TYPE_HISTORY);
        }
    }

    @Override
    public void onBookShelfError(String errorMsg) {

    }

    @Override
    public void onBookShelfReady(BookShelfBean bookShelfBean) {
        if (listener != null) {
            listener.dismiss();
        }
    }

    @Override
    public String getChapterRangeName(int chapterIndex, int chapterCount) {
        StringBuffer builder = new StringBuffer();
        SubscribedBean subscribedBean = bookShelf.getSubscribedBean();
        if (subscribedBean == null) {
            subscribedBean = BalanceRepo.getSubscribed(bookShelf.getBookInfoBean().getChapterUrl());
        }
        if (subscribedBean != null) {
            int subscribeChapter = subscribedBean.getSubscribeChater();
            if (chapterIndex > subscribeChapter) {
                builder.append(getChapterName(subscribeChapter + 1));
                if (chapterCount > 1) {
                    builder.append("——");
                    List<ChapterListBean> chapterList = bookShelf.getBookInfoBean().getChapterList();
                    if (subscribeChapter + chapterCount >= chapterList.size()) {
                        builder.append(chapterList.get(chapterList.size() - 1).getIndexName());
                    } else {
                        builder.append(chapterList.get(subscribeChapter + chapterCount).getIndexName());
                    }
                }
            } else {
                builder.append(getChapterName(chapterIndex));
            }
        }
        return builder.toString();
    }

    @Override
    public Boolean getAutoSubscribe() {
        return this.enabled;
    }

    @Override
    public void detachView() {
        // Unregisters after the base detach so this presenter stops receiving shelf callbacks.
        super.detachView();
        BookShelf.removeShelfCallback(this);
    }

    /**
     * Called synchronously by saveToBookshelf once the shelf entry has been saved.
     */
    public interface SaveCallback {
        void onSaved();
    }

}
