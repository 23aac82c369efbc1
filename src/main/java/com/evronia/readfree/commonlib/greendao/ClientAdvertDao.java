/*
 * Maps ClientAdvert objects to rows of the SQLite table advert_list and back, on top of greenDAO's
 * AbstractDao. Properties gives each of the 35 columns an ordinal. readEntity reads that ordinal
 * from cursor column offset plus ordinal, and both bindValues variants bind it at parameter
 * ordinal plus one, so all three must follow the column order in createTable. The auto-increment
 * _id column is the key: an entity without an autoId is inserted with that parameter unbound,
 * SQLite assigns one, and updateKeyAfterInsert writes it back. The icon list is stored as a single
 * TEXT value, converted by one ListConverter shared by every write and read.
 */
package com.evronia.readfree.commonlib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dalsanex.ixrovik.commonlib.advert.data.db.coverter.ListConverter;
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert;

import java.util.List;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "advert_list".
 */
public class ClientAdvertDao extends AbstractDao<ClientAdvert, Long> {

    /**
     * This name is repeated as a literal in createTable and dropTable rather than referenced, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "advert_list";

    /**
     * Properties of entity ClientAdvert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag makes this the primary key. It maps to _id, which SQLite treats as an
         * alias for the rowid because the column is declared INTEGER PRIMARY KEY. It is a boxed
         * Long so it can stay null until the row is inserted.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        /**
         * Unlike AutoId, this is a primitive long stored NOT NULL and is not the key. The schema
         * has no UNIQUE constraint on it, so duplicate values are accepted.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property Desc = new Property(4, String.class, "desc", false, "DESC");
        public final static Property Owner = new Property(5, String.class, "owner", false, "OWNER");
        public final static Property Icon = new Property(6, String.class, "icon", false, "ICON");
        /**
         * Declared as String because the column holds text, while the entity holds a List<String>;
         * iconListConverter bridges the two. Example: ordinal 7 is read from cursor column
         * offset+7 and bound at statement parameter 8.
         */
        public final static Property IconList = new Property(7, String.class, "iconList", false, "ICON_LIST");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property Action = new Property(9, int.class, "action", false, "ACTION");
        public final static Property StartTime = new Property(10, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(11, long.class, "endTime", false, "END_TIME");
        public final static Property ShowTime = new Property(12, long.class, "showTime", false, "SHOW_TIME");
        public final static Property ClickParam = new Property(13, int.class, "clickParam", false, "CLICK_PARAM");
        public final static Property ViewParam = new Property(14, int.class, "viewParam", false, "VIEW_PARAM");
        public final static Property ViewNotify = new Property(15, String.class, "viewNotify", false, "VIEW_NOTIFY");
        public final static Property ViewEndNotify = new Property(16, String.class, "viewEndNotify", false, "VIEW_END_NOTIFY");
        public final static Property ClickName = new Property(17, String.class, "clickName", false, "CLICK_NAME");
        public final static Property ViewName = new Property(18, String.class, "viewName", false, "VIEW_NAME");
        public final static Property Sort = new Property(19, int.class, "sort", false, "SORT");
        public final static Property AdvertType = new Property(20, int.class, "advertType", false, "ADVERT_TYPE");
        public final static Property Priority = new Property(21, int.class, "priority", false, "PRIORITY");
        public final static Property PublishType = new Property(22, int.class, "publishType", false, "PUBLISH_TYPE");
        public final static Property ShowAnimation = new Property(23, int.class, "showAnimation", false, "SHOW_ANIMATION");
        public final static Property TargetType = new Property(24, int.class, "targetType", false, "TARGET_TYPE");
        public final static Property TargetId = new Property(25, long.class, "targetId", false, "TARGET_ID");
        public final static Property ParentTargetId = new Property(26, long.class, "parentTargetId", false, "PARENT_TARGET_ID");
        public final static Property AdvertSubType = new Property(27, int.class, "advertSubType", false, "ADVERT_SUB_TYPE");
        public final static Property SubTargetType = new Property(28, int.class, "subTargetType", false, "SUB_TARGET_TYPE");
        public final static Property CacheTime = new Property(29, long.class, "cacheTime", false, "CACHE_TIME");
        public final static Property RelateIds = new Property(30, String.class, "relateIds", false, "RELATE_IDS");
        public final static Property AdvertPosIds = new Property(31, String.class, "advertPosIds", false, "ADVERT_POS_IDS");
        public final static Property BeRelated = new Property(32, int.class, "beRelated", false, "BE_RELATED");
        public final static Property RelateFootSuspendIds = new Property(33, String.class, "relateFootSuspendIds", false, "RELATE_FOOT_SUSPEND_IDS");
        public final static Property IsShow = new Property(34, int.class, "isShow", false, "IS_SHOW");
    }

