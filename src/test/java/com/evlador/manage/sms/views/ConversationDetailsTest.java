/*
 * Exercises the conversation screen together with the Messages and SentMessages tables,
 * SmsReceiver, and the shadowed content resolver and SmsManager. Each test starts from a new fake
 * phone. It also clears the static activity references and the last send recorded by both
 * SmsManagers the tests check, so no state carries over between tests. Helpers open the screen for
 * one number and flatten the adapter's rows into a comma-joined string, so the order can be
 * compared.
 */
package com.evlador.manage.sms.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import com.evlador.manage.sms.*;
import com.evlador.manage.sms.adapters.ConversationDetailsAdapter;
import com.evlador.manage.sms.database.*;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver.*;
import org.robolectric.shadows.ShadowSmsManager;

/** The conversation screen with SmsReceiver, SMSUtils and its adapter. */
@RunWith(RobolectricTestRunner.class)
public class ConversationDetailsTest {
    static final String N = "+15551234567";
    Application app;

    @Before
    public void up() {
        app = TestHost.phone();
        // These static fields outlive any one activity, so they are reset before each test.
        ConversationDetails.activityThis = null;
        MainActivity.homeScrnAct = null;
        // The default manager and subscription 2's manager are the two the tests inspect, so both
        // start with no recorded send.
        for (SmsManager m : new SmsManager[]{SmsManager.getDefault(), SmsManager.getSmsManagerForSubscriptionId(2)})
            shadowOf(m).clearLastSentTextMessageParams();
    }

    ConversationDetails open(Intent i) {
        return Robolectric.buildActivity(ConversationDetails.class, i).setup().get();
    }

    ConversationDetails open() {
        return open(new Intent(app, ConversationDetails.class).putExtra("sender_number", N));
    }

    static String texts(ConversationDetails a) {
        StringBuilder b = new StringBuilder();
        // Appends each row's message text followed by a comma, so two rows give "r1,s1,".
        for (JSONObject o : ((ConversationDetailsAdapter) a.recyclerViewConversation.getAdapter()).messageData)
            b.append(o.optString("message")).append(',');
        return b.toString();
    }

