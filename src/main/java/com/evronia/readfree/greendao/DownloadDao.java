/*
 * Maps Download objects to rows of the t_download table, with five integer columns keyed by
 * fileId. Writes go through bindValues, which fills statement parameters in column order. Reads go
 * through readEntity and readKey, which take columns from a cursor starting at a given offset. The
 * key is a primitive long supplied by the caller, so the value set in fileId becomes the row's
 * _id.
 */
package com.evronia.readfree.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evronia.readfree.model.Download;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "t_download".
*/
public class DownloadDao extends AbstractDao<Download, Long> {

    public static final String TABLENAME = "t_download";

    /**
     * Properties of entity Download.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the zero-based ordinal used as the cursor offset in readEntity,
         * while bindValues uses ordinal plus one because statement parameters start at 1; FileId,
         * flagged as primary key, maps to the _id column.
         */
        public final static Property FileId = new Property(0, long.class, "fileId", true, "_id");
        public final static Property CanDownCount = new Property(1, long.class, "canDownCount", false, "CAN_DOWN_COUNT");
        public final static Property DownedCount = new Property(2, long.class, "downedCount", false, "DOWNED_COUNT");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Timestep = new Property(4, long.class, "timestep", false, "TIMESTEP");
    }


    public DownloadDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public DownloadDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL, matching the primitive fields, so neither binding nor reading
        // needs a null branch.
        db.execSQL("CREATE TABLE " + constraint + "\"t_download\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: fileId
                "\"CAN_DOWN_COUNT\" INTEGER NOT NULL ," + // 1: canDownCount
                "\"DOWNED_COUNT\" INTEGER NOT NULL ," + // 2: downedCount
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"TIMESTEP\" INTEGER NOT NULL );"); // 4: timestep
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_download\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Download entity) {
        // Clears values left on this reused statement by the previous entity before all five are
        // bound again.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getFileId());
        stmt.bindLong(2, entity.getCanDownCount());
        stmt.bindLong(3, entity.getDownedCount());
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getTimestep());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Download entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getFileId());
        stmt.bindLong(2, entity.getCanDownCount());
        stmt.bindLong(3, entity.getDownedCount());
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getTimestep());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same mapping read a cursor where this table's columns do not start
        // at 0; with offset 3, the key comes from column 3 and status from column 6.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Download readEntity(Cursor cursor, int offset) {
        Download entity = new Download( //
            cursor.getLong(offset + 0), // fileId
            cursor.getLong(offset + 1), // canDownCount
            cursor.getLong(offset + 2), // downedCount
            cursor.getInt(offset + 3), // status
            cursor.getLong(offset + 4) // timestep
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Download entity, int offset) {
        entity.setFileId(cursor.getLong(offset + 0));
        entity.setCanDownCount(cursor.getLong(offset + 1));
        entity.setDownedCount(cursor.getLong(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setTimestep(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Download entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's row id equals it; inserting fileId 42 yields
        // rowId 42 and writing it back changes nothing.
        entity.setFileId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Download entity) {
        if(entity != null) {
            return entity.getFileId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Download entity) {
        // The key is a primitive that always holds a number, so this DAO throws for any call that
        // asks whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