    /**
     * One converter per DAO, used by formatList in both bindValues variants and by parseList in
     * readEntity. A null list is never passed to it in either direction.
     */
    private final ListConverter iconListConverter = new ListConverter();

    public ClientAdvertDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public ClientAdvertDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by Java primitives are NOT NULL and the String columns are nullable. This
        // matches bindValues, which always binds the primitives but leaves null Strings unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"advert_list\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"TEXT\" TEXT," + // 3: text
                "\"DESC\" TEXT," + // 4: desc
                "\"OWNER\" TEXT," + // 5: owner
                "\"ICON\" TEXT," + // 6: icon
                "\"ICON_LIST\" TEXT," + // 7: iconList
                "\"URL\" TEXT," + // 8: url
                "\"ACTION\" INTEGER NOT NULL ," + // 9: action
                "\"START_TIME\" INTEGER NOT NULL ," + // 10: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 11: endTime
                "\"SHOW_TIME\" INTEGER NOT NULL ," + // 12: showTime
                "\"CLICK_PARAM\" INTEGER NOT NULL ," + // 13: clickParam
                "\"VIEW_PARAM\" INTEGER NOT NULL ," + // 14: viewParam
                "\"VIEW_NOTIFY\" TEXT," + // 15: viewNotify
                "\"VIEW_END_NOTIFY\" TEXT," + // 16: viewEndNotify
                "\"CLICK_NAME\" TEXT," + // 17: clickName
                "\"VIEW_NAME\" TEXT," + // 18: viewName
                "\"SORT\" INTEGER NOT NULL ," + // 19: sort
                "\"ADVERT_TYPE\" INTEGER NOT NULL ," + // 20: advertType
                "\"PRIORITY\" INTEGER NOT NULL ," + // 21: priority
                "\"PUBLISH_TYPE\" INTEGER NOT NULL ," + // 22: publishType
                "\"SHOW_ANIMATION\" INTEGER NOT NULL ," + // 23: showAnimation
                "\"TARGET_TYPE\" INTEGER NOT NULL ," + // 24: targetType
                "\"TARGET_ID\" INTEGER NOT NULL ," + // 25: targetId
                "\"PARENT_TARGET_ID\" INTEGER NOT NULL ," + // 26: parentTargetId
                "\"ADVERT_SUB_TYPE\" INTEGER NOT NULL ," + // 27: advertSubType
                "\"SUB_TARGET_TYPE\" INTEGER NOT NULL ," + // 28: subTargetType
                "\"CACHE_TIME\" INTEGER NOT NULL ," + // 29: cacheTime
                "\"RELATE_IDS\" TEXT," + // 30: relateIds
                "\"ADVERT_POS_IDS\" TEXT," + // 31: advertPosIds
                "\"BE_RELATED\" INTEGER NOT NULL ," + // 32: beRelated
                "\"RELATE_FOOT_SUSPEND_IDS\" TEXT," + // 33: relateFootSuspendIds
                "\"IS_SHOW\" INTEGER NOT NULL );"); // 34: isShow
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table succeeds silently; with false, SQLite
        // reports the error through execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"advert_list\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity in column order. This is the greenDAO
     * DatabaseStatement variant; it is kept identical to the SQLiteStatement variant below so both
     * paths write the same row.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ClientAdvert entity) {
        // Statements are reused across entities, and null fields are skipped rather than bound.
        // Clearing first is what makes a skipped parameter NULL instead of holding the previous
        // entity's value.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        // A null autoId leaves parameter 1 NULL, so on insert SQLite picks the next AUTOINCREMENT
        // id.
        if (autoId != null) {
            stmt.bindLong(1, autoId.longValue());
        }
        stmt.bindLong(2, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(5, desc);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(6, owner);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }

        List<String> iconList = entity.getIconList();
        if (iconList != null) {
            // The list is flattened to one string here. An empty list still goes through
            // formatList; only a null list leaves the column NULL.
            stmt.bindString(8, iconListConverter.formatList(iconList));
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
        // The int getters are widened to long for bindLong, and readEntity reads them back with
        // getInt.
        stmt.bindLong(10, entity.getAction());
        stmt.bindLong(11, entity.getStartTime());
        stmt.bindLong(12, entity.getEndTime());
        stmt.bindLong(13, entity.getShowTime());
        stmt.bindLong(14, entity.getClickParam());
        stmt.bindLong(15, entity.getViewParam());

        String viewNotify = entity.getViewNotify();
        if (viewNotify != null) {
            stmt.bindString(16, viewNotify);
        }

        String viewEndNotify = entity.getViewEndNotify();
        if (viewEndNotify != null) {
            stmt.bindString(17, viewEndNotify);
        }

        String clickName = entity.getClickName();
        if (clickName != null) {
            stmt.bindString(18, clickName);
        }

        String viewName = entity.getViewName();
        if (viewName != null) {
            stmt.bindString(19, viewName);
        }
        stmt.bindLong(20, entity.getSort());
        stmt.bindLong(21, entity.getAdvertType());
        stmt.bindLong(22, entity.getPriority());
        stmt.bindLong(23, entity.getPublishType());
        stmt.bindLong(24, entity.getShowAnimation());
        stmt.bindLong(25, entity.getTargetType());
        stmt.bindLong(26, entity.getTargetId());
        stmt.bindLong(27, entity.getParentTargetId());
        stmt.bindLong(28, entity.getAdvertSubType());
        stmt.bindLong(29, entity.getSubTargetType());
        stmt.bindLong(30, entity.getCacheTime());

        String relateIds = entity.getRelateIds();
        if (relateIds != null) {
            stmt.bindString(31, relateIds);
        }

        String advertPosIds = entity.getAdvertPosIds();
        if (advertPosIds != null) {
            stmt.bindString(32, advertPosIds);
        }
        stmt.bindLong(33, entity.getBeRelated());

        String relateFootSuspendIds = entity.getRelateFootSuspendIds();
        if (relateFootSuspendIds != null) {
            stmt.bindString(34, relateFootSuspendIds);
        }
        // Parameter 35 is the last column (ordinal 34). The number of bound parameters must equal
        // the table's 35 columns.
        stmt.bindLong(35, entity.getIsShow());
    }

    /**
     * Same bindings as the variant above, but for Android's SQLiteStatement. Any column change
     * must be made in both variants.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClientAdvert entity) {
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(5, desc);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(6, owner);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }

        List<String> iconList = entity.getIconList();
        if (iconList != null) {
            stmt.bindString(8, iconListConverter.formatList(iconList));
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
        stmt.bindLong(10, entity.getAction());
        stmt.bindLong(11, entity.getStartTime());
        stmt.bindLong(12, entity.getEndTime());
        stmt.bindLong(13, entity.getShowTime());
        stmt.bindLong(14, entity.getClickParam());
        stmt.bindLong(15, entity.getViewParam());

        String viewNotify = entity.getViewNotify();
        if (viewNotify != null) {
            stmt.bindString(16, viewNotify);
        }

        String viewEndNotify = entity.getViewEndNotify();
        if (viewEndNotify != null) {
            stmt.bindString(17, viewEndNotify);
        }

        String clickName = entity.getClickName();
        if (clickName != null) {
            stmt.bindString(18, clickName);
        }

        String viewName = entity.getViewName();
        if (viewName != null) {
            stmt.bindString(19, viewName);
        }
        stmt.bindLong(20, entity.getSort());
        stmt.bindLong(21, entity.getAdvertType());
        stmt.bindLong(22, entity.getPriority());
        stmt.bindLong(23, entity.getPublishType());
        stmt.bindLong(24, entity.getShowAnimation());
        stmt.bindLong(25, entity.getTargetType());
        stmt.bindLong(26, entity.getTargetId());
        stmt.bindLong(27, entity.getParentTargetId());
        stmt.bindLong(28, entity.getAdvertSubType());
        stmt.bindLong(29, entity.getSubTargetType());
        stmt.bindLong(30, entity.getCacheTime());

        String relateIds = entity.getRelateIds();
        if (relateIds != null) {
            stmt.bindString(31, relateIds);
        }

        String advertPosIds = entity.getAdvertPosIds();
        if (advertPosIds != null) {
            stmt.bindString(32, advertPosIds);
        }
        stmt.bindLong(33, entity.getBeRelated());

        String relateFootSuspendIds = entity.getRelateFootSuspendIds();
        if (relateFootSuspendIds != null) {
            stmt.bindString(34, relateFootSuspendIds);
        }
        stmt.bindLong(35, entity.getIsShow());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor. A NULL there yields
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ClientAdvert readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument overload, so the column
        // mapping lives in one place.
        ClientAdvert entity = new ClientAdvert();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ClientAdvert entity, int offset) {
        // offset is where this entity's columns start in the cursor, so the same mapping works
        // when they follow other columns. Each column is read at offset plus its Properties
        // ordinal.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // NOT NULL columns are read without an isNull check. Nullable TEXT columns are checked
        // first, so a NULL becomes null rather than a string.
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOwner(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A NULL column gives a null list without calling parseList. Otherwise the stored text is
        // converted back, reversing the formatList call in bindValues.
        entity.setIconList(cursor.isNull(offset + 7) ? null : iconListConverter.parseList(cursor.getString(offset + 7)));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAction(cursor.getInt(offset + 9));
        entity.setStartTime(cursor.getLong(offset + 10));
        entity.setEndTime(cursor.getLong(offset + 11));
        entity.setShowTime(cursor.getLong(offset + 12));
        entity.setClickParam(cursor.getInt(offset + 13));
        entity.setViewParam(cursor.getInt(offset + 14));
        entity.setViewNotify(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setViewEndNotify(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setClickName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setViewName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSort(cursor.getInt(offset + 19));
        entity.setAdvertType(cursor.getInt(offset + 20));
        entity.setPriority(cursor.getInt(offset + 21));
        entity.setPublishType(cursor.getInt(offset + 22));
        entity.setShowAnimation(cursor.getInt(offset + 23));
        entity.setTargetType(cursor.getInt(offset + 24));
        entity.setTargetId(cursor.getLong(offset + 25));
        entity.setParentTargetId(cursor.getLong(offset + 26));
        entity.setAdvertSubType(cursor.getInt(offset + 27));
        entity.setSubTargetType(cursor.getInt(offset + 28));
        // Long-typed properties use getLong and int-typed ones use getInt, matching the Java types
        // declared in Properties.
        entity.setCacheTime(cursor.getLong(offset + 29));
        entity.setRelateIds(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setAdvertPosIds(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setBeRelated(cursor.getInt(offset + 32));
        entity.setRelateFootSuspendIds(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setIsShow(cursor.getInt(offset + 34));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ClientAdvert entity, long rowId) {
        // rowId is the rowid of the new row. Because _id is INTEGER PRIMARY KEY, that is the same
        // value, so the entity now carries its database key.
        entity.setAutoId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ClientAdvert entity) {
        // A null entity returns null, and so does a non-null entity whose autoId has not been
        // assigned yet.
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ClientAdvert entity) {
        // Requires a non-null entity. Returns true only once an autoId is set, either by the
        // caller or by updateKeyAfterInsert.
        return entity.getAutoId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class it may modify entities of this type, which it relies
        // on when storing the generated key after an insert.
        return true;
    }

}
