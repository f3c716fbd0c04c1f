/*
 * Maps BookContentBean objects to rows of the BOOK_CONTENT_BEAN table for greenDAO. Rows are keyed
 * by the chapter URL string, not by the ID column. Because the key comes from the entity itself,
 * nothing is written back after an insert, and the SQLite row id is ignored. Text columns may be
 * NULL, while every integer column is NOT NULL and always bound. The constructor used by
 * readEntity takes its arguments in a different order from the columns, so a change to either one
 * needs care in both places.
 */
package in.happy.bookhouse.base.data.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import in.happy.bookhouse.base.data.data.bean.BookContentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_CONTENT_BEAN".
 */
public class BookContentBeanDao extends AbstractDao<BookContentBean, String> {

    public static final String TABLENAME = "BOOK_CONTENT_BEAN";

    /**
     * Properties of entity BookContentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Despite its name, this "id" is a plain nullable text column (pk false). The primary key
         * is durChapterUrl.
         */
        public final static Property id = new Property(0, String.class, "id", false, "ID");
        public final static Property book_id = new Property(1, String.class, "book_id", false, "BOOK_ID");
        /**
         * The only property flagged as primary key. readKey, getKey and hasKey all read this
         * column.
         */
        public final static Property durChapterUrl = new Property(2, String.class, "durChapterUrl", true, "DUR_CHAPTER_URL");
        public final static Property durChapterIndex = new Property(3, int.class, "durChapterIndex", false, "DUR_CHAPTER_INDEX");
        public final static Property content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property tag = new Property(5, String.class, "tag", false, "TAG");
        public final static Property durPageIndex = new Property(6, int.class, "durPageIndex", false, "DUR_PAGE_INDEX");
        public final static Property bookName = new Property(7, String.class, "bookName", false, "BOOK_NAME");
        public final static Property chapter_name = new Property(8, String.class, "chapter_name", false, "CHAPTER_NAME");
        public final static Property chapter_order = new Property(9, int.class, "chapter_order", false, "CHAPTER_ORDER");
        public final static Property update_at = new Property(10, long.class, "update_at", false, "UPDATE_AT");
        public final static Property saveType = new Property(11, int.class, "saveType", false, "SAVE_TYPE");
    }

    public BookContentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DUR_CHAPTER_URL is declared NOT NULL as well as PRIMARY KEY, so a row without a URL
        // cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CONTENT_BEAN\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: book_id
                "\"DUR_CHAPTER_URL\" TEXT PRIMARY KEY NOT NULL ," + // 2: durChapterUrl
                "\"DUR_CHAPTER_INDEX\" INTEGER NOT NULL ," + // 3: durChapterIndex
                "\"CONTENT\" TEXT," + // 4: content
                "\"TAG\" TEXT," + // 5: tag
                "\"DUR_PAGE_INDEX\" INTEGER NOT NULL ," + // 6: durPageIndex
                "\"BOOK_NAME\" TEXT," + // 7: bookName
                "\"CHAPTER_NAME\" TEXT," + // 8: chapter_name
                "\"CHAPTER_ORDER\" INTEGER NOT NULL ," + // 9: chapter_order
                "\"UPDATE_AT\" INTEGER NOT NULL ," + // 10: update_at
                "\"SAVE_TYPE\" INTEGER NOT NULL);"); // 11: saveType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_CONTENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookContentBean entity) {
        // Clearing first means every skipped null string binds as NULL, instead of keeping an
        // earlier entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String book_id = entity.getBook_id();
        if (book_id != null) {
            stmt.bindString(2, book_id);
        }

        String durChapterUrl = entity.getDurChapterUrl();
        // A null URL leaves slot 3 unbound, which the NOT NULL primary key rejects when the row is
        // written.
        if (durChapterUrl != null) {
            stmt.bindString(3, durChapterUrl);
        }
        // Integer fields are always bound, at the property index plus one. For example,
        // durChapterIndex has index 3 and binds at 4.
        stmt.bindLong(4, entity.getDurChapterIndex());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }
        stmt.bindLong(7, entity.getDurPageIndex());

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(8, bookName);
        }

        String chapter_name = entity.getChapter_name();
        if (chapter_name != null) {
            stmt.bindString(9, chapter_name);
        }
        stmt.bindLong(10, entity.getChapter_order());
        stmt.bindLong(11, entity.getUpdate_at());
        // The last slot, 12, matches saveType at property index 11.
        stmt.bindLong(12, entity.getSaveType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookContentBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from column offset + 2, the URL, not from the first column.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public BookContentBean readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, not the column order. book_id
        // (column 1) comes before id (column 0), and chapter_name and chapter_order come before
        // the URL. Reordering the constructor's parameters requires reordering these reads to
        // match.
        BookContentBean entity = new BookContentBean( //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // book_id
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chapter_name
            cursor.getInt(offset + 9), // chapter_order
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // durChapterUrl
            cursor.getInt(offset + 3), // durChapterIndex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tag
            cursor.getInt(offset + 6), // durPageIndex
            cursor.getLong(offset + 10), // update_at
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookName
            cursor.getInt(offset + 11) // saveType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookContentBean entity, int offset) {
        // The setter path reads the columns in table order, so its result matches the constructor
        // path field by field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBook_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDurChapterUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDurChapterIndex(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDurPageIndex(cursor.getInt(offset + 6));
        entity.setBookName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChapter_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChapter_order(cursor.getInt(offset + 9));
        entity.setUpdate_at(cursor.getLong(offset + 10));
        entity.setSaveType(cursor.getInt(offset + 11));
    }

    @Override
    protected final String updateKeyAfterInsert(BookContentBean entity, long rowId) {
        // rowId is ignored. The key is the URL the entity already carried into the insert.
        return entity.getDurChapterUrl();
    }

    @Override
    public String getKey(BookContentBean entity) {
        if(entity != null) {
            // A null entity yields a null key. Otherwise the key is the URL string.
            return entity.getDurChapterUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookContentBean entity) {
        // There is no null check on entity. An entity whose URL is null counts as having no key.
        return entity.getDurChapterUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing rows, looked up by chapter URL, to be updated from their entities.
        return true;
    }

}
