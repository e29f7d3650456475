/*
 * Robolectric tests drive the auto-reply template screens against the real template table. Each
 * test gets its own open MessageTemplate connection, acts through activities, menus, dialogs and
 * adapters, and then reads the table back to check what was stored. Opening the list screen seeds
 * default rows, so tests that call list() also see those rows, while tests that skip it see only
 * their own inserts. Keywords are checked both as stored, with an apostrophe kept as #, and as
 * shown.
 */
package com.evlador.manage.sms.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.evlador.manage.sms.R;
import com.evlador.manage.sms.TestHost;
import com.evlador.manage.sms.adapters.AutoReplyMsgTemplateAdapter;
import com.evlador.manage.sms.database.MessageTemplate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Auto-reply templates: list, add, edit, delete, switches. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    Application app;
    MessageTemplate db;

    /**
     * Every helper below needs the connection opened here; down() closes it after each test.
     */
    @Before public void up() { app = TestHost.phone(); db = new MessageTemplate(app); db.open(); }
    @After public void down() { db.close(); }

    /**
     * Tests read column 0 as the row id, 2 as the template text and 3 as the switch status; a null
     * result means no keyword matched.
     */
    Cursor row(String k) { return db.getmatchingtemplate(k); }

    /**
     * Closes its cursor before returning, so repeated counts leave nothing open.
     */
    int count() { Cursor c = db.fetchAllTemplates(); int n = c.getCount(); c.close(); return n; }

    ListView list() {
        ListView l = Robolectric.buildActivity(AutoReplyMsgTemplate.class).setup().get().findViewById(R.id.template_list);
        // Idling runs the work the activity posted during setup, so the returned list already
        // holds its rows.
        shadowOf(Looper.getMainLooper()).idle();
        return l;
    }

    /**
     * The source value "fromactivity" gives add mode; deleteConfirmed passes another value with
     * row extras to get edit mode.
     */
    Activity add() { return Robolectric.buildActivity(AddTemplate.class, new Intent().putExtra("source", "fromactivity")).setup().get(); }

    void save(Activity a, String k, String t) {
        ((EditText) a.findViewById(R.id.keywordtText)).setText(k);
        ((EditText) a.findViewById(R.id.edittexttemplate)).setText(t);
        a.findViewById(R.id.btnsave).performClick();
    }

    /** Seeds the defaults once, lists them; menu opens add and settings. */
    @Test public void listSeedsOnceAndMenuOpens() {
        // The first open seeds three rows. The second open below must leave the count at three,
        // which shows seeding happens only once.
        assertEquals(3, list().getCount());
        ActivityController<AutoReplyMsgTemplate> c = Robolectric.buildActivity(AutoReplyMsgTemplate.class).setup();
        AutoReplyMsgTemplate a = c.get();
        assertEquals(3, count());
        shadowOf(a).clickMenuItem(R.id.addtemplate);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AddTemplate.class.getName(), i.getComponent().getClassName());
        assertEquals("fromactivity", i.getStringExtra("source"));
        shadowOf(a).clickMenuItem(R.id.settings);
        assertEquals(AutoReplySettings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Destroying the screen must close the adapter's cursor.
        c.destroy();
        assertTrue(a.getMessageTemplateAdapter().getCursor().isClosed());
    }

    /** A typed keyword and template are saved with the switch state; no delete in add mode. */
    @Test public void addSaves() {
        Activity a = add();
        RoboMenu m = new RoboMenu(a);
        // A RoboMenu lets the test read item visibility without showing a menu.
        a.onCreateOptionsMenu(m);
        assertFalse(m.findItem(R.id.deletetemplate).isVisible());
        ((Switch) a.findViewById(R.id.tbtn)).performClick();
        // The switch click sets status 1. The keyword is trimmed and its apostrophe stored as #,
        // so " hi,don't " is saved as "hi,don#t".
        save(a, " hi,don't ", "On my way");
        assertEquals("Template added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, row("hi,don#t").getInt(3));
        assertTrue(a.isFinishing());
    }

    /** Empty keyword, empty template, a period, an existing comma piece abort the insert. */
    @Test public void addRules() {
        // The comma case needs this row: "new,busy" is split at the comma, and its piece busy
        // matches the stored Busy.
        db.insertTemplate("Busy", "x", 0);
        Activity a = add();
        String[][] cases = {{"", "t", "Enter Keyword"}, {"k", " ", "Enter Template"},
                {"a.b", "t", "Remove period from the keyword"}, {"new,busy", "t", "keyword exists"}};
        // One activity serves every case because each failed save leaves it open.
        for (String[] c : cases) {
            save(a, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, count());
        assertFalse(a.isFinishing());
    }

    /** A tapped row opens the edit screen; a clash is refused, a new keyword is stored (' as #) and listed with its '. */
    @Test public void editFromList() {
        // The first row is the seeded Busy template. The intent is read from the application's
        // shadow and then used to build the edit screen.
        list().getChildAt(0).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("Busy", i.getStringExtra("keyword"));
        Activity a = Robolectric.buildActivity(AddTemplate.class, i).setup().get();
        assertEquals("Busy", ((EditText) a.findViewById(R.id.keywordtText)).getText().toString());
        // This clashes with the seeded Driving row even though the case differs.
        save(a, "driving", "t");
        assertEquals("Keyword already exists", ShadowToast.getTextOfLatestToast());
        save(a, "Don't", "Later");
        assertEquals("Template updated successfully", ShadowToast.getTextOfLatestToast());
        Cursor c = row("Don#t");
        // The update keeps the row id from the intent instead of inserting a new row.
        assertEquals(i.getIntExtra("rowid", 0), c.getInt(0));
        assertEquals("Later", c.getString(2));
        assertNull(row("Busy"));
        // The list turns the stored # back into an apostrophe.
        assertEquals("Don't", ((TextView) list().getChildAt(0).findViewById(R.id.keyword)).getText().toString());
    }

    /** Delete in edit mode asks first; OK removes the row. */
    @Test public void deleteConfirmed() {
        int id = (int) db.insertTemplate("Busy", "x", 0);
        Activity a = Robolectric.buildActivity(AddTemplate.class, new Intent().putExtra("source", "e")
                .putExtra("rowid", id).putExtra("keyword", "Busy").putExtra("template", "x")).setup().get();
        shadowOf(a).clickMenuItem(R.id.deletetemplate);
        // The menu click only opens a confirmation, so the row is still there.
        assertEquals(1, count());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count());
        assertTrue(a.isFinishing());
    }

    /** The switch on a list row stores its status both ways. */
    @Test public void rowSwitchStores() {
        ListView l = list();
        // Row 1 is the seeded Driving template, whose status starts at 0.
        Switch s = l.getChildAt(1).findViewById(R.id.toggleButton);
        s.performClick();
        assertEquals(1, row("Driving").getInt(3));
        s.performClick();
        assertEquals(0, row("Driving").getInt(3));
    }

    /** The RecyclerView adapter binds keyword, text and switch; its switch stores the status, shown when bound again. */
    @Test public void recyclerAdapterBinds() {
        db.insertTemplate("A", "a", 0);
        db.insertTemplate("B", "b", 1);
        // Without list() the table holds only A and B, so position 1 binds B, whose status is 1.
        AutoReplyMsgTemplateAdapter ad = new AutoReplyMsgTemplateAdapter(app, db.fetchAllTemplates());
        AutoReplyMsgTemplateAdapter.MyViewHolder h = ad.onCreateViewHolder(new FrameLayout(app), 0);
        ad.bindViewHolder(h, 1);
        assertEquals(2, ad.getItemCount());
        assertEquals("B", h.getKeyword().getText().toString());
        assertEquals("b", h.getMsgtemplate().getText().toString());
        assertTrue(h.getTbutton().isChecked());
        h.getTbutton().performClick();
        assertEquals(0, row("B").getInt(3));
        // Binding again must show the stored 0, so the switch's write has to reach what binding
        // reads.
        ad.bindViewHolder(h, 1);
        assertFalse(h.getTbutton().isChecked());
    }
}
