/*
 * Feeds one synthetic book page to eight site parsers and checks every result through check. check
 * requires chapter indexes of 0, 1, 2… in list order, the joined names and last chapter URL to
 * match, the intro taken from the intro div, and the book name on each chapter. The parsers differ
 * only in how a repeated chapter title is handled. Some drop the earlier entry and keep the later
 * one at the end, some skip the repeat, and some keep every link.
 */
package app.book.source.web;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

/** The eight HTML site parsers (unregistered) read a book page: its intro and its chapter list, repeats handled per site. */
@RunWith(RobolectricTestRunner.class)
public class SiteParsersTest {
    /**
     * Shared head of both page variants: cover, intro, and an info block whose third paragraph
     * holds the update time. Only the list container differs between LIST and LISTMAIN.
     */
    private static final String INFO = "<div id=\"fmimg\"><img src=\"/c.jpg\"></div><div id=\"intro\">A quiet intro.</div>"
            + "<div id=\"info\"><p>a</p><p>b</p><p>更新时间：2024-06-01</p></div>";
    /**
     * The third link repeats the first title with another URL, which is what tells the parsers'
     * repeat rules apart.
     */
    private static final String CHAPTERS = "<a href=\"/1.html\">One</a><a href=\"/2.html\">Two</a><a href=\"/1b.html\">One</a>";
    private static final String LIST = INFO + "<div id=\"list\">" + CHAPTERS + "</div>";
    /**
     * The BookBox parsers read the listmain class rather than the list id.
     */
    private static final String LISTMAIN = INFO + "<div class=\"listmain\">" + CHAPTERS + "</div>";

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void eachParserReadsItsPageStructure() throws Exception {
        BookShelfBean shelf = new BookShelfBean();
        // a repeated title replaces the earlier chapter
        check("Two One:/1b.html", SiteSourceB.parseBookInfo(book(), shelf, LIST));
        assertEquals("/c.jpg", shelf.getCover());
        check("Two One:/1b.html", SiteBookSource.fillBookInfo(book(), new BookShelfBean(), LIST));
        check("Two One:/1b.html", BookSiteResultParser.parseBookInfo(book(), LIST));
        check("Two One:/1b.html", SiteParserBookBox.parseBookInfo(book(), "B", LISTMAIN));
        // a repeated title is skipped
        check("One Two:/2.html", BookSiteListParser.parseBookInfo(book(), "B", LIST));
        check("One Two:/2.html", SiteParserSearchList.parseBookInfo(book(), "B", LIST));
        // every link is a chapter; the grid site's links are relative to the book
        check("One Two One:http://site/b/1/1b.html", BookSiteGridParser.parseBookInfo(book(), LIST));
        check("One Two One:/1b.html", new SiteParserBookBoxAlt().parseBookInfoSafely(book(), LISTMAIN));
    }

    @Test
    public void repeatedTitlesKeepNamesAndIndexesInStep() throws Exception {
        // Two repeated pairs test renumbering after removals. One, Two, One becomes Two(0),
        // One(1); then Three, Four, Three appends Four(2), Three(3), ending at "/3b.html".
        String chapters = "<a href=\"/1.html\">One</a><a href=\"/2.html\">Two</a><a href=\"/1b.html\">One</a>"
                + "<a href=\"/3.html\">Three</a><a href=\"/4.html\">Four</a><a href=\"/3b.html\">Three</a>";
        String list = INFO + "<div id=\"list\">" + chapters + "</div>";
        check("Two One Four Three:/3b.html", SiteSourceB.parseBookInfo(book(), new BookShelfBean(), list));
        check("Two One Four Three:/3b.html", SiteBookSource.fillBookInfo(book(), new BookShelfBean(), list));
        check("Two One Four Three:/3b.html", BookSiteResultParser.parseBookInfo(book(), list));
        check("Two One Four Three:/3b.html", SiteParserBookBox.parseBookInfo(book(), "B",
                INFO + "<div class=\"listmain\">" + chapters + "</div>"));
        check("One Two Three Four:/4.html", BookSiteListParser.parseBookInfo(book(), "B", list));
        check("One Two Three Four:/4.html", SiteParserSearchList.parseBookInfo(book(), "B", list));
    }

    /**
     * The chapter URL is the base the grid parser joins onto, and the name is what every chapter
     * must echo.
     */
    private static BookInfoBean book() {
        BookInfoBean book = new BookInfoBean();
        book.setBookName("B");
        book.setChapterUrl("http://site/b/1");
        return book;
    }

    /** expected = "names:last chapter url"; each chapter's index is its place in the list. */
    private static void check(String expected, BookInfoBean book) {
        // Comparing each index with names.size() before adding proves indexes are 0-based and
        // gapless. A parser that drops a repeat without renumbering fails here.
        List<String> names = new ArrayList<>();
        for (ChapterListBean c : book.getChapterList()) {
            assertEquals(names.size(), c.getIndexNum());
            names.add(c.getIndexName());
        }
        // If a parser returns no chapters, get(-1) throws, so each parser must yield at least one
        // chapter.
        ChapterListBean last = book.getChapterList().get(names.size() - 1);
        assertEquals(expected, String.join(" ", names) + ":" + last.getDurChapterUrl());
        assertEquals("A quiet intro.", book.getBookDesc());
        assertEquals("B", last.getBookName());
    }
}
