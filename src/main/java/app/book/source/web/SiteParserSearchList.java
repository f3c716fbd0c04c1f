/*
 * Scrapes a book website that lists search results as rows. searchBooks flatMaps the searchByQuery
 * page into shelf entries built from div.novelslist2 items. saveBook downloads a book page, parses
 * it through BookDescFetchFunc into the static parseBookInfo, and reports the result to BookShelf.
 * The static searchPath, baseUrl and coverFormat are decoded at class load and supply the search
 * path, the prefix for relative links and the cover URL pattern.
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

public class SiteParserSearchList extends BaseBookSiteParser {

    public static String searchPath = AppUtils.decodeBase64("");
    public static String baseUrl = AppUtils.decodeBase64("");
    public static String coverFormat = AppUtils.decodeBase64("");

    /**
     * Fills bookInfo in place and returns it. The description is scraped only while empty, and the
     * update time comes from the third paragraph of div#info when that paragraph exists.
     */
    public static BookInfoBean parseBookInfo(BookInfoBean bookInfo, String bookName, String html) throws Exception {
        Element doc = Jsoup.parse(html);
        String bookDesc;
        String chapterUrl;
        String chapterName;
        Elements chapters;
        ArrayList<ChapterListBean> chapterList;
        ArrayList<String> chapterNames;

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

        chapters = doc.select("div#info").select("p");
        if(chapters.size() > 2) {
            bookInfo.setUpdateTime(chapters.get(2).text().replace("最后更新：", ""));
        }

        chapterList = new ArrayList<>();
        chapterNames = new ArrayList<>();
        // Chapters come from div#list; a repeated title keeps its first link and later ones are
        // skipped, so titles A, B, A give [A0, B1].
        for (int i = 0, chapterCount = (chapters = doc.select("div#list").select("a")).size(); i < chapterCount; i++) {
            chapterName = chapters.get(i).text();
            if (chapterNames.contains(chapterName)) {
                continue;
            }
            chapterNames.add(chapterName);
            chapterUrl = chapters.get(i).attr("href");
            ChapterListBean chapterItem = new ChapterListBean();
            chapterItem.setDurChapterUrl(baseUrl + chapterUrl);
            if (BookShelf.isChineseLanguage()) {
                chapterItem.setIndexName(chapterName);
            } else {
                chapterItem.setIndexName(ZHConverter.convert(chapterName, 0));
            }
            // Numbered by list size before the add, so skipped duplicates leave no gaps.
            chapterItem.setIndexNum(chapterList.size());
            chapterItem.setBookName(bookName);
            chapterList.add(chapterItem);
        }

        // Only a strictly longer scrape replaces the stored chapters, so an empty or shorter page
        // keeps what is already known.
        if (chapterList.size() > bookInfo.getChapterList().size()) {
            bookInfo.setChapterList(chapterList);
        }

        return bookInfo;
    }

    /**
     * Parsing happens when flatMap calls this; emission waits until the returned Observable is
     * subscribed.
     */
    private ObservableSource parseSearchPage(int limit, String expectedAuthor, String bookName, String pageHtml) throws Exception {
        final Elements domList = Jsoup.parse(pageHtml).select("div.novelslist2").select("li");
        return Observable.create(emitter -> emitSearchResults(domList, limit, expectedAuthor, bookName, emitter));
    }

    // The first row is the table header; at most limit results are emitted.
    private void emitSearchResults(Elements domList, int limit, String expectedAuthor, String bookName, ObservableEmitter emitter) throws Exception {
        int j = 0;

        for (int k = 1; k < domList.size(); k++) {

            Element item = domList.get(k);
            String title = item.select("span.s2 > a").text();
            if (!TextUtils.isEmpty(title)) {
                // Within a row, span.s2 holds the title link, span.s3 the latest chapter name and
                // span.s4 the author.
                String bookUrl = item.select("span.s2 > a").attr("href");
                String align = item.select("span.s3").text();
                String author = item.select("span.s4").text();
                // The author and title match check applies only when limit is 1; blocked pairs are
                // skipped at any limit.
                if ((limit != 1 || !isSearchMismatch(author, expectedAuthor, bookName, title)) && !isBlocked(title, author)) {
                    BookInfoBean bookInfo = new BookInfoBean();
                    bookInfo.setOrigin(baseUrl);
                    bookInfo.setBookName(title);
                    bookInfo.setChapterUrl(baseUrl + bookUrl);
                    bookInfo.setAuthorName(author);
                    String[] urlParts = bookUrl.split("/");
                    // The id is the link's last path segment, since split drops trailing empty
                    // parts. For /3/3456/ it is 3456, and the cover format receives 3, 3456, 3456.
                    // A non-numeric segment throws NumberFormatException, which reaches the
                    // subscriber through onError.
                    int bookId = Integer.parseInt(urlParts[(urlParts.length - 1)]);
                    bookInfo.setPicUrl(String.format(coverFormat, (bookId / 1000), bookId, bookId));
                    BookShelfBean shelf = new BookShelfBean();
                    shelf.setName(title);
                    shelf.setLastUpdateChapterName(align);
                    shelf.setCover(bookInfo.getPicUrl());
                    shelf.setBookInfoBean(bookInfo);
                    emitter.onNext(shelf);
                    // With a limit of 0 or less the loop still ends after the first emitted entry.
                    if (++j >= limit) {
                        break;
                    }
                }
            }
        }
        emitter.onComplete();
    }

    @Override
    public void saveBook(final BookInfoBean bookInfo, final BookShelfBean shelfBean) {
        final String bookName = bookInfo.getBookName();
        final String chapterUrl = bookInfo.getChapterUrl();

        HttpClientFactory.buildRetrofit(baseUrl).create(SourceApi.class)
                .fetchSitePage(chapterUrl)
                .map(new BookDescFetchFunc(bookInfo, bookName))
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
                .searchByQuery(
                        searchPath,
                        query).flatMap(html -> parseSearchPage(limit, expectedAuthor, query, html));
    }

    @Override
    public String getOrigin() {
        return this.baseUrl;
    }
}
