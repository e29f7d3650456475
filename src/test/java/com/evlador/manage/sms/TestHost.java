/*
 * Stands in for the phone around the app under test. phone() grants permissions, makes the app the
 * default SMS app and registers a stub SMS service. contacts() fills a static list that the nested
 * provider serves, twoSims() installs two subscriptions, and smsDeliver() builds an
 * incoming-message intent byte by byte. Tests call phone() first, usually in @Before, and then
 * contacts() or twoSims() as they need them.
 */
package com.evlador.manage.sms;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionManager;

import com.android.internal.telephony.ISms;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

/** What the phone and its user supply in these tests: grants, the default SMS role, contacts, SIMs, PDUs. */
public final class TestHost {
    /**
     * Rows are {name, number} pairs. The list is static so that the provider instance Robolectric
     * creates can read it.
     */
    static final List<String[]> CONTACTS = new ArrayList<>();

    /** Runtime permissions granted, this app chosen as the default SMS app, and the phone's SMS service ("isms"). */
    public static Application phone() {
        Application app = RuntimeEnvironment.getApplication();
        // Only these runtime permissions are granted. A test can still deny one afterwards, as
        // ConversationDetailsTest does for READ_SMS.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // Telephony.Sms.getDefaultSmsPackage then returns this package, so SMSUtils.isDefaultApp
        // reports true.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // The proxy forwards each call to a same-named method on the anonymous object. That object
        // supplies only asBinder, which is enough for the service to be registered and looked up.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class,
                new Object() { public IBinder asBinder() { return new Binder(); } }));
        return app;
    }

    /** Contacts as {name, number} pairs, served by a small provider for com.android.contacts. */
    public static void contacts(String[]... people) {
        // The list is cleared first, so a second call replaces the contacts instead of adding to
        // them.
        CONTACTS.clear();
        for (String[] person : people) CONTACTS.add(person);
        // Registers a new provider under the contacts authority, so ContactsContract URIs such as
        // PhoneLookup reach Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    /** Two active SIMs, ids 1 and 2; the default SMS subscription is 1. */
    public static void twoSims(Context context) {
        ShadowSubscriptionManager sims = shadowOf(context.getSystemService(SubscriptionManager.class));
        sims.setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setCarrierName("Alpha").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setCarrierName("Beta").buildSubscriptionInfo());
        // The default is set on both the subscription and SMS manager shadows, since each has its
        // own setter.
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        org.robolectric.shadows.ShadowSmsManager.setDefaultSmsSubscriptionId(1);
    }

    /** An SMS_DELIVER intent holding one GSM deliver PDU (UCS-2 text) from an international number. */
    public static Intent smsDeliver(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The plus sign is dropped because the type byte 0x91 already marks the number as
        // international. The length byte counts digits, so "+15551234567" gives 11.
        String digits = from.replace("+", "");
        pdu.write(0);                       // no service centre
        pdu.write(0x04);                    // SMS-DELIVER
        pdu.write(digits.length());
        pdu.write(0x91);                    // international number
        // Digits are packed two per byte with each pair swapped, and an odd count is padded with
        // F. For example, "15551234567" becomes "15551234567F", and its first pair "15" is written
        // as 0x51.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2)
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        pdu.write(0);                       // protocol id
        pdu.write(0x08);                    // UCS-2
        for (int b : new int[]{0x62, 0x21, 0x71, 0x21, 0, 0, 0}) pdu.write(b);  // time stamp
        // UTF-16BE matches the UCS-2 coding byte, and the length byte counts octets. "See you at
        // noon" has 15 characters and so gives 30. A body over 127 characters would not fit in the
        // single length byte.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        // "pdus" and "format" are the extras an SMS_DELIVER broadcast carries. "3gpp" marks the
        // PDU as GSM.
        return new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    /** Answers phone look-ups (PhoneLookup) and the phone list (CommonDataKinds.Phone). */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // PhoneLookup URIs end in the encoded number and are filtered by it. Any other path,
            // such as the phone list, returns every contact.
            boolean lookup = uri.getPath().startsWith("/phone_lookup/");
            // One cursor shape answers both kinds of query: display_name and number serve
            // PhoneLookup, and data1 and data4 serve the phone table. The projection argument is
            // ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "number", "data1",
                    "data4", "photo_thumb_uri"});
            int id = 0;
            // PhoneNumberUtils.compare matches loosely, so "555-123-4567" is found for
            // "+15551234567", as ConversationDetailsTest.receives relies on. Row ids start at 1.
            for (String[] c : CONTACTS)
                if (!lookup || PhoneNumberUtils.compare(c[1], uri.getLastPathSegment()))
                    cursor.addRow(new Object[]{++id, c[0], c[1], c[1], c[1], null});
            return cursor;
        }

        /**
         * Writes are accepted and change nothing; only queries return data.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
