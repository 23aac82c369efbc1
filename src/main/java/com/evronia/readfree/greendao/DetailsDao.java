/*
 * Maps Details objects to and from rows of the SQLite table t_detail for greenDAO, keyed by a long
 * _id. Properties fixes each field's position and column name, and createTable builds the columns
 * in that same order. The two bindValues methods write an entity into statement parameters at
 * position plus one, and the two readEntity methods read cursor columns at offset plus position.
 * All six must keep one column order, so adding or moving a field means changing each of them
 * together. The tags list is stored as a single TEXT column through a converter held by each DAO
 * instance.
 */
package com.evronia.readfree.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dalsanex.ixrovik.commonlib.basedata.TagItem;

import com.evronia.readfree.model.DetailTagItemConverter;
import com.evronia.readfree.model.Details;

import java.util.List;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "t_detail".
*/
public class DetailsDao extends AbstractDao<Details, Long> {

    /**
     * Table name for greenDAO; createTable and dropTable spell the same name out literally in
     * their SQL, so a rename has to change all three.
     */
    public static final String TABLENAME = "t_detail";

    /**
     * Properties of entity Details.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the position shared by binding and reading, the Java type, the field
         * name, whether it is the primary key, and the column name. Only Id is marked as the key,
         * and its column is "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        public final static Property OrgName = new Property(5, String.class, "orgName", false, "ORG_NAME");
        public final static Property OrgUrl = new Property(6, String.class, "orgUrl", false, "ORG_URL");
        public final static Property Desc = new Property(7, String.class, "desc", false, "DESC");
        public final static Property ResSection = new Property(8, String.class, "resSection", false, "RES_SECTION");
        public final static Property FreeSections = new Property(9, String.class, "freeSections", false, "FREE_SECTIONS");
        public final static Property PriceInfoJson = new Property(10, String.class, "priceInfoJson", false, "PRICE_INFO_JSON");
        /**
         * Primitive int and long fields map to INTEGER NOT NULL columns, while String fields map
         * to nullable TEXT columns, so only the String fields and tags can round-trip a null.
         */
        public final static Property Words = new Property(11, int.class, "words", false, "WORDS");
        public final static Property Readers = new Property(12, int.class, "readers", false, "READERS");
        public final static Property AllPrice = new Property(13, int.class, "allPrice", false, "ALL_PRICE");
        public final static Property WordsPrice = new Property(14, int.class, "wordsPrice", false, "WORDS_PRICE");
        public final static Property State = new Property(15, int.class, "state", false, "STATE");
        public final static Property ContentState = new Property(16, int.class, "contentState", false, "CONTENT_STATE");
        public final static Property PayType = new Property(17, int.class, "payType", false, "PAY_TYPE");
        public final static Property CommentCount = new Property(18, int.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property IsBuy = new Property(19, int.class, "isBuy", false, "IS_BUY");
        public final static Property Sort = new Property(20, int.class, "sort", false, "SORT");
        public final static Property RefId = new Property(21, long.class, "refId", false, "REF_ID");
        public final static Property FreeEndTime = new Property(22, long.class, "freeEndTime", false, "FREE_END_TIME");
        public final static Property FreeTarget = new Property(23, int.class, "freeTarget", false, "FREE_TARGET");
        public final static Property Version = new Property(24, long.class, "version", false, "VERSION");
        public final static Property Sections = new Property(25, long.class, "sections", false, "SECTIONS");
        public final static Property ActivityType = new Property(26, int.class, "activityType", false, "ACTIVITY_TYPE");
        /**
         * Declared as String.class because the column holds the converter's string form, not the
         * List of TagItem that the entity exposes.
         */
        public final static Property Tags = new Property(27, String.class, "tags", false, "TAGS");
    }

    /**
     * One converter instance serves binding and reading, so whatever string convertToDatabaseValue
     * writes is what convertToEntityProperty must parse back.
     */
    private final DetailTagItemConverter tagsConverter = new DetailTagItemConverter();

