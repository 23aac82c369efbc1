/*
 * Maps AdvertEvent entities to the advert_event table for greenDAO. A surrogate autoincrement _id
 * (autoId) is the key, and a separate NOT NULL ID column holds the entity's own id. The other
 * columns are type, op, time, play time, book id and material type, all stored as INTEGER. Inserts
 * leave a null autoId unbound so SQLite numbers the row, and updateKeyAfterInsert then copies that
 * number back. Properties ordinals, the CREATE TABLE order, the 1-based bind indexes and the
 * 0-based cursor offsets line up one-to-one, so a column that is added or moved must change in all
 * four places.
 */
package com.evronia.readfree.commonlib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "advert_event".
 */
public class AdvertEventDao extends AbstractDao<AdvertEvent, Long> {

    public static final String TABLENAME = "advert_event";

    /**
     * Properties of entity AdvertEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * autoId, not id, is the primary key, so queries for the entity's own id must use the Id
         * property (column ID).
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        /**
         * Ordinal 1 holds the entity's id as a plain long with no uniqueness constraint, so
         * several rows may share the same value.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Op = new Property(3, int.class, "op", false, "OP");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property PlayTime = new Property(5, long.class, "playTime", false, "PLAY_TIME");
        public final static Property BookId = new Property(6, long.class, "bookId", false, "BOOK_ID");
        public final static Property MaterialType = new Property(7, int.class, "materialType", false, "MATERIAL_TYPE");
    }


    public AdvertEventDao(DaoConfig config) {
        super(config);
    }
    
    public AdvertEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"advert_event\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"OP\" INTEGER NOT NULL ," + // 3: op
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"PLAY_TIME\" INTEGER NOT NULL ," + // 5: playTime
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 6: bookId
                "\"MATERIAL_TYPE\" INTEGER NOT NULL );"); // 7: materialType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"advert_event\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertEvent entity) {
        // After clearBindings a null autoId stays NULL, which SQLite replaces with the next row
        // id.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getId());
        // The int fields (type, op and material type) are widened to long for binding and read
        // back with getInt.
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getOp());
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getPlayTime());
        stmt.bindLong(7, entity.getBookId());
        stmt.bindLong(8, entity.getMaterialType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertEvent entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getOp());
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getPlayTime());
        stmt.bindLong(7, entity.getBookId());
        stmt.bindLong(8, entity.getMaterialType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdvertEvent readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument readEntity, so both read
        // paths share one column mapping.
        AdvertEvent entity = new AdvertEvent();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdvertEvent entity, int offset) {
        // Offsets are relative to the entity's first column: offset + 0 is _id and offset + 7 is
        // MATERIAL_TYPE.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setOp(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setPlayTime(cursor.getLong(offset + 5));
        entity.setBookId(cursor.getLong(offset + 6));
        entity.setMaterialType(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AdvertEvent entity, long rowId) {
        // rowId equals the _id value, because SQLite uses an INTEGER PRIMARY KEY column as the row
        // id.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdvertEvent entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AdvertEvent entity) {
        // Expects a non-null entity; an entity whose autoId is null counts as not yet inserted.
        return entity.getAutoId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
