package com.evlador.manage.sms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Ready-made replies (table quick_text), seeded by DBHelper.
 */
public class QuickTextDB {
    private static final String TABLE = "quick_text";

    private final Context ctx;
    private DBHelper dbHelper;
    private SQLiteDatabase db;

    public QuickTextDB(Context ctx) {
        this.ctx = ctx;
    }

    public QuickTextDB open() {
        dbHelper = new DBHelper(ctx);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public Cursor fetchAllQuickText() {
        return db.query(TABLE, null, null, null, null, null, null);
    }
}
