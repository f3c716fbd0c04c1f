/*
 * Stores SignInBean rows in SIGN_IN_BEAN through greenDAO, keyed by a Long row id that SQLite
 * generates, along with a user id string, a continue_days count and an update_time long.
 * bindValues writes the four columns in their fixed order. readEntity builds or refills an entity
 * from cursor columns offset to offset + 3, and updateKeyAfterInsert writes the new row id back to
 * the entity. The Property positions, the CREATE column list and the cursor offsets have to stay
 * in the same order.
 */
package in.happy.bookhouse.base.data.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import in.happy.bookhouse.base.data.data.bean.SignInBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SIGN_IN_BEAN".
 */
public class SignInBeanDao extends AbstractDao<SignInBean, Long> {

    public static final String TABLENAME = "SIGN_IN_BEAN";

    /**
     * Properties of entity SignInBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        /**
         * continue_days is an int stored in an INTEGER column; bindValues widens it through
         * bindLong, and readEntity reads it back with getInt.
         */
        public final static Property Continue_days = new Property(2, int.class, "continue_days", false, "CONTINUE_DAYS");
        public final static Property Update_time = new Property(3, long.class, "update_time", false, "UPDATE_TIME");
    }

    public SignInBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id column is an autoincrementing INTEGER primary key, so ids only grow; the two
        // numeric columns are NOT NULL, matching their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SIGN_IN_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"CONTINUE_DAYS\" INTEGER NOT NULL ," + // 2: continue_days
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 3: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIGN_IN_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SignInBean entity) {
        // Clearing first leaves any parameter this entity skips as SQL NULL instead of the
        // previous entity's value.
        stmt.clearBindings();

        // A null id stays unbound, so on insert SQLite assigns the next id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
        // Both primitives always bind, at parameters 3 and 4 for positions 2 and 3.
        stmt.bindLong(3, entity.getContinue_days());
        stmt.bindLong(4, entity.getUpdate_time());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SignInBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column; SQL NULL yields a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SignInBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity in column order, mapping NULL id and user id to null.
        SignInBean entity = new SignInBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.getInt(offset + 2), // continue_days
            cursor.getLong(offset + 3) // update_time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SignInBean entity, int offset) {
        // Overwrites every field of an existing entity from the row, including its id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContinue_days(cursor.getInt(offset + 2));
        entity.setUpdate_time(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(SignInBean entity, long rowId) {
        // Puts the row id SQLite generated onto the entity and returns it as the key; an entity
        // inserted with a null id that becomes row 3 afterwards returns 3 from getId.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SignInBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SignInBean entity) {
        // A null id means the entity has not been stored yet and has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
