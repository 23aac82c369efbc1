/*
 * Maps AdvertEventHasCount objects to rows of the ADVERT_EVENT_HAS_COUNT SQLite table and back
 * through greenDAO's AbstractDao, keyed by a nullable Long autoId. createTable and dropTable
 * manage the schema. The bindValues pair writes an entity into a statement, and readKey and the
 * readEntity methods rebuild values from a cursor. Every method shares one column order: Property
 * ordinal n is the nth column created, bind index n+1 and cursor column offset+n, so a column must
 * be added or moved in all places together.
 */
package com.evronia.readfree.commonlib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEventHasCount;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "ADVERT_EVENT_HAS_COUNT".
*/
public class AdvertEventHasCountDao extends AbstractDao<AdvertEventHasCount, Long> {

    /**
     * The same name is written literally into the SQL of createTable and dropTable, so a rename
     * must change all three.
     */
    public static final String TABLENAME = "ADVERT_EVENT_HAS_COUNT";

    /**
     * Properties of entity AdvertEventHasCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * AutoId is the only key and is a boxed Long, so an entity can exist before it has a row.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Op = new Property(3, int.class, "op", false, "OP");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Count = new Property(5, long.class, "count", false, "COUNT");
        public final static Property PageId = new Property(6, long.class, "pageId", false, "PAGE_ID");
    }


    public AdvertEventHasCountDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public AdvertEventHasCountDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite assigns a new _id when none is bound; the other six columns
        // are NOT NULL and hold primitive values.
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERT_EVENT_HAS_COUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"OP\" INTEGER NOT NULL ," + // 3: op
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"COUNT\" INTEGER NOT NULL ," + // 5: count
                "\"PAGE_ID\" INTEGER NOT NULL );"); // 6: pageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERT_EVENT_HAS_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertEventHasCount entity) {
        // Resets every parameter to NULL first, so a skipped autoId is inserted as NULL and SQLite
        // picks the key, instead of reusing a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // A null autoId marks an entity without a row yet; leaving parameter 1 unbound lets the
        // database choose the key.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getOp());
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getCount());
        stmt.bindLong(7, entity.getPageId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertEventHasCount entity) {
        // Same bindings as the DatabaseStatement overload, for the raw Android statement; both
        // must stay identical.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getOp());
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getCount());
        stmt.bindLong(7, entity.getPageId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, since the key type is a boxed Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdvertEventHasCount readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset so this entity can follow other columns in a joined
        // result: with offset 3, autoId comes from column 3 and pageId from column 9.
        AdvertEventHasCount entity = new AdvertEventHasCount(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getLong(offset + 1), // id
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // op
            cursor.getLong(offset + 4), // time
            cursor.getLong(offset + 5), // count
            cursor.getLong(offset + 6) // pageId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdvertEventHasCount entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setOp(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setCount(cursor.getLong(offset + 5));
        entity.setPageId(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AdvertEventHasCount entity, long rowId) {
        // Stores the row id SQLite produced, e.g. an entity inserted with autoId null that lands
        // on row 42 leaves with autoId 42.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AdvertEventHasCount entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AdvertEventHasCount entity) {
        // True once autoId is set, either by the caller or by updateKeyAfterInsert.
        return entity.getAutoId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
