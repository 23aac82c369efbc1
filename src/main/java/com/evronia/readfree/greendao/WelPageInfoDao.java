/*
 * Maps WelPageInfo objects to t_welpage_info rows for greenDAO's AbstractDao, reading and writing
 * the public id, title and icon fields directly. The key is the primitive long _id declared
 * INTEGER PRIMARY KEY, so it is SQLite's rowid and is written back into the entity after each
 * insert. bindValues and both readEntity forms use the column order of the Property ordinals 0 to
 * 2.
 */
package com.evronia.readfree.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evronia.readfree.model.WelPageInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_welpage_info".
*/
public class WelPageInfoDao extends AbstractDao<WelPageInfo, Long> {

    /**
     * Same columns as the table that ReadFreeOpenHelper creates when it upgrades a version 1
     * database.
     */
    public static final String TABLENAME = "t_welpage_info";

    /**
     * Properties of entity WelPageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give each column's place after the cursor offset: _id at offset + 0, TITLE at
         * offset + 1, ICON at offset + 2.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
    }


    public WelPageInfoDao(DaoConfig config) {
        super(config);
    }
    
    public WelPageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_welpage_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"ICON\" TEXT);"); // 2: icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_welpage_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WelPageInfo entity) {
        stmt.clearBindings();
        // id is a primitive and is always bound, even as 0 for a new object; an explicitly bound
        // value becomes the row's _id instead of SQLite choosing one.
        stmt.bindLong(1, entity.id);
 
        // A null title or icon stays unbound after clearBindings and is stored as SQL NULL, which
        // these columns allow.
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String icon = entity.icon;
        if (icon != null) {
            stmt.bindString(3, icon);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for the platform SQLiteStatement; keep both in step
     * when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WelPageInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String icon = entity.icon;
        if (icon != null) {
            stmt.bindString(3, icon);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check here, since the key column is declared NOT NULL and maps to a primitive
        // long.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public WelPageInfo readEntity(Cursor cursor, int offset) {
        WelPageInfo entity = new WelPageInfo(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // icon
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WelPageInfo entity, int offset) {
        // Overwrites every field of an existing object, the in-place counterpart of the
        // constructor form above.
        entity.id = cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.icon = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WelPageInfo entity, long rowId) {
        // Because _id is the INTEGER PRIMARY KEY, the insert's rowid is the row's _id; an insert
        // that produced rowid 5 leaves entity.id at 5 and returns 5.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(WelPageInfo entity) {
        if(entity != null) {
            // The primitive id is boxed, so any non-null entity yields a non-null key.
            return entity.id;
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(WelPageInfo entity) {
        // The key is a primitive long with no null state to test, so this throws
        // UnsupportedOperationException instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
