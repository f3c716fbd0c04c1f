/*
 * Maps BookShelfRankBean objects to BOOK_SHELF_RANK_BEAN, whose columns mirror BOOK_SHELF_BEAN
 * except for MAIN_COVER_URL and SAVE_RANK_TYPE, and which has no primary key. Because the key type
 * is Void, every key method returns null or false. Rows therefore flow only through bindValues on
 * write and readEntity on read, and can be picked out only by querying on property values.
 * Ordinals, column order, bind positions (ordinal plus one) and cursor offsets (offset plus
 * ordinal) must match.
 */
package in.happy.bookhouse.base.data.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import in.happy.bookhouse.base.data.data.bean.BookShelfRankBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_SHELF_RANK_BEAN".
 */
public class BookShelfRankBeanDao extends AbstractDao<BookShelfRankBean, Void> {

    /**
     * Table name; it must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_SHELF_RANK_BEAN";

    /**
     * Properties of entity BookShelfRankBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property lastUpdateChapterName = new Property(0, String.class, "lastUpdateChapterName", false, "LAST_UPDATE_CHAPTER_NAME");
        public final static Property lastUpdateChapter = new Property(1, int.class, "lastUpdateChapter", false, "LAST_UPDATE_CHAPTER");
        public final static Property mainCoverUrl = new Property(2, String.class, "mainCoverUrl", false, "MAIN_COVER_URL");
        /**
         * Here name has the primary-key flag set to false, so, unlike the shelf table, several
         * rows may share one name.
         */
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property durChapterPage = new Property(4, int.class, "durChapterPage", false, "DUR_CHAPTER_PAGE");
        public final static Property durChapter = new Property(5, int.class, "durChapter", false, "DUR_CHAPTER");
        public final static Property finalDate = new Property(6, long.class, "finalDate", false, "FINAL_DATE");
        public final static Property origin = new Property(7, String.class, "origin", false, "ORIGIN");
        public final static Property lastReadChapter = new Property(8, String.class, "lastReadChapter", false, "LAST_READ_CHAPTER");
        /**
         * saveRankType is a primitive int stored in an INTEGER NOT NULL column.
         */
        public final static Property saveRankType = new Property(9, int.class, "saveRankType", false, "SAVE_RANK_TYPE");
    }

    public BookShelfRankBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the IF NOT EXISTS prefix is added, so the call is harmless when
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, so SQLite identifies rows only by its implicit rowid
        // and accepts fully identical rows. The int and long columns are NOT NULL, matching their
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_SHELF_RANK_BEAN\" (" + //
                "\"LAST_UPDATE_CHAPTER_NAME\" TEXT," + // 0: lastUpdateChapterName
                "\"LAST_UPDATE_CHAPTER\" INTEGER NOT NULL ," + // 1: lastUpdateChapter
                "\"MAIN_COVER_URL\" TEXT," + // 2: mainCoverUrl
                "\"NAME\" TEXT," + // 3: name
                "\"DUR_CHAPTER_PAGE\" INTEGER NOT NULL ," + // 4: durChapterPage
                "\"DUR_CHAPTER\" INTEGER NOT NULL ," + // 5: durChapter
                "\"FINAL_DATE\" INTEGER NOT NULL ," + // 6: finalDate
                "\"ORIGIN\" TEXT," + // 7: origin
                "\"LAST_READ_CHAPTER\" TEXT," + // 8: lastReadChapter
                "\"SAVE_RANK_TYPE\" INTEGER NOT NULL);"); // 9: saveRankType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_SHELF_RANK_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds the fields in column order at position ordinal + 1. Null strings are skipped,
     * including name at position 4, which may legitimately be NULL here.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BookShelfRankBean entity) {
        // Resets all parameters to NULL, so skipped null strings do not inherit values bound for
        // an earlier entity on the same statement.
        stmt.clearBindings();

        String lastUpdateChapterName = entity.getLastUpdateChapterName();
        if (lastUpdateChapterName != null) {
            stmt.bindString(1, lastUpdateChapterName);
        }
        // Primitive values are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getLastUpdateChapter());

        String mainCoverUrl = entity.getMainCoverUrl();
        if (mainCoverUrl != null) {
            stmt.bindString(3, mainCoverUrl);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getDurChapterPage());
        stmt.bindLong(6, entity.getDurChapter());
        stmt.bindLong(7, entity.getFinalDate());

        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(8, origin);
        }

        String lastReadChapter = entity.getLastReadChapter();
        if (lastReadChapter != null) {
            stmt.bindString(9, lastReadChapter);
        }
        stmt.bindLong(10, entity.getSaveRankType());
    }

    /**
     * Wraps the platform statement so that both overloads go through one binding path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookShelfRankBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * There is no key column to read, so the result is always null whatever the cursor holds.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * As in the shelf DAO, durChapter (offset + 5) is passed before durChapterPage (offset + 4).
     * The arguments follow the constructor's parameter order rather than the column order, so both
     * sides must change together.
     */
    @Override
    public BookShelfRankBean readEntity(Cursor cursor, int offset) {
        BookShelfRankBean entity = new BookShelfRankBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // lastUpdateChapterName
            cursor.getInt(offset + 1), // lastUpdateChapter
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mainCoverUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 5), // durChapter
            cursor.getInt(offset + 4), // durChapterPage
            cursor.getLong(offset + 6), // finalDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // origin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastReadChapter
            cursor.getInt(offset + 9) // saveRankType
        );
        return entity;
    }

    /**
     * Reads columns 0 to 9 in order through the setters, refreshing an existing instance instead
     * of building a new one.
     */
    @Override
    public void readEntity(Cursor cursor, BookShelfRankBean entity, int offset) {
        entity.setLastUpdateChapterName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastUpdateChapter(cursor.getInt(offset + 1));
        entity.setMainCoverUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDurChapterPage(cursor.getInt(offset + 4));
        entity.setDurChapter(cursor.getInt(offset + 5));
        entity.setFinalDate(cursor.getLong(offset + 6));
        entity.setOrigin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastReadChapter(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSaveRankType(cursor.getInt(offset + 9));
    }

    /**
     * The rowid SQLite assigns on insert is discarded because the key type is Void, so the entity
     * gets no key back.
     */
    @Override
    protected final Void updateKeyAfterInsert(BookShelfRankBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * Always null, because no field of the entity acts as its key.
     */
    @Override
    public Void getKey(BookShelfRankBean entity) {
        return null;
    }

    /**
     * Always false, even for a fully populated entity, since there is no key field to test.
     */
    @Override
    public boolean hasKey(BookShelfRankBean entity) {
        return false;
    }

    /**
     * Reports the entity as updateable, the same answer the keyed DAOs give.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
