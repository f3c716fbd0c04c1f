/*
 * RxJava mapping step that passes the fetched page text, with the captured book and shelf entry,
 * to SiteBookSource.fillBookInfo. It discards any result and emits the captured book object
 * itself.
 */
package app.book.source.web;

import io.reactivex.functions.Function;

import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

public final class BookShelfDetailFuncB implements Function {

    public final BookInfoBean bookInfo;
    public final BookShelfBean shelfBean;

    public BookShelfDetailFuncB(BookInfoBean bookInfo, BookShelfBean shelfBean) {
        this.bookInfo = bookInfo;
        this.shelfBean = shelfBean;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        SiteBookSource.fillBookInfo(bookInfo, shelfBean, (String) obj);
        return bookInfo;
    }
}
