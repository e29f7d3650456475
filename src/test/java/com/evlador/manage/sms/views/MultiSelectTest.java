/*
 * Drives multi-selection in a conversation with real touch events. Setup stores two received rows
 * and one sent row for one number, so the adapter shows "a", "b" and "msg" at positions 0 to 2,
 * ordered by date. press() sends a down and an up event at a row's centre, and runs the looper
 * between them to make a long press. bg() reads a row's background colour to tell selected rows
 * from unselected ones, and item() fires an action-mode menu entry directly.
 */
package com.evlador.manage.sms.views;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evlador.manage.sms.MainActivity;
import com.evlador.manage.sms.R;
import com.evlador.manage.sms.TestHost;
import com.evlador.manage.sms.database.Messages;
import com.evlador.manage.sms.database.SentMessages;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Multi-select in a conversation: long press, then the action mode's items. */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectTest {
    static final String N = "+15550001111";
    Application app;
    ConversationDetails a;
    RecyclerView rv;

    @Before
    public void s() {
        app = TestHost.phone();
        MainActivity.homeScrnAct = null;
        Messages m = new Messages(app);
        m.open();
        // The timestamps 1000000, 2000000 and 3000000 fix the order a, b, msg. Both received rows
        // are already read.
        m.insertMessage(N, "a", "1000000", 1);
        m.insertMessage(N, "msg", "3000000", 1);
        m.close();
        SentMessages s = new SentMessages(app);
        s.open();
        s.insertMessage(N, "b", "2000000");
        s.close();
        // Only the extra is needed, since buildActivity supplies the component.
        a = Robolectric.buildActivity(ConversationDetails.class, new Intent().putExtra("sender_number", N)).setup().get();
        rv = a.findViewById(R.id.recyclerViewConversation);
    }

    void press(int pos, boolean lp) {
        // Lets layout finish so that the view holder for the position exists.
        idle();
        View v = rv.findViewHolderForAdapterPosition(pos).itemView;
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Running the looper for a second between down and up passes the long-press timeout.
        // Without it the touch is a tap.
        if (lp) idle();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    int bg(int pos) {
        idle();
        // Assumes the background is a ColorDrawable; any other drawable type makes the cast throw.
        View v = rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.message_container);
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    void item(int id) {
        // Skips the menu's views and runs the item's action directly.
        a.mActionMode.getMenu().performIdentifierAction(id, 0);
    }

    /** The long-pressed row is highlighted, shared, copied and forwarded. */
    @Test
    public void shareCopyForward() {
        press(2, true);
        // The title is the number of selected rows.
        assertEquals("1", a.mActionMode.getTitle());
        assertNotEquals(bg(0), bg(2));
        item(R.id.share);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Each selected text is followed by a newline, even when there is only one.
        assertEquals("msg\n", send.getStringExtra(Intent.EXTRA_TEXT));
        item(R.id.copy);
        ClipboardManager cb = app.getSystemService(ClipboardManager.class);
        assertEquals("msg\n", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied!", ShadowToast.getTextOfLatestToast());
        // Copying ends the action mode, and the highlight is cleared too.
        assertNull(a.mActionMode);
        assertEquals(bg(0), bg(2));
        press(2, true);
        item(R.id.forward);
        assertNull(a.mActionMode);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(WriteNewMessage.class.getName(), i.getComponent().getClassName());
        assertEquals("msg\n", i.getStringExtra("MESSAGE"));
    }

    /** A tap adds a row, select all toggles; delete asks, then removes only the selected row (not the sent row of the same _id) and reopens the screen. */
    @Test
    public void selectAllAndDelete() {
        press(0, true);
        // Once the action mode is active, a plain tap also adds a row.
        press(1, false);
        assertEquals("2", a.mActionMode.getTitle());
        // The first select-all selects all three rows; the second clears them and ends the mode.
        item(R.id.select_all_conversations);
        assertEquals("3", a.mActionMode.getTitle());
        item(R.id.select_all_conversations);
        assertNull(a.mActionMode);
        assertEquals(bg(0), bg(2));
        // Selects only position 0, the received "a". It was the first row inserted, so
        // fetchMessage("1") no longer finds it. The sent "b" lives in the other table and stays.
        press(0, true);
        item(R.id.action_delete);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion and the screen's restart run.
        shadowOf(getMainLooper()).idle();
        Messages m = new Messages(app);
        m.open();
        assertEquals(1, m.fetchMessagebySender(N).getCount());
        assertEquals(0, m.fetchMessage("1").getCount());
        m.close();
        SentMessages s = new SentMessages(app);
        s.open();
        assertEquals(1, s.fetchMessagebySender(N).getCount());
        s.close();
        // The screen finishes and starts itself again with the same sender_number.
        assertTrue(a.isFinishing());
        assertEquals(N, shadowOf(a).getNextStartedActivity().getStringExtra("sender_number"));
    }
}
