/*
 * Ties the DAOs together at schema version 2. It creates or drops every table, registers each DAO
 * class with greenDAO, and hands out DaoSession objects built from the shared per-DAO configs. The
 * open helpers call createAllTables when a database file is first created, and the development
 * helper drops and recreates everything on upgrade. A new DAO has to be added to createAllTables,
 * dropAllTables, the constructor here and DaoSession; otherwise its table or its config will be
 * missing.
 */
package com.evronia.readfree.commonlib.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helpers and the base class. Raising it makes an existing database go
     * through onUpgrade, which with DevOpenHelper erases every row.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call issues its own CREATE TABLE, so if one fails, the tables created before it
        // remain and the later ones do not.
        AdvertClickTimeDao.createTable(db, ifNotExists);
        AdvertClickTimeSuspendDao.createTable(db, ifNotExists);
        AdvertEventDao.createTable(db, ifNotExists);
        AdvertEventHasCountDao.createTable(db, ifNotExists);
        AdvertPosDao.createTable(db, ifNotExists);
        AdvertTencentDao.createTable(db, ifNotExists);
        AdvertInfoDao.createTable(db,ifNotExists);
        com.evronia.readfree.commonlib.greendao.AdvertPosPlayPointDao.createTable(db, ifNotExists);
        HistoryInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AdvertClickTimeDao.dropTable(db, ifExists);
        AdvertClickTimeSuspendDao.dropTable(db, ifExists);
        AdvertEventDao.dropTable(db, ifExists);
        AdvertEventHasCountDao.dropTable(db, ifExists);
        AdvertPosDao.dropTable(db, ifExists);
        AdvertTencentDao.dropTable(db, ifExists);
        AdvertInfoDao.dropTable(db,ifExists);
        com.evronia.readfree.commonlib.greendao.AdvertPosPlayPointDao.dropTable(db, ifExists);
        HistoryInfoDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens the named database file, creating or upgrading it as needed, before the session is
        // built; the session then reads and writes that same database.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase, so both constructors share
        // the Database-based path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The base class builds a DaoConfig for each registered class. DaoSession later looks
        // these up by class, so a DAO left out here leads to a null lookup there.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdvertClickTimeDao.class);
        registerDaoClass(AdvertClickTimeSuspendDao.class);
        registerDaoClass(AdvertEventDao.class);
        registerDaoClass(AdvertEventHasCountDao.class);
        registerDaoClass(AdvertPosDao.class);
        registerDaoClass(AdvertTencentDao.class);
        registerDaoClass(AdvertInfoDao.class);
        registerDaoClass(com.evronia.readfree.commonlib.greendao.AdvertPosPlayPointDao.class);
        registerDaoClass(HistoryInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session identity scope, entities loaded through this session are cached by key,
        // and repeated loads return the same object until the session is cleared.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link DatabaseOpenHelper#onCreate(Database)}
     */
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
            // false means CREATE TABLE without IF NOT EXISTS, so this expects a database that has
            // none of these tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that tables missing from the old schema do not make the upgrade
            // fail; onCreate then rebuilds all of them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
