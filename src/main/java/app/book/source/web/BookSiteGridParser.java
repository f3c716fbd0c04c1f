package app.book.source.web;

import android.text.TextUtils;

import com.spreada.utils.chinese.ZHConverter;

import app.shelf.BookShelf;
import app.util.AppUtils;

import f.a.b0;
import f.a.e1.b_2;
import f.a.g0;
import f.a.i0;
import f.a.t0.f_2;

import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

import net.jalvovia.HttpClientFactory;
import net.ellazo.SourceApi;

import java.util.ArrayList;
import java.util.List;

import l.d.c_2;
import l.d.i.h_2;

/**
 * 网络请求 网络解析
 */
public class BookSiteGridParser extends BaseBookSiteParser {
    public static String searchPath = AppUtils.decodeBase64("");
    public static String siteOrigin = AppUtils.decodeBase64("");
    public static String bookBaseUrl = AppUtils.decodeBase64("");
    public static String coverBaseUrl = AppUtils.decodeBase64("");
    public static String coverFileName = "s.jpg";

    /**
     * 加载书籍信息
     */
    public static BookInfoBean parseBookInfo(BookInfoBean bookInfoBean, String response) throws Exception {
        h_2 doc = c_2.j(response);
        l.d.l.c_2 elements = doc.X1("div#list").P("a");
        String durChapterName;
        String durChapterUrl;
        int serialNumber;
        bookInfoBean.setOrigin(siteOrigin);

        //解析描述
        String bookDesc = bookInfoBean.getBookDesc();
        if (TextUtils.isEmpty(bookDesc)) {
            bookDesc = doc.X1("div#intro").S();
            if (!TextUtils.isEmpty(bookDesc)) {
                bookDesc = bookDesc.replace(bookInfoBean.getChapterUrl(), "");
            }
            //简体转换
            if (!BookShelf.isChineseLanguage()) {
                bookDesc = ZHConverter.convert(bookDesc, 0);
            }
            bookInfoBean.setBookDesc(bookDesc);
        }

        //解析更新时间
        l.d.l.c_2 intrs = doc.X1("div#info").P("p");
        if (intrs.size() > 2) {
            bookInfoBean.setUpdateTime(intrs.get(2).g2().replace("更新时间：", ""));
        }
        //解析目录
        List<ChapterListBean> chapterList = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            h_2 element = elements.get(i);
            durChapterUrl = element.g("href");
            durChapterName = element.g2();
            ChapterListBean bean = new ChapterListBean();
            bean.setDurChapterUrl(bookInfoBean.getChapterUrl() + durChapterUrl);
            if (!BookShelf.isChineseLanguage()) {
                durChapterName = ZHConverter.convert(durChapterName, 0);
            }
            bean.setIndexName(durChapterName);
            serialNumber = i;
            bean.setIndexNum(serialNumber);
            bean.setBookName(bookInfoBean.getBookName());
            chapterList.add(bean);
        }
        if (chapterList.size() > bookInfoBean.getChapterList().size()) {
            bookInfoBean.setChapterList(chapterList);
        }
        return bookInfoBean;
    }

    /**
     * 获取书籍信息
     */
    private g0 searchBookPages(int searchType, String bookKName, String bookName, String response) throws Exception {
        h_2 doc = c_2.j(response);

        l.d.l.c_2 elements = doc.X1("table.grid").P("tr");

        return b0.q1(e -> {
                    String bookName1, bookUrl, bookState, bookAuthor;
                    int category_i = 0;
                    for (h_2 element : elements) {
                        //获取书名
                        l.d.l.c_2 bName = element.X1("td > a");
                        bookName1 = bName.S();
                        if (TextUtils.isEmpty(bookName1)) continue;
                        //书籍地址
                        bookUrl = bName.d("href");

                        //最新章节
                        bookState = element.X1("td > span > a").S();

                        l.d.l.c_2 authorElement = element.X1("td.nowrap");
                        //获取作者
                        bookAuthor = authorElement.S();

                        //当一级目录搜索并不包含搜索条件的时候
                        if (searchType == 1) {//书名精确搜搜
                            if (isSearchMismatch(bookAuthor, bookKName, bookName, bookName1)) {
                                continue;
                            } else if (hasChapter(bookName1, bookAuthor)) {
                                continue;
                            }
                        } else {
                            if (hasChapter(bookName1, bookAuthor)) {
                                continue;
                            }
                        }


                        // 解析相关信息
                        // 创建书籍
                        BookShelfBean bookShelfBean = new BookShelfBean();
                        BookInfoBean bookInfoBean = new BookInfoBean();
                        //***********************基本数据****************//
                        bookInfoBean.setOrigin(siteOrigin);
                        //设置书籍名称
                        bookInfoBean.setBookName(bookName1);
                        //设置作者
                        bookInfoBean.setAuthorName(bookAuthor);
                        //章节地址
                        bookInfoBean.setChapterUrl(siteOrigin + bookUrl);
                        //取 bookId
                        String[] strs = bookUrl.split("/");
                        String bookId = strs[strs.length - 1];
                        //获取封面
                        bookInfoBean.setPicUrl(coverBaseUrl + bookUrl + bookId + coverFileName);
                        bookShelfBean.setName(bookName1);
                        bookShelfBean.setLastUpdateChapterName(bookState);
                        bookShelfBean.setCover(bookInfoBean.getPicUrl());

                        bookShelfBean.setBookInfoBean(bookInfoBean);
                        e.onNext(bookShelfBean);
                        //如果获取列表的条数大于搜索条数,则解仔
                        category_i++;
                        if (category_i >= searchType) {
                            break;
                        }
                    }
                    e.onComplete();
                }
        );
    }

    @Override
    public void saveBook(final BookInfoBean bookInfoBean, final BookShelfBean bookShelfBean) {
        final String str = bookInfoBean.getBookName();
        HttpClientFactory.buildRetrofit(siteOrigin)
                .g(SourceApi.class)
                .fetchTopList(bookInfoBean.getChapterUrl())
                .z3(new BookInfoParseFunction(bookInfoBean))
                .a4(f.a.s0.d.a_2.c())
                .I5(b_2.c())
                .c(new i0<BookInfoBean>() {
                    @Override
                    public void a(@f_2 f.a.u0.c_2 d) {

                    }

                    @Override
                    public void onNext(@f_2 BookInfoBean value) {

                    }

                    @Override
                    public void onError(@f_2 Throwable e) {
                        BookShelf.notifyShelfError(str);
                    }

                    @Override
                    public void onComplete() {
                        BookShelf.onBookInfoLoaded(bookInfoBean, bookShelfBean);
                    }
                });
    }

    /**==============================================================以下全部为获取书信息===================================================================================*/

    @Override
    public b0<BookShelfBean> searchBooks(String bookNameOrAuthor, String bookName, int searchType) {
        return HttpClientFactory.buildRetrofit(siteOrigin)
                .g(SourceApi.class)
                .searchByKey(searchPath, bookNameOrAuthor)
                .k2(response -> searchBookPages(searchType, bookName, bookNameOrAuthor, response));
    }

    @Override
    public String getOrigin() {
        return siteOrigin;
    }


}
