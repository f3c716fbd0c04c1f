/*
 * Defines the greenDAO schema at version 4: the ten entity tables, how to create and drop them
 * together, and which DAO classes a master registers. A DaoMaster wraps one open database and
 * hands out DaoSessions that clone its DAO configurations. UpgradeOpenHelper builds the tables on
 * first open, and on any version change drops and recreates them all, so stored rows do not
 * survive an upgrade. A new entity has to be added to createAllTables, dropAllTables, the
 * constructor and DaoSession alike.
 */
package app.db.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import in.happy.bookhouse.base.data.data.dao.BalanceBeanDao;
import in.happy.bookhouse.base.data.data.dao.BookContentBeanDao;
import in.happy.bookhouse.base.data.data.dao.BookInfoBeanDao;
import in.happy.bookhouse.base.data.data.dao.BookShelfBeanDao;
import in.happy.bookhouse.base.data.data.dao.BookShelfRankBeanDao;
import in.happy.bookhouse.base.data.data.dao.ChapterListBeanDao;
import in.happy.bookhouse.base.data.data.dao.QDYuepiaoBeanDao;
import in.happy.bookhouse.base.data.data.dao.SearchHistoryBeanDao;
import in.happy.bookhouse.base.data.data.dao.SignInBeanDao;
import in.happy.bookhouse.base.data.data.dao.SubscribedBeanDao;


import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number triggers onUpgrade the next time each database file is opened, which
     * wipes its data.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables already present are kept; with false, creating a table
        // that already exists is an SQL error.
        BalanceBeanDao.createTable(db, ifNotExists);
        BookContentBeanDao.createTable(db, ifNotExists);
        BookInfoBeanDao.createTable(db, ifNotExists);
        BookShelfBeanDao.createTable(db, ifNotExists);
        BookShelfRankBeanDao.createTable(db, ifNotExists);
        ChapterListBeanDao.createTable(db, ifNotExists);
        QDYuepiaoBeanDao.createTable(db, ifNotExists);
        SearchHistoryBeanDao.createTable(db, ifNotExists);
        SignInBeanDao.createTable(db, ifNotExists);
        SubscribedBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, the drop skips tables that are missing.
        BalanceBeanDao.dropTable(db, ifExists);
        BookContentBeanDao.dropTable(db, ifExists);
        BookInfoBeanDao.dropTable(db, ifExists);
        BookShelfBeanDao.dropTable(db, ifExists);
        BookShelfRankBeanDao.dropTable(db, ifExists);
        ChapterListBeanDao.dropTable(db, ifExists);
        QDYuepiaoBeanDao.dropTable(db, ifExists);
        SearchHistoryBeanDao.dropTable(db, ifExists);
        SignInBeanDao.dropTable(db, ifExists);
        SubscribedBeanDao.dropTable(db, ifExists);
    }
    
    public static DaoSession newDevSession(Context context, String name) {
        // Opens a writable database through UpgradeOpenHelper and returns a session with the
        // default Session identity scope.
        Database db = new UpgradeOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase adapter.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // The base class records the schema version. Each registered DAO gets an entry in
        // daoConfigMap, which sessions clone later.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BalanceBeanDao.class);
        registerDaoClass(BookContentBeanDao.class);
        registerDaoClass(BookInfoBeanDao.class);
        registerDaoClass(BookShelfBeanDao.class);
        registerDaoClass(BookShelfRankBeanDao.class);
        registerDaoClass(ChapterListBeanDao.class);
        registerDaoClass(QDYuepiaoBeanDao.class);
        registerDaoClass(SearchHistoryBeanDao.class);
        registerDaoClass(SignInBeanDao.class);
        registerDaoClass(SubscribedBeanDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so repeated loads in one session return the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static abstract class BaseOpenHelper extends DatabaseOpenHelper {
        public BaseOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is passed because onCreate runs only on a new, empty database.
            DaoMaster.createAllTables(db, false);
        }
    }

    public static class UpgradeOpenHelper extends BaseOpenHelper {
        public UpgradeOpenHelper(Context context, String name) {
            super(context,name);
        }

        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context,name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped before being recreated because onCreate creates them without IF
            // NOT EXISTS and would fail on tables left from the old version.
            dropAllTables(db,true);
            onCreate(db);
        }
    }
}
