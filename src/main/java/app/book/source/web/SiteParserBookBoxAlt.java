/*
 * Scrapes a second book website with the same bookbox search layout. searchBooks flatMaps the
 * searchQueryPage result into shelf entries, and saveBook fetches a book page through
 * BookInfoUpdateFunction before notifying BookShelf. Unlike SiteParserBookBox, the book parser
 * here is private and reached through parseBookInfoSafely. It keeps duplicate chapter titles,
 * reads the update time from another paragraph, and takes each cover from the result's image
 * rather than from a URL pattern.
 */
package app.book.source.web;

import android.text.TextUtils;

import com.spreada.utils.chinese.ZHConverter;

import app.shelf.BookShelf;
import net.jalvovia.HttpClientFactory;
import net.ellazo.SourceApi;
import app.util.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SiteParserBookBoxAlt extends BaseBookSiteParser {

    /**
     * Decoded once at class load; baseUrl prefixes book, chapter and cover links and is also
     * stamped as each book's origin.
     */
    public static String searchPath = AppUtils.decodeBase64("");
    public static String baseUrl = AppUtils.decodeBase64("");

    /**
     * Fills bookInfo in place and sets its origin on every call; the chapter list is replaced only
     * when the new one is strictly longer.
     */
    private BookInfoBean parseBookInfo(BookInfoBean bookInfo, String html) throws Exception {
        Element doc = Jsoup.parse(html);
        String chapterName;
        Elements infos;
        String bookDesc;
        ArrayList<ChapterListBean> chapterList;
        int i;
        Elements domChapters = doc.select("div.listmain").select("a");
        bookInfo.setOrigin(SiteParserBookBoxAlt.baseUrl);
        if (TextUtils.isEmpty(bookInfo.getBookDesc())) {
            bookDesc = doc.select("div#intro").text();
            if (!TextUtils.isEmpty(bookDesc)) {
                bookDesc = bookDesc.replace(bookInfo.getChapterUrl(), "");
            }
            if (BookShelf.isChineseLanguage()) {
                bookInfo.setBookDesc(bookDesc);
            } else {
                bookInfo.setBookDesc(ZHConverter.convert(bookDesc, 0));
            }
        }

        infos = doc.select("div#info").select("p");
        // The update time sits in the sixth paragraph of div#info; with five or fewer paragraphs
        // it stays unchanged.
        if (infos.size() > 5) {
            bookInfo.setUpdateTime(infos.get(5).text().replace("最后更新：", ""));
        }

        chapterList = new ArrayList<>();
        i = 0;

        // Every link becomes a chapter, duplicates included, numbered by its position, so three
        // links give indexes 0, 1, 2.
        while (i < domChapters.size()) {
            String chapterUrl = domChapters.get(i).attr("href");
            chapterName = domChapters.get(i).text();
            ChapterListBean chapterItem = new ChapterListBean();
            chapterItem.setDurChapterUrl(SiteParserBookBoxAlt.baseUrl + chapterUrl);
            if (BookShelf.isChineseLanguage()) {
                chapterItem.setIndexName(chapterName);
            } else {
                chapterItem.setIndexName(ZHConverter.convert(chapterName, 0));
            }
            chapterItem.setIndexNum(i);
            // Chapters take the book's stored name rather than a name passed in.
            chapterItem.setBookName(bookInfo.getBookName());
            chapterList.add(chapterItem);
            i += 1;
        }
        if (chapterList.size() > bookInfo.getChapterList().size()) {
            bookInfo.setChapterList(chapterList);
        }

        return bookInfo;
    }

    private ObservableSource parseSearchPage(int limit, String expectedAuthor, String bookName, String htmlContent) throws Exception {
        final Elements domList = Jsoup.parse(htmlContent).select("div.bookbox");
        return Observable.create(emitter -> emitSearchResults(domList, limit, expectedAuthor, bookName, emitter));
    }

    // At most limit results are emitted.
    private void emitSearchResults(Elements domList, int limit, String expectedAuthor, String bookName, ObservableEmitter emitter) throws Exception {
        int j = 0;
        for (Element item : domList) {

            // The title is the whole h4 text and the link is looked up inside it; the author text
            // is kept exactly as scraped, label included.
            Elements titleElements = item.select("h4.bookname");
            String title = titleElements.text();
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            String bookUrl = titleElements.select("a").attr("href");
            String align = item.select("div.update").text();
            String author = item.select("div.author").text();
            // && binds before ||, so a result is skipped when it is blocked, or when a
            // single-result lookup (limit 1) finds a mismatch.
            if (limit == 1 && isSearchMismatch(author, expectedAuthor, bookName, title) || isBlocked(title, author)) {
                continue;
            }
            BookInfoBean bookInfo = new BookInfoBean();
            bookInfo.setOrigin(SiteParserBookBoxAlt.baseUrl);
            bookInfo.setBookName(title);
            bookInfo.setChapterUrl(SiteParserBookBoxAlt.baseUrl + bookUrl);
            bookInfo.setAuthorName(author);
            // The cover is the result's own img src with baseUrl in front, so no book id is parsed
            // here.
            bookInfo.setPicUrl(SiteParserBookBoxAlt.baseUrl + item.select("div.bookimg").select("img").attr("src"));
            BookShelfBean shelf = new BookShelfBean();
            shelf.setName(title);
            shelf.setLastUpdateChapterName(align);
            shelf.setCover(bookInfo.getPicUrl());
            shelf.setBookInfoBean(bookInfo);
            emitter.onNext(shelf);
            if (++j >= limit) {
                break;
            }
        }
        emitter.onComplete();
    }

    @Override
    public void saveBook(BookInfoBean bookInfo, BookShelfBean shelfBean) {
        final String bookName = bookInfo.getBookName();

        HttpClientFactory.buildRetrofit(baseUrl).create(SourceApi.class)
                .fetchSitePage(bookInfo.getChapterUrl())
                .map(new BookInfoUpdateFunction(this, bookInfo))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BookInfoBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull BookInfoBean bookInfoBean) {
                    }

                    @Override
                    public void onError(@NonNull Throwable th) {
                        BookShelf.notifyShelfError(bookName);
                    }

                    @Override
                    public void onComplete() {
                        BookShelf.onBookInfoLoaded(bookInfo, shelfBean);
                    }
                });
    }

    @Override
    public Observable<BookShelfBean> searchBooks(String query, String expectedAuthor, int limit) {
        return HttpClientFactory.buildRetrofit(baseUrl).create(SourceApi.class)
                .searchQueryPage(searchPath, query).flatMap(html -> parseSearchPage(limit, expectedAuthor, query, html));
    }

    @Override
    public String getOrigin() {
        return this.baseUrl;
    }

    /**
     * Lets checked parse exceptions leave without a throws clause. sneakyThrow's generic cast is
     * erased, so the original throwable is rethrown unchanged; the throw in front of the call only
     * satisfies the compiler.
     */
    public BookInfoBean parseBookInfoSafely(BookInfoBean bookInfoBean, String html) {
        try {
            parseBookInfo(bookInfoBean, html);
            return bookInfoBean;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the erased cast never fails, so any
     * Throwable escapes as it is.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }
}
