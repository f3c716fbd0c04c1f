/*
 * Lazily creates one process-wide holder that opens two SQLite files, "ibook_db" and "image", each
 * with its own DaoMaster and DaoSession. Repos use the book session for shelf and chapter data and
 * the image session for balance, subscription, search history, rank and sign-in data. Both files
 * get the full table set, because each helper creates every table in the schema.
 */
package app.data.repo;

import android.database.sqlite.SQLiteDatabase;

import in.happy.bookhouse.MainApplication;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import app.db.schema.DaoMaster;
import app.db.schema.DaoSession;

public class DatabaseManager {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile DatabaseManager instance;

    private DaoMaster.UpgradeOpenHelper bookDbHelper;
    private DaoMaster.UpgradeOpenHelper imageDbHelper;

    private SQLiteDatabase bookDb;
    private SQLiteDatabase imageDb;

    private DaoMaster bookDaoMaster;
    private DaoSession bookDaoSession;

    private DaoMaster imageDaoMaster;
    private DaoSession imageDaoSession;

    private DatabaseManager() {
        bookDbHelper = new DaoMaster.UpgradeOpenHelper(MainApplication.getContext(), "ibook_db", null);//建立数据库
        imageDbHelper = new DaoMaster.UpgradeOpenHelper(MainApplication.getContext(), "image", null);//建立数据库
        // Both files are opened writable in the constructor, so the first getInstance call does
        // the disk work and runs any onCreate or onUpgrade.
        bookDb = bookDbHelper.getWritableDatabase();
        imageDb = imageDbHelper.getWritableDatabase();
        bookDaoMaster = new DaoMaster(bookDb);
        bookDaoSession = bookDaoMaster.newSession();
        imageDaoMaster = new DaoMaster(imageDb);
        imageDaoSession = imageDaoMaster.newSession();
    }

    public static DatabaseManager getInstance() {
        // The second null check inside the lock stops two racing threads from each building a
        // manager.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getBookSession() {
        if (bookDaoSession == null) {
            bookDaoSession = bookDaoMaster.newSession();
        }

        return bookDaoSession;
    }

    public DaoSession getImageSession() {
        if (imageDaoSession == null) {
            imageDaoSession = imageDaoMaster.newSession();
        }

        return imageDaoSession;
    }

    public SQLiteDatabase getBookDb() {
        if (bookDb == null) {
            bookDb = bookDbHelper.getWritableDatabase();
        }
        return bookDb;
    }

    public SQLiteDatabase imageDataBase() {
        if (imageDb == null) {
            imageDb = imageDbHelper.getWritableDatabase();
        }
        return imageDb;
    }


    public void rebuildTables(Database db, Class<? extends AbstractDao<?, ?>>... daos) {
        // Every schema table is dropped and then recreated empty, so all stored rows in that
        // database are lost.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
    }
}
