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

import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

import net.jalvovia.HttpClientFactory;
import net.ellazo.SourceApi;

import java.util.ArrayList;
import java.util.List;

import l.d.c_2;
import l.d.i.h_2;
import l.d.i.p;

public class BookSiteResultParser extends BaseBookSiteParser {

    public static final String searchPath = AppUtils.decodeBase64("");

    public static final String siteOrigin = AppUtils.decodeBase64("");

    public static final String coverUrlFormat = AppUtils.decodeBase64("");

    /**
     * 加载书籍信息
     */
    public static BookInfoBean parseBookInfo(BookInfoBean bookInfoBean, String response) throws Exception {
        h_2 doc = c_2.j(response);


        l.d.l.c_2 elements = doc.X1("div#list").P("a");


        String durChapterName;
        int serialNumber;
        String durChapterUrl;
        bookInfoBean.setOrigin(siteOrigin);


        String bookDesc = bookInfoBean.getBookDesc();
        //***********************基本数据****************//
        if (TextUtils.isEmpty(bookDesc)) {//判断是否存在简介
            //获取书籍简介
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
        //更新时间
        l.d.l.c_2 intrs = doc.X1("div#info").P("p");
        if (intrs.size() > 2)
            bookInfoBean.setUpdateTime(intrs.get(2).g2().replace("更新时间：", ""));
        List<String> chapterNameList = new ArrayList<>();
        //解析目录
        List<ChapterListBean> chapterList = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            h_2 element = elements.get(i);
            durChapterUrl = siteOrigin + element.g("href");
            durChapterName = element.g2();
            if (!chapterNameList.contains(durChapterName)) {
                chapterNameList.add(durChapterName);
            } else {
                //章节重复
                chapterList.remove(chapterNameList.indexOf(durChapterName));
                chapterNameList.remove(durChapterName);
                chapterNameList.add(durChapterName);
            }
            ChapterListBean bean = new ChapterListBean();
            bean.setDurChapterUrl(durChapterUrl);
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

        l.d.l.c_2 elements = doc.X1("div.result-item");

        return b0.q1(e -> {
            String bookName1, bookUrl, bookLabel, bookState, bookAuthor;
            int category_i = 0;
            for (h_2 element : elements) {
                //获取书名
                l.d.l.c_2 bName = element.X1("h3 > a");
                bookName1 = bName.S();
                if (TextUtils.isEmpty(bookName1)) continue;
                //书籍地址
                bookUrl = bName.d("href");

                l.d.l.c_2 others = element.X1("div.result-game-item-info");
                //作者
                bookAuthor = others.get(0).X1("span").get(1).g2();
                //标签
                bookLabel = others.get(0).X1("span").get(3).g2();
                //最新章节
                bookState = others.get(0).X1("p > a").S();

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
                //设置标签
                bookInfoBean.setCatName(bookLabel);
                //章节地址
                bookInfoBean.setChapterUrl(siteOrigin + bookUrl);
                //设置作者
                bookInfoBean.setAuthorName(bookAuthor);
                //取 bookId
                String[] strs = bookUrl.split("/");
                String bookId = strs[strs.length - 1];
                int folder = Integer.parseInt(bookId);
                //获取封面
                bookInfoBean.setPicUrl(String.format(coverUrlFormat, folder / 1000, folder, folder));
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
        });
    }


    @Override
    public void saveBook(final BookInfoBean bookInfoBean, final BookShelfBean bookShelfBean) {
        final String str = bookInfoBean.getBookName();
        HttpClientFactory.buildRetrofit(siteOrigin)
                .g(SourceApi.class)
                .fetchMobilePage(bookInfoBean.getChapterUrl())
                .z3(new DefaultInfoMapper(bookInfoBean))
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
    public b0<BookContentBean> loadChapter(final String baseUrl, final int chapterId) {
        return HttpClientFactory.buildRetrofit(getOrigin())
                .g(SourceApi.class)
                .fetchMobilePage(baseUrl)
                .z3(response -> {
                    BookContentBean bookContentBean;
                    //解析章节
                    h_2 doc = c_2.j(response);
                    l.d.l.c_2 contents = doc.X1("div#content");
                    bookContentBean = new BookContentBean();
                    bookContentBean.setDurChapterIndex(chapterId);
                    bookContentBean.setDurChapterUrl(baseUrl);
                    List<p> tes = contents.T();
                    StringBuilder contentsBuilder = new StringBuilder();
                    p te;
                    String trim;
                    for (int j = 0; j < tes.size(); j++) {
                        te = tes.get(j);
                        trim = te.v0().trim().replaceAll("\u00a0", "").replaceAll("\u3000\u3000", "");
                        if (trim.length() > 0) {
                            contentsBuilder.append("\u3000\u3000" + trim);
                            if (j < tes.size() - 1) {
                                contentsBuilder.append("\r\n");
                            }
                        }
                    }
                    bookContentBean.setContent(contentsBuilder.toString());
                    return bookContentBean;
                });
    }


    @Override
    public b0<BookShelfBean> searchBooks(String bookNameOrAuthor, String bookName, int searchType) {
        return HttpClientFactory.buildRetrofit(siteOrigin)
                .g(SourceApi.class)
                .searchByQuery(searchPath, bookNameOrAuthor)
                .k2(response -> searchBookPages(searchType, bookName, bookNameOrAuthor, response));
    }

    @Override
    public String getOrigin() {
        return siteOrigin;
    }
}
