/*
 * Scrapes a second book site's HTML with Jsoup. searchBooks reads the result rows into shelf
 * beans. parseBookInfo fills a book's cover, description, update time and chapter list from its
 * detail page. loadChapter pulls a chapter's text into a content bean. The three static strings
 * are decoded once when the class loads and are shared by all of these. baseUrl is both the
 * Retrofit base URL and the prefix joined to every link taken from a page, and getOrigin returns
 * it as this source's key. saveBook downloads the detail page in the background and reports the
 * result to BookShelf.
 */
package app.book.source.web;

import android.text.TextUtils;

import com.spreada.utils.chinese.ZHConverter;

import app.shelf.BookShelf;
import app.util.AppUtils;
import net.jalvovia.HttpClientFactory;
import net.ellazo.SourceApi;

import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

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

public class SiteSourceB extends BaseBookSiteParser {
    /**
     * searchPath is passed to searchByKey as the search path. A stored cover equal to noValue is
     * treated as replaceable in parseBookInfo.
     */
    public static String searchPath = AppUtils.decodeBase64("");
    public static String baseUrl = AppUtils.decodeBase64("");
    public static String noValue = AppUtils.decodeBase64("");

    //书籍的目录的信息
    public static BookInfoBean parseBookInfo(BookInfoBean loadBook, BookShelfBean bookShelfBean, String html)
            throws Exception {
        // names and chapters are parallel lists: names.get(k) is always the raw title of
        // chapters.get(k). The duplicate handling below depends on that.
        ArrayList<ChapterListBean> chapters = new ArrayList<>();
        List<String> names = new ArrayList<>();
        Element doc = Jsoup.parse(html);
        Elements list = doc.select("div#list").select("a");
        loadBook.setOrigin(baseUrl);
        // A cover is scraped only when the book has none. In both branches the shelf cover ends up
        // equal to the book's cover.
        if (TextUtils.isEmpty(loadBook.getPicUrl())) {
            String pic = doc.select("div#fmimg").select("img").attr("src");
            if (!TextUtils.isEmpty(pic)) {
                loadBook.setPicUrl(pic);
                bookShelfBean.setCover(pic);
                // The shelf's own info bean is updated only when its cover equals noValue, so a
                // real cover stored there is kept.
                if (bookShelfBean.getBookInfoBean() != null && noValue.equals(bookShelfBean.getBookInfoBean().getPicUrl())) {
                    bookShelfBean.getBookInfoBean().setPicUrl(loadBook.getPicUrl());
                }
            }
        } else {
            bookShelfBean.setCover(loadBook.getPicUrl());
            if (bookShelfBean.getBookInfoBean() != null && noValue.equals(bookShelfBean.getBookInfoBean().getPicUrl())) {
                bookShelfBean.getBookInfoBean().setPicUrl(loadBook.getPicUrl());
            }
        }
        // The description is filled only once, with any occurrence of the chapter URL removed from
        // the text.
        if (TextUtils.isEmpty(loadBook.getBookDesc())) {
            String desc = doc.select("div#intro").text();
            if (!TextUtils.isEmpty(desc)) {
                desc = desc.replace(loadBook.getChapterUrl(), "");
            }
            if (!BookShelf.isChineseLanguage()) {
                desc = ZHConverter.convert(desc, 0);
            }
            loadBook.setBookDesc(desc);
        }
        Elements elements = doc.select("div#info").select("p");
        // The update time is read from the third paragraph of div#info with its label stripped.
        // With fewer than three paragraphs the stored value is left unchanged.
        if (elements.size() > 2) {
            String updateTime = elements.get(2).text();
            updateTime = updateTime.replace("更新时间：", "");
            loadBook.setUpdateTime(updateTime);
        }
        for (int i = 0; i < list.size(); i++) {
            Element element = list.get(i);
            String url = element.attr("href");
            String cname = element.text();
            // For a repeated title the earlier chapter is dropped and the new one is appended, so
            // the last occurrence wins. Example: names [A,B,C] followed by another A leads to
            // remove(0), leaving chapters [B,C] renumbered 0 and 1; names becomes [B,C,A], and the
            // new A gets index 2.
            if (names.contains(cname) == false) {
                names.add(cname);
            } else {
                // indexOf returns an int, so this calls remove by position, which keeps the two
                // lists aligned. The loop below renumbers the chapters that shifted down.
                chapters.remove(names.indexOf(cname));
                names.remove(cname);
                names.add(cname);
                for (int j = 0; j < chapters.size(); j++) chapters.get(j).setIndexNum(j);
            }
            ChapterListBean chapter = new ChapterListBean();
            chapter.setDurChapterUrl(baseUrl + url);
            if (!BookShelf.isChineseLanguage()) {
                cname = ZHConverter.convert(cname, 0);
            }
            chapter.setIndexName(cname);
            // Set before add, so each chapter's index equals its position in the list.
            chapter.setIndexNum(chapters.size());
            chapter.setBookName(loadBook.getBookName());
            chapters.add(chapter);
        }
        // The same rule as the JSON source applies: a shorter or empty parse keeps the stored
        // chapter list.
        if (chapters.size() > loadBook.getChapterList().size()) {
            loadBook.setChapterList(chapters);
        }
        return loadBook;
    }

