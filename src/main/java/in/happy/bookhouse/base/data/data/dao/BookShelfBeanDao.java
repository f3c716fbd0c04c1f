/*
 * Maps BookShelfBean objects to the BOOK_SHELF_BEAN table, keyed by the NAME text column. Strings
 * may be stored as NULL. The int and long fields are always bound, and they are read back without
 * null checks from NOT NULL INTEGER columns. The positions must stay in step: Property ordinal n
 * is column n, bind position n+1 and cursor column offset+n.
 */
package in.happy.bookhouse.base.data.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_SHELF_BEAN".
 */
public class BookShelfBeanDao extends AbstractDao<BookShelfBean, String> {

    /**
     * Table name; it must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_SHELF_BEAN";

    /**
     * Properties of entity BookShelfBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property lastUpdateChapterName = new Property(0, String.class, "lastUpdateChapterName", false, "LAST_UPDATE_CHAPTER_NAME");
        public final static Property lastUpdateChapter = new Property(1, int.class, "lastUpdateChapter", false, "LAST_UPDATE_CHAPTER");
        public final static Property cover = new Property(2, String.class, "cover", false, "COVER");
        /**
         * name carries the primary-key flag, so each name identifies at most one shelf row and is
         * what getKey and readKey return.
         */
        public final static Property name = new Property(3, String.class, "name", true, "NAME");
        public final static Property durChapterPage = new Property(4, int.class, "durChapterPage", false, "DUR_CHAPTER_PAGE");
        public final static Property durChapter = new Property(5, int.class, "durChapter", false, "DUR_CHAPTER");
        /**
         * finalDate is a primitive long held in an INTEGER NOT NULL column; SQLite INTEGER stores
         * the full 64-bit range.
         */
        public final static Property finalDate = new Property(6, long.class, "finalDate", false, "FINAL_DATE");
        public final static Property origin = new Property(7, String.class, "origin", false, "ORIGIN");
        public final static Property lastReadChapter = new Property(8, String.class, "lastReadChapter", false, "LAST_READ_CHAPTER");
        public final static Property saveType = new Property(9, int.class, "saveType", false, "SAVE_TYPE");
    }

    public BookShelfBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains the IF NOT EXISTS prefix, so repeating it on
        // an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME is TEXT PRIMARY KEY NOT NULL, so a plain INSERT of a null name or a duplicate name
        // is rejected. LAST_UPDATE_CHAPTER, DUR_CHAPTER_PAGE, DUR_CHAPTER, FINAL_DATE and
        // SAVE_TYPE are NOT NULL, matching their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_SHELF_BEAN\" (" + //
                "\"LAST_UPDATE_CHAPTER_NAME\" TEXT," + // 0: lastUpdateChapterName
                "\"LAST_UPDATE_CHAPTER\" INTEGER NOT NULL ," + // 1: lastUpdateChapter
                "\"COVER\" TEXT," + // 2: cover
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 3: name
                "\"DUR_CHAPTER_PAGE\" INTEGER NOT NULL ," + // 4: durChapterPage
                "\"DUR_CHAPTER\" INTEGER NOT NULL ," + // 5: durChapter
                "\"FINAL_DATE\" INTEGER NOT NULL ," + // 6: finalDate
                "\"ORIGIN\" TEXT," + // 7: origin
                "\"LAST_READ_CHAPTER\" TEXT," + // 8: lastReadChapter
                "\"SAVE_TYPE\" INTEGER NOT NULL);"); // 9: saveType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_SHELF_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds the fields in column order, with bind position equal to the ordinal plus one; name
     * (ordinal 3) binds at 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BookShelfBean entity) {
        // Resets every parameter to NULL first, so that skipped null strings store NULL rather
        // than a value left over from an earlier entity on the same statement.
        stmt.clearBindings();

        String lastUpdateChapterName = entity.getLastUpdateChapterName();
        if (lastUpdateChapterName != null) {
            stmt.bindString(1, lastUpdateChapterName);
        }
        // Primitive fields are bound unconditionally because they cannot be null and their columns
        // are NOT NULL.
        stmt.bindLong(2, entity.getLastUpdateChapter());

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }

        // The key. If it is null it stays unbound, and the NOT NULL constraint makes the write
        // fail.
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
        stmt.bindLong(10, entity.getSaveType());
    }

    /**
     * Wraps the platform statement so that both overloads share one binding path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookShelfBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Column offset + 3 is NAME, the key column.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    /**
     * durChapter (column offset + 5) is passed before durChapterPage (offset + 4). These arguments
     * follow the constructor's parameter order, not the column order, so reordering either one
     * without the other swaps the two values.
     */
    @Override
    public BookShelfBean readEntity(Cursor cursor, int offset) {
        BookShelfBean entity = new BookShelfBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // lastUpdateChapterName
            cursor.getInt(offset + 1), // lastUpdateChapter
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cover
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 5), // durChapter
            cursor.getInt(offset + 4), // durChapterPage
            cursor.getLong(offset + 6), // finalDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // origin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastReadChapter
            cursor.getInt(offset + 9) // saveType
        );
        return entity;
    }

    /**
     * Reads columns 0 to 9 in plain order, each into its own setter, so the constructor's argument
     * order plays no part here.
     */
    @Override
    public void readEntity(Cursor cursor, BookShelfBean entity, int offset) {
        entity.setLastUpdateChapterName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastUpdateChapter(cursor.getInt(offset + 1));
        entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDurChapterPage(cursor.getInt(offset + 4));
        entity.setDurChapter(cursor.getInt(offset + 5));
        entity.setFinalDate(cursor.getLong(offset + 6));
        entity.setOrigin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastReadChapter(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSaveType(cursor.getInt(offset + 9));
    }

    /**
     * The key is the name text, so the rowId from the insert is ignored and the entity's name is
     * returned.
     */
    @Override
    protected final String updateKeyAfterInsert(BookShelfBean entity, long rowId) {
        return entity.getName();
    }

    /**
     * Returns null for a null entity; otherwise returns name.
     */
    @Override
    public String getKey(BookShelfBean entity) {
        if(entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity directly, so it expects a non-null entity. It reports false when name is
     * null.
     */
    @Override
    public boolean hasKey(BookShelfBean entity) {
        return entity.getName() != null;
    }

    /**
     * Returns true, so existing rows can be rewritten by update calls keyed on name.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
