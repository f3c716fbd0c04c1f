/*
 * Parser for a site that lists search hits as li items and lists a book's chapters in div#list,
 * with chapter text given as p elements. searchBooks flatMaps the search page through
 * searchBookPages into BookShelfBean items. saveBook fetches a book page through SourceInfoMapper
 * and reports to BookShelf. It overrides loadChapter to use the mobile page fetch. The static
 * parseBookInfo builds the chapter list with repeated titles removed and takes the book name as a
 * separate argument.
 */
package app.book.source.web;

import android.text.TextUtils;

import com.spreada.utils.chinese.ZHConverter;

import app.shelf.BookShelf;
import app.util.AppUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

import net.jalvovia.HttpClientFactory;
import net.ellazo.SourceApi;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 网络请求
 */
public class BookSiteListParser extends BaseBookSiteParser {

    /**
     * Static URL parts: siteOrigin is the Retrofit base and prefixes chapter hrefs, and
     * coverUrlFormat takes the numeric book id as its only format argument.
     */
    public static String searchPath = AppUtils.decodeBase64("");
    public static String siteOrigin = AppUtils.decodeBase64("");
    public static String coverUrlFormat = AppUtils.decodeBase64("");

    /**
     * 加载书籍信息
     */
    public static BookInfoBean parseBookInfo(BookInfoBean bookInfoBean, String bookName, String response) throws Exception {
        // Unlike the grid parser, this does not set the bean's origin, and chapter beans take the
        // passed bookName instead of the bean's name.
        Element doc = Jsoup.parse(response);
        String durChapterName;
        String durChapterUrl;
        //***********************基本数据****************//
        String bookDesc = bookInfoBean.getBookDesc();
        // The description is parsed only when the bean has none, so a stored one survives
        // refreshes. The book URL is cut from the intro text, and when
        // BookShelf.isChineseLanguage() is false the text goes through ZHConverter.
        if (TextUtils.isEmpty(bookDesc)) {
            //获取书籍简介
            bookDesc = doc.select("div#intro").text();
            if (!TextUtils.isEmpty(bookDesc)) {
                bookDesc = bookDesc.replace(bookInfoBean.getChapterUrl(), "");
            }
            //简体转换
            if (!BookShelf.isChineseLanguage()) {
                bookDesc = ZHConverter.convert(bookDesc, 0);
            }
            bookInfoBean.setBookDesc(bookDesc);
        }
        //更新时间
        Elements intrs = doc.select("div#info").select("p");
        // The update time is the third p of div#info with its "最后更新：" label removed. With fewer
        // than three p the field is left as it was.
        if (intrs.size() > 2)
            bookInfoBean.setUpdateTime(intrs.get(2).text().replace("最后更新：", ""));
        List<String> chapterNameList = new ArrayList<>();
        //解析目录
        List<ChapterListBean> chapterList = new ArrayList<>();
        //获取章节地址
        Elements elements = doc.select("div#list").select("a");
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            durChapterName = element.text();
            // Repeated titles keep their first occurrence, and later anchors with the same text
            // are skipped, so A, B, A, C yields A, B, C. The check is on the raw text, before any
            // conversion.
            if (!chapterNameList.contains(durChapterName)) {
                chapterNameList.add(durChapterName);
            } else {
                //章节重复
                continue;
            }
            durChapterUrl = element.attr("href");
            ChapterListBean bean = new ChapterListBean();
            // Hrefs are treated as site paths and prefixed with siteOrigin, not with the book URL.
            bean.setDurChapterUrl(siteOrigin + durChapterUrl);
            if (!BookShelf.isChineseLanguage()) {
                durChapterName = ZHConverter.convert(durChapterName, 0);
            }
            bean.setIndexName(durChapterName);
            // The index comes from the list size rather than the anchor position, so skipped
            // repeats leave no gaps: A, B, A, C are numbered 0, 1, 2.
            bean.setIndexNum(chapterList.size());
            bean.setBookName(bookName);
            chapterList.add(bean);
        }

        // The new list replaces the stored one only when it is longer, so a shorter parse never
        // shrinks a shelf entry. getChapterList must not return null.
        if (chapterList.size() > bookInfoBean.getChapterList().size()) {
            bookInfoBean.setChapterList(chapterList);
        }

