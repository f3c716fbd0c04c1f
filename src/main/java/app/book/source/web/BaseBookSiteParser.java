/*
 * Shared base for the site parsers. It checks search hits against two string array resources,
 * turns a chapter page into indented plain text, sends shelf refreshes to the subclass's saveBook
 * and sends shelf loads to its searchBooks. Subclasses supply getOrigin, which loadChapter also
 * uses as its Retrofit base, and may override loadChapter when a site lays out chapter text
 * differently.
 */
package app.book.source.web;

import net.jalvovia.HttpClientFactory;
import net.ellazo.BookRepository;
import net.ellazo.SourceApi;

import app.util.AppLog;
import app.util.StringUtils;

import io.reactivex.Observable;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

//所有书源数据的 加载获取在这里进行 ；
public abstract class BaseBookSiteParser implements BookRepository {

    private void callLoadBookDetail(final BookInfoBean bookInfo, BookShelfBean bean) {
        saveBook(bookInfo, bean);
    }

    @Override
    public boolean isBlocked(String bookName, String bookAuthor) {
        // Every check is logged with the name, author and origin being tested.
        AppLog.errorWithTag("jdoe", "bookname::" + bookName + ";author::" + bookAuthor + ";Origin::" + getOrigin());
        //屏蔽内容
        String[] bookNames = MainApplication.getAppResources().getStringArray(R.array.b);
        String[] bookAuthorList = MainApplication.getAppResources().getStringArray(R.array.a);
        // The result starts false and flips only on an exact hit. An empty author skips every
        // author comparison and an empty name skips every name comparison, so blank fields never
        // block.
        boolean isBlocked = false;
        for (String str : bookAuthorList) {
            if (StringUtils.isEmpty(bookAuthor)) continue;
            if (bookAuthor.equals(str)) {
                isBlocked = true;
                break;
            }
        }
        for (String str : bookNames) {
            if (StringUtils.isEmpty(bookName)) continue;
            // A name matches either bare or wrapped in 《》, so an entry X rejects both "X" and
            // "《X》".
            if ((bookName.equals(str)) || (bookName.equals("《" + str + "》"))) {
                isBlocked = true;
                break;
            }
        }

        return isBlocked;
    }

    @Override
    public Observable<BookContentBean> loadChapter(final String chapterUrl, final int chapterIndex) {
        return HttpClientFactory.buildRetrofit(getOrigin())
                .create(SourceApi.class)
                .fetchSitePage(chapterUrl)
                .map(response -> {
                    BookContentBean bookContent;
                    //解析章节
                    Element doc = Jsoup.parse(response);
                    Elements contents = doc.select("div#content");
                    bookContent = new BookContentBean();
                    bookContent.setDurChapterIndex(chapterIndex);
                    bookContent.setDurChapterUrl(chapterUrl);
                    List<TextNode> tes = contents.textNodes();
                    StringBuilder contentsBuilder = new StringBuilder();
                    TextNode te;
                    String trim;
                    for (int j = 0; j < tes.size(); j++) {
                        te = tes.get(j);
                        // Each node is trimmed, then stripped of non-breaking spaces and of U+3000
                        // pairs, so the page's own indent is not doubled by the two U+3000
                        // characters prefixed below.
                        trim = te.text().trim().replaceAll("\u00a0", "").replaceAll("\u3000\u3000", "");
                        if (trim.length() > 0) {
                            contentsBuilder.append("\u3000\u3000" + trim);
                            // Blank nodes are dropped. A kept line gets CRLF unless it is the last
                            // node overall, so nodes "Hello", "", "World" give two indented lines
                            // joined by one CRLF, while a blank final node leaves a trailing CRLF.
                            if (j < tes.size() - 1) {
                                contentsBuilder.append("\r\n");
                            }
                        }
                    }
                    bookContent.setContent(contentsBuilder.toString());
                    return bookContent;
                });
    }

    @Override
    public void updateBook(final BookInfoBean bookInfo, BookShelfBean bean) {
        callLoadBookDetail(bookInfo, bean);
    }

    @Override
    public Observable<BookShelfBean> loadBookShelf(String query) {
        // Shelf loads pass a null expected author and the LIMIT constant, so the subclasses'
        // exact-title filter applies only if LIMIT equals 1.
        return searchBooks(query, null, LIMIT);
    }

    public boolean isSearchMismatch(String currentAuthor, String expectedAuthor, String searchBookName, String currentBookName) {
        // True means reject: a null author or title, an author not containing the expected one, or
        // a title not equal to the searched text. A null expected author becomes "", which every
        // string contains, so author "Li" with equal titles is kept.
        return currentAuthor == null || !currentAuthor.contains(expectedAuthor == null ? "" : expectedAuthor)
                || searchBookName == null || !searchBookName.equals(currentBookName);
    }

    public abstract String getOrigin();
}
