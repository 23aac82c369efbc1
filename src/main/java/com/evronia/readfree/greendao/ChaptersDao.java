/*
 * Maps Chapters objects to rows of the t_chapter table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, bindValues writes an entity's nine fields into a statement by
 * 1-based index, and readEntity reads them back by cursor offset. The primary key is resId in the
 * _id column. bookId is a plain INTEGER column holding a book's id, with no foreign key constraint
 * in this schema. Column order must agree across Properties ordinals, CREATE TABLE, binds and
 * reads.
 */
package com.evronia.readfree.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evronia.readfree.model.Chapters;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_chapter".
*/
public class ChaptersDao extends AbstractDao<Chapters, Long> {

    public static final String TABLENAME = "t_chapter";

    /**
     * Properties of entity Chapters.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the cursor offsets used by readEntity, and bind indices are each ordinal
         * plus one, e.g. BookId with ordinal 8 is bound at 9.
         */
        public final static Property ResId = new Property(0, long.class, "resId", true, "_id");
        public final static Property ResName = new Property(1, String.class, "resName", false, "RES_NAME");
        public final static Property PayType = new Property(2, int.class, "payType", false, "PAY_TYPE");
        public final static Property IsBuy = new Property(3, int.class, "isBuy", false, "IS_BUY");
        public final static Property Section = new Property(4, int.class, "section", false, "SECTION");
        public final static Property ReadPosition = new Property(5, int.class, "readPosition", false, "READ_POSITION");
        public final static Property Version = new Property(6, long.class, "version", false, "VERSION");
        /**
         * INDEX is an SQL keyword, so its column name must stay quoted in any SQL written by hand,
         * as the CREATE statement does.
         */
        public final static Property Index = new Property(7, long.class, "index", false, "INDEX");
        public final static Property BookId = new Property(8, long.class, "bookId", false, "BOOK_ID");
    }


    public ChaptersDao(DaoConfig config) {
        super(config);
    }
    
    public ChaptersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only RES_NAME may hold NULL; every other column backs a primitive field and is NOT NULL.
        // _id as INTEGER PRIMARY KEY is the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"t_chapter\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: resId
                "\"RES_NAME\" TEXT," + // 1: resName
                "\"PAY_TYPE\" INTEGER NOT NULL ," + // 2: payType
                "\"IS_BUY\" INTEGER NOT NULL ," + // 3: isBuy
                "\"SECTION\" INTEGER NOT NULL ," + // 4: section
                "\"READ_POSITION\" INTEGER NOT NULL ," + // 5: readPosition
                "\"VERSION\" INTEGER NOT NULL ," + // 6: version
                "\"INDEX\" INTEGER NOT NULL ," + // 7: index
                "\"BOOK_ID\" INTEGER NOT NULL );"); // 8: bookId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_chapter\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chapters entity) {
        // Bindings are cleared so that on a reused statement a null resName leaves parameter 2 as
        // NULL rather than the earlier entity's name.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getResId());
 
        String resName = entity.getResName();
        if (resName != null) {
            stmt.bindString(2, resName);
        }
        stmt.bindLong(3, entity.getPayType());
        stmt.bindLong(4, entity.getIsBuy());
        stmt.bindLong(5, entity.getSection());
        stmt.bindLong(6, entity.getReadPosition());
        stmt.bindLong(7, entity.getVersion());
        stmt.bindLong(8, entity.getIndex());
        stmt.bindLong(9, entity.getBookId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chapters entity) {
        // Must stay identical to the DatabaseStatement overload above; it is the same mapping for
        // a raw Android SQLiteStatement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getResId());
 
        String resName = entity.getResName();
        if (resName != null) {
            stmt.bindString(2, resName);
        }
        stmt.bindLong(3, entity.getPayType());
        stmt.bindLong(4, entity.getIsBuy());
        stmt.bindLong(5, entity.getSection());
        stmt.bindLong(6, entity.getReadPosition());
        stmt.bindLong(7, entity.getVersion());
        stmt.bindLong(8, entity.getIndex());
        stmt.bindLong(9, entity.getBookId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Chapters readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order from offset, so when a query puts other
        // columns first, the offset skips past them. Only resName is null-checked because it is
        // the only nullable column.
        Chapters entity = new Chapters(
            cursor.getLong(offset + 0), // resId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // resName
            cursor.getInt(offset + 2), // payType
            cursor.getInt(offset + 3), // isBuy
            cursor.getInt(offset + 4), // section
            cursor.getInt(offset + 5), // readPosition
            cursor.getLong(offset + 6), // version
            cursor.getLong(offset + 7), // index
            cursor.getLong(offset + 8) // bookId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Chapters entity, int offset) {
        entity.setResId(cursor.getLong(offset + 0));
        entity.setResName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPayType(cursor.getInt(offset + 2));
        entity.setIsBuy(cursor.getInt(offset + 3));
        entity.setSection(cursor.getInt(offset + 4));
        entity.setReadPosition(cursor.getInt(offset + 5));
        entity.setVersion(cursor.getLong(offset + 6));
        entity.setIndex(cursor.getLong(offset + 7));
        entity.setBookId(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Chapters entity, long rowId) {
        // The insert's row id equals resId because _id is the rowid alias, so it is stored back on
        // the entity and returned as the key.
        entity.setResId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Chapters entity) {
        if(entity != null) {
            return entity.getResId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Chapters entity) {
        // resId is a primitive long and always has a value, so there is nothing to test, and every
        // call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
