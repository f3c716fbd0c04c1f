/*
 * RxJava map step that hands each response, cast to String, and the held bookInfo to
 * BookSiteResultParser.parseBookInfo, then emits that same bookInfo instance.
 */
package app.book.source.web;

import io.reactivex.functions.Function;

import in.happy.bookhouse.base.data.data.bean.BookInfoBean;

public final class DefaultInfoMapper implements Function {
    public final BookInfoBean bookInfo;

    public DefaultInfoMapper(BookInfoBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    @Override
    public final Object apply(Object s) throws Exception {
        BookSiteResultParser.parseBookInfo(bookInfo, (String) s);
        return bookInfo;
    }
}
