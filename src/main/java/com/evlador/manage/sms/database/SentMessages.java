package com.evlador.manage.sms.database;

import android.content.Context;

/**
 * Sent messages (table sent_messages, the same columns as messages); stored as read.
 */
public class SentMessages extends Messages {

    public SentMessages(Context ctx) {
        super(ctx, "sent_messages");
    }

    public long insertMessage(String sender, String message, String recievedDate) {
        return insertMessage(sender, message, recievedDate, 1);
    }
}
