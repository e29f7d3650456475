/*
 * Builds the home screen. onCreate asks for any SMS, contact and phone-state permissions not yet
 * granted, and each onResume rebuilds the pager from the database. setupViewPager reads the
 * folders and builds one shared conversation list from the received and sent tables. It then gives
 * each folder a page whose ListView shows that list, and a tap opens ConversationDetails with the
 * row's number, its name and the page's folder id. The static homeScrnAct and viewpager let
 * outside code call refreshFragmentAdapter or setViewpagerItem while the screen exists, and
 * onDestroy clears them.
 */
package com.evlador.manage.sms;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlador.manage.sms.database.Folders;
import com.evlador.manage.sms.database.Messages;
import com.evlador.manage.sms.database.SentMessages;
import com.evlador.manage.sms.utils.SMSUtils;
import com.evlador.manage.sms.views.AutoReplyMsgTemplate;
import com.evlador.manage.sms.views.ConversationDetails;
import com.evlador.manage.sms.views.WriteNewMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen: one page per folder, each listing the conversations (one row per number), newest
 * first. Messages carry no folder, so every page lists every conversation.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no home screen exists.
     * SmsReceiver checks it for null before refreshing.
     */
    public static MainActivity homeScrnAct;
    /**
     * The pager of homeScrnAct. setViewpagerItem and refreshFragmentAdapter read it, so neither
     * may run before onCreate has set it.
     */
    public static ViewPager viewpager;

    /**
     * One row of the home list: the latest message exchanged with one number.
     */
    private static class Conversation {
        String number, name, message;
        /**
         * Milliseconds parsed from recieved_date. It starts at 0, so the first row for a number
         * always passes the >= test in addRows.
         */
        long date;
        /**
         * Turns true once any row for the number has read_status 0, and is never set back during
         * one build.
         */
        boolean unread;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeScrnAct = this;
        viewpager = findViewById(R.id.viewpager);
        // Collects only the permissions not yet granted, so the request names just those. When all
        // five are granted, no dialog is shown.
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE}) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (!missing.isEmpty())
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
    }

    /**
     * Builds the list each time the screen comes to the front, so a message sent or read
     * elsewhere shows in it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshFragmentAdapter();
    }

    /**
     * Each call reads everything again and sets a new adapter, dropping the old pages. With no
     * folder rows the pager has no pages.
     */
    public void setupViewPager(ViewPager viewPager) {
        final List<Integer> folderIds = new ArrayList<>();
        final List<String> folderNames = new ArrayList<>();
        Folders folders = new Folders(this);
        folders.open();
        // Ordered by tab_position, so folderIds and folderNames share one index: page i has id
        // folderIds[i] and title folderNames[i].
        Cursor cursor = folders.fetchAllFolders();
        while (cursor.moveToNext()) {
            folderIds.add(cursor.getInt(cursor.getColumnIndex("_id")));
            folderNames.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        folders.close();
        // Fetched once and shared by every page's list adapter, so all pages show the same rows in
        // the same order.
        final List<Conversation> conversations = fetchConversations();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return folderIds.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ListView itself as the page key, so identity is the
                // right test.
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return folderNames.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ListView listView = new ListView(MainActivity.this);
                listView.setAdapter(new ArrayAdapter<Conversation>(MainActivity.this, R.layout.conversation_row, conversations) {
                    @Override
                    public View getView(int row, View convertView, ViewGroup parent) {
                        // Reuses a recycled row when the list hands one over, and otherwise
                        // inflates conversation_row.
                        View view = convertView != null ? convertView
                                : getLayoutInflater().inflate(R.layout.conversation_row, parent, false);
                        Conversation conversation = getItem(row);
                        TextView name = view.findViewById(R.id.conversation_name);
                        TextView message = view.findViewById(R.id.conversation_message);
                        name.setText(conversation.name != null ? conversation.name : conversation.number);
                        message.setText(conversation.message);
                        // Unread conversations get both lines in bold. The NORMAL branch resets a
                        // recycled row that was bold before.
                        int style = conversation.unread ? Typeface.BOLD : Typeface.NORMAL;
                        name.setTypeface(null, style);
                        message.setTypeface(null, style);
                        return view;
                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                        // row indexes the shared list directly, which matches the adapter because
                        // the adapter wraps that same list. position is the page index and picks
                        // the folder id.
                        Conversation conversation = conversations.get(row);
                        // The (int) unboxing makes putExtra take its int overload. A bare Integer
                        // would go to the Serializable overload instead.
                        startActivity(new Intent(MainActivity.this, ConversationDetails.class)
                                .putExtra("sender_number", conversation.number)
                                .putExtra("sender_name", conversation.name)
                                .putExtra("FolderId", (int) folderIds.get(position)));
                    }
                });
                // The pager needs the page attached to the container and the same object returned,
                // because destroyItem removes it by that reference.
                container.addView(listView);
                return listView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Groups received and sent messages by number, keeping the latest message of each.
     */
    private List<Conversation> fetchConversations() {
        // Keyed by the exact number text, so the same number written in two formats yields two
        // conversations.
        Map<String, Conversation> bySender = new HashMap<>();
        Messages messages = new Messages(this);
        messages.open();
        // Received rows go in before sent rows. On equal dates the later row wins the >= test, so
        // a sent message stamped in the same millisecond replaces a received one.
        addRows(bySender, messages.fetchAllMessages());
        messages.close();
        SentMessages sentMessages = new SentMessages(this);
        sentMessages.open();
        addRows(bySender, sentMessages.fetchAllMessages());
        sentMessages.close();
        // Sorts newest first: Long.compare(b.date, a.date) is negative when b is older, so for
        // dates 9 and 5 the row dated 9 comes first.
        List<Conversation> conversations = new ArrayList<>(bySender.values());
        Collections.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.date, a.date);
            }
        });
        for (Conversation conversation : conversations) {
            // Only the text before the first ":;" becomes the name, so "Ann:;x" gives "Ann". A
            // null result leaves name null, and the row then shows the number.
            String contact = SMSUtils.contactExists(this, conversation.number);
            if (contact != null) conversation.name = contact.split(":;")[0];
        }
        return conversations;
    }

    /**
     * Closes the cursor it is given, so the caller must not read that cursor afterwards.
     */
    private static void addRows(Map<String, Conversation> bySender, Cursor cursor) {
        while (cursor.moveToNext()) {
            String sender = cursor.getString(cursor.getColumnIndex("sender"));
            // recieved_date must hold digits only. Text such as an empty string makes
            // Long.parseLong throw, which stops the whole build.
            long date = Long.parseLong(cursor.getString(cursor.getColumnIndex("recieved_date")));
            Conversation conversation = bySender.get(sender);
            if (conversation == null) {
                conversation = new Conversation();
                conversation.number = sender;
                bySender.put(sender, conversation);
            }
            // Example: rows dated 100 and then 300 keep the 300 text. A later row dated 200 leaves
            // that text in place, but its read_status still counts below.
            if (date >= conversation.date) {
                conversation.date = date;
                conversation.message = cursor.getString(cursor.getColumnIndex("message"));
            }
            // Sent rows are stored with read_status 1, so only received ones count as unread.
            if (cursor.getInt(cursor.getColumnIndex("read_status")) == 0) conversation.unread = true;
        }
        cursor.close();
    }

    public void setViewpagerItem(int pos) {
        // Out-of-range positions are ignored rather than passed on. The pager must already have an
        // adapter, which onResume provides.
        if (pos >= 0 && pos < viewpager.getAdapter().getCount()) viewpager.setCurrentItem(pos);
    }

    public void refreshFragmentAdapter() {
        // Rebuilds the whole pager, so each page's scroll position is lost. It touches views, so
        // it must run on the main thread.
        setupViewPager(viewpager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids come from main_menu, and any other item goes to the default handling.
        if (item.getItemId() == R.id.new_message) {
            startActivity(new Intent(this, WriteNewMessage.class));
            return true;
        } else if (item.getItemId() == R.id.auto_reply) {
            startActivity(new Intent(this, AutoReplyMsgTemplate.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they still belong to this instance. An older screen destroyed
        // after a newer one was created therefore leaves the newer one reachable.
        if (homeScrnAct == this) {
            homeScrnAct = null;
            viewpager = null;
        }
    }
}
