package com.evlador.manage.sms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Folders shown as tabs on the home screen (table folders).
 */
public class Folders {
    private static final String TABLE = "folders";

    private final Context ctx;
    private DBHelper dbHelper;
    private SQLiteDatabase db;

    public Folders(Context ctx) {
        this.ctx = ctx;
    }

    public Folders open() {
        dbHelper = new DBHelper(ctx);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public Cursor fetchFolder(int id) {
        return db.query(TABLE, null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    public Cursor fetchAllFolders() {
        return db.query(TABLE, null, null, null, null, null, "tab_position");
    }
}
