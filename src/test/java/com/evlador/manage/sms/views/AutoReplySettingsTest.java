/*
 * Checks that the auto-reply screen's switches are written to ServiceModel and read back by a
 * newly started activity. It also checks that the SIM card appears only when two SIMs are active.
 * Each test starts from TestHost.phone().
 */
package com.evlador.manage.sms.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import com.evlador.manage.sms.R;
import com.evlador.manage.sms.TestHost;
import com.evlador.manage.sms.pojo.ServiceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Auto-reply settings. */
@RunWith(RobolectricTestRunner.class)
public class AutoReplySettingsTest {
    Application app;
    /**
     * This is the same singleton the activity writes through, so the test reads the stored
     * preferences directly.
     */
    ServiceModel m = ServiceModel.getInstance();

    @Before public void up() { app = TestHost.phone(); }

    /**
     * Each call builds a new activity, which shows whether a value is restored from storage rather
     * than kept in the old view.
     */
    Activity start() { return Robolectric.buildActivity(AutoReplySettings.class).setup().get(); }

    Switch sw(Activity a, int id) { return a.findViewById(id); }

    /** Contacts and non-contacts exclude each other, are stored and restored; notification access opens settings. */
    @Test public void switchesStored() {
        Activity a = start();
        // Without twoSims the SIM options card stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.cardSimOptions).getVisibility());
        sw(a, R.id.tcontacts).performClick();
        assertTrue(m.fetchBoolean("auto_reply_contacts"));
        // Turning on non-contacts must turn contacts off and store false for it.
        sw(a, R.id.tNonContacts).performClick();
        assertFalse(sw(a, R.id.tcontacts).isChecked());
        assertFalse(m.fetchBoolean("auto_reply_contacts"));
        assertTrue(m.fetchBoolean("auto_reply_noncontacts"));
        // A newly built activity shows the stored choice.
        assertTrue(sw(start(), R.id.tNonContacts).isChecked());
        sw(a, R.id.tEnableNotification).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** With two SIMs the card shows the carriers; SIM 2 is stored and restored. */
    @Test public void simChoiceStored() {
        TestHost.twoSims(app);
        Activity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardSimOptions).getVisibility());
        assertEquals("Alpha", sw(a, R.id.simOne).getText().toString());
        assertEquals("Beta", sw(a, R.id.simTwo).getText().toString());
        sw(a, R.id.simOne).performClick();
        sw(a, R.id.simTwo).performClick();
        assertFalse(sw(a, R.id.simOne).isChecked());
        // SIM_TWO holds the subscription id as text. SIM_ONE reads back null even though SIM 1 was
        // picked first, so the earlier choice is cleared.
        assertEquals("2", m.fetch("SIM_TWO"));
        assertNull(m.fetch("SIM_ONE"));
        assertTrue(sw(start(), R.id.simTwo).isChecked());
    }
}
