/*
 * Maps UpdateInfo objects to rows of t_update_info for greenDAO's AbstractDao, which calls these
 * methods itself: bindValues fills insert and update statements, readKey and readEntity turn
 * cursor rows back into objects, and getKey, hasKey and updateKeyAfterInsert tell the base class
 * which row an object belongs to. The primary key is the version string, so the row's identity
 * comes from the entity rather than from SQLite's rowid. Column order is fixed by the Property
 * ordinals 0 to 4, and the read and bind methods follow that same order.
 */
package com.evronia.readfree.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evronia.readfree.model.UpdateInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_update_info".
*/
public class UpdateInfoDao extends AbstractDao<UpdateInfo, String> {

    /**
     * The app update last offered by the server, keyed by its version name.
     */
    public static final String TABLENAME = "t_update_info";

    /**
     * Properties of entity UpdateInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes this the primary-key property, and the ordinal is
         * also the column's position after the cursor offset in readKey and readEntity.
         */
        public final static Property Version = new Property(0, String.class, "version", true, "VERSION");
        /**
         * Primitive long properties (IntVersion and ApkSize) have no null state, which is why
         * their columns are NOT NULL and bindValues binds them unconditionally.
         */
        public final static Property IntVersion = new Property(1, long.class, "intVersion", false, "INT_VERSION");
        public final static Property Functional = new Property(2, String.class, "functional", false, "FUNCTIONAL");
        public final static Property DownUrl = new Property(3, String.class, "downUrl", false, "DOWN_URL");
        public final static Property ApkSize = new Property(4, long.class, "apkSize", false, "APK_SIZE");
    }


    public UpdateInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UpdateInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_update_info\" (" +
                "\"VERSION\" TEXT PRIMARY KEY NOT NULL ," + // 0: version
                "\"INT_VERSION\" INTEGER NOT NULL ," + // 1: intVersion
                "\"FUNCTIONAL\" TEXT," + // 2: functional
                "\"DOWN_URL\" TEXT," + // 3: downUrl
                "\"APK_SIZE\" INTEGER NOT NULL );"); // 4: apkSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_update_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpdateInfo entity) {
        // Clearing first means any field skipped below stays NULL instead of keeping a value bound
        // for an earlier entity on the same statement.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one more than the Property ordinal: version is ordinal 0 and
        // parameter 1. A null version is left unbound, and the NOT NULL primary key then refuses
        // the row.
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(1, version);
        }
        stmt.bindLong(2, entity.getIntVersion());
 
        String functional = entity.getFunctional();
        if (functional != null) {
            stmt.bindString(3, functional);
        }
 
        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(4, downUrl);
        }
        stmt.bindLong(5, entity.getApkSize());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; both must
     * change together when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UpdateInfo entity) {
        stmt.clearBindings();
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(1, version);
        }
        stmt.bindLong(2, entity.getIntVersion());
 
        String functional = entity.getFunctional();
        if (functional != null) {
            stmt.bindString(3, functional);
        }
 
        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(4, downUrl);
        }
        stmt.bindLong(5, entity.getApkSize());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UpdateInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, and the nullable TEXT columns are tested
        // with isNull first so an SQL NULL becomes a Java null.
        UpdateInfo entity = new UpdateInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // version
            cursor.getLong(offset + 1), // intVersion
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // functional
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downUrl
            cursor.getLong(offset + 4) // apkSize
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UpdateInfo entity, int offset) {
        // Refills an existing object in place, using the same column positions as the constructor
        // form above.
        entity.setVersion(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIntVersion(cursor.getLong(offset + 1));
        entity.setFunctional(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setApkSize(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final String updateKeyAfterInsert(UpdateInfo entity, long rowId) {
        // The key is the version string the entity already carries, so the rowid from the insert
        // is ignored and the entity is left unchanged.
        return entity.getVersion();
    }
    
    @Override
    public String getKey(UpdateInfo entity) {
        if(entity != null) {
            return entity.getVersion();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(UpdateInfo entity) {
        // A non-null version counts as having a key; unlike getKey, this expects a non-null
        // entity.
        return entity.getVersion() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that existing objects may be refreshed from cursor
        // data through the three-argument readEntity.
        return true;
    }
    
}
