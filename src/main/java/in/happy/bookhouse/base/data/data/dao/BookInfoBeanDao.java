/*
 * Maps BookInfoBean objects to rows of the BOOK_INFO_BEAN SQLite table for greenDAO, keyed by the
 * CHAPTER_URL text column. Writes flow from entity to statement through bindValues, and reads flow
 * from cursor to entity through readEntity and readKey. Every key method answers with chapterUrl.
 * The positions must agree throughout: Property ordinal n is table column n, bind position n+1 in
 * bindValues, and cursor column offset+n when reading. Adding, removing or reordering a field
 * therefore means editing Properties, createTable, bindValues and both readEntity methods
 * together.
 */
package in.happy.bookhouse.base.data.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import in.happy.bookhouse.base.data.data.bean.BookInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_INFO_BEAN".
 */
public class BookInfoBeanDao extends AbstractDao<BookInfoBean, String> {

    /**
     * Table name; it must match the quoted name written into createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_INFO_BEAN";

    /**
     * Properties of entity BookInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, a primary-key flag and its
         * column name. Only chapterUrl has the flag set to true, so key lookups go through
         * CHAPTER_URL and book_id is an ordinary nullable column.
         */
        public final static Property book_id = new Property(0, String.class, "book_id", false, "BOOK_ID");
        public final static Property bookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property chapterUrl = new Property(2, String.class, "chapterUrl", true, "CHAPTER_URL");
        public final static Property finish_time = new Property(3, String.class, "finish_time", false, "FINISH_TIME");
        public final static Property picUrl = new Property(4, String.class, "picUrl", false, "PIC_URL");
        public final static Property authorName = new Property(5, String.class, "authorName", false, "AUTHOR_NAME");
        public final static Property bookDesc = new Property(6, String.class, "bookDesc", false, "BOOK_DESC");
        public final static Property origin = new Property(7, String.class, "origin", false, "ORIGIN");
        public final static Property catId = new Property(8, String.class, "catId", false, "CAT_ID");
        public final static Property catName = new Property(9, String.class, "catName", false, "CAT_NAME");
        public final static Property updateTime = new Property(10, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property update_at = new Property(11, String.class, "update_at", false, "UPDATE_AT");
        public final static Property bookStatus = new Property(12, String.class, "bookStatus", false, "BOOK_STATUS");
        /**
         * is_over is a primitive boolean, so it is never null and is stored as 1 or 0 in an
         * INTEGER NOT NULL column.
         */
        public final static Property is_over = new Property(13, boolean.class, "is_over", false, "IS_OVER");
        public final static Property score = new Property(14, String.class, "score", false, "SCORE");
    }

