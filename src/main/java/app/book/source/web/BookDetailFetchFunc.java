/*
 * RxJava mapping step that casts the fetched page to String and passes it, with the captured book
 * and name, to SiteParserBookBox.parseBookInfo, which returns the filled book.
 */
package app.book.source.web;

import io.reactivex.functions.Function;

import in.happy.bookhouse.base.data.data.bean.BookInfoBean;

public final class BookDetailFetchFunc implements Function {

    public final BookInfoBean bookInfo;
    public final String bookName;

    public BookDetailFetchFunc(BookInfoBean bookInfo, String bookName) {
        this.bookInfo = bookInfo;
        this.bookName = bookName;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return SiteParserBookBox.parseBookInfo(bookInfo, bookName, (String) obj);
    }
}