    /**
     * Follows the same pattern as the other source. BookShelfDetailFuncA maps the downloaded page,
     * onNext ignores the result, and the shelf is told on complete or on error.
     */
    @Override
    public void saveBook(final BookInfoBean book, final BookShelfBean bookShelfBean) {
        final String bookName = book.getBookName();
        HttpClientFactory.buildRetrofit(baseUrl)
                .create(SourceApi.class)
                .fetchSitePage(book.getChapterUrl())
                .map(new BookShelfDetailFuncA(book, bookShelfBean))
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
                        BookShelf.notifyShelfError(bookName);
                    }

                    @Override
                    public void onComplete() {
                        BookShelf.onBookInfoLoaded(book, bookShelfBean);
                    }
                });
    }

    @Override
    public Observable<BookContentBean> loadChapter(String chapterUrl, int chapterIndex) {
        return HttpClientFactory.buildRetrofit(getOrigin())
                .create(SourceApi.class)
                .fetchMobilePage(chapterUrl).map(s -> {
                    Element doc = Jsoup.parse(s);
                    BookContentBean bookContentBean = new BookContentBean();
                    bookContentBean.setDurChapterIndex(chapterIndex);
                    bookContentBean.setDurChapterUrl(chapterUrl);
                    // textNodes returns only the direct text children of div#content, so text
                    // inside nested elements is dropped. Each text segment between tags becomes
                    // one paragraph.
                    List<TextNode> contents = doc.select("div#content").textNodes();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < contents.size(); i++) {
                        TextNode textNode = contents.get(i);
                        // Removes no-break spaces and doubled ideographic spaces so every
                        // paragraph gets exactly one two-space indent below.
                        String text = textNode.text().trim().replaceAll("\u00a0", "")
                                .replaceAll("\u3000\u3000", "");
                        // Empty segments are skipped. Example: nodes "a", " ", "b" produce
                        // indent+"a", then "\r\n", then indent+"b". A trailing empty node still
                        // leaves a final "\r\n", because the check is against the node count.
                        if (text.length() > 0) {
                            sb.append("\u3000\u3000" + text);
                            if (i < contents.size() - 1) {
                                sb.append("\r\n");
                            }
                        }
                    }
                    bookContentBean.setContent(sb.toString());
                    return bookContentBean;
                });
    }

    @Override
    public Observable<BookShelfBean> searchBooks(String key, String expectedAuthor, int limit) {
        return HttpClientFactory.buildRetrofit(baseUrl)
                .create(SourceApi.class)
                .searchByKey(searchPath, key)
                .flatMap(s -> {
                    return searchResults(limit, expectedAuthor, key, s);
                });
    }

    @Override
    public String getOrigin() {
        return baseUrl;
    }

    private ObservableSource searchResults(int limit, String expectedAuthor,
                             final String key, String html) throws Exception {
        Element doc = Jsoup.parse(html);
        // The page is parsed immediately. Emission is deferred through Observable.create until the
        // result is subscribed.
        Elements list = doc.select("table.grid").select("tr");
        return Observable.create(e -> {
            emitSearchResults(list, limit, expectedAuthor, key, e);
        });
    }

    private void emitSearchResults(Elements list, int limit, String expectedAuthor,
                                   final String key, ObservableEmitter emitter) throws
            Exception {
        int appendNum = 0;
        for (Element element : list) {
            Elements els = element.select("td.odd > a");
            String name = els.text();
            // Rows with no name link, such as a header row, are skipped without counting toward
            // the limit.
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String url = els.attr("href");
            String lastChapter = element.select("td.even > a").text();
            // The second td.odd cell is taken as the author. A row with fewer than two such cells
            // throws IndexOutOfBoundsException and fails the search.
            String author = element.select("td.odd").get(1).text();
            // The isSearchMismatch filter applies only when exactly one result is requested.
            if (limit == 1 && isSearchMismatch(author, expectedAuthor, key, name)) {
                continue;
            }
            if (isBlocked(name, author)) {
                continue;
            }
            BookShelfBean bookShelf = new BookShelfBean();
            BookInfoBean bookInfo = new BookInfoBean();
            bookInfo.setOrigin(baseUrl);
            bookInfo.setBookName(name);
            bookInfo.setChapterUrl(baseUrl + url);
            bookInfo.setAuthorName(author);
            // The cover is left empty, which makes parseBookInfo scrape one from the detail page
            // later.
            bookInfo.setPicUrl("");
            bookShelf.setName(name);
            bookShelf.setLastUpdateChapterName(lastChapter);
            bookShelf.setCover(bookInfo.getPicUrl());
            bookShelf.setBookInfoBean(bookInfo);
            emitter.onNext(bookShelf);
            appendNum++;
            // Stops once limit hits have been emitted; limit 3 ends after the third. A limit of 0
            // or less still emits one hit, because the check follows the increment.
            if (appendNum >= limit) {
                break;
            }
        }
        // Completes whether the loop ran out or hit the limit.
        emitter.onComplete();
    }
}
