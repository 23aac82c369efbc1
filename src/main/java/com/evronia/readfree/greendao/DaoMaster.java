/*
 * Sets up the app's SQLite schema of ten tables and hands out DaoSession objects bound to one
 * database. The constructor registers every DAO class so the base class can build the config map
 * that each new session copies. OpenHelper creates the tables when the database file is first
 * made, and DevOpenHelper rebuilds them from scratch when the stored version is older than
 * SCHEMA_VERSION. newDevSession chains these steps: open the helper, get a writable database, wrap
 * it and start a session.
 */
package com.evronia.readfree.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to the open helper and to the base class; raising it makes the platform call
     * onUpgrade on devices holding an older database, which in DevOpenHelper erases all stored
     * rows.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * Each table is created by its own DAO's static method; with ifNotExists false the first table
     * that already exists makes execSQL throw, so that form only suits an empty database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ReadStatisticsDao.createTable(db, ifNotExists);
        BookStackDao.createTable(db, ifNotExists);
        CacheDao.createTable(db, ifNotExists);
        ChaptersDao.createTable(db, ifNotExists);
        DetailsDao.createTable(db, ifNotExists);
        DownloadDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        SecurityKeyDao.createTable(db, ifNotExists);
        UpdateInfoDao.createTable(db, ifNotExists);
        WelPageInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ReadStatisticsDao.dropTable(db, ifExists);
        BookStackDao.dropTable(db, ifExists);
        CacheDao.dropTable(db, ifExists);
        ChaptersDao.dropTable(db, ifExists);
        DetailsDao.dropTable(db, ifExists);
        DownloadDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        SecurityKeyDao.dropTable(db, ifExists);
        UpdateInfoDao.dropTable(db, ifExists);
        WelPageInfoDao.dropTable(db, ifExists);
    }

    /**
     * Builds a new DevOpenHelper on each call, so any older schema is dropped and recreated before
     * the session is returned.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO used by DaoSession must be registered here, because DaoSession looks up each class
     * in daoConfigMap and calls clone() on the result, which fails on a missing entry.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ReadStatisticsDao.class);
        registerDaoClass(BookStackDao.class);
        registerDaoClass(CacheDao.class);
        registerDaoClass(ChaptersDao.class);
        registerDaoClass(DetailsDao.class);
        registerDaoClass(DownloadDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(SecurityKeyDao.class);
        registerDaoClass(UpdateInfoDao.class);
        registerDaoClass(WelPageInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope lets repeated loads of the same key within this session return the same
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Runs when the stored version is below SCHEMA_VERSION; dropping must come first, since
         * onCreate creates without IF NOT EXISTS and would fail on tables left in place.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
