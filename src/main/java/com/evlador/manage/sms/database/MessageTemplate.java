/*
 * Stores auto-reply templates through the shared Table helpers. Every keyword lookup goes through
 * one SQL clause, so "Hello" matches a stored "hello" but not "hello there". getmatchingtemplate
 * hands out an open cursor that the caller must close, and fetchmatchingtemplate wraps it to
 * return just the text.
 */
package com.evlador.manage.sms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * Auto-reply templates (table message_template). A keyword matches only as a whole, case ignored.
 */
public class MessageTemplate extends Table {
    private static final String TABLE = "message_template";
    /**
     * SQLite's NOCASE folds only ASCII letters, so accented letters still have to match in case.
     */
    private static final String KEYWORD_MATCH = "keyword = ? COLLATE NOCASE";

    public MessageTemplate(Context ctx) {
        super(ctx, TABLE);
    }

    public long insertTemplate(String keyword, String template, int status) {
        return insert(values(keyword, template, status));
    }

    /**
     * Rewrites all three columns, so a caller changing only status must pass the current keyword
     * and template too.
     */
    public boolean updateTemplate(int rowId, String keyword, String template, int status) {
        return updateRow(rowId, values(keyword, template, status));
    }

    private static ContentValues values(String keyword, String template, int status) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("template", template);
        values.put("status", status);
        return values;
    }

    public void deleteTemplate(int rowId) {
        deleteRow(rowId);
    }

    public boolean checkiftemplateexists(String keyword) {
        return DatabaseUtils.queryNumEntries(db, TABLE, KEYWORD_MATCH, new String[]{keyword}) > 0;
    }

    /** Returns a cursor already on the matching row, or null when there is none. */
    public Cursor getmatchingtemplate(String keyword) {
        // When several rows share a keyword, the first row the query returns is used; the query
        // sets no order.
        Cursor cursor = query(KEYWORD_MATCH, new String[]{keyword}, null);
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
        return query(null, null, null);
    }

    public Cursor fetchAllTemplatesNotifyenabled() {
        // Only status 1 counts as enabled; any other value is treated as off.
        return query("status = ?", new String[]{"1"}, null);
    }
}
