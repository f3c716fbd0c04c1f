/*
 * RxJava map step that casts the fetched page to String, hands it with the held BookInfoBean to
 * the updater's parseBookInfoSafely, and emits that same bean instance rather than a new one.
 */
package app.book.source.web;

import io.reactivex.functions.Function;

import in.happy.bookhouse.base.data.data.bean.BookInfoBean;

public final class BookInfoUpdateFunction implements Function {
    public final SiteParserBookBoxAlt updater;
    public final BookInfoBean bookInfo;

    public BookInfoUpdateFunction(SiteParserBookBoxAlt updater, BookInfoBean bookInfo) {
        this.updater = updater;
        this.bookInfo = bookInfo;
    }

    @Override
    public final Object apply(Object it) {
        updater.parseBookInfoSafely(bookInfo, (String) it);
        return bookInfo;
    }
}
