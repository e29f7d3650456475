package com.evlador.manage.sms.database;

import android.content.Context;
import android.database.Cursor;

/**
 * Ready-made replies (table quick_text), seeded by DBHelper.
 */
public class QuickTextDB extends Table {

    public QuickTextDB(Context ctx) {
        super(ctx, "quick_text");
    }

    public Cursor fetchAllQuickText() {
        return query(null, null, null);
    }
}
