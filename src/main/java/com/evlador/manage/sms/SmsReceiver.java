package com.evlador.manage.sms;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.evlador.manage.sms.database.Messages;
import com.evlador.manage.sms.utils.SMSUtils;
import com.evlador.manage.sms.views.ConversationDetails;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Receives SMS_DELIVER (this app being the default SMS app): stores each message in the app DB and
 * the system inbox, then shows it in the open conversation (stored as read there) or refreshes the
 * home list.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A long message arrives in several parts: join the bodies per sender.
        Map<String, StringBuilder> bodies = new LinkedHashMap<>();
        for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            String address = part.getOriginatingAddress();
            if (!bodies.containsKey(address)) bodies.put(address, new StringBuilder());
            bodies.get(address).append(part.getMessageBody());
        }
        Messages messagesDB = new Messages(context);
        messagesDB.open();
        for (Map.Entry<String, StringBuilder> entry : bodies.entrySet()) {
            String number = SMSUtils.storedNumber(context, entry.getKey());
            String body = entry.getValue().toString();
            String date = String.valueOf(System.currentTimeMillis());
            long id = messagesDB.insertMessage(number, body, date, 0);

            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, number);
            values.put(Telephony.Sms.BODY, body);
            values.put(Telephony.Sms.DATE, Long.parseLong(date));
            values.put(Telephony.Sms.READ, 0);
            Uri inboxRow = context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);

            if (ConversationDetails.activityThis != null) {
                // updateReceivedMsg refreshes the home list itself; a message it shows is read.
                if (ConversationDetails.activityThis.updateReceivedMsg(number, body, date)) {
                    messagesDB.updateMessage(id, body, number, date, 1);
                    values.put(Telephony.Sms.READ, 1);
                    context.getContentResolver().update(inboxRow, values, null, null);
                }
            } else if (MainActivity.homeScrnAct != null) {
                MainActivity.homeScrnAct.refreshFragmentAdapter();
            }
        }
        messagesDB.close();
    }
}
