/*
 * A greenDAO DAO that maps SecurityKey to t_security_key and uses the string version column as the
 * key. createTable and dropTable manage the table. bindValues writes the fields to statement slots
 * 1 to 3, and readKey and both readEntity forms read cursor columns at offset + 0 to 2 in the same
 * order, so column order, property ordinals, bind indexes and cursor offsets must all stay in
 * step. The key is the version itself, not the SQLite row id.
 */
package com.evronia.readfree.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evronia.readfree.model.SecurityKey;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_security_key".
*/
public class SecurityKeyDao extends AbstractDao<SecurityKey, String> {

    /**
     * One content key per key version, so saving a key of a known version replaces it.
     */
    public static final String TABLENAME = "t_security_key";

    /**
     * Properties of entity SecurityKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 follow the column order in createTable and the cursor offsets below;
         * true marks Version as the primary key.
         */
        public final static Property Version = new Property(0, String.class, "version", true, "VERSION");
        public final static Property IncDecvalue = new Property(1, String.class, "incDecvalue", false, "INC_DECVALUE");
        /**
         * A primitive double, so the column is NOT NULL and reads never test it for null.
         */
        public final static Property Quantity = new Property(2, double.class, "quantity", false, "QUANTITY");
    }


    public SecurityKeyDao(DaoConfig config) {
        super(config);
    }
    
    public SecurityKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the empty prefix, CREATE fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_security_key\" (" +
                "\"VERSION\" TEXT PRIMARY KEY NOT NULL ," + // 0: version
                "\"INC_DECVALUE\" TEXT," + // 1: incDecvalue
                "\"QUANTITY\" REAL NOT NULL );"); // 2: quantity
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_security_key\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SecurityKey entity) {
        // Clearing first means a null version or incDecvalue leaves its slot unbound, so SQL NULL,
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(1, version);
        }
 
        String incDecvalue = entity.getIncDecvalue();
        if (incDecvalue != null) {
            stmt.bindString(2, incDecvalue);
        }
        // Always bound, since quantity is a primitive and can't be null.
        stmt.bindDouble(3, entity.getQuantity());
    }

    /**
     * The same binding as the DatabaseStatement form, for the platform SQLiteStatement; a change
     * to one must be made to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SecurityKey entity) {
        stmt.clearBindings();
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(1, version);
        }
 
        String incDecvalue = entity.getIncDecvalue();
        if (incDecvalue != null) {
            stmt.bindString(2, incDecvalue);
        }
        stmt.bindDouble(3, entity.getQuantity());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, 0 for a plain query on
        // this table.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SecurityKey readEntity(Cursor cursor, int offset) {
        // The constructor takes quantity, incDecvalue and version, the reverse of column order, so
        // each argument is read from its own offset here.
        SecurityKey entity = new SecurityKey(
            cursor.getDouble(offset + 2), // quantity
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // incDecvalue
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SecurityKey entity, int offset) {
        // Fills an existing entity from the same three columns and offsets as the constructor form
        // above.
        entity.setVersion(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIncDecvalue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuantity(cursor.getDouble(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SecurityKey entity, long rowId) {
        // The key is the version the entity already holds, so the SQLite row id is not used.
        return entity.getVersion();
    }
    
    @Override
    public String getKey(SecurityKey entity) {
        if(entity != null) {
            return entity.getVersion();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SecurityKey entity) {
        // The entity must not be null here; a null version counts as having no key.
        return entity.getVersion() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
