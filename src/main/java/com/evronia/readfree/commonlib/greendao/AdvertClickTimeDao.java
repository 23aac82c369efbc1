/*
 * Maps AdvertClickTime entities to the advert_click_time SQLite table for greenDAO. The table has
 * an autoincrement _id as key and three NOT NULL integer columns: target id, publish type and
 * click time. The Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes and
 * the 0-based cursor offsets all follow the same order, so a new column must be placed the same
 * way in each. On insert a null id is left unbound, SQLite assigns the row id, and
 * updateKeyAfterInsert writes it back into the entity.
 */
package com.evronia.readfree.commonlib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertClickTime;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "advert_click_time".
 */
public class AdvertClickTimeDao extends AbstractDao<AdvertClickTime, Long> {

    public static final String TABLENAME = "advert_click_time";

    /**
     * Properties of entity AdvertClickTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id. Its Long type lets it be null before the entity is
         * first inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TargetId = new Property(1, long.class, "targetId", false, "TARGET_ID");
        public final static Property PublishType = new Property(2, int.class, "publishType", false, "PUBLISH_TYPE");
        public final static Property ClickTime = new Property(3, long.class, "clickTime", false, "CLICK_TIME");
    }


    public AdvertClickTimeDao(DaoConfig config) {
        super(config);
    }
    
    public AdvertClickTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"advert_click_time\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TARGET_ID\" INTEGER NOT NULL ," + // 1: targetId
                "\"PUBLISH_TYPE\" INTEGER NOT NULL ," + // 2: publishType
                "\"CLICK_TIME\" INTEGER NOT NULL );"); // 3: clickTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"advert_click_time\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertClickTime entity) {
        // Clearing first means a null id is inserted as NULL rather than whatever was last bound,
        // so the autoincrement key assigns one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTargetId());
        // publishType is an int, widened to long for binding; readEntity reads it back with
        // getInt.
        stmt.bindLong(3, entity.getPublishType());
        stmt.bindLong(4, entity.getClickTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertClickTime entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTargetId());
        stmt.bindLong(3, entity.getPublishType());
        stmt.bindLong(4, entity.getClickTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's first column sits in the cursor row. A NULL _id yields
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdvertClickTime readEntity(Cursor cursor, int offset) {
        AdvertClickTime entity = new AdvertClickTime();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdvertClickTime entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTargetId(cursor.getLong(offset + 1));
        entity.setPublishType(cursor.getInt(offset + 2));
        entity.setClickTime(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AdvertClickTime entity, long rowId) {
        // rowId is the SQLite row id, which for an INTEGER PRIMARY KEY column is the _id value
        // itself.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdvertClickTime entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AdvertClickTime entity) {
        // Expects a non-null entity, unlike getKey, which accepts null and returns null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
