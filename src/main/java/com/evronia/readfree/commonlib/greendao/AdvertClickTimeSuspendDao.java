/*
 * Maps AdvertClickTimeSuspend entities to the ADVERT_CLICK_TIME_SUSPEND table as key–value rows: a
 * text primary key and a NOT NULL long value. The key comes from the entity itself, never from
 * SQLite, so updateKeyAfterInsert just returns the entity's key. The Properties ordinals, the
 * CREATE TABLE columns, the 1-based bind indexes and the 0-based cursor offsets all share one
 * order.
 */
package com.evronia.readfree.commonlib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertClickTimeSuspend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADVERT_CLICK_TIME_SUSPEND".
 */
public class AdvertClickTimeSuspendDao extends AbstractDao<AdvertClickTimeSuspend, String> {

    public static final String TABLENAME = "ADVERT_CLICK_TIME_SUSPEND";

    /**
     * Properties of entity AdvertClickTimeSuspend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * KEY is ordinal 0 and identifies the row, so rows are looked up and updated by this
         * string.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, long.class, "value", false, "VALUE");
    }


    public AdvertClickTimeSuspendDao(DaoConfig config) {
        super(config);
    }
    
    public AdvertClickTimeSuspendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because the key is TEXT PRIMARY KEY NOT NULL, a plain insert fails on a null key or on a
        // key that already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERT_CLICK_TIME_SUSPEND\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" INTEGER NOT NULL );"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERT_CLICK_TIME_SUSPEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertClickTimeSuspend entity) {
        stmt.clearBindings();
 
        String key = entity.getKey();
        // A null key leaves parameter 1 unbound after clearBindings, so it becomes NULL and the
        // NOT NULL constraint rejects the row.
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.getValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertClickTimeSuspend entity) {
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.getValue());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdvertClickTimeSuspend readEntity(Cursor cursor, int offset) {
        // Builds the entity with its two-argument constructor instead of setters, passing key
        // first and then value.
        AdvertClickTimeSuspend entity = new AdvertClickTimeSuspend( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.getLong(offset + 1) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdvertClickTimeSuspend entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(AdvertClickTimeSuspend entity, long rowId) {
        // rowId is ignored because the key is the entity's own string, not a row id.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AdvertClickTimeSuspend entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AdvertClickTimeSuspend entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
