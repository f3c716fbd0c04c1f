/*
 * Maps BalanceBean objects to rows of the BALANCE_BEAN table for greenDAO. Properties gives each
 * column's index, type and name. createTable and dropTable manage the schema. bindValues writes an
 * entity into a statement, and readEntity builds or fills an entity from a cursor. The _id column
 * autoincrements, and the new row id is written back into the entity after an insert. The column
 * order in Properties, the CREATE TABLE statement, bindValues and both readEntity methods must
 * agree, so adding a column means changing all of them.
 */
package in.happy.bookhouse.base.data.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import in.happy.bookhouse.base.data.data.bean.BalanceBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BALANCE_BEAN".
 */
public class BalanceBeanDao extends AbstractDao<BalanceBean, Long> {

    public static final String TABLENAME = "BALANCE_BEAN";

    /**
     * Properties of entity BalanceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary key (true). Its Java name is "id", but it is stored in the column
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Balance = new Property(1, int.class, "balance", false, "BALANCE");
        public final static Property PurchaseDate = new Property(2, long.class, "purchaseDate", false, "PURCHASE_DATE");
        public final static Property PurchaseAmount = new Property(3, int.class, "purchaseAmount", false, "PURCHASE_AMOUNT");
        public final static Property BalanceConsume = new Property(4, int.class, "balanceConsume", false, "BALANCE_CONSUME");
        public final static Property UpdateDate = new Property(5, long.class, "updateDate", false, "UPDATE_DATE");
    }

    public BalanceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets createTable run against a database that already has the table without
        // raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BALANCE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BALANCE\" INTEGER NOT NULL ," + // 1: balance
                "\"PURCHASE_DATE\" INTEGER NOT NULL ," + // 2: purchaseDate
                "\"PURCHASE_AMOUNT\" INTEGER NOT NULL ," + // 3: purchaseAmount
                "\"BALANCE_CONSUME\" INTEGER NOT NULL ," + // 4: balanceConsume
                "\"UPDATE_DATE\" INTEGER NOT NULL);"); // 5: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BALANCE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BalanceBean entity) {
        // Clearing first ensures that a skipped id slot binds as NULL, instead of keeping a value
        // from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 as NULL. SQLite then assigns a new row id to the INTEGER PRIMARY
        // KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind slots are 1-based, one above each property index. For example, balance has index 1
        // and binds at 2, and updateDate has index 5 and binds at 6.
        stmt.bindLong(2, entity.getBalance());
        stmt.bindLong(3, entity.getPurchaseDate());
        stmt.bindLong(4, entity.getPurchaseAmount());
        stmt.bindLong(5, entity.getBalanceConsume());
        stmt.bindLong(6, entity.getUpdateDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BalanceBean entity) {
        // The Android statement is wrapped, so both binding paths share the single implementation
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a cursor row. The id is
        // always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BalanceBean readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order here. The integer columns are NOT
        // NULL, so they are read without null checks.
        BalanceBean entity = new BalanceBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // balance
            cursor.getLong(offset + 2), // purchaseDate
            cursor.getInt(offset + 3), // purchaseAmount
            cursor.getInt(offset + 4), // balanceConsume
            cursor.getLong(offset + 5) // updateDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BalanceBean entity, int offset) {
        // Fills an existing instance in place, reading the same columns in the same order as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBalance(cursor.getInt(offset + 1));
        entity.setPurchaseDate(cursor.getLong(offset + 2));
        entity.setPurchaseAmount(cursor.getInt(offset + 3));
        entity.setBalanceConsume(cursor.getInt(offset + 4));
        entity.setUpdateDate(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(BalanceBean entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's rowid and the id are the same value, which is
        // why the rowid can be stored as the id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BalanceBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BalanceBean entity) {
        // Unlike getKey, there is no null check, so entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing rows to be updated from their entities.
        return true;
    }

}