    public BookInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS. Running it
        // against a database that already has the table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions used by bindValues and readEntity. CHAPTER_URL
        // is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a row whose chapterUrl is null and a
        // plain INSERT of an existing chapterUrl. IS_OVER is the only other NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_INFO_BEAN\" (" + //
                "\"BOOK_ID\" TEXT," + // 0: book_id
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"CHAPTER_URL\" TEXT PRIMARY KEY NOT NULL ," + // 2: chapterUrl
                "\"FINISH_TIME\" TEXT," + // 3: finish_time
                "\"PIC_URL\" TEXT," + // 4: picUrl
                "\"AUTHOR_NAME\" TEXT," + // 5: authorName
                "\"BOOK_DESC\" TEXT," + // 6: bookDesc
                "\"ORIGIN\" TEXT," + // 7: origin
                "\"CAT_ID\" TEXT," + // 8: catId
                "\"CAT_NAME\" TEXT," + // 9: catName
                "\"UPDATE_TIME\" TEXT," + // 10: updateTime
                "\"UPDATE_AT\" TEXT," + // 11: update_at
                "\"BOOK_STATUS\" TEXT," + // 12: bookStatus
                "\"IS_OVER\" INTEGER NOT NULL ," + // 13: is_over
                "\"SCORE\" TEXT);"); // 14: score
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not present makes execSQL throw. With
        // ifExists true the call is a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_INFO_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies every field into the statement's parameters in column order, with bind position equal
     * to the ordinal plus one. For example, chapterUrl (ordinal 2) binds at 3 and score (ordinal
     * 14) at 15.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BookInfoBean entity) {
        // Resets all parameters to NULL first. A null field is skipped below, so without this
        // reset it would keep a value bound for an earlier entity on the same statement instead of
        // storing NULL.
        stmt.clearBindings();

        String book_id = entity.getBook_id();
        if (book_id != null) {
            stmt.bindString(1, book_id);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }

        // This is the primary key. If it is null it stays unbound, and the NOT NULL constraint
        // then makes the write fail.
        String chapterUrl = entity.getChapterUrl();
        if (chapterUrl != null) {
            stmt.bindString(3, chapterUrl);
        }

        String finish_time = entity.getFinish_time();
        if (finish_time != null) {
            stmt.bindString(4, finish_time);
        }

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(5, picUrl);
        }

        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(6, authorName);
        }

        String bookDesc = entity.getBookDesc();
        if (bookDesc != null) {
            stmt.bindString(7, bookDesc);
        }

        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(8, origin);
        }

        String catId = entity.getCatId();
        if (catId != null) {
            stmt.bindString(9, catId);
        }

        String catName = entity.getCatName();
        if (catName != null) {
            stmt.bindString(10, catName);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(11, updateTime);
        }

        String update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindString(12, update_at);
        }

        String bookStatus = entity.getBookStatus();
        if (bookStatus != null) {
            stmt.bindString(13, bookStatus);
        }
        // Bound unconditionally because the column is NOT NULL: true stores 1 and false stores 0.
        stmt.bindLong(14, entity.getIs_over() ? 1L: 0L);

        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(15, score);
        }
    }

    /**
     * Wraps the platform statement so that both overloads go through the single binding path
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookInfoBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Reads only the key. Column offset + 2 is CHAPTER_URL, where offset is the first column of
     * this entity in the cursor; for example, offset 0 reads column 2.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    /**
     * Builds a new entity from one cursor row, passing columns offset+0 to offset+14 to the
     * constructor in ordinal order. Each text column is checked with isNull so that SQL NULL
     * arrives as a Java null.
     */
    @Override
    public BookInfoBean readEntity(Cursor cursor, int offset) {
        BookInfoBean entity = new BookInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // book_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapterUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // finish_time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // picUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // authorName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bookDesc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // origin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // catId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // catName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // updateTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // update_at
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bookStatus
            cursor.getShort(offset + 13) != 0, // is_over
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // score
        );
        return entity;
    }

    /**
     * Uses the same column mapping as the constructor form above, but writes into an existing
     * instance through its setters instead of allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, BookInfoBean entity, int offset) {
        entity.setBook_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFinish_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPicUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthorName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrigin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCatId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCatName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUpdate_at(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBookStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // There is no isNull check because IS_OVER is NOT NULL. A stored 0 reads as false and any
        // nonzero value as true.
        entity.setIs_over(cursor.getShort(offset + 13) != 0);
        entity.setScore(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /**
     * The key is the text chapterUrl, not the SQLite row id. The rowId produced by the insert is
     * therefore ignored, and the entity's own chapterUrl is returned as its key.
     */
    @Override
    protected final String updateKeyAfterInsert(BookInfoBean entity, long rowId) {
        return entity.getChapterUrl();
    }

    /**
     * Returns null for a null entity instead of dereferencing it; otherwise returns chapterUrl.
     */
    @Override
    public String getKey(BookInfoBean entity) {
        if(entity != null) {
            return entity.getChapterUrl();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so it expects a non-null entity. It
     * reports false when chapterUrl is null.
     */
    @Override
    public boolean hasKey(BookInfoBean entity) {
        return entity.getChapterUrl() != null;
    }

    /**
     * Returns true, which lets greenDAO issue updates that rewrite an existing row matched by its
     * key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
