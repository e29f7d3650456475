/*
 * Drives the app end to end under Robolectric with native graphics. A fake phone and one contact
 * are set up, and one SMS is delivered through SmsReceiver. The launcher activity is then resolved
 * from the manifest's launch intent rather than named in the test. The test checks the home list,
 * renders the window to a PNG, taps the row and follows the started intent into the conversation
 * screen.
 */
package com.evlador.manage.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.evlador.manage.sms.views.ConversationDetails;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app: the manifest's launcher lists a received conversation; its row opens it. Saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    @Test
    public void launcherListsConversationsAndOpensOne() throws Exception {
        // Must run before any delivery, so that the permissions, the default SMS role and the
        // "isms" service are already in place.
        Application app = TestHost.phone();
        TestHost.contacts(new String[]{"Ann", "+15551234567"});
        // onReceive is called directly instead of through a broadcast, so the message is stored
        // before the launcher activity starts.
        new SmsReceiver().onReceive(app, TestHost.smsDeliver("+15551234567", "See you at noon"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().visible().get();
        // Runs the work posted to the main looper, so the list is filled before its rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        // The last child of the view pager is taken as the conversations list. One SMS from one
        // sender gives one row.
        ListView list = (ListView) MainActivity.viewpager.getChildAt(MainActivity.viewpager.getChildCount() - 1);
        assertEquals(1, list.getCount());
        View root = main.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must already be
        // laid out by setup().visible().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file goes under the working directory's target folder,
        // which must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationDetails.class.getName(), opened.getComponent().getClassName());
        // The extra holds the number as the contact stores it, which here is the same as the
        // delivered address.
        assertEquals("+15551234567", opened.getStringExtra("sender_number"));
        assertEquals("Ann", opened.getStringExtra("sender_name"));
        ConversationDetails conversation = Robolectric.buildActivity(ConversationDetails.class, opened).setup().get();
        RecyclerView rows = conversation.findViewById(R.id.recyclerViewConversation);
        // The one received message is the conversation's only row.
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
