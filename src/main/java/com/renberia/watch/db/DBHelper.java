/*
 * Opens the qiwu.db SQLite file at schema version 2 for DBDao. A new database gets the full table
 * from DBDao's create statement, and one found at version 1 gets the card_id column added.
 */
package com.renberia.watch.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "qiwu.db";
    public static final int DB_VERSION = 2;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBDao.SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("Alter table " + DBDao.TABLE_NAME + " add column " + DBDao.CARD_ID + " TEXT ");
        }
    }

}
