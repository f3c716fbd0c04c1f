/*
 * Persists SubscribedBean records in SUBSCRIBED_BEAN through greenDAO, keyed by the book URL
 * string. The key is the fourth column rather than the first, so readKey and the cursor offsets
 * read it at offset + 3, while bindValues writes it as parameter 4. The boolean autoSubscribe is
 * stored as INTEGER 1 or 0 and turned back into a boolean on read. Inserts keep the caller's URL
 * as the key, and the SQLite row id is not used.
 */
package in.happy.bookhouse.base.data.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import in.happy.bookhouse.base.data.data.bean.SubscribedBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SUBSCRIBED_BEAN".
 */
public class SubscribedBeanDao extends AbstractDao<SubscribedBean, String> {

    public static final String TABLENAME = "SUBSCRIBED_BEAN";

    /**
     * Properties of entity SubscribedBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The position argument fixes column order; BookUrl has position 3 and is the primary key,
         * so it sits in the middle of the row, not at the start.
         */
        public final static Property BookName = new Property(0, String.class, "bookName", false, "BOOK_NAME");
        /**
         * SQLite has no boolean column type, so AUTO_SUBSCRIBE is declared as INTEGER NOT NULL.
         */
        public final static Property AutoSubscribe = new Property(1, boolean.class, "autoSubscribe", false, "AUTO_SUBSCRIBE");
        public final static Property SubscribeTime = new Property(2, long.class, "subscribeTime", false, "SUBSCRIBE_TIME");
        public final static Property BookUrl = new Property(3, String.class, "bookUrl", true, "BOOK_URL");
        public final static Property SubscribeChater = new Property(4, int.class, "subscribeChater", false, "SUBSCRIBE_CHATER");
    }

    public SubscribedBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here has to match the Property positions: BOOK_URL is fourth, at
        // position 3.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBSCRIBED_BEAN\" (" + //
                "\"BOOK_NAME\" TEXT," + // 0: bookName
                "\"AUTO_SUBSCRIBE\" INTEGER NOT NULL ," + // 1: autoSubscribe
                "\"SUBSCRIBE_TIME\" INTEGER NOT NULL ," + // 2: subscribeTime
                "\"BOOK_URL\" TEXT PRIMARY KEY NOT NULL ," + // 3: bookUrl
                "\"SUBSCRIBE_CHATER\" INTEGER NOT NULL);"); // 4: subscribeChater
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBSCRIBED_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubscribedBean entity) {
        // Clearing first makes parameters skipped for null fields SQL NULL instead of leftovers
        // from the previous entity.
        stmt.clearBindings();

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(1, bookName);
        }
        // true binds as 1 and false as 0.
        stmt.bindLong(2, entity.getAutoSubscribe() ? 1L: 0L);
        stmt.bindLong(3, entity.getSubscribeTime());

        // bookUrl binds at parameter 4 because its position is 3; a null URL leaves the NOT NULL
        // primary key as NULL, which SQLite does not accept.
        String bookUrl = entity.getBookUrl();
        if (bookUrl != null) {
            stmt.bindString(4, bookUrl);
        }
        // subscribeChater is an int widened to a long for binding.
        stmt.bindLong(5, entity.getSubscribeChater());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubscribedBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // bookUrl is at position 3, so the key is read at offset + 3; offset + 0 would read the
        // book name.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    public SubscribedBean readEntity(Cursor cursor, int offset) {
        // getShort(offset + 1) != 0 turns the stored integer back into a boolean: 1 reads as true,
        // 0 as false, and any other nonzero value also as true.
        SubscribedBean entity = new SubscribedBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookName
            cursor.getShort(offset + 1) != 0, // autoSubscribe
            cursor.getLong(offset + 2), // subscribeTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookUrl
            cursor.getInt(offset + 4) // subscribeChater
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubscribedBean entity, int offset) {
        // Refills every field of an existing entity, using the same offsets and boolean conversion
        // as the constructor path.
        entity.setBookName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAutoSubscribe(cursor.getShort(offset + 1) != 0);
        entity.setSubscribeTime(cursor.getLong(offset + 2));
        entity.setBookUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubscribeChater(cursor.getInt(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(SubscribedBean entity, long rowId) {
        // The SQLite rowId is ignored; the key stays the caller's book URL.
        return entity.getBookUrl();
    }

    @Override
    public String getKey(SubscribedBean entity) {
        if(entity != null) {
            return entity.getBookUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubscribedBean entity) {
        // An entity with a null book URL counts as having no key.
        return entity.getBookUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
