/*
 * Contract for finding and reading books. Searches take a query, an expected author and a result
 * cap, and chapters are loaded by URL plus index. Saving pairs a book's info with its shelf entry,
 * and the block check uses name and author.
 */
package net.ellazo;

import io.reactivex.Observable;

import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

/**
 * The lookups return Observable streams, while saving, updating and the block check return directly.
 */
public interface BookRepository {

    int LIMIT = 100;

    Observable<BookShelfBean> searchBooks(String query, String expectedAuthor, int limit);

    Observable<BookShelfBean> loadBookShelf(String query);

    void saveBook(BookInfoBean book, BookShelfBean bookShelf);

    void updateBook(BookInfoBean book, BookShelfBean bookShelf);

    boolean isBlocked(String bookName, String author);

    Observable<BookContentBean> loadChapter(String chapterUrl, int chapterIndex);
}
