/*
 * Maps QDYuepiaoBean objects to rows of the QDYUEPIAO_BEAN table for greenDAO, keyed by the book
 * URL string rather than by a generated row id. createTable and dropTable manage the schema.
 * bindValues writes an entity into a prepared statement for insert or update, and readKey and the
 * two readEntity overloads read a cursor row back. All of them depend on one column order, bookUrl
 * through updateTime at positions 0 to 7, which is shared by Properties, the CREATE statement and
 * the cursor offsets, so a new column has to go into the same position in all of them.
 */
package in.happy.bookhouse.base.data.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import in.happy.bookhouse.base.data.data.bean.QDYuepiaoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QDYUEPIAO_BEAN".
 */
public class QDYuepiaoBeanDao extends AbstractDao<QDYuepiaoBean, String> {

    public static final String TABLENAME = "QDYUEPIAO_BEAN";

    /**
     * Properties of entity QDYuepiaoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, which readEntity uses as its
         * cursor offset; the true flag marks bookUrl as the primary key.
         */
        public final static Property bookUrl = new Property(0, String.class, "bookUrl", true, "BOOK_URL");
        public final static Property bookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property kind = new Property(3, String.class, "kind", false, "KIND");
        public final static Property other = new Property(4, String.class, "other", false, "OTHER");
        public final static Property coverUrl = new Property(5, String.class, "coverUrl", false, "COVER_URL");
        /**
         * The two time fields are primitive longs, matching the NOT NULL INTEGER columns, so they
         * are bound and read without null checks.
         */
        public final static Property createTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public final static Property updateTime = new Property(7, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public QDYuepiaoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QDYUEPIAO_BEAN\" (" + //
                "\"BOOK_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookUrl
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"AUTHOR\" TEXT," + // 2: author
                "\"KIND\" TEXT," + // 3: kind
                "\"OTHER\" TEXT," + // 4: other
                "\"COVER_URL\" TEXT," + // 5: coverUrl
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 6: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 7: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QDYUEPIAO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QDYuepiaoBean entity) {
        // The statement is reused for many entities, and a null field skips its bind; clearing
        // first makes that skipped parameter SQL NULL instead of the value left from the previous
        // entity.
        stmt.clearBindings();

        // Statement parameters are 1-based, so each column binds at its Property position plus
        // one: bookUrl at position 0 binds at 1, and coverUrl at 5 binds at 6. A null bookUrl
        // leaves the key parameter NULL, which the NOT NULL primary key column does not accept.
        String bookUrl = entity.getBookUrl();
        if (bookUrl != null) {
            stmt.bindString(1, bookUrl);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(4, kind);
        }

        String other = entity.getOther();
        if (other != null) {
            stmt.bindString(5, other);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(6, coverUrl);
        }
        // The two longs always bind, at parameters 7 and 8 for positions 6 and 7.
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QDYuepiaoBean entity) {
        // Wraps the platform SQLiteStatement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public QDYuepiaoBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-field constructor in column order; text columns that
        // hold SQL NULL become null, and the two long columns are read directly.
        QDYuepiaoBean entity = new QDYuepiaoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookUrl
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // kind
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // other
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coverUrl
            cursor.getLong(offset + 6), // createTime
            cursor.getLong(offset + 7) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QDYuepiaoBean entity, int offset) {
        // Fills an existing entity instead of allocating one; every field is overwritten,
        // including the key.
        entity.setBookUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKind(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOther(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoverUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(QDYuepiaoBean entity, long rowId) {
        // The SQLite rowId is ignored: the key is the book URL the caller set, and it is returned
        // unchanged.
        return entity.getBookUrl();
    }

    @Override
    public String getKey(QDYuepiaoBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getBookUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QDYuepiaoBean entity) {
        // An entity whose book URL is null counts as having no key.
        return entity.getBookUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
