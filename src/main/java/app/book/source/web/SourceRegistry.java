/*
 * Keeps a static table of book sources, keyed by each source's origin string, and routes chapter
 * loading, shelf searches and book refreshes to them. Both collections are filled once in the
 * static block, which registers SiteSourceA. sourceNames repeats the same keys for
 * refreshBookInfo. Lookups go through getSource, which first rewrites one alias origin to another.
 */
package app.book.source.web;

import app.shelf.BookShelf;
import app.task.TaskListener;
import app.util.TaskExecutor;
import net.ellazo.BookRepository;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 所有的书籍源
 */

public class SourceRegistry {
    public static List<String> sourceNames;
    public static HashMap<String, BookRepository> sources;

    static {
        // A LinkedHashMap keeps the registration order for searches. A new source must be added
        // both here and to sourceNames, or refreshBookInfo will skip it.
        sources = new LinkedHashMap<>();
        sourceNames = new ArrayList<>();
        sourceNames.add(BookApi.getBaseUrl());
        sources.put(BookApi.getBaseUrl(), new SiteSourceA());
    }

    //获得内容
    public static Observable<BookContentBean> getContent(
            String engine, String url, int index) {
        BookRepository source = getSource(engine);
        if (source != null) {
            return source.loadChapter(url, index);
        }
        // Callers must check for null, which is returned when the engine is not registered.
        return null;
    }

    public static BookRepository getSource(String engine) {
        // Requests keyed by BookSiteGridParser's base URL are looked up under its siteOrigin
        // instead.
        if (BookSiteGridParser.bookBaseUrl.equals(engine)) {
            engine = BookSiteGridParser.siteOrigin;
        }
        return sources.get(engine);
    }

    public static int sourceCount() {
        return sources.size();
    }

    //查找
    public static void searchShelf(
            List<BookShelfBean> result, String query, TaskListener listener) {
        // Shared by the observers for every source, so a title already added from one source is
        // dropped when another source returns it, and the first arrival wins. All callbacks run on
        // the main thread, so the list is touched from one thread.
        List<String> names = new ArrayList<>();
        Set<String> engines = sources.keySet();
        for (String engine : engines) {
            getSource(engine).loadBookShelf(query)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BookShelfBean>() {
                        @Override
                        public void onNext(@NonNull BookShelfBean bean) {
                            if (names.contains(bean.getName()) == false) {
                                names.add(bean.getName());
                                BookShelf.putBook(bean);
                                result.add(bean);
                            }
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable disposable) {

                        }

                        @Override
                        public void onError(@NonNull Throwable throwable) {
                            // The listener gets one fail or complete per source. With n registered
                            // sources, expect n terminal calls.
                            listener.fail();
                        }

                        @Override
                        public void onComplete() {
                            listener.complete();
                        }
                    });
        }
    }

    //刷新书籍的目录
    public static void refreshBookInfo(BookShelfBean owner) {
        TaskExecutor.execute(() -> {
                    // When owner has no info bean, a new bean carrying only the shelf name is
                    // used. It is not attached to owner here.
                    BookInfoBean book = owner.getBookInfoBean();
                    if (book == null) {
                        book = new BookInfoBean();
                        book.setBookName(owner.getName());
                    }
                    for (String site : sourceNames) {
                        // Each site is flagged as searching on owner before its update starts.
                        owner.setEngineSearching(site, true);
                        getSource(site).updateBook(book, owner);
                    }
                }
        );
    }
}
