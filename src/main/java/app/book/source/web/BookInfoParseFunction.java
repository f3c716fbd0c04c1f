/*
 * RxJava map step that parses the fetched page String into the held BookInfoBean through
 * BookSiteGridParser.parseBookInfo and emits that same bean, now filled.
 */
package app.book.source.web;

import io.reactivex.functions.Function;

import in.happy.bookhouse.base.data.data.bean.BookInfoBean;

public final class BookInfoParseFunction implements Function {
    public final BookInfoBean bookInfo;

    public BookInfoParseFunction(BookInfoBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    @Override
    public final Object apply(Object it) throws Exception {
        BookSiteGridParser.parseBookInfo(this.bookInfo, (String) it);
        return this.bookInfo;
    }
}
