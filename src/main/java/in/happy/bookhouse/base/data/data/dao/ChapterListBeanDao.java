/*
 * Maps ChapterListBean objects to CHAPTER_LIST_BEAN, keyed by the DUR_CHAPTER_URL text column
 * (ordinal 4). The Boolean wrapper fields hasDownloaded and hasPurchased are three-valued: null is
 * stored as SQL NULL and read back as null, while true and false become 1 and 0. As elsewhere,
 * Property ordinal n is column n, bind position n+1 and cursor column offset+n, and all of these
 * must change together.
 */
package in.happy.bookhouse.base.data.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAPTER_LIST_BEAN".
 */
public class ChapterListBeanDao extends AbstractDao<ChapterListBean, String> {

    /**
     * Table name; it must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAPTER_LIST_BEAN";

    /**
     * Properties of entity ChapterListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property book_id = new Property(0, String.class, "book_id", false, "BOOK_ID");
        /**
         * id is an ordinary nullable text column; the primary-key flag sits on durChapterUrl, not
         * here.
         */
        public final static Property id = new Property(1, String.class, "id", false, "ID");
        public final static Property noteUrl = new Property(2, String.class, "noteUrl", false, "NOTE_URL");
        public final static Property indexNum = new Property(3, int.class, "indexNum", false, "INDEX_NUM");
        /**
         * durChapterUrl is the primary key, so each chapter URL maps to at most one row, and
         * getKey and readKey return it.
         */
        public final static Property durChapterUrl = new Property(4, String.class, "durChapterUrl", true, "DUR_CHAPTER_URL");
        public final static Property indexName = new Property(5, String.class, "indexName", false, "INDEX_NAME");
        public final static Property updateTime = new Property(6, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property bookName = new Property(8, String.class, "bookName", false, "BOOK_NAME");
        /**
         * Boolean.class rather than boolean, so these two properties may be null, unlike indexNum.
         */
        public final static Property hasDownloaded = new Property(9, Boolean.class, "hasDownloaded", false, "HAS_DOWNLOADED");
        public final static Property hasPurchased = new Property(10, Boolean.class, "hasPurchased", false, "HAS_PURCHASED");
    }

    public ChapterListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DUR_CHAPTER_URL is TEXT PRIMARY KEY NOT NULL and INDEX_NUM is NOT NULL. HAS_DOWNLOADED
        // and HAS_PURCHASED are INTEGER without NOT NULL, which is what lets them hold the null
        // state of their Boolean fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_LIST_BEAN\" (" + //
                "\"BOOK_ID\" TEXT," + // 0: book_id
                "\"ID\" TEXT," + // 1: id
                "\"NOTE_URL\" TEXT," + // 2: noteUrl
                "\"INDEX_NUM\" INTEGER NOT NULL ," + // 3: indexNum
                "\"DUR_CHAPTER_URL\" TEXT PRIMARY KEY NOT NULL ," + // 4: durChapterUrl
                "\"INDEX_NAME\" TEXT," + // 5: indexName
                "\"UPDATE_TIME\" TEXT," + // 6: updateTime
                "\"CONTENT\" TEXT," + // 7: content
                "\"BOOK_NAME\" TEXT," + // 8: bookName
                "\"HAS_DOWNLOADED\" INTEGER," + // 9: hasDownloaded
                "\"HAS_PURCHASED\" INTEGER);"); // 10: hasPurchased
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_LIST_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds the fields in column order at position ordinal + 1; for example durChapterUrl (ordinal
     * 4) binds at 5 and hasPurchased (ordinal 10) at 11.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterListBean entity) {
        // Clears every parameter to NULL first. Both skipped null strings and skipped null
        // Booleans rely on this to store NULL rather than a value from an earlier entity on the
        // same statement.
        stmt.clearBindings();

        String book_id = entity.getBook_id();
        if (book_id != null) {
            stmt.bindString(1, book_id);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            stmt.bindString(3, noteUrl);
        }
        // indexNum is a primitive int, bound unconditionally to its NOT NULL column.
        stmt.bindLong(4, entity.getIndexNum());

        // The key. If it is null it stays unbound, and the NOT NULL constraint makes the write
        // fail.
        String durChapterUrl = entity.getDurChapterUrl();
        if (durChapterUrl != null) {
            stmt.bindString(5, durChapterUrl);
        }

        String indexName = entity.getIndexName();
        if (indexName != null) {
            stmt.bindString(6, indexName);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(7, updateTime);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(9, bookName);
        }

        // Only a non-null Boolean is bound, as 1 for true or 0 for false. A null value leaves the
        // parameter NULL from clearBindings, keeping null distinct from false.
        Boolean hasDownloaded = entity.getHasDownloaded();
        if (hasDownloaded != null) {
            stmt.bindLong(10, hasDownloaded ? 1L: 0L);
        }

        Boolean hasPurchased = entity.getHasPurchased();
        if (hasPurchased != null) {
            stmt.bindLong(11, hasPurchased ? 1L: 0L);
        }
    }

    /**
     * Wraps the platform statement so that both overloads share one binding path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterListBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Column offset + 4 is DUR_CHAPTER_URL, the key column.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    /**
     * Builds a new entity with constructor arguments in ordinal order. For the two Boolean
     * columns, isNull is checked first so that NULL gives null; otherwise getShort != 0 turns a
     * stored 0 into false and 1, or any other nonzero value, into true.
     */
    @Override
    public ChapterListBean readEntity(Cursor cursor, int offset) {
        ChapterListBean entity = new ChapterListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // book_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // noteUrl
            cursor.getInt(offset + 3), // indexNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // durChapterUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // indexName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // updateTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bookName
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // hasDownloaded
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // hasPurchased
        );
        return entity;
    }

    /**
     * Applies the same mapping through setters to an existing instance, column by column in
     * ordinal order.
     */
    @Override
    public void readEntity(Cursor cursor, ChapterListBean entity, int offset) {
        entity.setBook_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNoteUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIndexNum(cursor.getInt(offset + 3));
        entity.setDurChapterUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIndexName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBookName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Uses the same three-way read as the constructor form: NULL gives null, 0 gives false,
        // and any other value gives true.
        entity.setHasDownloaded(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setHasPurchased(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
    }

    /**
     * The key is the durChapterUrl text, so the insert's rowId is ignored and the entity's own URL
     * is returned.
     */
    @Override
    protected final String updateKeyAfterInsert(ChapterListBean entity, long rowId) {
        return entity.getDurChapterUrl();
    }

    /**
     * Returns null for a null entity; otherwise returns durChapterUrl.
     */
    @Override
    public String getKey(ChapterListBean entity) {
        if(entity != null) {
            return entity.getDurChapterUrl();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity directly, so it expects a non-null entity. It reports false when
     * durChapterUrl is null.
     */
    @Override
    public boolean hasKey(ChapterListBean entity) {
        return entity.getDurChapterUrl() != null;
    }

    /**
     * Returns true, so existing rows can be rewritten by update calls matched on durChapterUrl.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
