/*
 * Maps AdvertPos objects to rows of the advert_pos table and back for greenDAO. The Properties
 * ordinals, the CREATE TABLE column order, the 1-based bind positions in both bindValues overloads
 * and the cursor offsets in readEntity all follow one column order. A column that is added or
 * moved must therefore change in all four places together. The two list fields are stored as
 * single TEXT columns through the two converter fields; a null list becomes SQL NULL and is read
 * back as null. Because _id is an INTEGER PRIMARY KEY, the row id returned by an insert is written
 * back into the entity.
 */
package com.evronia.readfree.commonlib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dalsanex.ixrovik.commonlib.advert.data.db.coverter.ListConverter;
import dalsanex.ixrovik.commonlib.advert.data.db.coverter.LongListConverter;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertPos;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "advert_pos".
 */
public class AdvertPosDao extends AbstractDao<AdvertPos, Long> {


    public static final String TABLENAME = "advert_pos";

    /**
     * Turns the List<Long> of targetIds into the TEXT value of TARGET_IDS when binding, and back
     * again when reading; it is only called with non-null values.
     */
    private final LongListConverter targetIdsConverter = new LongListConverter();
    /**
     * Does the same for the List<Integer> of sdkAds in the SDK_ADS column, through formatList and
     * parseList.
     */
    private final ListConverter sdkAdsConverter = new ListConverter();

    /**
     * Properties of entity AdvertPos.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key, mapped to the _id column. Each ordinal here equals the
         * bind position minus one and the cursor offset used for that column: TargetIds is ordinal
         * 5, bind position 6 and offset + 5.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Strategy = new Property(2, String.class, "strategy", false, "STRATEGY");
        public final static Property PublishType = new Property(3, int.class, "publishType", false, "PUBLISH_TYPE");
        public final static Property TargetId = new Property(4, long.class, "targetId", false, "TARGET_ID");
        /**
         * Declared as String because the column holds the converted text, while the entity holds a
         * List<Long>.
         */
        public final static Property TargetIds = new Property(5, String.class, "targetIds", false, "TARGET_IDS");
        public final static Property ParentTargetId = new Property(6, long.class, "parentTargetId", false, "PARENT_TARGET_ID");
        public final static Property ShowType = new Property(7, int.class, "showType", false, "SHOW_TYPE");
        public final static Property PutToPay = new Property(8, int.class, "putToPay", false, "PUT_TO_PAY");
        public final static Property CacheTime = new Property(9, long.class, "cacheTime", false, "CACHE_TIME");
        public final static Property SdkAds = new Property(10, String.class, "sdkAds", false, "SDK_ADS");
    }


    public AdvertPosDao(DaoConfig config) {
        super(config);
    }

    public AdvertPosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if the table already exists. With true, an
        // existing table is left as it is, whatever its columns.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"advert_pos\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"STRATEGY\" TEXT," + // 2: strategy
                "\"PUBLISH_TYPE\" INTEGER NOT NULL ," + // 3: publishType
                "\"TARGET_ID\" INTEGER NOT NULL ," + // 4: targetId
                "\"TARGET_IDS\" TEXT," + // 5: targetIds
                "\"PARENT_TARGET_ID\" INTEGER NOT NULL ," + // 6: parentTargetId
                "\"SHOW_TYPE\" INTEGER NOT NULL ," + // 7: showType
                "\"PUT_TO_PAY\" INTEGER NOT NULL ," + // 8: putToPay
                "\"CACHE_TIME\" INTEGER NOT NULL ," + // 9: cacheTime
                "\"SDK_ADS\" TEXT);"); // 10: sdkAds
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"advert_pos\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertPos entity) {
        // Clearing first sets every parameter back to NULL. A nullable column that is skipped
        // below is then stored as NULL, instead of keeping a value bound for a previous entity
        // when the statement is reused.
        stmt.clearBindings();

        // The key is bound on every insert, so the row takes the entity's id rather than one
        // chosen by SQLite.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());

        String strategy = entity.getStrategy();
        if (strategy != null) {
            stmt.bindString(3, strategy);
        }
        stmt.bindLong(4, entity.getPublishType());
        stmt.bindLong(5, entity.getTargetId());

        // A null list leaves position 6 at NULL. A non-null list, even an empty one, goes through
        // the converter and is stored as its text.
        List<Long> targetIds = entity.getTargetIds();
        if (targetIds != null) {
            stmt.bindString(6, targetIdsConverter.listToString(targetIds));
        }
        stmt.bindLong(7, entity.getParentTargetId());
        stmt.bindLong(8, entity.getShowType());
        stmt.bindLong(9, entity.getPutToPay());
        stmt.bindLong(10, entity.getCacheTime());

        List<Integer> sdkAds = entity.getSdkAds();
        if (sdkAds != null) {
            stmt.bindString(11, sdkAdsConverter.formatList(sdkAds));
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; both must bind the
     * same positions in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertPos entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());

        String strategy = entity.getStrategy();
        if (strategy != null) {
            stmt.bindString(3, strategy);
        }
        stmt.bindLong(4, entity.getPublishType());
        stmt.bindLong(5, entity.getTargetId());

        List<Long> targetIds = entity.getTargetIds();
        if (targetIds != null) {
            stmt.bindString(6, targetIdsConverter.listToString(targetIds));
        }
        stmt.bindLong(7, entity.getParentTargetId());
        stmt.bindLong(8, entity.getShowType());
        stmt.bindLong(9, entity.getPutToPay());
        stmt.bindLong(10, entity.getCacheTime());

        List<Integer> sdkAds = entity.getSdkAds();
        if (sdkAds != null) {
            stmt.bindString(11, sdkAdsConverter.formatList(sdkAds));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public AdvertPos readEntity(Cursor cursor, int offset) {
        AdvertPos entity = new AdvertPos();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset is where this entity's first column sits in the cursor row. With offset 0, SDK_ADS is
     * read at index 10; if a joined query puts three other columns first, offset 3 reads it at
     * index 13.
     */
    @Override
    public void readEntity(Cursor cursor, AdvertPos entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        // isNull is checked before each TEXT column is read, so a NULL column gives a null field
        // and the converters are only given non-null strings.
        entity.setStrategy(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublishType(cursor.getInt(offset + 3));
        entity.setTargetId(cursor.getLong(offset + 4));
        entity.setTargetIds(cursor.isNull(offset + 5) ? null : targetIdsConverter.stringToList(cursor.getString(offset + 5)));
        entity.setParentTargetId(cursor.getLong(offset + 6));
        entity.setShowType(cursor.getInt(offset + 7));
        entity.setPutToPay(cursor.getInt(offset + 8));
        entity.setCacheTime(cursor.getLong(offset + 9));
        entity.setSdkAds(cursor.isNull(offset + 10) ? null : sdkAdsConverter.parseList(cursor.getString(offset + 10)));
    }

    /**
     * Because _id is an INTEGER PRIMARY KEY, SQLite uses it as the row id. The rowId passed here
     * is therefore the key of the inserted row, and it is copied into the entity.
     */
    @Override
    protected final Long updateKeyAfterInsert(AdvertPos entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null only for a null entity. Otherwise the id is boxed, so any entity yields a key,
     * including one that was never inserted.
     */
    @Override
    public Long getKey(AdvertPos entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdvertPos entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
