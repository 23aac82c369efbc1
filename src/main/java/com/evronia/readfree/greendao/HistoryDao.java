/*
 * Maps History objects to the t_history table: twelve columns keyed by bookId, of which only the
 * two text columns, book name and cover, may hold NULL. Writes pass through bindValues, which
 * binds parameters in the column order of createTable. Reads pass through readEntity, which takes
 * columns from a cursor at a given offset in the same order. A new column must therefore take the
 * same position in createTable, Properties, both bindValues and both readEntity methods. bookId is
 * supplied by the caller and stored directly as _id, so there is one row per book id.
 */
package com.evronia.readfree.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evronia.readfree.model.History;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "t_history".
*/
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "t_history";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 11 give each column's place in the cursor relative to offset, and are one
         * less than its statement parameter index; BookId at ordinal 0 is the primary key stored
         * in _id.
         */
        public final static Property BookId = new Property(0, long.class, "bookId", true, "_id");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookCover = new Property(2, String.class, "bookCover", false, "BOOK_COVER");
        public final static Property LastResId = new Property(3, long.class, "lastResId", false, "LAST_RES_ID");
        public final static Property ReadPosition = new Property(4, int.class, "readPosition", false, "READ_POSITION");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Playpos = new Property(6, int.class, "playpos", false, "PLAYPOS");
        public final static Property IsDelete = new Property(7, int.class, "isDelete", false, "IS_DELETE");
        public final static Property UpdateType = new Property(8, int.class, "updateType", false, "UPDATE_TYPE");
        public final static Property ServerSonId = new Property(9, long.class, "serverSonId", false, "SERVER_SON_ID");
        public final static Property ServerListPos = new Property(10, int.class, "serverListPos", false, "SERVER_LIST_POS");
        public final static Property ServerPlayPos = new Property(11, int.class, "serverPlayPos", false, "SERVER_PLAY_POS");
    }


    public HistoryDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public HistoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_NAME and BOOK_COVER are the only columns without NOT NULL; every other column backs
        // a primitive field and is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"t_history\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"BOOK_COVER\" TEXT," + // 2: bookCover
                "\"LAST_RES_ID\" INTEGER NOT NULL ," + // 3: lastResId
                "\"READ_POSITION\" INTEGER NOT NULL ," + // 4: readPosition
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 5: createTime
                "\"PLAYPOS\" INTEGER NOT NULL ," + // 6: playpos
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 7: isDelete
                "\"UPDATE_TYPE\" INTEGER NOT NULL ," + // 8: updateType
                "\"SERVER_SON_ID\" INTEGER NOT NULL ," + // 9: serverSonId
                "\"SERVER_LIST_POS\" INTEGER NOT NULL ," + // 10: serverListPos
                "\"SERVER_PLAY_POS\" INTEGER NOT NULL );"); // 11: serverPlayPos
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_history\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // Needed before the null checks below: otherwise a name or cover bound for a previous
        // entity on this reused statement would be written into this row when the current value is
        // null.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBookId());
 
        String bookName = entity.getBookName();
        // A null name is left unbound, so after clearBindings the column stores NULL.
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String bookCover = entity.getBookCover();
        if (bookCover != null) {
            stmt.bindString(3, bookCover);
        }
        // Parameter indices 4 to 12 here carry ordinals 3 to 11, each index being the ordinal plus
        // one.
        stmt.bindLong(4, entity.getLastResId());
        stmt.bindLong(5, entity.getReadPosition());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getPlaypos());
        stmt.bindLong(8, entity.getIsDelete());
        stmt.bindLong(9, entity.getUpdateType());
        stmt.bindLong(10, entity.getServerSonId());
        stmt.bindLong(11, entity.getServerListPos());
        stmt.bindLong(12, entity.getServerPlayPos());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBookId());
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String bookCover = entity.getBookCover();
        if (bookCover != null) {
            stmt.bindString(3, bookCover);
        }
        stmt.bindLong(4, entity.getLastResId());
        stmt.bindLong(5, entity.getReadPosition());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getPlaypos());
        stmt.bindLong(8, entity.getIsDelete());
        stmt.bindLong(9, entity.getUpdateType());
        stmt.bindLong(10, entity.getServerSonId());
        stmt.bindLong(11, entity.getServerListPos());
        stmt.bindLong(12, entity.getServerPlayPos());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key as a primitive long; _id is NOT NULL, so no null check is made.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Builds the entity through the full constructor in ordinal order; with offset 0,
        // readPosition is column 4 and serverPlayPos column 11. The two text columns are tested
        // with isNull so that NULL comes back as a Java null, mirroring bindValues leaving them
        // unbound.
        History entity = new History( //
            cursor.getLong(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookCover
            cursor.getLong(offset + 3), // lastResId
            cursor.getInt(offset + 4), // readPosition
            cursor.getLong(offset + 5), // createTime
            cursor.getInt(offset + 6), // playpos
            cursor.getInt(offset + 7), // isDelete
            cursor.getInt(offset + 8), // updateType
            cursor.getLong(offset + 9), // serverSonId
            cursor.getInt(offset + 10), // serverListPos
            cursor.getInt(offset + 11) // serverPlayPos
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Refills an existing object instead of allocating one, with the same column order and
        // null handling as the method above.
        entity.setBookId(cursor.getLong(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastResId(cursor.getLong(offset + 3));
        entity.setReadPosition(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setPlaypos(cursor.getInt(offset + 6));
        entity.setIsDelete(cursor.getInt(offset + 7));
        entity.setUpdateType(cursor.getInt(offset + 8));
        entity.setServerSonId(cursor.getLong(offset + 9));
        entity.setServerListPos(cursor.getInt(offset + 10));
        entity.setServerPlayPos(cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the row id equals the bound bookId; for bookId 7
        // this stores 7 again.
        entity.setBookId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(History entity) {
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(History entity) {
        // bookId is a primitive that always holds some number, so this DAO throws for any caller
        // that asks whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
