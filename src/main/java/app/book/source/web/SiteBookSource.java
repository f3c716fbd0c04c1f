/*
 * Scrapes one book site through Retrofit built on sourceOrigin: keyword search, book-page parsing
 * and chapter text loading. searchBooks turns result table rows into BookShelfBeans carrying
 * defaultCover and the book page URL as chapterUrl; saveBook later fetches that chapterUrl, maps
 * it with BookShelfDetailFuncB, and reports to BookShelf on completion or error. fillBookInfo sets
 * the cover and description only when the info bean lacks them, and replaces the chapter list only
 * when the scraped list is longer. loadChapter turns the direct text of div#content into
 * paragraphs.
 */
package app.book.source.web;

import android.text.TextUtils;

import com.spreada.utils.chinese.ZHConverter;

import app.shelf.BookShelf;
import app.util.AppUtils;
import net.ellazo.SourceApi;
import net.jalvovia.HttpClientFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class SiteBookSource extends BaseBookSiteParser {
    /**
     * Stamped as origin on every bean built here and used as the Retrofit base for search and
     * saveBook; loadChapter reaches it through getOrigin.
     */
    public static final String sourceOrigin = AppUtils.decodeBase64("");
    /**
     * Search results carry this placeholder cover; fillBookInfo compares against it to spot a
     * shelf info bean still holding the placeholder.
     */
    public static final String defaultCover = AppUtils.decodeBase64("");  //默认封面
    public static final String searchPath = AppUtils.decodeBase64("");

    @Override
    public Observable<BookContentBean> loadChapter(String durChapterUrl, int durChapterIndex) {
        return HttpClientFactory.buildRetrofit(getOrigin()).create(SourceApi.class).fetchMobilePage(durChapterUrl)
                .map(rspBody -> {
                    Element doc = Jsoup.parse(rspBody);
                    BookContentBean bookContentBean = new BookContentBean();
                    bookContentBean.setDurChapterIndex(durChapterIndex);
                    bookContentBean.setDurChapterUrl(durChapterUrl);
                    // textNodes returns only text directly inside div#content, so text nested in
                    // child tags is not included.
                    List<TextNode> content = doc.select("div#content").textNodes();
                    StringBuilder contentBuilder = new StringBuilder();
                    for (int i = 0; i < content.size(); i++) {
                        String temp= content.get(i).text().trim().replaceAll("\u00A0", "").replaceAll("\u3000\u3000", "");
                        if(temp.length()>0){
                            contentBuilder.append("\u3000\u3000" + temp);
                            // A line break follows each non-empty paragraph unless it came from
                            // the last node; when the last node is blank, the text ends with a
                            // trailing "\r\n".
                            if (i < content.size() - 1)
                                contentBuilder.append("\r\n");
                        }
                    }
                    bookContentBean.setContent(contentBuilder.toString());
                    return bookContentBean;
                });
    }

    /**
     * Changes and returns the passed bookInfoBean and also writes the shelf cover.
     */
    public static BookInfoBean fillBookInfo(final BookInfoBean bookInfoBean, final BookShelfBean bookShelfBean, String rspBody) throws Exception {
        Element doc = Jsoup.parse(rspBody);

        Elements tds = doc.select("div#list").select("a");

        bookInfoBean.setOrigin(sourceOrigin);
        // Without a picture on the info bean, the img src under div#fmimg is used; either way, a
        // shelf info bean still holding defaultCover gets the real picture.
        if (TextUtils.isEmpty(bookInfoBean.getPicUrl())) {
            String picUrl = doc.select("div#fmimg").select("img").attr("src");
            if (!TextUtils.isEmpty(picUrl)) {
                bookInfoBean.setPicUrl(picUrl);
                bookShelfBean.setCover(picUrl);
                if (bookShelfBean.getBookInfoBean() != null && defaultCover.equals(bookShelfBean.getBookInfoBean().getPicUrl()))
                    bookShelfBean.getBookInfoBean().setPicUrl(bookInfoBean.getPicUrl());
            }
        } else {
            bookShelfBean.setCover(bookInfoBean.getPicUrl());
            if (bookShelfBean.getBookInfoBean() != null && defaultCover.equals(bookShelfBean.getBookInfoBean().getPicUrl()))
                bookShelfBean.getBookInfoBean().setPicUrl(bookInfoBean.getPicUrl());
        }
        // An existing description is kept; otherwise div#intro is used, with any occurrence of the
        // book's chapter URL removed from the text.
        if (TextUtils.isEmpty(bookInfoBean.getBookDesc())) {
            String desc = doc.select("div#intro").text();
            if (!TextUtils.isEmpty(desc))
                desc = desc.replace(bookInfoBean.getChapterUrl(), "");
            if (!BookShelf.isChineseLanguage()) {
                desc = ZHConverter.convert(desc, 0);
            }
            bookInfoBean.setBookDesc(desc);
        }
        Elements infos = doc.select("div#info").select("p");
        // The update time is the third p under div#info with its label removed; with fewer than
        // three p elements the old value stays.
        if (infos.size() > 2) {
            bookInfoBean.setUpdateTime(infos.get(2).text().replace("更新时间：", ""));
        }
        List<ChapterListBean> chapterBeans = new ArrayList<>();
        List<String> chapterNames = new ArrayList<>();
        for (int i = 0; i < tds.size(); i++) {
            Element element = tds.get(i);
            String dchapterUrl = element.attr("href");
            String dchapterName = element.text();
            // Duplicate names are checked before conversion. On a repeat, the earlier bean is
            // dropped, the name moves to the end of chapterNames, and the remaining beans are
            // renumbered, so names and beans stay index-aligned. Example: links A, B, A first give
            // [A0, B1]; the second A removes A0, renumbers B to 0, then adds A as 1, so the result
            // is [B0, A1] with the later A's URL.
            if (!chapterNames.contains(dchapterName)) {
                chapterNames.add(dchapterName);
            } else {
                chapterBeans.remove(chapterNames.indexOf(dchapterName));
                chapterNames.remove(dchapterName);
                chapterNames.add(dchapterName);
                for (int j = 0; j < chapterBeans.size(); j++) chapterBeans.get(j).setIndexNum(j);
            }
            ChapterListBean chapterListBean = new ChapterListBean();
            chapterListBean.setDurChapterUrl(dchapterUrl);
            if (!BookShelf.isChineseLanguage()) {
                dchapterName = ZHConverter.convert(dchapterName, 0);
            }
            chapterListBean.setIndexName(dchapterName);
            chapterListBean.setIndexNum(chapterBeans.size());
            chapterListBean.setBookName(bookInfoBean.getBookName());
            chapterBeans.add(chapterListBean);
        }
        // An equal or shorter scrape keeps the stored list, so a smaller page never shrinks it.
        if (chapterBeans.size() > bookInfoBean.getChapterList().size()) {
            bookInfoBean.setChapterList(chapterBeans);
        }
        return bookInfoBean;
    }

    @Override
    public String getOrigin() {
        return sourceOrigin;
    }

    @Override
    public Observable<BookShelfBean> searchBooks(final String key, String expectedAuthor, final int limit) {
        // searchPath and the key go to searchMobilePage, and each response body is parsed into a
        // stream of results.
        return HttpClientFactory.buildRetrofit(sourceOrigin).create(SourceApi.class).searchMobilePage(searchPath, key)
                .flatMap(s -> parseSearchResults(limit, expectedAuthor, key, s));
    }

    private ObservableSource parseSearchResults(final int limit, String expectedAuthor, String key, String rspBody) throws Exception {
        // Each tr of table.grid becomes one candidate row; emission is deferred until the
        // Observable is subscribed.
        Elements elements = Jsoup.parse(rspBody).select("table.grid").select("tr");
        return Observable.create(emitter -> emitSearchResults(elements, limit, expectedAuthor, key, emitter));
    }

    private void emitSearchResults(Elements elements, final int limit, String expectedAuthor, String key, ObservableEmitter emitter) throws
            Exception {
        int count = 0;
        for (Element result : elements) {
            Elements e = result.select("td.odd > a");
            String bookname = e.text();
            // Rows without a linked title in td.odd are skipped, e.g. header rows.
            if (TextUtils.isEmpty(bookname)) continue;
            String url = e.attr("href");
            String lastChapter = result.select("td.even > a").text();
            // The author is the text of the second td.odd cell; a row with fewer than two such
            // cells throws IndexOutOfBoundsException and ends the stream with an error.
            String author = result.select("td.odd").get(1).text();

            // Only a single-result search (limit 1) applies isSearchMismatch, so close-but-wrong
            // rows are skipped there but kept for wider searches.
            if (limit == 1 && isSearchMismatch(author, expectedAuthor, key, bookname)) {
                continue;
            }

            if (isBlocked(bookname, author)) continue;

            final BookShelfBean bookShelfBean = new BookShelfBean();
            final BookInfoBean bookInfoBean = new BookInfoBean();
            bookInfoBean.setOrigin(sourceOrigin);
            bookInfoBean.setBookName(bookname);
            bookInfoBean.setChapterUrl(url);
            bookInfoBean.setAuthorName(author);
            bookInfoBean.setPicUrl(defaultCover);
            bookShelfBean.setName(bookname);
            bookShelfBean.setLastUpdateChapterName(lastChapter);
            bookShelfBean.setCover(bookInfoBean.getPicUrl());
            bookShelfBean.setBookInfoBean(bookInfoBean);
            emitter.onNext(bookShelfBean);

            // count only counts emitted books. With limit 3, blocked or mismatched rows do not use
            // up a slot; with limit 0 or below, count >= limit is true after the first book, so at
            // most one is emitted.
            count++;
            if (count >= limit) break;
        }
        emitter.onComplete();
    }

    @Override
    public void saveBook(BookInfoBean book, BookShelfBean bookShelf) {
        // The name is read before the request so the error callback reports the name the book had
        // when saveBook was called.
        String bookName = book.getBookName();
        HttpClientFactory.buildRetrofit(sourceOrigin).create(SourceApi.class).fetchMobilePage(book.getChapterUrl())
                .map(new BookShelfDetailFuncB(book, bookShelf)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<BookInfoBean>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull BookInfoBean value) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        BookShelf.notifyShelfError(bookName);
                    }

                    @Override
                    public void onComplete() {
                        BookShelf.onBookInfoLoaded(book, bookShelf);
                    }
                });
    }
}
