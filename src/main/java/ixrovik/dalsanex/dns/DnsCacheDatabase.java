/*
 * Keeps the DNS IP cache in an SQLite file, httpdnscache.db, in a dnscachedatabases folder under
 * the app's data directory, reached through a lazily created singleton. getWritableDatabase takes
 * over the helper's usual open logic: it opens that file directly and reads its stored schema
 * version. Depending on that version it either creates the t_dns_ip_list_new table through
 * onCreate or calls migrate. It then stamps version 3, all inside one transaction.
 */
package ixrovik.dalsanex.dns;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

final class DnsCacheDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "httpdnscache.db";
    private static final int DATABASE_VERSION = 3;
    private SQLiteDatabase database = null;
    private Context context;
    private File databaseFile = null;
    public static DnsCacheDatabase instance = null;

    private DnsCacheDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

        String packageName = context.getPackageName();
        // The directory is created here so that the later openOrCreateDatabase call has an
        // existing folder for the file.
        File dirSdCard = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/dnscachedatabases/");
        if (!dirSdCard.exists()) {
            dirSdCard.mkdirs();
        }
        this.databaseFile = new File(dirSdCard, DATABASE_NAME);
    }

    /**
     * The first caller's Context is kept, and later calls return the same instance whatever
     * Context they pass.
     */
    public static DnsCacheDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DnsCacheDatabase.class) {
                if (instance == null) {
                    instance = new DnsCacheDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "Create TABLE t_dns_ip_list_new("
                        + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                        + "position INTEGER,"
                        + "ttl INTEGER,"
                        + "ip TEXT,"
                        + "host TEXT,"
                        + "ipType INTEGER,"
                        + "isOk INTEGER,"
                        + "saveTime long,"
                        + "validTime long,"
                        + "ipSource INTEGER);"
        );
    }

    /**
     * Upgrades of the file opened by getWritableDatabase are applied by migrate, not here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // A new connection is opened when none exists, the old one was closed, or it is read-only.
        // An open read-only connection is closed first.
        if (database == null || !database.isOpen() || database.isReadOnly()) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            database = null;
            // The constructor always sets databaseFile, so the file branch is the one taken and
            // the in-memory database is not used.
            if (databaseFile == null) {
                database = SQLiteDatabase.create(null);
            } else {
                database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            }
            int version = database.getVersion();
            // Version 0 means a fresh file and gets onCreate. Example: a file stamped 2 goes to
            // migrate, gains the table and is stamped 3 again; a file at 3 is returned as it is.
            if (version != DATABASE_VERSION) {
                database.beginTransaction();
                if (version == 0) {
                    onCreate(database);
                } else {
                    migrate(version, DATABASE_VERSION);
                }
                database.setVersion(DATABASE_VERSION);
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return database;
    }

    /**
     * Runs against the database field, so it must be called only after getWritableDatabase has
     * opened it. An oldVersion of 3 or more changes nothing; for example, a file at 4 is just
     * stamped 3 by the caller.
     */
    public void migrate(int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            database.execSQL(
                    "Create TABLE t_dns_ip_list_new("
                            + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                            + "position INTEGER,"
                            + "ttl INTEGER,"
                            + "ip TEXT,"
                            + "host TEXT,"
                            + "ipType INTEGER,"
                            + "isOk INTEGER,"
                            + "saveTime long,"
                            + "validTime long,"
                            + "ipSource INTEGER);"
            );
        }
    }
}
