/*
 * Fetches chapter text from a book source, stores it through BookRepo and reports each chapter to
 * a DownloadListener. processChapterList walks a chapter list on a TaskExecutor thread. It reports
 * already-cached chapters at once and starts an asynchronous fetch for each of the rest.
 * downloadChapterList and cacheChapters feed it with the download or the cache save type. Each
 * fetch retries through downloadChapter after failures and finally reports a negative code, so
 * listeners tell success from failure by the sign of the index they receive.
 */
package book.download;

import android.text.TextUtils;

import app.data.repo.BookRepo;
import app.book.source.web.SourceRegistry;
import app.util.TaskExecutor;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import in.happy.bookhouse.app.reader.ui.adapter.ChapterListAdapter;
import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BookCacheDownloader {

    public static void downloadChapter(String bookSourceUrl, final ChapterListBean chapter,
                                        int tryCount, ChapterListAdapter.DownloadListener callback, int saveType) {
        downloadWithRetry(bookSourceUrl, chapter, tryCount, callback, saveType);
    }

    private static void downloadWithRetry(final String bookSourceUrl, final ChapterListBean chapterListBean, final int tryCount, final ChapterListAdapter.DownloadListener callback, final int saveType) {
        // An empty source URL returns without calling the callback, so the listener never hears
        // about that chapter.
        if (TextUtils.isEmpty(bookSourceUrl)) {
            return;
        }
        SourceRegistry
                .getContent(bookSourceUrl, chapterListBean.getDurChapterUrl(), chapterListBean.getIndexNum())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BookContentBean>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(BookContentBean bookContent) {
                        // 1. set has download
                        if (saveType == BookContentBean.SAVE_TYPE_DOWNLOAD) {
                            chapterListBean.setHasDownloaded(true);
                        }
                        // 2. update download progress
                        callback.onResult(chapterListBean.getIndexNum(), bookContent);
                        // 3. save content
                        bookContent.setBookName(chapterListBean.getBookName());
                        bookContent.setSaveType(saveType);
                        BookRepo.saveChapterContent(bookContent);
                        BookRepo.saveChapter(chapterListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Starting from 0, failures at tryCount 0, 1 and 2 reschedule with
                        // tryCount raised by one after a delay of 1000. A chapter therefore gets
                        // four attempts before the failure is reported.
                        if (tryCount < 3) {
                            TaskExecutor.schedule(() -> downloadChapter(bookSourceUrl, chapterListBean, tryCount + 1, callback, saveType), 1000);
                        } else {
                            // Failure is encoded as -index-1 so that it is negative even for index
                            // 0; e.g. index 0 reports -1 and index 5 reports -6.
                            callback.onResult(-chapterListBean.getIndexNum() - 1, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void processChapterList(String bookSourceUrl, final List<ChapterListBean> cacheChapter,
                                          int saveType, ChapterListAdapter.DownloadListener callback) {
        TaskExecutor.execute(() -> {
            // Fetches are started one after another without waiting, so several can run at once
            // and results arrive in any order.
            for (final ChapterListBean chapterListBean : cacheChapter) {
                String chapterLink = chapterListBean.getDurChapterUrl();
                int indexNum = chapterListBean.getIndexNum();
                // check if cached
                List<BookContentBean> cacheList = BookRepo.getCachedChapters(chapterLink);

                // A chapter already cached reports its index and starts no download.
                if (cacheList != null && cacheList.size() > 0) {
                    if (saveType == BookContentBean.SAVE_TYPE_DOWNLOAD) {
                        chapterListBean.setHasDownloaded(true);
                    }
                    // Content is null here, unlike after a fresh download, and the chapter is not
                    // saved again.
                    callback.onResult(indexNum, null);
                } else {
                    downloadWithRetry(bookSourceUrl, chapterListBean, 0, callback, saveType);
                }
            }
        });
    }

    public static void downloadChapterList(String bookSourceUrl, final List<ChapterListBean> cacheChapter,
                                           ChapterListAdapter.DownloadListener callback) {
        processChapterList(bookSourceUrl, cacheChapter, BookContentBean.SAVE_TYPE_DOWNLOAD, callback);
    }

    public static void cacheChapters(BookInfoBean bookInfo, final int startIndex, int chapterCount) {
        List<ChapterListBean> chapterList = bookInfo.getChapterList();
        // The end is clamped to the list size; e.g. 10 chapters, startIndex 8 and chapterCount 5
        // give indices 8 and 9. A startIndex past the end makes subList throw.
        List<ChapterListBean> cacheList = chapterList.subList(startIndex,
                startIndex + chapterCount > chapterList.size() ? chapterList.size() : startIndex + chapterCount);
        AtomicInteger successChapter = new AtomicInteger();
        AtomicInteger errorChapter = new AtomicInteger();

        // Uses the book's origin as the source URL and the cache save type, so these chapters are
        // not marked as downloaded.
        processChapterList(bookInfo.getOrigin(), cacheList, BookContentBean.SAVE_TYPE_CACHE,
                (index, content) -> {
                    // Cached and downloaded chapters (their index) both count as success. Only
                    // negative values count as errors.
                    if (index >= 0) {
                        successChapter.addAndGet(1);
                    } else {
                        errorChapter.addAndGet(1);
                    }
                });
    }
}
