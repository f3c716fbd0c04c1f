/*
 * Reads and writes the book database's shelf entries, book info, chapter lists and cached chapter
 * text through static greenDAO queries on the book session. Most lookups match on book name,
 * cached text can also be found by chapter URL, and shelf lists come back newest first by final
 * date. Saves use insertOrReplace, so a bean whose primary key already exists overwrites that row.
 * deleteBookContents gathers rows with the private queryBookContents and removes them in one
 * transaction.
 */
package app.data.repo;

import app.db.schema.DaoSession;
import app.util.AppLog;

import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;
import in.happy.bookhouse.base.data.data.dao.BookContentBeanDao;
import in.happy.bookhouse.base.data.data.dao.BookInfoBeanDao;
import in.happy.bookhouse.base.data.data.dao.BookShelfBeanDao;
import in.happy.bookhouse.base.data.data.dao.ChapterListBeanDao;

import java.util.List;

public class BookRepo {
    /**
     * Returns every shelf row whose name is exactly equal, possibly none, in no set order.
     */
    public static List<BookShelfBean> getShelfBooksByName(String name) {

        return DatabaseManager.getInstance().getBookSession().getBookShelfDao().queryBuilder().where(BookShelfBeanDao.Properties.name.eq(name)).build().list();
    }
    
    public static List<BookShelfBean> getBookShelf() {
        return (DatabaseManager.getInstance().getBookSession().queryBuilder(BookShelfBean.class).orderDesc
                (BookShelfBeanDao.Properties.finalDate)
                .list());
    }

    public static List<BookShelfBean> getShelfBooksByGroup(int saveType) {

        // A saveType of -1 skips the group filter and returns the whole shelf, the same result as
        // getBookShelf.
        if(saveType == -1){
            return DatabaseManager.getInstance().getBookSession().queryBuilder(BookShelfBean.class).orderDesc
                (BookShelfBeanDao.Properties.finalDate)
                .list();

        }
        return DatabaseManager.getInstance().getBookSession()
                .queryBuilder(BookShelfBean.class)
                .where(BookShelfBeanDao.Properties.saveType.eq(saveType))
                .orderDesc(BookShelfBeanDao.Properties.finalDate)
                .list();
    }
    
    public static void updateShelfBook(BookShelfBean bean) {
        // update writes by primary key, so the bean needs the key it got from an earlier load or
        // insert.
        DatabaseManager.getInstance().getBookSession().update(bean);
    }
    
    public static void deleteBookContents(String bookName) {
        // Removes every content row for the book whatever its save type, while getSavedChapters
        // sees cache rows only.
        DatabaseManager.getInstance().getBookSession().getBookContentDao().deleteInTx(queryBookContents(bookName));
    }
    
    /**
     * No ordering is applied, so chapter order is whatever the database returns.
     */
    public static List<ChapterListBean> getChaptersByBook(String bookName) {
        return DatabaseManager.getInstance()
                .getBookSession()
                .queryBuilder(ChapterListBean.class)
                .where(ChapterListBeanDao.Properties.bookName.eq(bookName))
                .list();

    }
    
    public static void saveShelfBook(BookShelfBean item) {
        DatabaseManager.getInstance().getBookSession().getBookShelfDao().insertOrReplace(item);
    }
    
    public static void saveBookInfo(BookInfoBean info) {
        DatabaseManager.getInstance().getBookSession().getBookInfoDao().insertOrReplace(info);
    }
    
    public static void deleteCachedChapter(BookContentBean oldBookContent) {
        AppLog.errorWithTag("jdoe",oldBookContent.getDurChapterIndex()+"::deleteCacheBookName::"+oldBookContent.getDurChapterUrl());
        DaoSession daoSession = DatabaseManager.getInstance().getBookSession();
        // delete matches the row by the bean's primary key.
        daoSession.getBookContentDao().delete(oldBookContent);
    }
    
    private static List<BookContentBean> queryBookContents(String bookName) {
        DaoSession daoSession = DatabaseManager.getInstance().getBookSession();
        return daoSession.getBookContentDao()
                        .queryBuilder()
                        .where(BookContentBeanDao.Properties.bookName.eq(bookName))
                        .build()
                        .list();
    }
    
    /**
     * Both conditions must hold: the same book name and a save type equal to
     * BookContentBean.SAVE_TYPE_CACHE.
     */
    public static List<BookContentBean> getSavedChapters(String bookName) {
        return DatabaseManager.getInstance()
                .getBookSession()
                .getBookContentDao()
                .queryBuilder()
                .where(BookContentBeanDao.Properties.bookName.eq(bookName),
                        BookContentBeanDao.Properties.saveType.eq(BookContentBean.SAVE_TYPE_CACHE))
                .build()
                .list();
    }
    
    public static void saveChapters(List<ChapterListBean> chapterBeans) {
        // Writes the whole list in one transaction, and rows with existing keys are replaced.
        DatabaseManager.getInstance().getBookSession().getChapterListDao().insertOrReplaceInTx(chapterBeans);
    }
    
    public static void saveChapter(ChapterListBean chapter) {
        DatabaseManager.getInstance().getBookSession().getChapterListDao().insertOrReplaceInTx(chapter);
    }

    /**
     * Returns a list because more than one content row may share a chapter URL.
     */
    public static List<BookContentBean> getCachedChapters(String chapterUrl) {
        return DatabaseManager.getInstance().getBookSession().getBookContentDao().queryBuilder().where(BookContentBeanDao.Properties.durChapterUrl.eq(chapterUrl)).build().list();
    }
    
    public static void saveChapterContent(BookContentBean bookContent) {
        DatabaseManager.getInstance().getBookSession().getBookContentDao().insertOrReplace(bookContent);
    }
    
    /**
     * Returns a list even though the lookup is by name; it is empty when no info row has that
     * name.
     */
    public static List<BookInfoBean> getBookInfo(String bookName) {
        return DatabaseManager.getInstance()
                .getBookSession()
                .queryBuilder(BookInfoBean.class)
                .where(BookInfoBeanDao.Properties.bookName.eq(bookName))
                .list();
    }
}
