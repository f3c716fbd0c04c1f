package app.book.source.web;

import android.text.TextUtils;

import com.spreada.utils.chinese.ZHConverter;

import app.shelf.BookShelf;
import app.util.AppUtils;
import net.jalvovia.HttpClientFactory;
import net.ellazo.SourceApi;

import f.a.d0;
import f.a.e1.b_2;
import f.a.g0;
import f.a.i0;
import f.a.t0.f_2;

import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

import java.util.ArrayList;
import java.util.List;

import l.d.c_2;
import l.d.i.h_2;
import l.d.i.p;

public class SiteSourceB extends BaseBookSiteParser {
    public static String searchPath = AppUtils.decodeBase64("");
    public static String baseUrl = AppUtils.decodeBase64("");
    public static String noValue = AppUtils.decodeBase64("");

    //书籍的目录的信息
    public static BookInfoBean parseBookInfo(BookInfoBean loadBook, BookShelfBean bookShelfBean, String html)
            throws Exception {
        ArrayList<ChapterListBean> chapters = new ArrayList<>();
        List<String> names = new ArrayList<>();
        h_2 doc = c_2.j(html);
        l.d.l.c_2 list = doc.X1("div#list").P("a");
        loadBook.setOrigin(baseUrl);
        if (TextUtils.isEmpty(loadBook.getPicUrl())) {
            String pic = doc.X1("div#fmimg").P("img").d("src");
            if (!TextUtils.isEmpty(pic)) {
                loadBook.setPicUrl(pic);
                bookShelfBean.setCover(pic);
                if (noValue.equals(bookShelfBean.getBookInfoBean())) {
                    bookShelfBean.getBookInfoBean().setPicUrl(loadBook.getPicUrl());
                }
            }
        } else {
            bookShelfBean.setCover(loadBook.getPicUrl());
            if (noValue.equals(bookShelfBean.getBookInfoBean())) {
                bookShelfBean.getBookInfoBean().setPicUrl(loadBook.getPicUrl());
            }
        }
        if (TextUtils.isEmpty(loadBook.getBookDesc())) {
            String desc = doc.X1("div#intro").S();
            if (!TextUtils.isEmpty(desc)) {
                desc = desc.replace(loadBook.getChapterUrl(), "");
            }
            if (!BookShelf.isChineseLanguage()) {
                desc = ZHConverter.convert(desc, 0);
            }
            loadBook.setBookDesc(desc);
        }
        l.d.l.c_2 elements = doc.X1("div#info").P("p");
        if (elements.size() > 2) {
            String updateTime = elements.get(2).g2();
            updateTime = updateTime.replace("更新时间：", "");
            loadBook.setUpdateTime(updateTime);
        }
        for (int i = 0; i < list.size(); i++) {
            h_2 element = list.get(i);
            String url = element.g("href");
            String cname = element.g2();
            if (names.contains(cname) == false) {
                names.add(cname);
            } else {
                chapters.remove(names.indexOf(cname));
                names.remove(cname);
            }
            ChapterListBean chapter = new ChapterListBean();
            chapter.setDurChapterUrl(baseUrl + url);
            if (!BookShelf.isChineseLanguage()) {
                cname = ZHConverter.convert(cname, 0);
            }
            chapter.setIndexName(cname);
            chapter.setIndexNum(i);
            chapter.setBookName(loadBook.getBookName());
            chapters.add(chapter);
        }
        if (chapters.size() > loadBook.getChapterList().size()) {
            loadBook.setChapterList(chapters);
        }
        return loadBook;
    }

    @Override
    public void saveBook(final BookInfoBean book, final BookShelfBean bookShelfBean) {
        final String bookName = book.getBookName();
        HttpClientFactory.buildRetrofit(baseUrl)
                .client(SourceApi.class)
                .fetchTopList(book.getChapterUrl())
                .z3(new BookShelfDetailFuncA(book, bookShelfBean))
                .a4(f.a.s0.d.a_2.c())
                .I5(b_2.c())
                .c(new i0<BookInfoBean>() {
                    @Override
                    public void a(@f_2 f.a.u0.c_2 d) {

                    }

                    @Override
                    public void onNext(@f_2 BookInfoBean bookInfoBean) {

                    }

                    @Override
                    public void onError(@f_2 Throwable e) {
                        BookShelf.notifyShelfError(bookName);
                    }

                    @Override
                    public void onComplete() {
                        BookShelf.onBookInfoLoaded(book, bookShelfBean);
                    }
                });
    }

    @Override
    public f.a.b0<BookContentBean> loadChapter(String chapterUrl, int chapterIndex) {
        return HttpClientFactory.buildRetrofit(getOrigin())
                .client(SourceApi.class)
                .fetchMobilePage(chapterUrl).z3(s -> {
                    h_2 doc = c_2.j(s);
                    BookContentBean bookContentBean = new BookContentBean();
                    bookContentBean.setDurChapterIndex(chapterIndex);
                    bookContentBean.setDurChapterUrl(chapterUrl);
                    List<p> contents = doc.X1("div#content").T();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < contents.size(); i++) {
                        p textNode = contents.get(i);
                        String text = textNode.v0().trim().replaceAll("\u00a0", "")
                                .replaceAll("\u3000\u3000", "");
                        if (text.length() > 0) {
                            sb.append("\u3000\u3000" + text);
                            if (i < contents.size() - 1) {
                                sb.append("\r\n");
                            }
                        }
                    }
                    String content = sb.toString();
                    bookContentBean.setContent(content);
                    return bookContentBean;
                });
    }

    @Override
    public f.a.b0<BookShelfBean> searchBooks(String key, String type, int page) {
        return HttpClientFactory.buildRetrofit(baseUrl)
                .client(SourceApi.class)
                .searchByKey(searchPath, key)
                .k2(s -> {
                    return searchResults(page, type, key, s);
                });
    }

    @Override
    public String getOrigin() {
        return baseUrl;
    }

    private g0 searchResults(int page, String type,
                             final String key, String html) throws Exception {
        h_2 doc = c_2.j(html);
        l.d.l.c_2 list = doc.X1("table.grid").P("tr");
        return f.a.b0.q1(e -> {
            emitSearchResults(list, page, type, key, e);
        });
    }

    private void emitSearchResults(l.d.l.c_2 list, int page, String type,
                                   final String key, d0 emitter) throws
            Exception {
        int appendNum = 0;
        for (h_2 element : list) {
            l.d.l.c_2 els = element.X1("td.odd > a");
            String name = els.S();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String url = els.d("href");
            String lastChapter = element.X1("td.even > a").S();
            String author = element.X1("td.odd").get(1).g2();
            if (page == 1 && isSearchMismatch(author, type, key, name)) {
                continue;
            }
            if (hasChapter(name, author)) {
                continue;
            }
            BookShelfBean bookShelf = new BookShelfBean();
            BookInfoBean bookInfo = new BookInfoBean();
            bookInfo.setOrigin(baseUrl);
            bookInfo.setBookName(name);
            bookInfo.setChapterUrl(baseUrl + url);
            bookInfo.setAuthorName(author);
            bookInfo.setPicUrl("");
            bookShelf.setName(name);
            bookShelf.setLastUpdateChapterName(lastChapter);
            bookShelf.setCover(bookInfo.getPicUrl());
            bookShelf.setBookInfoBean(bookInfo);
            emitter.onNext(bookShelf);
            appendNum++;
            if (appendNum >= page) {
                break;
            }
        }
        emitter.onComplete();
    }
}