    /** Received and sent rows merged by date, unread ones marked read here and in the inbox; SENDTO opens it too. */
    @Test
    public void reads() {
        // The expected "r1,s1,r2,s2," merges both tables by date: r1 ...000000, s1 ...100000, r2
        // ...200000, s2 ...300000. "x" comes from another number and is left out. s2 is inserted
        // before s1, which shows the order comes from the dates and not from insertion.
        Messages m = new Messages(app);
        m.open();
        m.insertMessage(N, "r1", "1500000000000", 0);
        // The last argument is the read status: r2 is already read and r1 is not.
        m.insertMessage(N, "r2", "1500000200000", 1);
        m.insertMessage("+15550000000", "x", "1500000100000", 0);
        SentMessages s = new SentMessages(app);
        s.open();
        s.insertMessage(N, "s2", "1500000300000");
        s.insertMessage(N, "s1", "1500000100000");
        assertEquals("r1,s1,r2,s2,", texts(open()));
        Cursor c = m.fetchMessagebySender(N);
        while (c.moveToNext()) assertEquals(1, c.getInt(c.getColumnIndex("read_status")));
        List<UpdateStatement> u = shadowOf(app.getContentResolver()).getUpdateStatements();
        // Only r1 was unread, so there is exactly one inbox update, selected by address and body.
        assertEquals(1, u.size());
        assertEquals("content://sms/inbox", u.get(0).getUri().toString());
        assertArrayEquals(new String[]{N, "r1"}, u.get(0).getSelectionArgs());
        // An ACTION_SENDTO intent with an smsto: URI opens the same conversation as the
        // sender_number extra.
        assertEquals("r1,s1,r2,s2,", texts(open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + N)))));
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_SMS);
        // Without READ_SMS the screen is already finishing after create().
        assertTrue(Robolectric.buildActivity(ConversationDetails.class, new Intent().putExtra("sender_number", N)).create().get().isFinishing());
    }

    /** The send button sends, lists, stores and clears; blank text sends nothing; home shows it on return. */
    @Test
    public void replies() {
        // The home screen is started first so that it exists when the test returns to it later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ConversationDetails a = open();
        ShadowSmsManager sm = shadowOf(SmsManager.getDefault());
        // Text that is only whitespace counts as blank and sends nothing.
        a.enterMessage.setText("  ");
        a.sendMessage.performClick();
        assertNull(sm.getLastSentTextMessageParams());
        a.enterMessage.setText("Hello");
        a.sendMessage.performClick();
        assertEquals(N, sm.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Hello", sm.getLastSentTextMessageParams().getText());
        // The sent text appears in the list straight away, without reopening the screen.
        assertEquals("Hello,", texts(a));
        SentMessages s = new SentMessages(app);
        s.open();
        Cursor c = s.fetchMessagebySender(N);
        assertTrue(c.moveToFirst());
        assertEquals("Hello", c.getString(c.getColumnIndex("message")));
        assertEquals("", a.enterMessage.getText().toString());
        // Cycling the home activity through stop and restart makes it reload, and the new
        // conversation shows as one row.
        home.pause().stop().restart().start().resume();
        assertEquals(1, ((ListView) MainActivity.viewpager.getChildAt(MainActivity.viewpager.getChildCount() - 1)).getCount());
    }

    /** An SMS is stored under the contact's number and in the inbox; shown live in its open conversation it is read, another stays unread; else the home list refreshes. */
    @Test
    public void receives() {
        // The contact stores the number in a different form from the incoming address. Rows are
        // therefore kept under "555-123-4567", the form SMSUtils.storedNumber returns.
        TestHost.contacts(new String[]{"Ann", "555-123-4567"});
        ConversationDetails a = open();
        new SmsReceiver().onReceive(app, TestHost.smsDeliver(N, "Hi there"));
        new SmsReceiver().onReceive(app, TestHost.smsDeliver("+15550000001", "Other"));
        // Only the message from N reaches the open conversation.
        assertEquals("Hi there,", texts(a));
        Messages m = new Messages(app);
        m.open();
        Cursor c = m.fetchMessagebySender("555-123-4567");
        assertTrue(c.moveToFirst());
        // The message shown live is stored as read, while the one from the other number stays
        // unread below.
        assertEquals(1, c.getInt(c.getColumnIndex("read_status")));
        c = m.fetchMessagebySender("+15550000001");
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(c.getColumnIndex("read_status")));
        List<InsertStatement> i = shadowOf(app.getContentResolver()).getInsertStatements();
        // The first insert is the incoming message, written to the system inbox.
        assertEquals("content://sms/inbox", i.get(0).getUri().toString());
        assertEquals("Hi there", i.get(0).getContentValues().getAsString("body"));
        List<UpdateStatement> u = shadowOf(app.getContentResolver()).getUpdateStatements();
        // The single update marks the live message read in the inbox.
        assertEquals(1, u.size());
        assertTrue(u.get(0).getUri().toString().startsWith("content://sms/inbox/"));
        assertEquals(1, (int) u.get(0).getContentValues().getAsInteger("read"));
        a.finish();
        // With no conversation open, a new SMS refreshes the home list. Three distinct senders
        // give three rows.
        Robolectric.buildActivity(MainActivity.class).setup();
        new SmsReceiver().onReceive(app, TestHost.smsDeliver("+15550000000", "Yo"));
        ListView l = (ListView) MainActivity.viewpager.getChildAt(MainActivity.viewpager.getChildCount() - 1);
        assertEquals(3, l.getCount());
    }

    /** The call_user menu item dials the number. */
    @Test
    public void calls() {
        shadowOf(open()).clickMenuItem(R.id.call_user);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:" + N, i.getDataString());
    }

    /** With two SIMs the picker shows the carriers and the picked SIM 2 sends. */
    @Test
    public void picksSim() {
        TestHost.twoSims(app);
        ConversationDetails a = open();
        // The SIM picker is shown only because two SIMs are active.
        assertEquals(View.VISIBLE, a.frameLayout.getVisibility());
        a.frameLayout.performClick();
        assertEquals(View.VISIBLE, a.simTwo.getVisibility());
        assertEquals("Alpha", a.simOne.getText().toString());
        assertEquals("Beta", a.simTwo.getText().toString());
        a.simTwo.performClick();
        a.enterMessage.setText("Hi");
        a.sendMessage.performClick();
        // The message goes through subscription 2's SmsManager, as SMSUtils.sendMessage picks the
        // manager per subscription.
        assertEquals("Hi", shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).getLastSentTextMessageParams().getText());
    }
}
