package com.evlador.manage.sms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Auto-reply templates (table message_template). A keyword matches only as a whole, case ignored.
 */
public class MessageTemplate {
    private static final String TABLE = "message_template";
    private static final String KEYWORD_MATCH = "keyword = ? COLLATE NOCASE";

    private final Context ctx;
    private DBHelper dbHelper;
    private SQLiteDatabase db;

    public MessageTemplate(Context ctx) {
        this.ctx = ctx;
    }

    public MessageTemplate open() {
        dbHelper = new DBHelper(ctx);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public long insertTemplate(String keyword, String template, int status) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("template", template);
        values.put("status", status);
        return db.insert(TABLE, null, values);
    }

    public boolean updateTemplate(int rowId, String keyword, String template, int status) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("template", template);
        values.put("status", status);
        return db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(rowId)}) > 0;
    }

    public void deleteTemplate(int rowId) {
        db.delete(TABLE, "_id = ?", new String[]{String.valueOf(rowId)});
    }

    public boolean checkiftemplateexists(String keyword) {
        return DatabaseUtils.queryNumEntries(db, TABLE, KEYWORD_MATCH, new String[]{keyword}) > 0;
    }

    /** Returns a cursor already on the matching row, or null when there is none. */
    public Cursor getmatchingtemplate(String keyword) {
        Cursor cursor = db.query(TABLE, null, KEYWORD_MATCH, new String[]{keyword}, null, null, null);
        if (cursor.moveToFirst())
            return cursor;
        cursor.close();
        return null;
    }

    /** Returns the template text for the keyword, or null. */
    public String fetchmatchingtemplate(String keyword) {
        Cursor cursor = getmatchingtemplate(keyword);
        if (cursor == null)
            return null;
        String template = cursor.getString(cursor.getColumnIndex("template"));
        cursor.close();
        return template;
    }

    public Cursor fetchAllTemplates() {
        return db.query(TABLE, null, null, null, null, null, null);
    }

    public Cursor fetchAllTemplatesNotifyenabled() {
        return db.query(TABLE, null, "status = ?", new String[]{"1"}, null, null, null);
    }
}
