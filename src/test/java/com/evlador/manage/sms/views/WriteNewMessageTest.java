/*
 * Robolectric tests cover composing an SMS on the new-message screen, and quick text and contact
 * sharing on both that screen and the conversation screen. Each test starts with one contact and
 * two SIMs. It opens the compose activity once the contact suggestions have loaded, picks
 * recipients through the chips field, and sends. It then checks the SmsManager shadow, the
 * SentMessages table and which activity starts next. Sent rows build up within a test, so counts
 * grow with each send.
 */
package com.evlador.manage.sms.views;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.evlador.manage.sms.Contactlist;
import com.evlador.manage.sms.MainActivity;
import com.evlador.manage.sms.R;
import com.evlador.manage.sms.TestHost;
import com.evlador.manage.sms.database.SentMessages;
import com.pchmn.materialchips.model.Chip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** New message, and quick text and contact sharing on both compose screens. */
@RunWith(RobolectricTestRunner.class)
public class WriteNewMessageTest {
    /**
     * Two recipient numbers with no matching contact.
     */
    static final String N = "+15550001111", M = "+15550002222";
    Application app;

    @Before
    public void s() {
        app = TestHost.phone();
        TestHost.contacts(new String[]{"Ann", "+15551234567"});
        TestHost.twoSims(app);
    }

    WriteNewMessage open() {
        WriteNewMessage w = Robolectric.buildActivity(WriteNewMessage.class).setup().get();
        // Polls up to 500 times, 10 ms apart (about 5 s), until the loader card is GONE. Each idle
        // runs the main-looper post that ChipsInput.setFilterableList uses to install the
        // suggestions.
        for (int i = 0; i < 500 && w.findViewById(R.id.loaderCardBg).getVisibility() != View.GONE; i++) {
            SystemClock.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return w;
    }

    AutoCompleteTextView to(Activity w) {
        // Child 1 is the AutoCompleteTextView, because ChipsInput adds the chip scroller first and
        // the text field second.
        return (AutoCompleteTextView) ((ViewGroup) w.findViewById(R.id.chips_input)).getChildAt(1);
    }

    void send(Activity w, String text) {
        ((EditText) w.findViewById(R.id.enterMessage)).setText(text);
        w.findViewById(R.id.btnSend).performClick();
    }

    int sent(String n) {
        SentMessages s = new SentMessages(app);
        s.open();
        int c = s.fetchMessagebySender(n).getCount();
        s.close();
        return c;
    }

    /** Contacts are suggested; a typed number becomes a chip; one recipient opens its conversation. */
    @Test
    public void oneRecipient() {
        WriteNewMessage w = open();
        Chip c = (Chip) to(w).getAdapter().getItem(0);
        assertEquals("Ann", c.getLabel());
        assertEquals("+15551234567", c.getInfo());
        // The trailing comma turns the typed number into a chip.
        to(w).setText(N + ",");
        // A blank message sends nothing, so no row is stored.
        send(w, " ");
        assertEquals(0, sent(N));
        send(w, "Hello");
        // The text goes out through the SmsManager of subscription 1, one of the two SIMs set up
        // in s().
        assertEquals("Hello", shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams().getText());
        assertEquals(1, sent(N));
        Intent i = shadowOf(w).getNextStartedActivity();
        assertEquals(ConversationDetails.class.getName(), i.getComponent().getClassName());
        assertEquals(N, i.getStringExtra("sender_number"));
        // With a single recipient the screen opens that conversation and closes.
        assertTrue(w.isFinishing());
        // This contact has no number, so picking it must not give a sendable recipient, and the
        // screen stays open.
        TestHost.contacts(new String[]{"Bob", null});
        WriteNewMessage b = open();
        ListView l = new ListView(b);
        // ChipsInput's item listener reads parent.getItemAtPosition, so a ListView holding the
        // suggestion adapter is passed as the parent.
        l.setAdapter(to(b).getAdapter());
        to(b).getOnItemClickListener().onItemClick(l, null, 0, 0);
        send(b, "Hello");
        assertFalse(b.isFinishing());
    }

    WriteNewMessage sendToTwo() {
        WriteNewMessage w = open();
        to(w).setText(N + ",");
        to(w).setText(M + ",");
        send(w, "Hi all");
        return w;
    }

    /** Several recipients: each gets the SMS, home lists them, the screen closes, with no home screen too. */
    @Test
    public void severalRecipients() {
        // The home screen is live for the first send so that its list can be checked.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        WriteNewMessage w = sendToTwo();
        assertEquals(1, sent(N));
        assertEquals(1, sent(M));
        shadowOf(getMainLooper()).idle();
        ListView l = (ListView) MainActivity.viewpager.getChildAt(MainActivity.viewpager.getChildCount() - 1);
        assertEquals(2, l.getCount());
        assertTrue(w.isFinishing());
        // With several recipients no conversation is opened.
        assertNull(shadowOf(w).getNextStartedActivity());
        home.destroy();
        // With home destroyed, sending still closes the screen and stores a second row for M.
        assertTrue(sendToTwo().isFinishing());
        assertEquals(2, sent(M));
    }

    /** Quick text fills the box and a picked contact is appended, on both screens. */
    @Test
    public void quickTextAndContact() {
        extras(Robolectric.buildActivity(ConversationDetails.class, new Intent().putExtra("sender_number", N)).setup().get());
        extras(open());
    }

    void extras(Activity a) {
        a.findViewById(R.id.additional).performClick();
        a.findViewById(R.id.quickText).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The quick text dialog lists four entries, and position 1 puts "On my way" into the
        // message box.
        assertEquals(4, d.getListView().getCount());
        d.getListView().performItemClick(null, 1, 1);
        a.findViewById(R.id.additional).performClick();
        a.findViewById(R.id.shareContact).performClick();
        // Sharing a contact starts the contact list for a result, and that activity is built from
        // the same intent.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        Contactlist c = Robolectric.buildActivity(Contactlist.class, i).setup().get();
        ((ListView) c.findViewById(R.id.contact_list)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The result arrives with null data, yet the box still gains the picked contact as "name :
        // [ number ]" followed by a newline and a space.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        assertEquals("On my wayAnn : [ +15551234567 ] \n ",
                ((EditText) a.findViewById(R.id.enterMessage)).getText().toString());
    }
}
