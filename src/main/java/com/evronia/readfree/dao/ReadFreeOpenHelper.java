/*
 * Opens the app's greenDAO SQLite database and upgrades older schemas. onUpgrade starts at the
 * step matching oldVersion and falls through every later step: version 1 creates the welcome-page
 * and read-statistics tables and then runs the version-2 step, version 2 runs only that step, and
 * other versions do nothing.
 */
package com.evronia.readfree.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evronia.readfree.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class ReadFreeOpenHelper extends DaoMaster.OpenHelper {

    public ReadFreeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Falls through so older databases also get the later migrations.
        switch (oldVersion) {
            case 1:
                createV2Tables(db);
            case 2:
                applyVersionTwoChanges(db);
            default:
                break;
        }

    }

    /**
     * Uses plain CREATE TABLE without IF NOT EXISTS, so it succeeds only when neither table exists
     * yet.
     */
    private void createV2Tables(Database db) {
        String sql = "CREATE TABLE \"t_welpage_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: _id
                "\"TITLE\" TEXT," + // 1: title
                "\"ICON\" TEXT)";
        db.execSQL(sql);

        String sql2 = "CREATE TABLE t_read_statistics (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userId INTEGER, " +
                "bookId INTEGER, " +
                "alreadySections TEXT)";
        db.execSQL(sql2);
    }

    private void applyVersionTwoChanges(Database db) {
    }

}
