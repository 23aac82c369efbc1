/*
 * Maps AdvertTencent objects to the advert_tencent table, which keeps an id, a version number and
 * a JSON text column. Entities go to SQL through the two matching bindValues overloads and come
 * back through readEntity. Position 3, read at cursor offset 2, is the only nullable slot: a null
 * json is stored as NULL and read back as null. The _id column is an INTEGER PRIMARY KEY, so the
 * row id from an insert is the entity's id and is written back into it.
 */
package com.evronia.readfree.commonlib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertTencent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "advert_tencent".
 */
public class AdvertTencentDao extends AbstractDao<AdvertTencent, Long> {

    public static final String TABLENAME = "advert_tencent";

    /**
     * Properties of entity AdvertTencent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * VERSION is NOT NULL and is bound from a long, so every row carries a number. This DAO
         * only stores and reads it and never compares it.
         */
        public final static Property Version = new Property(1, long.class, "version", false, "VERSION");
        public final static Property Json = new Property(2, String.class, "json", false, "JSON");
    }


    public AdvertTencentDao(DaoConfig config) {
        super(config);
    }

    public AdvertTencentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes the bind positions (id 1, version 2, json 3) and the cursor
        // offsets (0, 1, 2) used below.
        db.execSQL("CREATE TABLE " + constraint + "\"advert_tencent\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"VERSION\" INTEGER NOT NULL ," + // 1: version
                "\"JSON\" TEXT);"); // 2: json
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"advert_tencent\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertTencent entity) {
        // Resetting the bindings matters for the json slot: a null json is skipped, so without
        // this a reused statement would insert the previous entity's text.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getVersion());

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertTencent entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getVersion());

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public AdvertTencent readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the setter-based readEntity, so both read
        // paths share one column mapping.
        AdvertTencent entity = new AdvertTencent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdvertTencent entity, int offset) {
        // With offset 0 the three columns are read from indexes 0 to 2. A query that puts other
        // columns first passes a larger offset, and the same relative indexes apply.
        entity.setId(cursor.getLong(offset + 0));
        entity.setVersion(cursor.getLong(offset + 1));
        entity.setJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdvertTencent entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdvertTencent entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdvertTencent entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