        return bookInfoBean;
    }

    /**
     * 获取书籍信息
     */
    private ObservableSource searchBookPages(int limit, String expectedAuthor, String bookName, String response) throws Exception {
        // The page is parsed as soon as flatMap calls this method, while Observable.create holds
        // the emission until subscription.
        Element doc = Jsoup.parse(response);

        Elements elements = doc.select("div.search-list").select("li");

        return Observable.create(e -> {
                    String title, bookUrl, bookState, bookAuthor;
                    int count = 0;
                    // The loop starts at 1, so the first li under div.search-list is never read as
                    // a hit.
                    for (int i = 1; i < elements.size(); i++) {
                        Element element = elements.get(i);
                        //获取书名
                        Elements bName = element.select("span.s2 > a");
                        title = bName.text();
                        // Items without a linked title are skipped and are not counted toward the
                        // limit.
                        if (TextUtils.isEmpty(title)) continue;

                        //书籍地址
                        bookUrl = bName.attr("href");

                        //最新章节
                        bookState = element.select("span.s3").text();
                        //获取作者
                        bookAuthor = element.select("span.s4").text();

                        //当一级目录搜索并不包含搜索条件的时候
                        if (limit == 1) {//书名精确搜索
                            // A limit of 1 is exact mode: title and author must match the search
                            // before the block check runs. Other limits apply only the block
                            // check.
                            if (isSearchMismatch(bookAuthor, expectedAuthor, bookName, title)) {
                                continue;
                            } else if (isBlocked(title, bookAuthor)) {
                                continue;
                            }
                        } else {
                            if (isBlocked(title, bookAuthor)) {
                                continue;
                            }
                        }

                        // 解析相关信息
                        // 创建书籍
                        BookShelfBean bookShelfBean = new BookShelfBean();
                        // Here the search link is stored as the chapter URL unchanged, without a
                        // siteOrigin prefix, and saveBook later fetches exactly that URL.
                        BookInfoBean bookInfoBean = new BookInfoBean();
                        //***********************基本数据****************//
                        bookInfoBean.setOrigin(siteOrigin);
                        //设置书籍名称
                        bookInfoBean.setBookName(title);
                        //章节地址
                        bookInfoBean.setChapterUrl(bookUrl);
                        //设置作者
                        bookInfoBean.setAuthorName(bookAuthor);
                        //取 bookId
                        String[] strs = bookUrl.split("/");
                        // For "/0/123/" split drops the trailing empty string, so bookId is "123".
                        // parseInt turns it into the cover format argument. A non-numeric segment
                        // throws NumberFormatException, which Observable.create delivers as
                        // onError, ending the search.
                        String bookId = strs[strs.length - 1];
                        //获取封面
                        bookInfoBean.setPicUrl(String.format(coverUrlFormat, Integer.parseInt(bookId)));
                        bookShelfBean.setName(title);

                        bookShelfBean.setLastUpdateChapterName(bookState);
                        bookShelfBean.setCover(bookInfoBean.getPicUrl());

                        bookShelfBean.setBookInfoBean(bookInfoBean);
                        e.onNext(bookShelfBean);
                        //如果获取列表的条数大于搜索条数,则解仔
                        count++;
                        // Only emitted items are counted, so at most limit beans come out.
                        if (count >= limit) {
                            break;
                        }
                    }
                    e.onComplete();
                }
        );
    }

    @Override
    public void saveBook(final BookInfoBean bookInfoBean, final BookShelfBean bookShelfBean) {
        // The name is read up front for the error callback and is also handed to SourceInfoMapper.
        final String bookName = bookInfoBean.getBookName();
        // The fetch runs on the io scheduler and the callbacks on the main thread. onNext ignores
        // its value, onComplete hands the original bookInfoBean on with bookShelfBean, and any
        // failure reports only the book name.
        HttpClientFactory.buildRetrofit(siteOrigin)
                .create(SourceApi.class)
                .fetchSitePage(bookInfoBean.getChapterUrl())
                .map(new SourceInfoMapper(bookInfoBean, bookName))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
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
                        BookShelf.onBookInfoLoaded(bookInfoBean, bookShelfBean);
                    }
                });
    }

    /**==============================================================以下全部为获取书信息===================================================================================*/
    @Override
    public Observable<BookContentBean> loadChapter(final String chapterUrl, final int chapterIndex) {
        // This overrides the base version: the page comes through fetchMobilePage and each p
        // inside div#content is one line, in place of raw text nodes. Trimming, indenting and line
        // joining follow the same rules.
        return HttpClientFactory.buildRetrofit(getOrigin())
                .create(SourceApi.class)
                .fetchMobilePage(chapterUrl)
                .map(response -> {
                    BookContentBean bookContentBean;
                    //解析章节
                    Element doc = Jsoup.parse(response);
                    Elements contents = doc.select("div#content").select("p");
                    bookContentBean = new BookContentBean();
                    bookContentBean.setDurChapterIndex(chapterIndex);
                    bookContentBean.setDurChapterUrl(chapterUrl);
                    StringBuilder contentsBuilder = new StringBuilder();
                    String trim;
                    for (int j = 0; j < contents.size(); j++) {
                        trim = contents.get(j).text().trim().replaceAll("\u00A0", "").replaceAll("\u3000\u3000", "");
                        if (trim.length() > 0) {
                            contentsBuilder.append("\u3000\u3000" + trim);
                            // A CRLF is added unless the p is the last one overall, so if the
                            // final p is blank, the text ends with CRLF.
                            if (j < contents.size() - 1) {
                                contentsBuilder.append("\r\n");
                            }
                        }
                    }
                    bookContentBean.setContent(contentsBuilder.toString());
                    return bookContentBean;
                });
    }


    @Override
    public Observable<BookShelfBean> searchBooks(String bookNameOrAuthor, String expectedAuthor, int limit) {
        // The keyword goes to searchByKeyword and also serves as the title matched in exact mode,
        // and each response page flattens into at most limit beans.
        return HttpClientFactory.buildRetrofit(siteOrigin)
                .create(SourceApi.class)
                .searchByKeyword(searchPath, bookNameOrAuthor)
                .flatMap(response -> searchBookPages(limit, expectedAuthor, bookNameOrAuthor, response));
    }

    @Override
    public String getOrigin() {
        return siteOrigin;
    }


}
