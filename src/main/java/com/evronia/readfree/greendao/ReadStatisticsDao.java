/*
 * Maps ReadStatistics objects to t_read_statistics, where the key is a nullable Long that SQLite
 * assigns on insert. An entity with a null id is inserted with the key left unbound and the
 * database picks the next value. updateKeyAfterInsert then writes that value back into the object,
 * and hasKey reports whether an id is present. Reads take columns from a cursor at a given offset
 * in the same order that bindValues uses.
 */
package com.evronia.readfree.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evronia.readfree.dao.entity.ReadStatistics;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "t_read_statistics".
*/
public class ReadStatisticsDao extends AbstractDao<ReadStatistics, Long> {

    public static final String TABLENAME = "t_read_statistics";

    /**
     * Properties of entity ReadStatistics.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id uses the boxed Long type, unlike the primitive keys of DownloadDao and HistoryDao, so
         * a null id can mark an entity not yet stored.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property BookId = new Property(2, long.class, "bookId", false, "BOOK_ID");
        public final static Property AlreadySections = new Property(3, String.class, "alreadySections", false, "ALREADY_SECTIONS");
    }


    public ReadStatisticsDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ReadStatisticsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids above any it has ever used in this table, so a
        // deleted row's id is not reused; ALREADY_SECTIONS is the only other column allowed to
        // hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"t_read_statistics\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 2: bookId
                "\"ALREADY_SECTIONS\" TEXT);"); // 3: alreadySections
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_read_statistics\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadStatistics entity) {
        // Needed because id and alreadySections are bound only when non-null; without clearing,
        // values from a previous entity would stay on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound sends NULL for _id, which makes SQLite generate the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBookId());
 
        String alreadySections = entity.getAlreadySections();
        if (alreadySections != null) {
            stmt.bindString(4, alreadySections);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadStatistics entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBookId());
 
        String alreadySections = entity.getAlreadySections();
        if (alreadySections != null) {
            stmt.bindString(4, alreadySections);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Can return null, unlike readKey in DownloadDao and HistoryDao.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReadStatistics readEntity(Cursor cursor, int offset) {
        ReadStatistics entity = new ReadStatistics( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // alreadySections
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReadStatistics entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setBookId(cursor.getLong(offset + 2));
        entity.setAlreadySections(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReadStatistics entity, long rowId) {
        // Stores the assigned key; if the highest id ever used in the table is 9, rowId is 10 and
        // the entity's id becomes 10.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReadStatistics entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReadStatistics entity) {
        // True once the entity has an id, whether set by the caller or written back after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
