/*
 * Reads and writes rows of a messages-shaped table through Table. The package-private constructor
 * lets SentMessages reuse every method here on its own table.
 */
package com.evlador.manage.sms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Received messages (table messages).
 */
public class Messages extends Table {
    public Messages(Context ctx) {
        this(ctx, "messages");
    }

    Messages(Context ctx, String table) {
        super(ctx, table);
    }

    /**
     * Takes sender before message, while values takes message first, so changing either parameter
     * order means updating every call that passes them.
     */
    public long insertMessage(String sender, String message, String recievedDate, int readStatus) {
        return insert(values(message, sender, recievedDate, readStatus));
    }

    public boolean updateMessage(long id, String message, String sender, String recievedDate, int readStatus) {
        return updateRow(id, values(message, sender, recievedDate, readStatus));
    }

    private static ContentValues values(String message, String sender, String recievedDate, int readStatus) {
        ContentValues values = new ContentValues();
        values.put("sender", sender);
        values.put("message", message);
        values.put("recieved_date", recievedDate);
        values.put("read_status", readStatus);
        return values;
    }

    public void deleteMessage(int id) {
        deleteRow(id);
    }

    /**
     * Matches the exact text, so the same number stored in another format is not found.
     */
    public Cursor fetchMessagebySender(String sender) {
        return query("sender = ?", new String[]{sender}, null);
    }

    public Cursor fetchMessage(String id) {
        return query("_id = ?", new String[]{id}, null);
    }

    public Cursor fetchAllMessages() {
        return query(null, null, null);
    }
}
