/*
 * Opens the app's SQLite file at version 1. onCreate runs only when the file does not exist yet:
 * it creates the five tables and seeds one Inbox folder and four quick texts. Later opens reuse
 * the existing file and skip the seeding.
 */
package com.evlador.manage.sms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database of the app. Every table class opens its own instance of this helper.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sms_manager.db";
    /**
     * Raising this number calls onUpgrade, which changes nothing, so new columns or tables would
     * not reach existing databases.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // recieved_date is TEXT, but readers parse it as milliseconds with Long.parseLong.
        // sent_messages repeats these columns, so one Messages class serves both tables.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT, message TEXT, "
                + "recieved_date TEXT, read_status INTEGER)");
        db.execSQL("CREATE TABLE sent_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT, message TEXT, "
                + "recieved_date TEXT, read_status INTEGER)");
        db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, tab_position INTEGER)");
        db.execSQL("CREATE TABLE quick_text (_id INTEGER PRIMARY KEY AUTOINCREMENT, quick_text TEXT)");
        db.execSQL("CREATE TABLE message_template (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, "
                + "template TEXT, status INTEGER)");

        ContentValues folder = new ContentValues();
        // A fixed _id of 1 and tab_position 0 make Inbox the first home page and the folder id
        // passed on when its rows are tapped.
        folder.put("_id", 1);
        folder.put("name", "Inbox");
        folder.put("tab_position", 0);
        db.insert("folders", null, folder);

        String[] quickTexts = {"I'll call you back", "On my way", "Can't talk now", "Running late"};
        for (String text : quickTexts) {
            ContentValues values = new ContentValues();
            values.put("quick_text", text);
            db.insert("quick_text", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists so far.
    }
}
