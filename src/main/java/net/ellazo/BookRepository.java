package net.ellazo;

import f.a.b0;

import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

/**
 * The lookups return b0 streams, while saving, updating and the chapter check return directly.
 */
public interface BookRepository {

    int LIMIT = 100;

    b0<BookShelfBean> searchBooks(String query, String tag, int page);

    b0<BookShelfBean> loadBookShelf(String bookTag);

    void saveBook(BookInfoBean book, BookShelfBean bookShelf);

    void updateBook(BookInfoBean book, BookShelfBean bookShelf);

    boolean hasChapter(String chapterUrl, String tag);

    b0<BookContentBean> loadChapter(String sourceTag, int chapterIndex);
}
