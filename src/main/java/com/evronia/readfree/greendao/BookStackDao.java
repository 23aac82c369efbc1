/*
 * Maps BookStack objects to rows of the t_book_stack SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, the two bindValues overloads copy an entity's
 * fields into a statement for insert or update, and readKey and readEntity rebuild keys and
 * entities from cursor rows. Column order is shared by the Properties ordinals, the CREATE TABLE
 * text, the 1-based bind indices and the 0-based cursor offsets, so adding or moving a column
 * means changing all four together. The long bookId is the primary key and is stored in the _id
 * column.
 */
package com.evronia.readfree.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evronia.readfree.model.BookStack;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_book_stack".
*/
public class BookStackDao extends AbstractDao<BookStack, Long> {

    /**
     * The CREATE and DROP statements below spell the table name out again, so a rename must change
     * them as well.
     */
    public static final String TABLENAME = "t_book_stack";

    /**
     * Properties of entity BookStack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used by readEntity, e.g. ReadTime with
         * ordinal 10 is read at offset + 10. Only BookId is marked as the key, and it maps to _id.
         */
        public final static Property BookId = new Property(0, long.class, "bookId", true, "_id");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookCover = new Property(2, String.class, "bookCover", false, "BOOK_COVER");
        public final static Property FreeSection = new Property(3, String.class, "freeSection", false, "FREE_SECTION");
        public final static Property ReadPosition = new Property(4, int.class, "readPosition", false, "READ_POSITION");
        public final static Property LastResId = new Property(5, long.class, "lastResId", false, "LAST_RES_ID");
        public final static Property LastSectionName = new Property(6, String.class, "lastSectionName", false, "LAST_SECTION_NAME");
        public final static Property NextResId = new Property(7, long.class, "nextResId", false, "NEXT_RES_ID");
        public final static Property SectionCount = new Property(8, long.class, "sectionCount", false, "SECTION_COUNT");
        public final static Property HasUpdate = new Property(9, boolean.class, "hasUpdate", false, "HAS_UPDATE");
        public final static Property ReadTime = new Property(10, long.class, "readTime", false, "READ_TIME");
        public final static Property CollectStatus = new Property(11, int.class, "collectStatus", false, "COLLECT_STATUS");
        public final static Property CollectionId = new Property(12, long.class, "collectionId", false, "COLLECTION_ID");
        public final static Property CanDownCount = new Property(13, long.class, "canDownCount", false, "CAN_DOWN_COUNT");
        public final static Property TotalCount = new Property(14, int.class, "totalCount", false, "TOTAL_COUNT");
    }


    public BookStackDao(DaoConfig config) {
        super(config);
    }
    
    public BookStackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Text columns allow NULL, while every numeric column is NOT NULL because its Java field
        // is primitive and always has a value. Declaring _id as INTEGER PRIMARY KEY makes the book
        // id the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"t_book_stack\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"BOOK_COVER\" TEXT," + // 2: bookCover
                "\"FREE_SECTION\" TEXT," + // 3: freeSection
                "\"READ_POSITION\" INTEGER NOT NULL ," + // 4: readPosition
                "\"LAST_RES_ID\" INTEGER NOT NULL ," + // 5: lastResId
                "\"LAST_SECTION_NAME\" TEXT," + // 6: lastSectionName
                "\"NEXT_RES_ID\" INTEGER NOT NULL ," + // 7: nextResId
                "\"SECTION_COUNT\" INTEGER NOT NULL ," + // 8: sectionCount
                "\"HAS_UPDATE\" INTEGER NOT NULL ," + // 9: hasUpdate
                "\"READ_TIME\" INTEGER NOT NULL ," + // 10: readTime
                "\"COLLECT_STATUS\" INTEGER NOT NULL ," + // 11: collectStatus
                "\"COLLECTION_ID\" INTEGER NOT NULL ," + // 12: collectionId
                "\"CAN_DOWN_COUNT\" INTEGER NOT NULL ," + // 13: canDownCount
                "\"TOTAL_COUNT\" INTEGER NOT NULL );"); // 14: totalCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error; without it
        // SQLite raises one.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_book_stack\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookStack entity) {
        // A statement may be reused between entities, so bindings are cleared first. A null string
        // is then simply left unbound and stored as NULL, instead of keeping the earlier entity's
        // value.
        stmt.clearBindings();
        // Bind indices are 1-based in column order, so each is one more than its Property ordinal:
        // the key goes to 1 and totalCount to 15.
        stmt.bindLong(1, entity.getBookId());
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String bookCover = entity.getBookCover();
        if (bookCover != null) {
            stmt.bindString(3, bookCover);
        }
 
        String freeSection = entity.getFreeSection();
        if (freeSection != null) {
            stmt.bindString(4, freeSection);
        }
        stmt.bindLong(5, entity.getReadPosition());
        stmt.bindLong(6, entity.getLastResId());
 
        String lastSectionName = entity.getLastSectionName();
        if (lastSectionName != null) {
            stmt.bindString(7, lastSectionName);
        }
        stmt.bindLong(8, entity.getNextResId());
        stmt.bindLong(9, entity.getSectionCount());
        // The boolean is stored as 1 or 0 in the INTEGER column, and readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(10, entity.getHasUpdate() ? 1L: 0L);
        stmt.bindLong(11, entity.getReadTime());
        stmt.bindLong(12, entity.getCollectStatus());
        stmt.bindLong(13, entity.getCollectionId());
        stmt.bindLong(14, entity.getCanDownCount());
        stmt.bindLong(15, entity.getTotalCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookStack entity) {
        // This overload binds the same mapping to a raw Android SQLiteStatement. The two overloads
        // must stay in step, or rows written by each path would differ.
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
 
        String freeSection = entity.getFreeSection();
        if (freeSection != null) {
            stmt.bindString(4, freeSection);
        }
        stmt.bindLong(5, entity.getReadPosition());
        stmt.bindLong(6, entity.getLastResId());
 
        String lastSectionName = entity.getLastSectionName();
        if (lastSectionName != null) {
            stmt.bindString(7, lastSectionName);
        }
        stmt.bindLong(8, entity.getNextResId());
        stmt.bindLong(9, entity.getSectionCount());
        stmt.bindLong(10, entity.getHasUpdate() ? 1L: 0L);
        stmt.bindLong(11, entity.getReadTime());
        stmt.bindLong(12, entity.getCollectStatus());
        stmt.bindLong(13, entity.getCollectionId());
        stmt.bindLong(14, entity.getCanDownCount());
        stmt.bindLong(15, entity.getTotalCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at offset + 0. _id is
        // NOT NULL, so no null check is needed.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public BookStack readEntity(Cursor cursor, int offset) {
        // The offset lets this read a row where the entity's columns start after other columns.
        // Text columns are checked with isNull so that NULL maps to null. Numeric columns are read
        // directly because the schema forbids NULL there.
        BookStack entity = new BookStack(
            cursor.getLong(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookCover
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // freeSection
            cursor.getInt(offset + 4), // readPosition
            cursor.getLong(offset + 5), // lastResId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastSectionName
            cursor.getLong(offset + 7), // nextResId
            cursor.getLong(offset + 8), // sectionCount
            cursor.getShort(offset + 9) != 0, // hasUpdate
            cursor.getLong(offset + 10), // readTime
            cursor.getInt(offset + 11), // collectStatus
            cursor.getLong(offset + 12), // collectionId
            cursor.getLong(offset + 13), // canDownCount
            cursor.getInt(offset + 14) // totalCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookStack entity, int offset) {
        entity.setBookId(cursor.getLong(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFreeSection(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReadPosition(cursor.getInt(offset + 4));
        entity.setLastResId(cursor.getLong(offset + 5));
        entity.setLastSectionName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNextResId(cursor.getLong(offset + 7));
        entity.setSectionCount(cursor.getLong(offset + 8));
        entity.setHasUpdate(cursor.getShort(offset + 9) != 0);
        entity.setReadTime(cursor.getLong(offset + 10));
        entity.setCollectStatus(cursor.getInt(offset + 11));
        entity.setCollectionId(cursor.getLong(offset + 12));
        entity.setCanDownCount(cursor.getLong(offset + 13));
        entity.setTotalCount(cursor.getInt(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookStack entity, long rowId) {
        // _id is the SQLite rowid, so the row id returned by the insert is the book id, and it is
        // written back to the entity.
        entity.setBookId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookStack entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(BookStack entity) {
        // The key is a primitive long, so there is no null state to test, and every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