    /**
     * Builds the DAO without a session; the overload below also passes a DaoSession to the base
     * class.
     */
    public DetailsDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public DetailsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS "t_detail"", so a
        // second call on an existing table does nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_detail\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AUTHOR\" TEXT," + // 2: author
                "\"TYPE\" TEXT," + // 3: type
                "\"COVER\" TEXT," + // 4: cover
                "\"ORG_NAME\" TEXT," + // 5: orgName
                "\"ORG_URL\" TEXT," + // 6: orgUrl
                "\"DESC\" TEXT," + // 7: desc
                "\"RES_SECTION\" TEXT," + // 8: resSection
                "\"FREE_SECTIONS\" TEXT," + // 9: freeSections
                "\"PRICE_INFO_JSON\" TEXT," + // 10: priceInfoJson
                "\"WORDS\" INTEGER NOT NULL ," + // 11: words
                "\"READERS\" INTEGER NOT NULL ," + // 12: readers
                "\"ALL_PRICE\" INTEGER NOT NULL ," + // 13: allPrice
                "\"WORDS_PRICE\" INTEGER NOT NULL ," + // 14: wordsPrice
                "\"STATE\" INTEGER NOT NULL ," + // 15: state
                "\"CONTENT_STATE\" INTEGER NOT NULL ," + // 16: contentState
                "\"PAY_TYPE\" INTEGER NOT NULL ," + // 17: payType
                "\"COMMENT_COUNT\" INTEGER NOT NULL ," + // 18: commentCount
                "\"IS_BUY\" INTEGER NOT NULL ," + // 19: isBuy
                "\"SORT\" INTEGER NOT NULL ," + // 20: sort
                "\"REF_ID\" INTEGER NOT NULL ," + // 21: refId
                "\"FREE_END_TIME\" INTEGER NOT NULL ," + // 22: freeEndTime
                "\"FREE_TARGET\" INTEGER NOT NULL ," + // 23: freeTarget
                "\"VERSION\" INTEGER NOT NULL ," + // 24: version
                "\"SECTIONS\" INTEGER NOT NULL ," + // 25: sections
                "\"ACTIVITY_TYPE\" INTEGER NOT NULL ," + // 26: activityType
                "\"TAGS\" TEXT);"); // 27: tags
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // For example, ifExists false gives DROP TABLE "t_detail", which raises an SQL error when
        // the table is absent; true makes that case a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_detail\"";
        db.execSQL(sql);
    }

    /**
     * Copies one entity into a greenDAO DatabaseStatement. Parameter numbers are property position
     * plus one because SQL binding starts at 1, so Id at position 0 is parameter 1 and Tags at
     * position 27 is parameter 28.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Details entity) {
        // A null String field skips its bind, so clearing first makes that parameter SQL NULL
        // rather than a value left from an earlier use of the same statement.
        stmt.clearBindings();
        // Id is a primitive, so it is always bound, 0 included; nothing here lets the database
        // choose the value.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        // Skipping the bind leaves the NAME parameter NULL after clearBindings; the same pattern
        // covers each TEXT column down to PRICE_INFO_JSON.
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(6, orgName);
        }
 
        String orgUrl = entity.getOrgUrl();
        if (orgUrl != null) {
            stmt.bindString(7, orgUrl);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
 
        String resSection = entity.getResSection();
        if (resSection != null) {
            stmt.bindString(9, resSection);
        }
 
        String freeSections = entity.getFreeSections();
        if (freeSections != null) {
            stmt.bindString(10, freeSections);
        }
 
        String priceInfoJson = entity.getPriceInfoJson();
        if (priceInfoJson != null) {
            stmt.bindString(11, priceInfoJson);
        }
        // The int getters widen to long for bindLong; readEntity narrows them back with getInt, so
        // values stay within int range.
        stmt.bindLong(12, entity.getWords());
        stmt.bindLong(13, entity.getReaders());
        stmt.bindLong(14, entity.getAllPrice());
        stmt.bindLong(15, entity.getWordsPrice());
        stmt.bindLong(16, entity.getState());
        stmt.bindLong(17, entity.getContentState());
        stmt.bindLong(18, entity.getPayType());
        stmt.bindLong(19, entity.getCommentCount());
        stmt.bindLong(20, entity.getIsBuy());
        stmt.bindLong(21, entity.getSort());
        stmt.bindLong(22, entity.getRefId());
        stmt.bindLong(23, entity.getFreeEndTime());
        stmt.bindLong(24, entity.getFreeTarget());
        stmt.bindLong(25, entity.getVersion());
        stmt.bindLong(26, entity.getSections());
        stmt.bindLong(27, entity.getActivityType());
 
        // A null tags list leaves parameter 28 NULL, and readEntity turns that NULL back into null
        // without calling the converter.
        List<TagItem> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(28, tagsConverter.convertToDatabaseValue(tags));
        }
    }

    /**
     * Same binding as the DatabaseStatement version, but for an Android SQLiteStatement; the two
     * must stay identical or rows written by one path will not match those written by the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Details entity) {
        // Cleared for the same reason as above, because null fields are skipped rather than bound.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(6, orgName);
        }
 
        String orgUrl = entity.getOrgUrl();
        if (orgUrl != null) {
            stmt.bindString(7, orgUrl);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
 
        String resSection = entity.getResSection();
        if (resSection != null) {
            stmt.bindString(9, resSection);
        }
 
        String freeSections = entity.getFreeSections();
        if (freeSections != null) {
            stmt.bindString(10, freeSections);
        }
 
        String priceInfoJson = entity.getPriceInfoJson();
        if (priceInfoJson != null) {
            stmt.bindString(11, priceInfoJson);
        }
        // Primitive fields are bound unconditionally, in the same order as the other binding
        // method.
        stmt.bindLong(12, entity.getWords());
        stmt.bindLong(13, entity.getReaders());
        stmt.bindLong(14, entity.getAllPrice());
        stmt.bindLong(15, entity.getWordsPrice());
        stmt.bindLong(16, entity.getState());
        stmt.bindLong(17, entity.getContentState());
        stmt.bindLong(18, entity.getPayType());
        stmt.bindLong(19, entity.getCommentCount());
        stmt.bindLong(20, entity.getIsBuy());
        stmt.bindLong(21, entity.getSort());
        stmt.bindLong(22, entity.getRefId());
        stmt.bindLong(23, entity.getFreeEndTime());
        stmt.bindLong(24, entity.getFreeTarget());
        stmt.bindLong(25, entity.getVersion());
        stmt.bindLong(26, entity.getSections());
        stmt.bindLong(27, entity.getActivityType());
 
        // Tags go through the shared converter, giving the same stored text as the other binding
        // method.
        List<TagItem> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(28, tagsConverter.convertToDatabaseValue(tags));
        }
    }

    /**
     * The key is the first of this entity's columns; offset lets the columns start later in the
     * row when one cursor returns several entities' columns side by side.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id with getLong and boxes it; the column is NOT NULL, so there is no null check.
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Details through its all-fields constructor. Arguments are passed by position,
     * so their order must match both the constructor's parameters and the column order from
     * createTable.
     */
    @Override
    public Details readEntity(Cursor cursor, int offset) {
        Details entity = new Details( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orgName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // orgUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // desc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // resSection
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // freeSections
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // priceInfoJson
            cursor.getInt(offset + 11), // words
            cursor.getInt(offset + 12), // readers
            cursor.getInt(offset + 13), // allPrice
            cursor.getInt(offset + 14), // wordsPrice
            cursor.getInt(offset + 15), // state
            cursor.getInt(offset + 16), // contentState
            cursor.getInt(offset + 17), // payType
            cursor.getInt(offset + 18), // commentCount
            cursor.getInt(offset + 19), // isBuy
            cursor.getInt(offset + 20), // sort
            cursor.getLong(offset + 21), // refId
            cursor.getLong(offset + 22), // freeEndTime
            cursor.getInt(offset + 23), // freeTarget
            cursor.getLong(offset + 24), // version
            cursor.getLong(offset + 25), // sections
            cursor.getInt(offset + 26), // activityType
            cursor.isNull(offset + 27) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 27)) // tags
        );
        // Every field, tags included, has been set by the constructor, so the entity is complete
        // when returned.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor instead of allocating a new
     * one, using the same offsets as the constructor-based version.
     */
    @Override
    public void readEntity(Cursor cursor, Details entity, int offset) {
        // Positions here must match the other readEntity; a mismatch would quietly put one
        // column's value into another field.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResSection(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFreeSections(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPriceInfoJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // The integer columns are NOT NULL, so they are read directly without an isNull check.
        entity.setWords(cursor.getInt(offset + 11));
        entity.setReaders(cursor.getInt(offset + 12));
        entity.setAllPrice(cursor.getInt(offset + 13));
        entity.setWordsPrice(cursor.getInt(offset + 14));
        entity.setState(cursor.getInt(offset + 15));
        entity.setContentState(cursor.getInt(offset + 16));
        entity.setPayType(cursor.getInt(offset + 17));
        entity.setCommentCount(cursor.getInt(offset + 18));
        entity.setIsBuy(cursor.getInt(offset + 19));
        entity.setSort(cursor.getInt(offset + 20));
        entity.setRefId(cursor.getLong(offset + 21));
        entity.setFreeEndTime(cursor.getLong(offset + 22));
        entity.setFreeTarget(cursor.getInt(offset + 23));
        entity.setVersion(cursor.getLong(offset + 24));
        entity.setSections(cursor.getLong(offset + 25));
        entity.setActivityType(cursor.getInt(offset + 26));
        // A NULL TAGS column sets tags to null; otherwise the stored string is parsed back into a
        // list by the converter.
        entity.setTags(cursor.isNull(offset + 27) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 27)));
     }
    
    /**
     * After an insert, the new SQLite row id is written into the entity and returned as its key.
     * Because _id is an INTEGER PRIMARY KEY it is the rowid itself, so for rowId 42 the entity's
     * id becomes 42 and 42L is returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(Details entity, long rowId) {
        // Setting the id here keeps the entity in step with its row, so later updates and deletes
        // that use getKey find it.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Boxes the primitive id; only a null entity gives a null key, and an entity whose id is 0
     * still yields 0L.
     */
    @Override
    public Long getKey(Details entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Every call throws UnsupportedOperationException, so no caller gets a boolean from this
     * method for this entity type.
     */
    @Override
    public boolean hasKey(Details entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true tells greenDAO that Details rows may be changed with update statements, which
     * bind through bindValues and find the row by the key from getKey.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
