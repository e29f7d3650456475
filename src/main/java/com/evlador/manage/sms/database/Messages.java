package com.evlador.manage.sms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Received messages (table messages).
 */
public class Messages {
    private static final String TABLE = "messages";

    private final Context ctx;
    private DBHelper dbHelper;
    private SQLiteDatabase db;

    public Messages(Context ctx) {
        this.ctx = ctx;
    }

    public Messages open() {
        dbHelper = new DBHelper(ctx);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public long insertMessage(String sender, String message, String recievedDate, int readStatus) {
        ContentValues values = new ContentValues();
        values.put("sender", sender);
        values.put("message", message);
        values.put("recieved_date", recievedDate);
        values.put("read_status", readStatus);
        return db.insert(TABLE, null, values);
    }

    public boolean updateMessage(long id, String message, String sender, String recievedDate, int readStatus) {
        ContentValues values = new ContentValues();
        values.put("sender", sender);
        values.put("message", message);
        values.put("recieved_date", recievedDate);
        values.put("read_status", readStatus);
        return db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public void deleteMessage(int id) {
        db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public Cursor fetchMessagebySender(String sender) {
        return db.query(TABLE, null, "sender = ?", new String[]{sender}, null, null, null);
    }

    public Cursor fetchMessage(String id) {
        return db.query(TABLE, null, "_id = ?", new String[]{id}, null, null, null);
    }

    public Cursor fetchAllMessages() {
        return db.query(TABLE, null, null, null, null, null, null);
    }
}
