/*
 * Maps AdvertPosPlayPoint objects to the two-column ADVERT_POS_PLAY_POINT table, pairing an
 * advertPosId key with an integer advertPosPoint. Both columns are NOT NULL and both are bound and
 * read on every call with no null checks. The advertPosId is itself the INTEGER PRIMARY KEY, so
 * each advert position id has at most one row in this table.
 */
package com.evronia.readfree.commonlib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dalsanex.ixrovik.commonlib.basedata.AdvertPosPlayPoint;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADVERT_POS_PLAY_POINT".
 */
public class AdvertPosPlayPointDao extends AbstractDao<AdvertPosPlayPoint, Long> {

    public static final String TABLENAME = "ADVERT_POS_PLAY_POINT";

    /**
     * Properties of entity AdvertPosPlayPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Marked as the primary key and mapped to _id, so the row is keyed by the advert position
         * id itself rather than by a generated number.
         */
        public final static Property AdvertPosId = new Property(0, long.class, "advertPosId", true, "_id");
        public final static Property AdvertPosPoint = new Property(1, int.class, "advertPosPoint", false, "ADVERT_POS_POINT");
    }


    public AdvertPosPlayPointDao(DaoConfig config) {
        super(config);
    }

    public AdvertPosPlayPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERT_POS_PLAY_POINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: advertPosId
                "\"ADVERT_POS_POINT\" INTEGER NOT NULL );"); // 1: advertPosPoint
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERT_POS_PLAY_POINT\"";
        db.execSQL(sql);
    }

    /**
     * Positions 1 and 2 follow the column order of createTable. Both are bound on every call
     * because neither column accepts NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertPosPlayPoint entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getAdvertPosId());
        stmt.bindLong(2, entity.getAdvertPosPoint());
    }

    /**
     * Must bind exactly what the DatabaseStatement overload binds, in the same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertPosPlayPoint entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getAdvertPosId());
        stmt.bindLong(2, entity.getAdvertPosPoint());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * Builds the entity through its two-argument constructor, whereas the other readEntity fills
     * an existing object through setters. The argument order must match offsets 0 and 1.
     */
    @Override
    public AdvertPosPlayPoint readEntity(Cursor cursor, int offset) {
        AdvertPosPlayPoint entity = new AdvertPosPlayPoint( //
                cursor.getLong(offset + 0), // advertPosId
                cursor.getInt(offset + 1) // advertPosPoint
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdvertPosPlayPoint entity, int offset) {
        entity.setAdvertPosId(cursor.getLong(offset + 0));
        entity.setAdvertPosPoint(cursor.getInt(offset + 1));
    }

    /**
     * Since _id is an INTEGER PRIMARY KEY, the row id SQLite returns is the advertPosId. Writing
     * it back leaves the entity unchanged when it was inserted with an explicit id.
     */
    @Override
    protected final Long updateKeyAfterInsert(AdvertPosPlayPoint entity, long rowId) {
        entity.setAdvertPosId(rowId);
        return rowId;
    }

    /**
     * Returns null only for a null entity; any other entity yields its boxed advertPosId.
     */
    @Override
    public Long getKey(AdvertPosPlayPoint entity) {
        if (entity != null) {
            return entity.getAdvertPosId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdvertPosPlayPoint entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
