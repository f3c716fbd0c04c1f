/*
 * Scrapes one book website with Jsoup over Retrofit and RxJava. searchBooks fetches a results page
 * and flatMaps it into shelf entries, one per div.bookbox. saveBook downloads a book's page and,
 * through BookDetailFetchFunc, feeds it to the static parseBookInfo. loadChapter turns a chapter
 * page into indented paragraph text. Scraped text is kept as is when BookShelf reports a Chinese
 * UI language, and is otherwise passed through ZHConverter.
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
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.TextNode;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SiteParserBookBox extends BaseBookSiteParser {

    /**
     * Decoded once at class load: searchPath goes to searchByQuery, baseUrl prefixes every
     * relative link, and coverFormat must take three arguments in order: bookId / 1000, bookId,
     * bookId.
     */
    public static String searchPath = AppUtils.decodeBase64("");
    public static String baseUrl = AppUtils.decodeBase64("");
    public static String coverFormat = AppUtils.decodeBase64("");

    /**
     * Fills bookInfo in place and returns the same object, stamping bookName onto each chapter. A
     * scraped chapter list replaces the stored one only when it is strictly longer, so an empty or
     * shorter scrape keeps the chapters already known.
     */
    public static BookInfoBean parseBookInfo(BookInfoBean bookInfo, String bookName, String html) throws Exception {
        Element doc = Jsoup.parse(html);
        String bookDesc;
        Elements chapters;
        ArrayList<ChapterListBean> chapterList;
        ArrayList<String> chapterNames;
        String chapterName;

        // The description is scraped only while none is set; any occurrence of the book's own
        // chapter URL is cut out of the intro text.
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

        // The third paragraph of div#info carries the update time; with two or fewer paragraphs
        // the stored time is left unchanged.
        chapters = doc.select("div#info").select("p");
        if (chapters.size() > 2) {
            bookInfo.setUpdateTime(chapters.get(2).text().replace("最后更新：", ""));
        }
        chapterList = new ArrayList<>();
        chapterNames = new ArrayList<>();
        for (int i = 0, size = (chapters = doc.select("div.listmain").select("a")).size(); i < size; i++) {
            chapterName = chapters.get(i).text();
            // chapterNames mirrors chapterList in the same order, so indexOf on the names finds
            // the list entry to drop. For titles A, B, A, the first two links give [A0, B1]. The
            // third link removes A, renumbers B to 0 and appends the new A as 1, giving [B0, A1].
            if (!chapterNames.contains(chapterName)) {
                chapterNames.add(chapterName);
            } else {
                // a repeated title replaces its earlier entry
                chapterList.remove(chapterNames.indexOf(chapterName));
                chapterNames.remove(chapterName);
                chapterNames.add(chapterName);
                for (int j = 0; j < chapterList.size(); j++) chapterList.get(j).setIndexNum(j);
            }
            String chapterUrl = chapters.get(i).attr("href");
            ChapterListBean chapterItem = new ChapterListBean();
            chapterItem.setDurChapterUrl(baseUrl + chapterUrl);
            if (BookShelf.isChineseLanguage()) {
                chapterItem.setIndexName(chapterName);
            } else {
                chapterItem.setIndexName(ZHConverter.convert(chapterName, 0));
            }
            // Read before the add, so indexes run from 0 to size - 1.
            chapterItem.setIndexNum(chapterList.size());
            chapterItem.setBookName(bookName);
            chapterList.add(chapterItem);
        }
        if (chapterList.size() > bookInfo.getChapterList().size()) {
            bookInfo.setChapterList(chapterList);
        }

        return bookInfo;
    }

    /**
     * The page is parsed as soon as flatMap calls this, but items are emitted only once the
     * returned Observable is subscribed.
     */
    private ObservableSource parseSearchPage(int limit, String expectedAuthor, String bookName, String htmlContent) throws Exception {

        final Elements domList = Jsoup.parse(htmlContent).select("div.bookbox");
        return Observable.create(emitter -> emitSearchResults(domList, limit, expectedAuthor, bookName, emitter));
    }

    // At most limit results are emitted.
    private void emitSearchResults(Elements domList, int limit, String expectedAuthor, String bookName, ObservableEmitter emitter) throws Exception {
        // j counts emitted entries; a limit of zero or below still stops after the first emission.
        int j = 0;
        for (int k = 0; k < domList.size(); k++) {

            Element item = domList.get(k);
            Elements titleElements = item.select("h4.bookname > a");
            String title = titleElements.text();
            if (!TextUtils.isEmpty(title)) {
                String bookUrl = titleElements.attr("href");
                String align = item.select("div.update > a").text();
                String author = item.select("div.author").text();
                // Drops the three-character author label so only the name is stored and compared.
                if (author.startsWith("作者：")) {
                    author = author.substring(3);
                }
                // The author and title match check runs only for single-result lookups (limit 1);
                // blocked title and author pairs are skipped at every limit.
                if ((limit != 1 || !isSearchMismatch(author, expectedAuthor, bookName, title)) && !isBlocked(title, author)) {
                    BookInfoBean bookInfo = new BookInfoBean();
                    bookInfo.setOrigin(baseUrl);
                    bookInfo.setBookName(title);
                    bookInfo.setChapterUrl(baseUrl + bookUrl);
                    bookInfo.setAuthorName(author);
                    String[] urlParts = bookUrl.split("/");
                    // The book id is the link's last path segment, since split drops trailing
                    // empty parts. For /12/12345 the id is 12345 and the cover format gets 12,
                    // 12345, 12345. A non-numeric segment throws NumberFormatException, which
                    // Observable.create routes to onError.
                    int bookId = Integer.parseInt(urlParts[(urlParts.length - 1)]);
                    bookInfo.setPicUrl(String.format(coverFormat, (bookId / 1000), bookId, bookId));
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
            }
        }
        emitter.onComplete();
    }

    @Override
    public void saveBook(final BookInfoBean bookInfo, final BookShelfBean shelfBean) {
        final String bookName = bookInfo.getBookName();
        HttpClientFactory.buildRetrofit(baseUrl).create(SourceApi.class)
                .fetchSitePage(bookInfo.getChapterUrl())
                .map(new BookDetailFetchFunc(bookInfo, bookName))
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
    public Observable<BookContentBean> loadChapter(final String chapterUrl, final int chapterIndex) {
        return HttpClientFactory.buildRetrofit(getOrigin()).create(SourceApi.class)
                .fetchSitePage(chapterUrl).map(new Function() {
                    @Override
                    public final Object apply(Object obj) throws Exception {
                        Element docu = Jsoup.parse((String) obj);
                        BookContentBean bookContentBean = new BookContentBean();
                        bookContentBean.setDurChapterIndex(chapterIndex);
                        bookContentBean.setDurChapterUrl(chapterUrl);
                        List<TextNode> contentElements = docu.select("div#content").textNodes();
                        StringBuilder contentBuilder = new StringBuilder();
                        for (int j = 0; j < contentElements.size(); j++) {
                            String contentText = contentElements.get(j).text().trim().replaceAll("\u00a0", "").replaceAll("　　", "");
                            if (contentText.length() > 0) {
                                contentBuilder.append("　　" + contentText);
                                if (j < contentElements.size() - 1) {
                                    contentBuilder.append("\r\n");
                                }
                            }
                        }
                        // Cuts a line that only repeats the chapter URL: a CRLF plus indent
                        // followed by chapterUrl.
                        bookContentBean.setContent(contentBuilder.toString().replace("\r\n　　" + chapterUrl, "").replace("", ""));
                        return bookContentBean;
                    }
                });
    }

    @Override
    public Observable<BookShelfBean> searchBooks(String query, String expectedAuthor, int limit) {
        return HttpClientFactory.buildRetrofit(baseUrl).create(SourceApi.class)
                .searchByQuery(searchPath, query).flatMap(html -> parseSearchPage(limit, expectedAuthor, query, html));
    }

    @Override
    public String getOrigin() {
        return this.baseUrl;
    }
}
