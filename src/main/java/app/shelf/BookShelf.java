/*
 * Keeps a process-wide, name-keyed cache of shelf books plus two listener lists, and routes book
 * data between that cache, the database through BookRepo, and the source search started through
 * SourceRegistry. loadShelf fills the cache from the database, and mergeBook folds incoming copies
 * into cached entries without overwriting non-empty fields. saveBookToShelf persists on a
 * background task and then notifies update listeners on the main thread. getOrCreateBook marks a
 * book as searching and starts a refresh, whose outcome comes back through onBookInfoLoaded,
 * notifyShelfError or notifyEngineSearchError; these move to the main thread before touching the
 * cache and informing ShelfCallbacks. The remaining methods start screens with intents and read
 * the language setting from CacheStore.
 */
package app.shelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.analytics.Analytics;
import app.data.repo.BookRepo;
import app.book.source.web.SourceRegistry;
import app.util.StringUtils;
import app.util.TaskExecutor;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.history.HistoryActivity;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.purchase.activity.PurchaseActivity;
import in.happy.bookhouse.app.rank.ui.activity.BookRankActivity;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;
import in.happy.bookhouse.app.search.ui.activity.BookNewActivity;
import in.happy.bookhouse.app.search.ui.activity.SearchActivity;
import in.happy.bookhouse.app.search.ui.activity.SearchResultActivity;
import in.happy.bookhouse.app.sort.ui.activity.BookSortActivity;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BookShelf {

    /**
     * EXTRA_KEY_NAME carries a book name for shelf and reader screens and the query text for
     * search results.
     */
    public static final String EXTRA_IS_FROM_SHELF = "is_from_shelf";
    public static final String EXTRA_KEY_NAME = "key_name";
    public static final String BOOK_SORT = "book_sort";
    public static final String BOOK_COMPLETED = "book_completed";
    public static final String BOOK_NEW = "book_new";

    /**
     * Notified on the main thread after saveBookToShelf has written a book; add and remove calls
     * match entries by equals.
     */
    private static List<ShelfUpdateListener> shelfUpdateListeners = new ArrayList<>();
    /**
     * Informed of search outcomes by onBookInfoLoaded, notifyShelfError and
     * notifyEngineSearchError, each of which loops over this list on the main thread.
     */
    private static List<ShelfCallback> shelfCallbacks = new ArrayList<>();
    /**
     * In-memory cache keyed by book name; once a name is present, later data is merged into that
     * same object, so every holder of the reference sees the updates.
     */
    private static Map<String, BookShelfBean> shelfBooks = new HashMap<>();

    /**
     * onBookShelfReady fires after a refreshed book and its info have been saved; onBookShelfError
     * fires when the search for that name ends without a result.
     */
    public interface ShelfCallback {
        void onBookShelfReady(BookShelfBean book);
        void onBookShelfError(String bookName);
    }

    public interface ShelfUpdateListener {
        void onBookUpdated(BookShelfBean book);
    }

    public static void removeShelfUpdateListener(ShelfUpdateListener listener) {
        shelfUpdateListeners.remove(listener);
    }

    /**
     * Returns at once; the work runs on a TaskExecutor task. The new save type is ORed with the
     * flags stored in the database, so existing flags survive: passing 2 when 1 is stored writes
     * 3. A book with an empty name is neither saved nor reported to listeners.
     */
    public static void saveBookToShelf(BookShelfBean book, int saveType) {
        TaskExecutor.execute(() -> {
            String bookName = book.getName();
            if (StringUtils.isEmpty(bookName)) {
                return;
            }
            // Add save type from existing shelf entry
            book.setSaveType(saveType | getStoredSaveType(bookName));
            // Stamping the time before the write puts the moment of this save into the stored row.
            book.setFinalDate(System.currentTimeMillis());
            // Save book to database
            BookRepo.saveShelfBook(book);
            // Save book info and chapters
            BookInfoBean bookInfo = book.getBookInfoBean();
            // Info and chapters are written only when present; a book without info still has its
            // shelf row saved above.
            if (bookInfo != null) {
                BookRepo.saveBookInfo(bookInfo);
                List<ChapterListBean> chapters = bookInfo.getChapterList();
                if (chapters != null) {
                    BookRepo.saveChapters(chapters);
                }
            }
            // Notify listeners on main thread
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread once every database write above has finished, so
                    // listeners can read the saved data.
                    for (ShelfUpdateListener listener : (List<ShelfUpdateListener>) BookShelf.getShelfUpdateListeners()) {
                        listener.onBookUpdated(book);
                    }
                }
            });
        });
    }

    /**
     * Merges without forcing, which means no cover is applied and nothing is written to the
     * database.
     */
    public static void putBook(BookShelfBean book) {
        mergeBook(book, false);
    }

    /**
     * If the name is new, the given object itself becomes the cache entry; otherwise only blank
     * fields of the cached info are filled from the incoming info, and save flags are ORed, e.g.
     * cached 1 with incoming 2 gives 3. Nothing is persisted unless force is true and a cover
     * could be found.
     */
    public static void mergeBook(BookShelfBean book, boolean force) {
        String bookName = book.getName();
        String cover = book.getCover();
        BookInfoBean bookInfo = book.getBookInfoBean();
        // Get cover from bookInfo if not in shelf book
        if (bookInfo != null && StringUtils.isEmpty(cover)) {
            cover = bookInfo.getPicUrl();
        }
        if (!shelfBooks.containsKey(bookName)) {
            shelfBooks.put(bookName, book);
        } else {
            BookShelfBean existingBook = shelfBooks.get(bookName);
            BookInfoBean existingInfo = existingBook.getBookInfoBean();
            if (bookInfo != null) {
                // With no cached info, the incoming info object is adopted as a whole rather than
                // copied field by field.
                if (existingInfo == null) {
                    existingBook.setBookInfoBean(book.getBookInfoBean());
                } else {
                    // Fill in missing data
                    if (StringUtils.isEmpty(existingInfo.getAuthorName())) {
                        existingInfo.setAuthorName(bookInfo.getAuthorName());
                    }
                    if (StringUtils.isEmpty(existingInfo.getBookDesc())) {
                        existingInfo.setBookDesc(bookInfo.getBookDesc());
                    }
                    if (StringUtils.isEmpty(existingInfo.getPicUrl())) {
                        existingInfo.setPicUrl(bookInfo.getPicUrl());
                    }
                    if (StringUtils.isEmpty(existingInfo.getCatName())) {
                        existingInfo.setCatName(bookInfo.getCatName());
                    }
                    if (StringUtils.isEmpty(existingInfo.getCatName())) {
                        existingInfo.setCatName(bookInfo.getCatName());
                    }
                    if (StringUtils.isEmpty(existingInfo.getChapterUrl())) {
                        existingInfo.setChapterUrl(bookInfo.getChapterUrl());
                    }
                    if (StringUtils.isEmpty(existingInfo.getFinish_time())) {
                        existingInfo.setFinish_time(bookInfo.getFinish_time());
                    }
                    if (StringUtils.isEmpty(existingInfo.getUpdateTime())) {
                        existingInfo.setUpdateTime(bookInfo.getUpdateTime());
                    }
                    // Update chapter list if empty
                    if (existingInfo.getChapterList() == null || existingInfo.getChapterList().size() == 0) {
                        existingInfo.setChapterList(bookInfo.getChapterList());
                    }
                }
            }
            // Update save type
            int saveType = existingBook.getSaveType();
            saveType |= book.getSaveType();
            existingBook.setSaveType(saveType);
            // From here on, book points at the cached object, so the cover step below updates and
            // saves the cache entry rather than the caller's copy.
            book = existingBook;
        }
        // Update cover if not empty and forced
        if (!StringUtils.isEmpty(cover) && force) {
            book.setCover(cover);
            BookRepo.saveShelfBook(book);
        }
    }

    /**
     * Returns the live list itself, not a copy, as a raw List.
     */
    public static List getShelfUpdateListeners() {
        return shelfUpdateListeners;
    }

    public static void addShelfCallback(ShelfCallback callback) {
        if (!shelfCallbacks.contains(callback)) {
            shelfCallbacks.add(callback);
        }
    }

    public static void addShelfUpdateListener(ShelfUpdateListener listener) {
        if (!shelfUpdateListeners.contains(listener)) {
            shelfUpdateListeners.add(listener);
        }
    }

    /**
     * Reads the first stored row for the name; 0 when there is none, and since 0 has no bits set,
     * ORing it leaves the other operand unchanged.
     */
    public static int getStoredSaveType(String bookName) {
        List<BookShelfBean> books = BookRepo.getShelfBooksByName(bookName);
        return books.size() > 0 ? books.get(0).getSaveType() : 0;
    }

    /**
     * Reads the stored language code, which is 0 when nothing has been saved.
     */
    public static int getUserLanguage() {
        return CacheStore.getInstance().getInt(CacheStore.KEY_USER_LANGUAGE);
    }

    /**
     * Code 0 defers to the device locale, code 1 means Chinese, and any other code means not
     * Chinese.
     */
    public static boolean isChineseLanguage() {
        int userLanguage = getUserLanguage();
        if (userLanguage == 0) {
            return isChineseLocale();
        }
        if (userLanguage == 1) {
            return true;
        }
        return false;
    }

    /**
     * Script subtag Hans (Simplified) gives true and Hant (Traditional) gives false; otherwise the
     * country decides, so zh_CN gives true while zh_TW and en_US give false.
     */
    public static boolean isChineseLocale() {
        Locale locale = MainApplication.getAppResources().getConfiguration().locale;
        if ("Hans".equals(locale.getScript())) {
            return true;
        }
        if ("Hant".equals(locale.getScript())) {
            return false;
        }
        // If neither script check matches, only the country code "CN" counts as Chinese.
        String country = locale.getCountry();
        return country.equals("CN");
    }

    public static void openMain(Context context, String bookName) {
        openMain(context, bookName, false);
    }

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; from an
     * Activity the screen opens in the caller's task.
     */
    public static void openMain(Context context, String bookName, boolean fromShelf) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_IS_FROM_SHELF, fromShelf);
        intent.putExtra(EXTRA_KEY_NAME, bookName);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Uses the application context, which is not an Activity, hence the new-task flag here and in
     * the launchers below.
     */
    public static void openRank() {
        Intent intent = new Intent(MainApplication.getContext(), BookRankActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    /**
     * The given string is passed unchanged as the "i_c_p" extra.
     */
    public static void openBookSort(String isComplete) {
        Intent intent = new Intent(MainApplication.getContext(), BookSortActivity.class);
        intent.putExtra("i_c_p", isComplete);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    public static void openNew() {
        Intent intent = new Intent(MainApplication.getContext(), BookNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    public static void openPurchase() {
        Intent intent = new Intent(MainApplication.getContext(), PurchaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    public static void openHistory() {
        Intent intent = new Intent(MainApplication.getContext(), HistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    public static void openSearch() {
        Intent intent = new Intent(MainApplication.getContext(), SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    /**
     * The query is logged to analytics before the results screen starts.
     */
    public static void openSearchResult(String query) {
        Analytics.logBundleEvent("search", query);
        Intent intent = new Intent(MainApplication.getContext(), SearchResultActivity.class);
        intent.putExtra(EXTRA_KEY_NAME, query);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    /**
     * Adds database books not yet cached, attaching the first stored info row and its chapters;
     * names already in the cache keep their in-memory object and the database copy is ignored, so
     * repeated calls add nothing new.
     */
    public static void loadShelf() {
        // Load shelf books from database
        List<BookShelfBean> books = BookRepo.getBookShelf();
        for (BookShelfBean book : books) {
            String bookName = book.getName();
            if (!shelfBooks.containsKey(bookName)) {
                shelfBooks.put(bookName, book);
                // Load book info and chapters
                List<BookInfoBean> bookInfoList = BookRepo.getBookInfo(bookName);
                if (bookInfoList.size() > 0) {
                    BookInfoBean bookInfo = bookInfoList.get(0);
                    book.setBookInfoBean(bookInfo);
                    // Load chapters
                    List<ChapterListBean> chapters = BookRepo.getChaptersByBook(bookName);
                    bookInfo.setChapterList(chapters);
                }
            }
        }
    }

    /**
     * Calls made off the main thread re-post themselves and return, so cache changes and callbacks
     * happen on the main thread. The cached entry for the info's book name, put there by
     * getOrCreateBook, receives the new info; its save flags are ORed with existingBook's before
     * saving.
     */
    public static void onBookInfoLoaded(BookInfoBean bookInfo, BookShelfBean existingBook) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    onBookInfoLoaded(bookInfo, existingBook);
                }
            });
            return;
        }
        // The cache entry is found by the name inside bookInfo, not by existingBook's name.
        String bookName = bookInfo.getBookName();
        BookShelfBean book = shelfBooks.get(bookName);
        book.setSearching(false);
        book.setBookInfoBean(bookInfo);
        // Cover and last chapter name are copied from existingBook unconditionally, even when they
        // are empty there.
        book.setCover(existingBook.getCover());
        book.setLastUpdateChapterName(existingBook.getLastUpdateChapterName());
        int saveType = book.getSaveType();
        saveType |= existingBook.getSaveType();
        book.setSaveType(saveType);
        // Save book and info to database
        BookRepo.saveShelfBook(book);
        BookRepo.saveBookInfo(bookInfo);
        if (bookInfo.getChapterList() != null) {
            BookRepo.saveChapters(bookInfo.getChapterList());
        }
        // Notify callbacks
        for (ShelfCallback callback : shelfCallbacks) {
            callback.onBookShelfReady(book);
        }
    }

    /**
     * Clears the searching flag when the name is cached; callbacks are told of the error whether
     * or not it is.
     */
    public static void notifyShelfError(String bookName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    notifyShelfError(bookName);
                }
            });
            return;
        }
        BookShelfBean book = shelfBooks.get(bookName);
        if (book != null) {
            book.setSearching(false);
        }
        // Notify callbacks
        for (ShelfCallback callback : shelfCallbacks) {
            callback.onBookShelfError(bookName);
        }
    }

    /**
     * Clears one engine's flag and reports a book-level error only when no engine is still
     * searching: with engines A and B running, A failing reports nothing, and B failing afterwards
     * calls notifyShelfError.
     */
    public static void notifyEngineSearchError(String engineName, String bookName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    notifyEngineSearchError(engineName, bookName);
                }
            });
            return;
        }
        BookShelfBean book = shelfBooks.get(bookName);
        book.setEngineSearching(engineName, false);
        if (!book.isEngineSearching()) {
            notifyShelfError(bookName);
        }
    }

    /**
     * Looks up without adding to the shelf, yet still starts a refresh unless the cached book
     * already has chapters.
     */
    public static BookShelfBean getBookShelfBean(String bookName) {
        return getOrCreateBook(bookName, false);
    }

    /**
     * A cached book whose info has a non-empty chapter list is returned without searching. Every
     * other path, new book or incomplete cached one, stores the book in the cache, marks it
     * searching and asks SourceRegistry to refresh it, with the result arriving later through
     * onBookInfoLoaded or the error methods.
     */
    public static BookShelfBean getOrCreateBook(String bookName, boolean addToShelf) {
        BookShelfBean book = shelfBooks.get(bookName);
        if (book != null) {
            BookInfoBean bookInfo = book.getBookInfoBean();
            if (addToShelf) {
                // The flags come from the database row, not from the cached object, plus the shelf
                // bit.
                int saveType = getStoredSaveType(bookName) | BookShelfBean.SAVE_TYPE_BOOKSHELF;
                book.setSaveType(saveType);
            }
            // Check if we have what we need
            if (bookInfo != null) {
                List<ChapterListBean> chapters = bookInfo.getChapterList();
                if (chapters != null && chapters.size() > 0) {
                    return book; // Return immediately
                }
            }
        } else {
            // Create new book
            book = new BookShelfBean();
            book.setName(bookName);
            // Stored info is loaded only when adding to the shelf; without it a new book has no
            // info, so the refresh below runs.
            if (addToShelf) {
                book.setSaveType(BookShelfBean.SAVE_TYPE_BOOKSHELF);
                // Load from database
                List<BookInfoBean> bookInfoList = BookRepo.getBookInfo(bookName);
                if (bookInfoList.size() > 0) {
                    BookInfoBean bookInfo = bookInfoList.get(0);
                    if (bookInfo != null) {
                        book.setBookInfoBean(bookInfo);
                        List<ChapterListBean> chapters = BookRepo.getChaptersByBook(bookName);
                        bookInfo.setChapterList(chapters);
                    }
                }
            }
            shelfBooks.put(bookName, book);
        }
        // Mark as searching
        book.setSearching(true);
        // Search for book info
        SourceRegistry.refreshBookInfo(book);
        return book;
    }

    public static void openReader(final Activity context, BookInfoBean bookInfo) {
        Intent readerIntent = new Intent(context, ReadBookActivity.class);
        readerIntent.putExtra(EXTRA_KEY_NAME, bookInfo.getBookName());
        context.startActivity(readerIntent);
    }

    /**
     * When the book is cached and the chapter differs, the new chapter and a page of -1 are saved
     * before the reader starts; an unchanged chapter keeps the stored page.
     */
    public static void openReaderAt(Activity activity, String bookName, int chapterIndex) {
        Intent intent = new Intent(activity, ReadBookActivity.class);
        intent.putExtra(EXTRA_KEY_NAME, bookName);
        if (shelfBooks.containsKey(bookName)) {
            BookShelfBean book = shelfBooks.get(bookName);
            // Only update if chapter changed
            if (book.getDurChapter() != chapterIndex) {
                book.setDurChapter(chapterIndex);
                book.setDurChapterPage(-1);
                // Save the shelf book changes
                BookRepo.saveShelfBook(book);
            }
        }
        activity.startActivity(intent);
    }

    public static void removeShelfCallback(ShelfCallback callback) {
        shelfCallbacks.remove(callback);
    }
}
