/*
 * Stores Cache entries in the t_cache table through greenDAO's AbstractDao; each entry is a text
 * key, a string payload and a long version. The bind methods write an entity into a statement, and
 * the read methods turn cursor rows back into entities. The key is the text column WHERE, so it
 * comes from the entity itself and not from the SQLite row id.
 */
package com.evronia.readfree.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evronia.readfree.model.Cache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_cache".
*/
public class CacheDao extends AbstractDao<Cache, String> {

    public static final String TABLENAME = "t_cache";

    /**
     * Properties of entity Cache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * WHERE is an SQL keyword, and the CREATE and DROP statements quote it, so any SQL written
         * by hand must quote it too.
         */
        public final static Property Where = new Property(0, String.class, "where", true, "WHERE");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
        public final static Property Version = new Property(2, long.class, "version", false, "VERSION");
    }


    public CacheDao(DaoConfig config) {
        super(config);
    }
    
    public CacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key column is TEXT PRIMARY KEY NOT NULL. An entity whose where is null is left
        // unbound by bindValues, so its insert fails on the NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"t_cache\" (" +
                "\"WHERE\" TEXT PRIMARY KEY NOT NULL ," + // 0: where
                "\"DATA\" TEXT," + // 1: data
                "\"VERSION\" INTEGER NOT NULL );"); // 2: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_cache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Cache entity) {
        // Clearing first keeps a reused statement from carrying over an earlier entity's where or
        // data when these are null.
        stmt.clearBindings();
 
        String where = entity.getWhere();
        if (where != null) {
            stmt.bindString(1, where);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
        stmt.bindLong(3, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Cache entity) {
        stmt.clearBindings();
 
        String where = entity.getWhere();
        if (where != null) {
            stmt.bindString(1, where);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
        stmt.bindLong(3, entity.getVersion());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is text and can be read as NULL, so it is checked with isNull before getString.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Cache readEntity(Cursor cursor, int offset) {
        Cache entity = new Cache(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // where
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // data
            cursor.getLong(offset + 2) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Cache entity, int offset) {
        entity.setWhere(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Cache entity, long rowId) {
        // The insert's row id is not this table's key, so it is ignored and the entity's own where
        // value is returned unchanged.
        return entity.getWhere();
    }
    
    @Override
    public String getKey(Cache entity) {
        if(entity != null) {
            return entity.getWhere();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Cache entity) {
        // A key counts as present exactly when where is non-null.
        return entity.getWhere() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
