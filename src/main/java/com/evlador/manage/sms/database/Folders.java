package com.evlador.manage.sms.database;

import android.content.Context;
import android.database.Cursor;

/**
 * Folders shown as pages on the home screen (table folders).
 */
public class Folders extends Table {

    public Folders(Context ctx) {
        super(ctx, "folders");
    }

    public Cursor fetchFolder(int id) {
        return query("_id = ?", new String[]{String.valueOf(id)}, null);
    }

    public Cursor fetchAllFolders() {
        return query(null, null, "tab_position");
    }
}
