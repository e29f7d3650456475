package com.evlador.manage.sms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the app's database. Every instance opens its own DBHelper, so closing one never
 * invalidates a cursor that another instance still holds open.
 */
public abstract class Table {
    private final Context ctx;
    private final String table;
    private DBHelper dbHelper;
    protected SQLiteDatabase db;

    Table(Context ctx, String table) {
        this.ctx = ctx;
        this.table = table;
    }

    public void open() {
        dbHelper = new DBHelper(ctx);
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    Cursor query(String selection, String[] args, String orderBy) {
        return db.query(table, null, selection, args, null, null, orderBy);
    }

    long insert(ContentValues values) {
        return db.insert(table, null, values);
    }

    boolean updateRow(long id, ContentValues values) {
        return db.update(table, values, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    void deleteRow(int id) {
        db.delete(table, "_id = ?", new String[]{String.valueOf(id)});
    }
}
