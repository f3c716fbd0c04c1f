/*
 * Downloads book data from one remote site with Retrofit and turns the responses, parsed by
 * BookDataParser, into the app's book, chapter, content and shelf beans. saveBook downloads a
 * book's chapter list in the background and reports the outcome to BookShelf. loadChapter and
 * searchBooks return Observables that do nothing until a caller subscribes. parseChapters is a
 * static helper that turns a chapter-list response into a deduplicated chapter list. Every request
 * here is built on BookApi.getBaseUrl(), and getOrigin returns that same string so the registry
 * can key this source by it.
 */
package app.book.source.web;

import com.spreada.utils.chinese.ZHConverter;

import app.shelf.BookShelf;
import app.util.StringUtils;
import app.remote.BookDataParser;
import net.jalvovia.HttpClientFactory;
import net.ellazo.SourceApi;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;
import in.happy.bookhouse.base.data.data.bean.ReturnData;

import java.util.ArrayList;
import java.util.List;

public class SiteSourceA extends BaseBookSiteParser {
    /**
     * Returns nothing and keeps no Disposable, so the request cannot be cancelled from here.
     * Success is signalled only through onComplete, because onNext ignores the mapped bean.
     */
    @Override
    public void saveBook(final BookInfoBean book, final BookShelfBean bookShelfBean) {
        final String bookName = book.getBookName();
        // The network call and AltInfoMapper run on the io scheduler, because subscribeOn applies
        // to the source wherever it sits in the chain. The observer callbacks below run on the
        // Android main thread because of observeOn.
        HttpClientFactory.buildRetrofit(BookApi.getBaseUrl())
                .create(SourceApi.class)
                .fetchChapterList(book.getChapterUrl())
                .map(new AltInfoMapper(book, bookName))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BookInfoBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BookInfoBean bookInfoBean) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure in the download or in the mapper ends up here, and the shelf
                        // is told only the book's name.
                        BookShelf.notifyShelfError(bookName);
                    }

                    @Override
                    public void onComplete() {
                        // The shelf receives the same book and shelf bean instances that were
                        // passed to saveBook.
                        BookShelf.onBookInfoLoaded(book, bookShelfBean);
                    }
                });
    }

    @Override
    public Observable<BookContentBean> loadChapter(String chapterUrl, int chapterIndex) {
        // Each response body becomes a content bean stamped with the requested index and URL, so
        // the caller can tell which chapter the text belongs to.
        return HttpClientFactory.buildRetrofit(getOrigin())
                .create(SourceApi.class).fetchDetail(chapterUrl).map(s -> {
                    BookContentBean bookContentBean = BookDataParser.getInstance().parseBookContent(s);
                    bookContentBean.setDurChapterIndex(chapterIndex);
                    bookContentBean.setDurChapterUrl(chapterUrl);
                    return bookContentBean;
                });
    }

    @Override
    public Observable<BookShelfBean> searchBooks(String key, String expectedAuthor, int limit) {
        String keyUrl = BookApi.buildSearchUrl(key);
        return HttpClientFactory.buildRetrofit(BookApi.getBaseUrl())
                .create(SourceApi.class)
                .searchKeywordPage(keyUrl, key)
                .flatMap(s -> {
                    // Runs once per response, when upstream emits. An exception thrown by the
                    // parser fails the whole search stream.
                    ReturnData returnData = BookDataParser.getInstance().parseReturnData(s);
                    return Observable.create(e -> {
                        // Hits are emitted only when the response parsed, carries data and has
                        // code "200". In every other case the inner Observable completes with no
                        // items, so a rejected search looks the same as an empty one.
                        if (returnData != null) {
                            if (returnData.getData() != null) {
                                String code = returnData.getCode();
                                if (!StringUtils.isEmpty(code) && "200".equals(code)) {
                                    List<BookInfoBean> infoBeanList = returnData.getData().getSearches();
                                    if (infoBeanList != null) {
                                        for (BookInfoBean bookInfoBean : infoBeanList) {
                                            // saveBook later downloads from the chapter URL set
                                            // here, which is derived from the hit's book id.
                                            bookInfoBean.setChapterUrl(BookApi.buildChapterListUrl(bookInfoBean.getBook_id()));
                                            bookInfoBean.setOrigin(BookApi.getBaseUrl());
                                            BookShelfBean bookShelfBean = new BookShelfBean();
                                            bookShelfBean.setBookInfoBean(bookInfoBean);
                                            bookShelfBean.setCover(bookInfoBean.getPicUrl());
                                            bookShelfBean.setName(bookInfoBean.getBookName());
                                            bookShelfBean.setOrigin(BookApi.getBaseUrl());
                                            e.onNext(bookShelfBean);
                                        }
                                    }
                                }
                            }
                        }
                        // Reached on every path, so subscribers always get a completion after zero
                        // or more hits.
                        e.onComplete();
                    });
                });
    }

    @Override
    public String getOrigin() {
        return BookApi.getBaseUrl();
    }

    // 书籍的目录的信息
    public static BookInfoBean parseChapters(BookInfoBean loadBook, final String bookName, String html)
            throws Exception {
        // Keeps chapters only from a response with code "200" and a non-empty message. A title
        // that is already in names is skipped, so for duplicate titles the first occurrence wins.
        // names stores raw site titles before conversion, so the comparison ignores the converted
        // form.
        ArrayList<ChapterListBean> chapters = new ArrayList<>();
        List<String> names = new ArrayList<>();
        ReturnData returnData = BookDataParser.getInstance().parseReturnData(html);
        if (returnData != null) {
            String msg = returnData.getMsg();
            String code = returnData.getCode();
            if (!StringUtils.isEmpty(msg) && "200".equals(code)) {
                if (returnData.getData() != null) {
                    List<ChapterListBean> chapterListBeans = returnData.getData().getChapters();
                    if (chapterListBeans != null) {
                        for (ChapterListBean chapterListBean : chapterListBeans) {
                            String cname = chapterListBean.getIndexName();
                            if (names.contains(cname) == false) {
                                names.add(cname);
                                String durl = BookApi.buildContentUrl(chapterListBean.getBook_id(), chapterListBean.getId());
                                chapterListBean.setDurChapterUrl(durl);
                                // Titles are converted with ZHConverter only when the app language
                                // is not Chinese.
                                if (!BookShelf.isChineseLanguage()) {
                                    cname = ZHConverter.convert(cname, 0);
                                }
                                chapterListBean.setIndexName(cname);
                                chapterListBean.setBook_id(loadBook.getBook_id());
                                chapterListBean.setBookName(bookName);
                                chapters.add(chapterListBean);
                            }
                        }
                    }
                }
            }
        }
        // Replaces the stored list only when the new one is longer. For example, 120 stored
        // chapters survive a parse that yields 118, or an error response that yields 0.
        // getChapterList() must not return null at this point.
        if (chapters.size() > loadBook.getChapterList().size()) {
            loadBook.setChapterList(chapters);
        }
        return loadBook;
    }
}
