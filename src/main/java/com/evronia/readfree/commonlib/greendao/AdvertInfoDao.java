/*
 * Maps AdvertInfo objects to rows of the t_advert_info SQLite table and back through greenDAO's
 * AbstractDao, with a primitive long id as the key. createTable and dropTable manage the schema,
 * the bindValues pair writes all 27 fields into a statement, and readKey and the readEntity
 * methods rebuild them from a cursor. String fields are nullable TEXT columns and every numeric
 * field is an INTEGER NOT NULL column, so null handling applies only to strings. All methods share
 * one field order: Property ordinal n is the nth column created, bind index n+1 and cursor column
 * offset+n.
 */
package com.evronia.readfree.commonlib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "t_advert_info".
*/
public class AdvertInfoDao extends AbstractDao<AdvertInfo, Long> {

    /**
     * Also written literally into the SQL of createTable and dropTable; a rename must change all
     * three places.
     */
    public static final String TABLENAME = "t_advert_info";

    /**
     * Properties of entity AdvertInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only Property marked as primary key, and its type is primitive long, so the
         * key has no null state.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * String properties map to nullable TEXT columns; int and long properties map to INTEGER
         * columns declared NOT NULL.
         */
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ShowName = new Property(2, String.class, "showName", false, "SHOW_NAME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Cover = new Property(5, String.class, "cover", false, "COVER");
        public final static Property PublishValue = new Property(6, String.class, "publishValue", false, "PUBLISH_VALUE");
        public final static Property PublishType = new Property(7, int.class, "publishType", false, "PUBLISH_TYPE");
        /**
         * Id, startTime and endTime are the only long properties; every other numeric property is
         * int and is read back with getInt.
         */
        public final static Property StartTime = new Property(8, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(9, long.class, "endTime", false, "END_TIME");
        public final static Property ShowTime = new Property(10, int.class, "showTime", false, "SHOW_TIME");
        public final static Property ViewNotify = new Property(11, String.class, "viewNotify", false, "VIEW_NOTIFY");
        public final static Property Sort = new Property(12, int.class, "sort", false, "SORT");
        public final static Property Priority = new Property(13, int.class, "priority", false, "PRIORITY");
        public final static Property ShareType = new Property(14, int.class, "shareType", false, "SHARE_TYPE");
        public final static Property SourceType = new Property(15, int.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property ThirdId = new Property(16, String.class, "thirdId", false, "THIRD_ID");
        public final static Property ClickNotify = new Property(17, String.class, "clickNotify", false, "CLICK_NOTIFY");
        public final static Property ThirdViewNotify = new Property(18, String.class, "thirdViewNotify", false, "THIRD_VIEW_NOTIFY");
        public final static Property MaterialType = new Property(19, int.class, "materialType", false, "MATERIAL_TYPE");
        public final static Property ViewName = new Property(20, String.class, "viewName", false, "VIEW_NAME");
        public final static Property ClickName = new Property(21, String.class, "clickName", false, "CLICK_NAME");
        public final static Property ViewParam = new Property(22, String.class, "viewParam", false, "VIEW_PARAM");
        public final static Property ViewEndNotify = new Property(23, String.class, "viewEndNotify", false, "VIEW_END_NOTIFY");
        public final static Property ShowAnimation = new Property(24, int.class, "showAnimation", false, "SHOW_ANIMATION");
        public final static Property VideoUrl = new Property(25, String.class, "videoUrl", false, "VIDEO_URL");
        /**
         * The last ordinal, 26, means 27 columns: bindValues uses parameters 1 to 27 and
         * readEntity reads columns offset to offset+26.
         */
        public final static Property FullScreen = new Property(26, int.class, "fullScreen", false, "FULL_SCREEN");
    }


    public AdvertInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public AdvertInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false SQLite
        // reports an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so in SQLite it is the row id itself,
        // and the value bound from getId becomes that row id.
        db.execSQL("CREATE TABLE " + constraint + "\"t_advert_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"SHOW_NAME\" TEXT," + // 2: showName
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"COVER\" TEXT," + // 5: cover
                "\"PUBLISH_VALUE\" TEXT," + // 6: publishValue
                "\"PUBLISH_TYPE\" INTEGER NOT NULL ," + // 7: publishType
                "\"START_TIME\" INTEGER NOT NULL ," + // 8: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 9: endTime
                "\"SHOW_TIME\" INTEGER NOT NULL ," + // 10: showTime
                "\"VIEW_NOTIFY\" TEXT," + // 11: viewNotify
                "\"SORT\" INTEGER NOT NULL ," + // 12: sort
                "\"PRIORITY\" INTEGER NOT NULL ," + // 13: priority
                "\"SHARE_TYPE\" INTEGER NOT NULL ," + // 14: shareType
                "\"SOURCE_TYPE\" INTEGER NOT NULL ," + // 15: sourceType
                "\"THIRD_ID\" TEXT," + // 16: thirdId
                "\"CLICK_NOTIFY\" TEXT," + // 17: clickNotify
                "\"THIRD_VIEW_NOTIFY\" TEXT," + // 18: thirdViewNotify
                "\"MATERIAL_TYPE\" INTEGER NOT NULL ," + // 19: materialType
                "\"VIEW_NAME\" TEXT," + // 20: viewName
                "\"CLICK_NAME\" TEXT," + // 21: clickName
                "\"VIEW_PARAM\" TEXT," + // 22: viewParam
                "\"VIEW_END_NOTIFY\" TEXT," + // 23: viewEndNotify
                "\"SHOW_ANIMATION\" INTEGER NOT NULL ," + // 24: showAnimation
                "\"VIDEO_URL\" TEXT," + // 25: videoUrl
                "\"FULL_SCREEN\" INTEGER NOT NULL );"); // 26: fullScreen
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping an absent table is not an error; the quoted name
        // must match TABLENAME.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_advert_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertInfo entity) {
        // Sets every parameter to NULL, so a null string skipped below is stored as NULL instead
        // of keeping text bound for a previous entity on a reused statement.
        stmt.clearBindings();
        // Bound unconditionally, since a primitive long has no null case; an insert therefore
        // writes the caller's id rather than letting SQLite pick one.
        stmt.bindLong(1, entity.getId());
 
        // Each nullable string follows this pattern: bind only when non-null, else keep the
        // cleared NULL; e.g. a null title leaves parameter 2 NULL, and readEntity later returns
        // null for it.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(3, showName);
        }
        // int getters are widened to long by bindLong and read back with getInt in readEntity.
        stmt.bindLong(4, entity.getType());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
 
        String publishValue = entity.getPublishValue();
        if (publishValue != null) {
            stmt.bindString(7, publishValue);
        }
        // Numeric columns are NOT NULL, so they are always bound; indices stay ordinal plus one,
        // e.g. publishType (ordinal 7) at 8 and startTime (ordinal 8) at 9.
        stmt.bindLong(8, entity.getPublishType());
        stmt.bindLong(9, entity.getStartTime());
        stmt.bindLong(10, entity.getEndTime());
        stmt.bindLong(11, entity.getShowTime());
 
        String viewNotify = entity.getViewNotify();
        if (viewNotify != null) {
            stmt.bindString(12, viewNotify);
        }
        // Parameters 13 to 16 carry sort, priority, shareType and sourceType, ordinals 12 to 15.
        stmt.bindLong(13, entity.getSort());
        stmt.bindLong(14, entity.getPriority());
        stmt.bindLong(15, entity.getShareType());
        stmt.bindLong(16, entity.getSourceType());
 
        String thirdId = entity.getThirdId();
        if (thirdId != null) {
            stmt.bindString(17, thirdId);
        }
 
        String clickNotify = entity.getClickNotify();
        if (clickNotify != null) {
            stmt.bindString(18, clickNotify);
        }
 
        String thirdViewNotify = entity.getThirdViewNotify();
        if (thirdViewNotify != null) {
            stmt.bindString(19, thirdViewNotify);
        }
        // materialType sits at 20, between string parameters 19 and 21, so bindings follow column
        // order rather than being grouped by type.
        stmt.bindLong(20, entity.getMaterialType());
 
        String viewName = entity.getViewName();
        if (viewName != null) {
            stmt.bindString(21, viewName);
        }
 
        String clickName = entity.getClickName();
        if (clickName != null) {
            stmt.bindString(22, clickName);
        }
 
        String viewParam = entity.getViewParam();
        if (viewParam != null) {
            stmt.bindString(23, viewParam);
        }
 
        String viewEndNotify = entity.getViewEndNotify();
        if (viewEndNotify != null) {
            stmt.bindString(24, viewEndNotify);
        }
        stmt.bindLong(25, entity.getShowAnimation());
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(26, videoUrl);
        }
        // fullScreen, ordinal 26, takes the last parameter, 27.
        stmt.bindLong(27, entity.getFullScreen());
    }

    /**
     * Same bindings as the DatabaseStatement overload, applied to the raw Android SQLiteStatement;
     * a change to one overload must be copied to the other, or the two paths would store different
     * rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(3, showName);
        }
        stmt.bindLong(4, entity.getType());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
 
        String publishValue = entity.getPublishValue();
        if (publishValue != null) {
            stmt.bindString(7, publishValue);
        }
        stmt.bindLong(8, entity.getPublishType());
        stmt.bindLong(9, entity.getStartTime());
        stmt.bindLong(10, entity.getEndTime());
        stmt.bindLong(11, entity.getShowTime());
 
        String viewNotify = entity.getViewNotify();
        if (viewNotify != null) {
            stmt.bindString(12, viewNotify);
        }
        stmt.bindLong(13, entity.getSort());
        stmt.bindLong(14, entity.getPriority());
        stmt.bindLong(15, entity.getShareType());
        stmt.bindLong(16, entity.getSourceType());
 
        String thirdId = entity.getThirdId();
        if (thirdId != null) {
            stmt.bindString(17, thirdId);
        }
 
        String clickNotify = entity.getClickNotify();
        if (clickNotify != null) {
            stmt.bindString(18, clickNotify);
        }
 
        String thirdViewNotify = entity.getThirdViewNotify();
        if (thirdViewNotify != null) {
            stmt.bindString(19, thirdViewNotify);
        }
        stmt.bindLong(20, entity.getMaterialType());
 
        String viewName = entity.getViewName();
        if (viewName != null) {
            stmt.bindString(21, viewName);
        }
 
        String clickName = entity.getClickName();
        if (clickName != null) {
            stmt.bindString(22, clickName);
        }
 
        String viewParam = entity.getViewParam();
        if (viewParam != null) {
            stmt.bindString(23, viewParam);
        }
 
        String viewEndNotify = entity.getViewEndNotify();
        if (viewEndNotify != null) {
            stmt.bindString(24, viewEndNotify);
        }
        stmt.bindLong(25, entity.getShowAnimation());
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(26, videoUrl);
        }
        stmt.bindLong(27, entity.getFullScreen());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is made, because _id is NOT NULL; the key is the first column of this
        // entity's block.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdvertInfo readEntity(Cursor cursor, int offset) {
        // Column positions are relative to offset so the entity can follow other columns in a
        // joined cursor; with offset 5, title is read from column 6 and fullScreen from column 31.
        AdvertInfo entity = new AdvertInfo(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // showName
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cover
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // publishValue
            cursor.getInt(offset + 7), // publishType
            cursor.getLong(offset + 8), // startTime
            cursor.getLong(offset + 9), // endTime
            cursor.getInt(offset + 10), // showTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // viewNotify
            cursor.getInt(offset + 12), // sort
            cursor.getInt(offset + 13), // priority
            cursor.getInt(offset + 14), // shareType
            cursor.getInt(offset + 15), // sourceType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // thirdId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // clickNotify
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // thirdViewNotify
            cursor.getInt(offset + 19), // materialType
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // viewName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // clickName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // viewParam
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // viewEndNotify
            cursor.getInt(offset + 24), // showAnimation
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // videoUrl
            cursor.getInt(offset + 26) // fullScreen
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdvertInfo entity, int offset) {
        // Overwrites every field of an existing object, id included, with the same mapping as the
        // constructor call above, so the object matches the row at this cursor position.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPublishValue(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPublishType(cursor.getInt(offset + 7));
        entity.setStartTime(cursor.getLong(offset + 8));
        entity.setEndTime(cursor.getLong(offset + 9));
        entity.setShowTime(cursor.getInt(offset + 10));
        entity.setViewNotify(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSort(cursor.getInt(offset + 12));
        entity.setPriority(cursor.getInt(offset + 13));
        entity.setShareType(cursor.getInt(offset + 14));
        entity.setSourceType(cursor.getInt(offset + 15));
        entity.setThirdId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setClickNotify(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setThirdViewNotify(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMaterialType(cursor.getInt(offset + 19));
        entity.setViewName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setClickName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setViewParam(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setViewEndNotify(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setShowAnimation(cursor.getInt(offset + 24));
        entity.setVideoUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFullScreen(cursor.getInt(offset + 26));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AdvertInfo entity, long rowId) {
        // Writes the SQLite row id back into the entity; because _id is the row id and was bound
        // from getId, this is normally the same id that was inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AdvertInfo entity) {
        if(entity != null) {
            // The primitive id is boxed, so a non-null entity always yields a non-null key; null
            // comes back only for a null entity.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AdvertInfo entity) {
        // Every call throws UnsupportedOperationException, whatever the entity: with a primitive
        // long id there is no null state to tell a keyed entity from one without a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write the row id back into the entity after an insert
        // through updateKeyAfterInsert.
        return true;
    }

}
