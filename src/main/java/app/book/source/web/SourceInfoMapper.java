/*
 * RxJava map step that casts each response to String, passes it with the held bookInfo and
 * bookName to BookSiteListParser.parseBookInfo, then emits that same bookInfo instance; a
 * non-String input throws ClassCastException.
 */
package app.book.source.web;

import io.reactivex.functions.Function;

import in.happy.bookhouse.base.data.data.bean.BookInfoBean;

public final class SourceInfoMapper implements Function {
    public final BookInfoBean bookInfo;
    public final String bookName;

    public SourceInfoMapper(BookInfoBean bookInfo, String bookName) {
        this.bookInfo = bookInfo;
        this.bookName = bookName;
    }

    @Override
    public final Object apply(Object s) throws Exception {
        BookSiteListParser.parseBookInfo(bookInfo, bookName, (String) s);
        return bookInfo;
    }
}
