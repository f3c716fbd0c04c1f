/*
 * Builds request URLs from the domain returned by AppUtils.getDomain and wraps SourceApi calls
 * into RxJava Observables of shelf beans, banners and vote-rank items. Each fetch method calls
 * HttpClientFactory.buildRetrofit with the base URL, issues one request, and in flatMap turns the
 * response body into beans, either through BookDataParser or through the Jsoup scrapers in this
 * class. The recommend and rank-list fetches emit one whole list and then complete; the hot,
 * update, popular, complete, rank-page and vote-rank fetches emit each item separately. The only
 * state shared is the constant path strings.
 */
package app.book.source.web;

import com.spreada.utils.chinese.ZHConverter;

import app.shelf.BookShelf;
import app.remote.BookDataParser;
import app.util.AppUtils;
import net.ellazo.SourceApi;
import net.jalvovia.HttpClientFactory;

import io.reactivex.Observable;

import in.happy.bookhouse.base.data.data.bean.BannerBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.BooksData;
import in.happy.bookhouse.base.data.data.bean.QDYuepiaoBean;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class BookApi {
    /**
     * Path constants are appended straight after the base URL with no separator added, so the
     * domain from getBaseUrl has to supply the trailing slash for the joined URL to have a proper
     * path.
     */
    public static final String hotListPath = "getHotList";
    public static final String bannerListPath = "getBannerList";
    public static final String recommendListPath = "getRecommendList";
    public static final String searchPath = "search";
    /**
     * Ends with a slash because buildRankUrl appends the rank id right after it, e.g. rank "7" and
     * gender 1 give base + "getRank/7?gender=1".
     */
    public static final String rankPath = "getRank/";
    public static final String chapterListPath = "getChapterList";
    public static final String contentPath = "getContent";
    public static final String testPath = "test_retrofit";
    /**
     * The vote-rank paths are decoded once when the class loads; fetchYuepiaoRank picks one by
     * gender and appends the rank id to it.
     */
    public static final String femaleYuepiaoPath = AppUtils.decodeBase64("");
    public static final String maleYuepiaoPath = AppUtils.decodeBase64("");
    /**
     * The update, popular and complete paths are not joined by a URL builder here; they go to
     * fetchChannelPage, fetchChannelList or fetchRankPage together with the category id and page.
     */
    public static final String maleUpdatePath = AppUtils.decodeBase64("");
    public static final String femaleUpdatePath = AppUtils.decodeBase64("");
    public static final String malePopularPath = AppUtils.decodeBase64("");
    public static final String femalePopularPath = AppUtils.decodeBase64("");
    public static final String maleCompletePath = AppUtils.decodeBase64("");
    public static final String femaleCompletePath = AppUtils.decodeBase64("");
    public static final String sourcePathOne = AppUtils.decodeBase64("");
    public static final String sourcePathTwo = AppUtils.decodeBase64("");

    /**
     * Parameters are concatenated as given, e.g. gender 1 and page 2 give base +
     * "getHotList?page=2&gender=1".
     */
    public static final String buildHotListUrl(int gender, int page) {
        return getBaseUrl() + hotListPath + "?page=" + page + "&gender=" + gender;
    }

    /**
     * The body is parsed into a full list first, then each book is emitted on its own; an empty
     * list completes with no items, and an exception thrown while parsing reaches subscribers as
     * onError.
     */
    public static Observable<BookShelfBean> fetchHotList(int gender, int page) {
        return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchCatalog(buildHotListUrl(gender, page)).flatMap(rspBody -> {
            List<BookShelfBean> books = BookDataParser.getInstance().parseHotBooks(rspBody);
            return Observable.create(emitter -> {
                for (BookShelfBean book : books) emitter.onNext(book);
                emitter.onComplete();
            });
        });
    }

    /**
     * Gender 0 gives base + "getRecommendList?gender=0".
     */
    public static final String buildRecommendUrl(int gender) {
        return getBaseUrl() + recommendListPath + "?gender=" + gender;
    }

    /**
     * Unlike fetchHotList, the parsed list is emitted as a single item, so subscribers receive the
     * whole recommendation set at once.
     */
    public static Observable<List<BookShelfBean>> fetchRecommendList(int gender) {
        return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchCatalog(buildRecommendUrl(gender))
                .flatMap(rspBody -> {
                    final List<BookShelfBean> books = BookDataParser.getInstance().parseRecommendBooks(rspBody);
                    return Observable.create(emitter -> {
                        emitter.onNext(books);
                        emitter.onComplete();
                    });
                });
    }

    public static final String buildBannerUrl(int gender) {
        return getBaseUrl() + bannerListPath + "?gender=" + gender;
    }

    /**
     * Uses the fetchBannerList endpoint; the banners come out of the BooksData object that
     * BookDataParser builds from the body.
     */
    public static Observable<List<BannerBean>> fetchBannerList(int gender) {
        return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchBannerList(buildBannerUrl(gender)).flatMap(rspBody -> {
            BooksData data = BookDataParser.getInstance().parseBooksData(rspBody);
            return Observable.create(emitter -> {
                // A null parse result becomes an IllegalStateException error rather than an empty
                // list, so subscribers can tell missing data from an empty banner set.
                if (data != null) {
                    emitter.onNext(data.getBanners());
                    emitter.onComplete();
                } else {
                    emitter.onError(new IllegalStateException("no banner data"));
                }
            });
        });
    }

    /**
     * Scrapes a rank-style page: each Elements list is read by the same index i, so the i-th name,
     * intro, update span, chapter link, cover, author and category must belong to the same book;
     * if any list is shorter than the names list, get throws IndexOutOfBoundsException. The limit
     * value -1 means all books.
     */
    private static List<BookShelfBean> parseRankBooks(String rspBody, int limit) {
        List<BookShelfBean> result = new ArrayList<>();

        Elements mainElement = Jsoup.parse(rspBody).select("div.rank-view-list");
        //书名
        Elements bookNames = mainElement.select("div.book-mid-info").select("h2").select("a");
        //简介
        Elements descs = mainElement.select("div.book-mid-info").select("p.intro");
        //最新更新
        Elements updateInfos = mainElement.select("div.book-mid-info").select("p.update").select("span");
        //最近更新章节
        Elements chapterNames = mainElement.select("div.book-mid-info").select("p.update").select("a");
        //封面图片
        Elements coverImgs = mainElement.select("div.book-img-box").select("img");
        //作者
        Elements authors = mainElement.select("p.author").select("a.name");
        //分类
        Elements categories = mainElement.select("p.author").select("a");

        // Worked cases: with 20 names, limit 10 keeps 10, limit 30 becomes 20, and -1 becomes 20;
        // limit 0 with a non-empty page builds nothing.
        if (limit == -1 || bookNames.size() <= limit) limit = bookNames.size();
        for (int i = 0; i < limit; i++) {
            String bookName = bookNames.get(i).text();
            String desc = descs.get(i).text();
            String updateTime = updateInfos.get(i).text();
            String lastChapterName = chapterNames.get(i).text();
            String coverUrl = coverImgs.get(i).attr("src");
            String author = authors.get(i).text();
            // Every p.author contributes two anchors, and the category is the second of them, so
            // book i reads index i*2+1: book 0 reads 1 and book 3 reads 7.
            String category = categories.get(i * 2 + 1).text();

            // Only the description goes through ZHConverter when the app language is not Chinese;
            // the name, author, category and chapter name stay as scraped.
            if (!BookShelf.isChineseLanguage()) {
                desc = ZHConverter.convert(desc, 0);
            }

            BookInfoBean bookInfoBean = new BookInfoBean();
            bookInfoBean.setBookName(bookName);
            bookInfoBean.setAuthorName(author);
            bookInfoBean.setPicUrl("http:" + coverUrl);
            bookInfoBean.setBookDesc(desc);
            bookInfoBean.setCatName(category);
            bookInfoBean.setUpdateTime(updateTime);
            BookShelfBean bookShelfBean = new BookShelfBean();
            bookShelfBean.setBookInfoBean(bookInfoBean);
            // The shelf cover is read back from the info bean after the prefix is added, so both
            // beans hold the same full URL.
            bookShelfBean.setCover(bookInfoBean.getPicUrl());
            bookShelfBean.setName(bookName);
            bookShelfBean.setLastUpdateChapterName(lastChapterName);
            // Rank is the zero-based position on the scraped page, not a site-wide rank.
            bookShelfBean.setRank(i);
            result.add(bookShelfBean);
        }
        return result;
    }

    /**
     * Keeps every book on the page by passing -1 as the limit.
     */
    private static List<BookShelfBean> parseRankPage(String rspBody) {
        return parseRankBooks(rspBody, -1);
    }

    /**
     * Same index-aligned scrape as parseRankBooks, but under div.all-book-list and without update
     * time, last chapter, cover on the shelf bean or rank; the loop runs over every book name, so
     * the other lists must be at least as long.
     */
    private static List<BookShelfBean> parseUpdateBooks(String rspBody) {
        List<BookShelfBean> result = new ArrayList<>();

        Elements mainElement = Jsoup.parse(rspBody).select("div.all-book-list");
        //书名
        Elements bookNames = mainElement.select("div.book-mid-info").select("h2").select("a");
        //简介
        Elements descs = mainElement.select("div.book-mid-info").select("p.intro");
        //封面图片
        Elements coverImgs = mainElement.select("div.book-img-box").select("img");
        //作者
        Elements authors = mainElement.select("p.author").select("a.name");
        //分类
        Elements categories = mainElement.select("p.author").select("a");

        for (int i = 0; i < bookNames.size(); i++) {
            String bookName = bookNames.get(i).text();
            String desc = descs.get(i).text();
            String coverUrl = coverImgs.get(i).attr("src");
            String author = authors.get(i).text();
            // Same two-anchors-per-author-line layout as the rank page, so the category of book i
            // sits at i*2+1.
            String category = categories.get(i * 2 + 1).text();

            if (!BookShelf.isChineseLanguage()) {
                desc = ZHConverter.convert(desc, 0);
            }

            BookInfoBean bookInfoBean = new BookInfoBean();
            bookInfoBean.setBookName(bookName);
            bookInfoBean.setAuthorName(author);
            bookInfoBean.setPicUrl("http:" + coverUrl);
            bookInfoBean.setBookDesc(desc);
            bookInfoBean.setCatName(category);

            BookShelfBean bookShelfBean = new BookShelfBean();
            bookShelfBean.setBookInfoBean(bookInfoBean);
            bookShelfBean.setName(bookName);
            result.add(bookShelfBean);
        }
        return result;
    }

    /**
     * Parsing here goes through BookDataParser.parseRankBooks, not the Jsoup method of the same
     * name in this class, and the list is emitted as one item.
     */
    public static Observable<List<BookShelfBean>> fetchRankList(String rankId, int gender) {
        return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchCatalog(buildRankUrl(rankId, gender))
                .flatMap(rspBody -> {
                    List<BookShelfBean> books = BookDataParser.getInstance().parseRankBooks(rspBody);
                    return Observable.create(emitter -> {
                        emitter.onNext(books);
                        emitter.onComplete();
                    });
                });
    }

    public static final String buildRankUrl(String rank, int gender) {
        return getBaseUrl() + rankPath + rank + "?gender=" + gender;
    }

    /**
     * Gender 0 selects the male update path; any other value, including negative ones, selects the
     * female path. Both branches parse with parseUpdateBooks and emit each book separately.
     */
    public static Observable<BookShelfBean> fetchUpdateList(int gender, int categoryId, int page) {
        if (gender == 0) {
            return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchChannelPage(maleUpdatePath, categoryId, page)
                    .flatMap(rspBody -> {
                        List<BookShelfBean> books = parseUpdateBooks(rspBody);
                        return Observable.create(emitter -> {
                            for (BookShelfBean book : books) emitter.onNext(book);
                            emitter.onComplete();
                        });
                    });
        } else return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchChannelPage(femaleUpdatePath, categoryId, page)
                .flatMap(rspBody -> {
                    List<BookShelfBean> books = parseUpdateBooks(rspBody);
                    return Observable.create(emitter -> {
                        for (BookShelfBean book : books) emitter.onNext(book);
                        emitter.onComplete();
                    });
                });
    }

    /**
     * Popular lists come from fetchChannelList and are scraped with the rank-page layout via
     * parseRankPage; gender 0 is male, everything else female.
     */
    public static Observable<BookShelfBean> fetchPopularList(int gender, int categoryId, int page) {
        if (gender == 0) {
            return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchChannelList(malePopularPath, categoryId, page)
                    .flatMap(rspBody -> {
                        List<BookShelfBean> books = parseRankPage(rspBody);
                        return Observable.create(emitter -> {
                            for (BookShelfBean book : books) emitter.onNext(book);
                            emitter.onComplete();
                        });
                    });
        } else return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchChannelList(femalePopularPath, categoryId, page)
                .flatMap(rspBody -> {
                    List<BookShelfBean> books = parseRankPage(rspBody);
                    return Observable.create(emitter -> {
                        for (BookShelfBean book : books) emitter.onNext(book);
                        emitter.onComplete();
                    });
                });
    }

    /**
     * Completed lists use fetchRankPage and the rank-page layout; gender 0 is male, everything
     * else female.
     */
    public static Observable<BookShelfBean> fetchCompleteList(int gender, int categoryId, int page) {
        if (gender == 0) {
            return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchRankPage(maleCompletePath, categoryId, page)
                    .flatMap(rspBody -> {
                        List<BookShelfBean> books = parseRankPage(rspBody);
                        return Observable.create(emitter -> {
                            for (BookShelfBean book : books) emitter.onNext(book);
                            emitter.onComplete();
                        });
                    });
        } else return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchRankPage(femaleCompletePath, categoryId, page)
                .flatMap(rspBody -> {
                    List<BookShelfBean> books = parseRankPage(rspBody);
                    return Observable.create(emitter -> {
                        for (BookShelfBean book : books) emitter.onNext(book);
                        emitter.onComplete();
                    });
                });
    }

    /**
     * The book id is appended as given, e.g. "42" gives base + "getChapterList?bookId=42".
     */
    public static final String buildChapterListUrl(String book) {
        return getBaseUrl() + chapterListPath + "?bookId=" + book;
    }

    /**
     * Book 12 and chapter 34 give base + "getContent?bookId=12&chapterId=34".
     */
    public static final String buildContentUrl(String book, String chapter) {
        return getBaseUrl() + contentPath + "?bookId=" + book + "&chapterId=" + chapter;
    }

    /**
     * The query is concatenated as passed, so any encoding has to happen before this call.
     */
    public static final String buildSearchUrl(String query) {
        return getBaseUrl() + searchPath + "?q=" + query;
    }

    /**
     * Passes -1 as totalPages to fetchRankBooksPage.
     */
    public static Observable<BookShelfBean> fetchRankBooks(String rankType, int page, int gender) {
        return fetchRankBooksPage(rankType, page, gender, -1);
    }

    /**
     * The callers pass a ShelfTab key as rankType, and get that ranking for the gender one page at
     * a time.
     */
    public static Observable<BookShelfBean> fetchRankBooksPage(String rankType, int page, int gender, int totalPages) {
        // The page number travels as its own argument to fetchPageOf, next to the rank URL, and
        // each parsed book is emitted separately before completion.
        return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchPageOf(buildRankUrl(rankType, gender), page)
                .flatMap(rspBody -> {
                    List<BookShelfBean> books = BookDataParser.getInstance().parseRankBooks(rspBody);
                    return Observable.create(emitter -> {
                        for (BookShelfBean book : books) emitter.onNext(book);
                        emitter.onComplete();
                    });
                });
    }

    /**
     * Every URL builder and Retrofit client calls this at request time, so the domain is read
     * again for each new request.
     */
    public static final String getBaseUrl() {
        return AppUtils.getDomain();
    }

    /**
     * Reads the same index-aligned rank-view-list layout as parseRankBooks; the book link comes
     * from the anchor in the image box and gets "https:" prepended, while the cover src gets
     * "http:".
     */
    private static List<QDYuepiaoBean> parseYuepiaoRank(String rspBody) {
        List<QDYuepiaoBean> result = new ArrayList<>();
        Elements mainElement = Jsoup.parse(rspBody).select("div.rank-view-list");
        Elements names = mainElement.select("div.book-mid-info").select("h2").select("a");
        Elements urls = mainElement.select("div.book-img-box").select("a");
        Elements authors = mainElement.select("p.author").select("a.name");
        Elements categories = mainElement.select("p.author").select("a");
        Elements covers = mainElement.select("div.book-img-box").select("img");
        for (int i = 0; i < names.size(); i++) {
            // Category again sits at the second anchor of each author line: index i*2+1.
            String category = categories.get(i * 2 + 1).text();
            String name = names.get(i).text();
            String url = urls.get(i).attr("href");
            String author = authors.get(i).text();
            String cover = covers.get(i).attr("src");

            QDYuepiaoBean item = new QDYuepiaoBean();
            item.setBookName(name);
            item.setAuthor(author);
            item.setKind(category);
            item.setBookUrl("https:" + url);
            item.setCoverUrl("http:" + cover);
            result.add(item);
        }
        return result;
    }

    public static Observable<QDYuepiaoBean> fetchYuepiaoRank(String rankId, int gender) {
        // Gender 0 picks the male path, any other value the female one; the rank id is joined
        // right after it, e.g. path + "5".
        String url = gender == 0 ? maleYuepiaoPath : femaleYuepiaoPath;
        return HttpClientFactory.buildRetrofit(getBaseUrl()).create(SourceApi.class).fetchTextPage(url + rankId)
                .flatMap(rspBody -> {
                    List<QDYuepiaoBean> items = parseYuepiaoRank(rspBody);
                    return Observable.create(emitter -> {
                        for (QDYuepiaoBean item : items) emitter.onNext(item);
                        emitter.onComplete();
                    });
                });
    }
}
