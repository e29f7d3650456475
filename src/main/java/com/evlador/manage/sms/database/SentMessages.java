package com.evlador.manage.sms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Sent messages (table sent_messages); stored as read.
 */
public class SentMessages {
    private static final String TABLE = "sent_messages";

    private final Context ctx;
    private DBHelper dbHelper;
    private SQLiteDatabase db;

    public SentMessages(Context ctx) {
        this.ctx = ctx;
    }

    public SentMessages open() {
        dbHelper = new DBHelper(ctx);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public long insertMessage(String sender, String message, String recievedDate) {
        ContentValues values = new ContentValues();
        values.put("sender", sender);
        values.put("message", message);
        values.put("recieved_date", recievedDate);
        values.put("read_status", 1);
        return db.insert(TABLE, null, values);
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
