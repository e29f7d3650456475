package com.evlador.manage.sms.utils;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.evlador.manage.sms.database.SentMessages;

import java.util.ArrayList;

/**
 * Static helpers for contacts lookup, the default SMS app role and sending.
 */
public class SMSUtils {

    /**
     * Returns "name:;number" (the number as stored for the contact), or null when there is no
     * match, the number is null or the contacts provider answers null.
     */
    public static String contactExists(Context context, String number) {
        if (number == null) return null;
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER};
        Cursor cursor = context.getContentResolver().query(lookupUri, projection, null, null, null);
        if (cursor == null) return null;
        String result = null;
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)) + ":;"
                    + cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER));
        }
        cursor.close();
        return result;
    }

    /**
     * The form rows are stored under, the one ConversationDetails looks them up by: the contact's
     * number when there is one, else the address as given.
     */
    public static String storedNumber(Context context, String address) {
        String contact = contactExists(context, address);
        return contact != null ? contact.split(":;")[1] : address;
    }

    public static boolean isBelowKitKat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean isDefaultApp(Context context) {
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /**
     * Asks the user to make this app the default SMS app: through RoleManager on API 29+, else
     * through ACTION_CHANGE_DEFAULT.
     */
    public static void startDefAppAct(Activity activity) {
        Intent intent;
        RoleManager roleManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? activity.getSystemService(RoleManager.class) : null;
        if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_SMS)
                && !roleManager.isRoleHeld(RoleManager.ROLE_SMS)) {
            intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
        } else {
            intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                    .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.getPackageName());
        }
        activity.startActivity(intent);
    }

    /**
     * Sends text to number through subscription subId (-1 = default SIM) and stores it in
     * SentMessages under the contact's number when there is one, else under number as given.
     */
    public static void sendMessage(Context context, String number, String text, int subId) {
        SmsManager smsManager = subId == -1 ? SmsManager.getDefault() : SmsManager.getSmsManagerForSubscriptionId(subId);
        ArrayList<String> parts = smsManager.divideMessage(text);
        if (parts.size() > 1) {
            smsManager.sendMultipartTextMessage(number, null, parts, null, null);
        } else {
            smsManager.sendTextMessage(number, null, text, null, null);
        }
        SentMessages sentMessages = new SentMessages(context);
        sentMessages.open();
        sentMessages.insertMessage(storedNumber(context, number), text, String.valueOf(System.currentTimeMillis()));
        sentMessages.close();
    }
}
