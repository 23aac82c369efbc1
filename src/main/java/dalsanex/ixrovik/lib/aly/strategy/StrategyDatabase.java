/*
 * Stores strategy rows in one SQLite table, t_strategy_list, held in a database file at a fixed
 * path under the device data directory. Every public read or write takes the fair lock, opens the
 * database through getDatabase and closes it in finally, so each call reopens the file. The table
 * is created on first open. replaceAll swaps out the rows whose strategyMagor is 1, and
 * replaceByType swaps out the other rows of one type. The three queries turn matching rows back
 * into StrategyItem.StrategyList objects.
 */
package dalsanex.ixrovik.lib.aly.strategy;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;
import dalsanex.ixrovik.lib.aly.net.DateVersionUtil;
import dalsanex.ixrovik.lib.aly.net.IxrovikLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class StrategyDatabase {

    /**
     * Schema version compared with SQLite's stored user version in getDatabase; set to 1 in the
     * constructor.
     */
    private final int version;
    private SQLiteDatabase database;
    /**
     * Fair lock serializing the public operations, so one call's close in finally cannot shut a
     * database another call is still using.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    private File dbFile = null;
    private static StrategyDatabase instance;
    private static String packageName = "com.evronia.readfree";

    public StrategyDatabase() {
        database = null;
        dbFile = null;
        // Builds <data dir>/data/<packageName>/databases/ and creates it if missing; dbFile is
        // assigned here and nowhere else, so it is never null after construction.
        StringBuilder home = new StringBuilder();
        home.append(Environment.getDataDirectory().getAbsolutePath());
        home.append("/data/");

        home.append(packageName).append("/databases/");
        File homeDir = new File(home.toString());
        if (!homeDir.exists()) {
            homeDir.mkdirs();
        }

        dbFile = new File(homeDir, "strategy_download.db");

        version = 1;
    }

    public static StrategyDatabase getInstance() {
        if (instance == null) {
            synchronized (StrategyDatabase.class) {
                if (instance == null) {
                    instance = new StrategyDatabase();
                }
            }
        }
        return instance;
    }

    public synchronized SQLiteDatabase getDatabase() {
        // Reopens when there is no handle, when the previous call closed it, or when it is
        // read-only, closing any open read-only handle first.
        if (database == null || !database.isOpen() || database.isReadOnly()) {
            if (database != null) {
                if (database.isOpen())
                    database.close();

                database = null;
            }
            if (dbFile == null) {
                // A null path would give an in-memory database; since the constructor always sets
                // dbFile, the file branch is the one taken.
                database = SQLiteDatabase.create(null);
            } else {
                database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            }

            // A fresh file reports version 0 and gets the table, while any other mismatch goes to
            // onUpgrade; setVersion sits in the same transaction, so the version changes only if
            // the schema statement ran without throwing.
            int uv = database.getVersion();
            if (uv != version) {
                database.beginTransaction();
                if (uv == 0) {
                    createTable();
                } else {
                    onUpgrade(uv, version);
                }
                database.setVersion(version);
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }

        return database;
    }

    public void createTable() {
        database.execSQL("Create TABLE "
                + "t_strategy_list"
                + "(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, strategyMark TEXT DEFAULT NULL,name TEXT DEFAULT NULL, incDecValue TEXT DEFAULT NULL, quantity DOUBLE DEFAULT 0,type INTEGER DEFAULT 0, strategyMagor INTEGER DEFAULT 0);");
    }

    /**
     * Ignores both version arguments and runs the same CREATE statement as createTable.
     */
    public void onUpgrade(int oldVersion, int newVersion) {
        database.execSQL("Create TABLE "
                + "t_strategy_list"
                + "(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, strategyMark TEXT DEFAULT NULL,name TEXT DEFAULT NULL, incDecValue TEXT DEFAULT NULL, quantity DOUBLE DEFAULT 0,type INTEGER DEFAULT 0, strategyMagor INTEGER DEFAULT 0);");
    }

    public void replaceAll(List<StrategyItem.StrategyList> lists) {
        // Only rows flagged strategyMagor=1 are removed; inserted rows keep whatever strategyMagor
        // each item carries.
        String where = "strategyMagor=1";
        try {
            lock.lock();
            getDatabase();
            if (database != null) {
                // The delete and the inserts share one transaction; if any step throws, including
                // a null list in the loop, the catch ends it without marking success, and the
                // delete is rolled back.
                database.beginTransaction();
                try {
                    database.delete("t_strategy_list", where, null);
                    for (StrategyItem.StrategyList strategy : lists) {
                        ContentValues cv = new ContentValues();
                        cv.put("strategyMark", strategy.getStrategyMark());
                        cv.put("name", strategy.getName());
                        cv.put("incDecValue", strategy.getIncDecValue());
                        cv.put("quantity", strategy.getQuantity());
                        cv.put("type", strategy.getType());
                        cv.put("strategyMagor", strategy.getStrategyMagor());
                        database.insert("t_strategy_list", null, cv);
                    }
                    // Marking success here makes the following endTransaction commit the delete
                    // and all inserts at once.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    database.endTransaction();
                    IxrovikLog.logTagOne(Log.ERROR, null, IxrovikLog.stackTraceToString(e));
                }
                database.endTransaction();
            }
        } catch (Exception e) {
            IxrovikLog.logTagOne(Log.ERROR, null, IxrovikLog.stackTraceToString(e));
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
            // Released in finally, after the close, so the next caller finds the database closed
            // and reopens it.
            lock.unlock();
        }
    }

    public void replaceByType(ArrayList<StrategyItem.StrategyList> lists, int type) {
        // Replaces only the rows of the given type whose strategyMagor is not 1, leaving the rows
        // managed by replaceAll intact; the type is bound as a string argument.
        String where = "type=? and strategyMagor!=1";
        String[] whereArgs = new String[]{String.valueOf(type)};
        try {
            lock.lock();
            getDatabase();
            if (database != null) {
                database.beginTransaction();
                try {
                    database.delete("t_strategy_list", where, whereArgs);
                    for (StrategyItem.StrategyList strategy : lists) {
                        ContentValues cv = new ContentValues();
                        cv.put("strategyMark", strategy.getStrategyMark());
                        cv.put("name", strategy.getName());
                        cv.put("incDecValue", strategy.getIncDecValue());
                        cv.put("quantity", strategy.getQuantity());
                        cv.put("type", strategy.getType());
                        cv.put("strategyMagor", strategy.getStrategyMagor());
                        database.insert("t_strategy_list", null, cv);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    database.endTransaction();
                    IxrovikLog.logTagOne(Log.ERROR, null, IxrovikLog.stackTraceToString(e));
                }
                database.endTransaction();
            }
        } catch (Exception e) {
            IxrovikLog.logTagOne(Log.ERROR, null, IxrovikLog.stackTraceToString(e));
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
            lock.unlock();
        }
    }

    public ArrayList<StrategyItem.StrategyList> queryByMarks(String marks) {
        ArrayList<StrategyItem.StrategyList> strategyLists = new ArrayList<>();
        // Empty input returns the empty list without taking the lock or opening the database.
        if (DateVersionUtil.isEmpty(marks)) {
            return strategyLists;
        }
        Cursor cursor = null;
        try {
            lock.lock();
            getDatabase();
            if (database != null) {
                // Builds one placeholder per comma-separated mark: "a,b" becomes "strategyMark=?
                // or strategyMark=?" with arguments {"a","b"}; split drops trailing empty pieces,
                // so "a,b," matches the same two marks.
                String[] strategyMarks = marks.split(",");
                String where = "";
                int size = strategyMarks.length;
                for (int i = 0; i < size; i++) {
                    if (i == size - 1) {
                        where += "strategyMark=?";
                    } else {
                        where += "strategyMark=? or ";
                    }
                }
                cursor = database.query("t_strategy_list", null, where, strategyMarks, null, null, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        StrategyItem.StrategyList strategyList = new StrategyItem.StrategyList(
                                cursor.getString(cursor.getColumnIndexOrThrow("strategyMark")),
                                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                                cursor.getString(cursor.getColumnIndexOrThrow("incDecValue")),
                                cursor.getDouble(cursor.getColumnIndexOrThrow("quantity")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("strategyMagor")));
                        strategyLists.add(strategyList);
                    }
                }
            }
        } catch (Exception e) {
            IxrovikLog.logTagOne(Log.ERROR, null, IxrovikLog.stackTraceToString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
            lock.unlock();
        }
        return strategyLists;
    }

    /**
     * Returns every row of the type, with strategyMagor 1 or not, or an empty list when none match
     * or an error was logged.
     */
    public ArrayList<StrategyItem.StrategyList> queryByType(int type) {
        ArrayList<StrategyItem.StrategyList> strategyLists = new ArrayList<>();
        Cursor cursor = null;
        try {
            lock.lock();
            getDatabase();
            if (database != null) {
                String[] types = new String[]{String.valueOf(type)};
                cursor = database.query("t_strategy_list", null, "type=?", types, null, null, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        StrategyItem.StrategyList strategyList = new StrategyItem.StrategyList(
                                cursor.getString(cursor.getColumnIndexOrThrow("strategyMark")),
                                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                                cursor.getString(cursor.getColumnIndexOrThrow("incDecValue")),
                                cursor.getDouble(cursor.getColumnIndexOrThrow("quantity")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("strategyMagor")));
                        strategyLists.add(strategyList);
                    }
                }
            }
        } catch (Exception e) {
            IxrovikLog.logTagOne(Log.ERROR, null, IxrovikLog.stackTraceToString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
            lock.unlock();
        }
        return strategyLists;
    }

    public StrategyItem.StrategyList queryByMark(String strategyMark) {
        Cursor cursor = null;
        StrategyItem.StrategyList strategyList = null;
        try {
            lock.lock();
            getDatabase();
            if (database != null) {
                // String.valueOf turns a null mark into the text "null", so a null argument
                // matches rows with that text instead of throwing.
                String[] marks = new String[]{String.valueOf(strategyMark)};
                cursor = database.query("t_strategy_list", null, "strategyMark=?", marks, null, null, null);
                if (cursor.getCount() > 0) {
                    // Only the first matching row is used; the result stays null when nothing
                    // matches or the query fails.
                    if (cursor.moveToFirst()) {
                        strategyList = new StrategyItem.StrategyList(
                                cursor.getString(cursor.getColumnIndexOrThrow("strategyMark")),
                                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                                cursor.getString(cursor.getColumnIndexOrThrow("incDecValue")),
                                cursor.getDouble(cursor.getColumnIndexOrThrow("quantity")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("strategyMagor")));
                    }
                }
            }
        } catch (Exception e) {
            IxrovikLog.logTagOne(Log.ERROR, null, IxrovikLog.stackTraceToString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
            lock.unlock();
        }
        return strategyList;
    }
}
