package app.book.source.web;

import io.reactivex.functions.Function;

import in.happy.bookhouse.base.data.data.bean.BookInfoBean;

public final class AltInfoMapper implements Function {
    public final BookInfoBean bookInfo;
    public final String sourceUrl;

    public AltInfoMapper(BookInfoBean bookInfo, String sourceUrl) {
        this.bookInfo = bookInfo;
        this.sourceUrl = sourceUrl;
    }

    @Override
    public final Object apply(Object s) throws Exception {
        BookInfoBean bookInfo = this.bookInfo;
        String sourceUrl = this.sourceUrl;
        String htmlStr = (String) s;
        SiteSourceA.parseChapters(bookInfo, sourceUrl, htmlStr);
        return bookInfo;
    }
}
