package app.book.source.web;

import io.reactivex.functions.Function;

import in.happy.bookhouse.base.data.data.bean.BookInfoBean;

public final class SourceInfoMapper implements Function {
    public final BookInfoBean bookInfo;
    public final String bookUrl;

    public SourceInfoMapper(BookInfoBean bookInfo, String bookUrl) {
        this.bookInfo = bookInfo;
        this.bookUrl = bookUrl;
    }

    @Override
    public final Object apply(Object s) throws Exception {
        BookInfoBean bookInfo = this.bookInfo;
        String bookUrl = this.bookUrl;
        String htmlStr = (String) s;
        BookSiteListParser.parseBookInfo(bookInfo, bookUrl, htmlStr);
        return bookInfo;
    }
}
