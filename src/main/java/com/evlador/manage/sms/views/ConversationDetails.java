/*
 * Shows one SMS thread for a single phone number, merging the inbox rows and sent rows stored for
 * that number into one date-sorted list, and lets the user reply, pick a SIM, insert quick texts
 * or shared contacts, and act on selected messages. onCreate reads the number and folder from the
 * launching intent and builds the adapter. populateContent then loads both tables, marks unread
 * inbox rows as read in the local table, in Firebase and in the system SMS provider, and hands the
 * sorted JSONArray to the adapter. New outgoing and incoming messages are appended through
 * updateSentMsg, which adds the same row object to the adapter and to jsonArry so list positions
 * keep matching. A long press starts an action mode whose selection list, multiSelectList, drives
 * copy, forward, share, select-all and delete. When a load or delete changed data, the home
 * screen's pager is rebuilt and moved to the tab of the current folder.
 */
package com.evlador.manage.sms.views;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.constraint.Guideline;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlador.manage.sms.Contactlist;
import com.evlador.manage.sms.MainActivity;
import com.evlador.manage.sms.R;
import com.evlador.manage.sms.RecyclerItemClickListener;
import com.evlador.manage.sms.adapters.ConversationDetailsAdapter;
import com.evlador.manage.sms.database.Folders;
import com.evlador.manage.sms.database.Messages;
import com.evlador.manage.sms.database.QuickTextDB;
import com.evlador.manage.sms.database.SentMessages;
import com.evlador.manage.sms.pojo.ServiceModel;
import com.evlador.manage.sms.utils.SMSUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the send button, and the live instance is published
 * in the static activityThis from onCreate until finish.
 */
public class ConversationDetails extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each row object carries a key equal to its own direction (key and value both SENT_MSG or
     * RECEIVED_MSG), so jsonObject.has(SENT_MSG) tells which table a row came from.
     */
    public static final String SENT_MSG = "sent_msg";
    public static final String RECEIVED_MSG = "received_msg";
    private ConversationDetailsAdapter mDetailsAdapter;
    /**
     * Folder whose tab the home screen is moved to after a reload or delete; 0 when the intent has
     * no "FolderId" extra.
     */
    private int currentFolderId;
    public static ConversationDetails activityThis;
    private Messages messagesDB;
    /**
     * All rows of both directions; it is sorted in place by populateContent and grows at the end
     * in updateSentMsg. Selection positions from the RecyclerView index into it, so its order must
     * match the adapter's.
     */
    private List<JSONObject> jsonArry;
    LinearLayoutManager layoutManager;
    private SentMessages sentMsgsDB;
    @BindView(R.id.enterMessage)
    AppCompatEditText enterMessage;
    @BindView(R.id.appCompatImageView)
    ImageView sendMessage;
    @BindView(R.id.recyclerViewConversation)
    RecyclerView recyclerViewConversation;
    @BindView(R.id.sim_shape_framelayout)
    FrameLayout frameLayout;
    @BindView(R.id.selectedSim)
    TextView selectedSim;
    @BindView(R.id.simOne)
    TextView simOne;
    @BindView(R.id.simTwo)
    TextView simTwo;
    @BindView(R.id.shareContact)
    TextView shareContact;
    @BindView(R.id.guideline)
    Guideline guideline;
    @BindView(R.id.quickText)
    TextView quickText;

    int tabpos;
    private int unreadTotal;
    /**
     * Set whenever read state or message rows change; populateContent and updateReceivedMsg use it
     * to decide whether to refresh the home screen, and populateContent clears it at the end.
     */
    private boolean reloadNeeded = false;
    private boolean isMultiSelect = false;
    ActionMode mActionMode;
    /**
     * The same list object is passed to the adapter constructor, and the action mode's copy,
     * forward, share and delete all read from it.
     */
    private ArrayList<JSONObject> multiSelectList = new ArrayList<JSONObject>();
    /**
     * 1 for a normal open, 2 when opened from search; passed to the adapter.
     */
    private int type = 1;
    boolean fromSearch = false;
    String searchedMsg, searchedDate;
    DatabaseReference mFirebaseDatabase;
    FirebaseDatabase mFirebaseInstance;
    FirebaseUser currentUser;
    FirebaseAuth mAuth;
    public static boolean isRunning;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private static final int CONTACT_SHARE = 1;
    /**
     * (subscription id, carrier name) pairs, in the order of the active subscription list; filled
     * by setDualSimLayout.
     */
    List<Pair<Integer, String>> simCards = new ArrayList<>();
    SubscriptionManager subscriptionManager;
    public String senderPhoneNumber;
    public String senderName;
    /**
     * Default SMS subscription id captured in setDualSimLayout; getSubscriptionId falls back to it
     * when the selected SIM label is "0".
     */
    int subscriptionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_details);
        ButterKnife.bind(this);
        activityThis = this;
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        // Number of the thread; every database query and send below is keyed on this string, so it
        // must match how rows were stored.
        senderPhoneNumber = getIntent().getStringExtra("sender_number");
        currentFolderId = getIntent().getIntExtra("FolderId", 0);
        fromSearch = getIntent().getBooleanExtra("search", false);
        // The incoming number is replaced with the form stored for the contact, if there is one.
        senderPhoneNumber = SMSUtils.storedNumber(this, senderPhoneNumber);
        senderName = getIntent().getStringExtra("sender_name");
        // When opened through SENDTO or SEND, the number comes from the data URI's scheme-specific
        // part, e.g. "sms:12345" gives "12345". contactExists yields either "none" or
        // "name:;number", so "Name:;12345" splits into senderName "Name" and senderPhoneNumber
        // "12345".
        if (getIntent().getAction() != null && (getIntent().getAction().equalsIgnoreCase(Intent.ACTION_SENDTO) ||
                getIntent().getAction().equalsIgnoreCase(Intent.ACTION_SEND))) {
            senderPhoneNumber = getIntent().getData().getSchemeSpecificPart();
            Log.v("APP", "<<<SENDER AT INTENT-ACTION>>>" + senderPhoneNumber);
            String contactName = SMSUtils.contactExists(getApplicationContext(), senderPhoneNumber);
            if (contactName != null && !contactName.equalsIgnoreCase("none")) {
                senderName = contactName.split(":;")[0];
                senderPhoneNumber = contactName.split(":;")[1];
            }

        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Resets the shared "count" value and the REPLY_FROM_POPUP flag; onResume reloads the list
        // only after that flag has become true again.
        ServiceModel.getInstance().store("count", "0");
        ServiceModel.getInstance().store("REPLY_FROM_POPUP", false);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has shown, not only those of this thread.
        notificationManager.cancelAll();
        Log.i("phonenumber -- >", senderPhoneNumber);
        sendMessage.setOnClickListener(this);
        messagesDB = new Messages(this);
        sentMsgsDB = new SentMessages(this);
        // From search, the date and text of the hit are kept so populateContent can scroll to that
        // row; type 2 is passed on to the adapter.
        if (fromSearch) {
            searchedDate = getIntent().getStringExtra("sender_date");
            searchedMsg = getIntent().getStringExtra("sender_message");
            type = 2;
        }
        // The adapter must exist before populateContent, which calls mDetailsAdapter.setData.
        // Without READ_SMS there is none, and the screen closes.
        setConversationAdapter();
        if (mDetailsAdapter == null) {
            finish();
            return;
        }
        try {
            populateContent();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only numbers that pass isGlobalPhoneNumber once spaces are removed get the composer, the
        // attachment button and, in onCreateOptionsMenu, the call menu; senders whose address
        // contains letters get a read-only view.
        if (PhoneNumberUtils.isGlobalPhoneNumber(senderPhoneNumber.replaceAll(" ", ""))) {
            // SubscriptionManager and the SIM picker need API 22; below that the picker frame
            // stays hidden and getSubscriptionId returns -1.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                subscriptionManager = (SubscriptionManager) getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE);
                setDualSimLayout();
            }
            enterMessage.setVisibility(View.VISIBLE);
            sendMessage.setVisibility(View.VISIBLE);
            findViewById(R.id.additional).setVisibility(View.VISIBLE);
        } else {
            enterMessage.setVisibility(View.GONE);
            sendMessage.setVisibility(View.GONE);
            findViewById(R.id.additional).setVisibility(View.GONE);

        }
        //check for default messaging App
        if (!SMSUtils.isBelowKitKat() && !SMSUtils.isDefaultApp(activityThis))
            SMSUtils.startDefAppAct(activityThis);

        // A tap only toggles a row while selecting; a long press starts the action mode on first
        // use and then toggles the pressed row.
        recyclerViewConversation.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewConversation, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isMultiSelect) {
                    multipleSelection(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!isMultiSelect) {
                    isMultiSelect = true;
                    if (mActionMode == null) {
                        mActionMode = activityThis.startActionMode(mActionModeCallback);
                    }
                }
                multipleSelection(position);
            }
        }));
        if (getIntent() != null) {
            reloadNeeded = getIntent().getBooleanExtra("reload", false);
        }
        // The choice is kept as the text "1" or "2" in selectedSim, which getSubscriptionId parses
        // when sending; the options close after a pick.
        simOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSim.setText("1");
                simOne.setVisibility(View.GONE);
                simTwo.setVisibility(View.GONE);
            }
        });
        simTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSim.setText("2");
                simOne.setVisibility(View.GONE);
                simTwo.setVisibility(View.GONE);
            }
        });
        // Toggles the two SIM options. Before showing them, the current choice is painted with the
        // accent colour and the other white; a label of "0" takes the else branch and highlights
        // the second SIM.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (simOne.getVisibility() == View.GONE && simTwo.getVisibility() == View.GONE) {
                    if (selectedSim.getText().equals("1")) {
                        simOne.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        simTwo.setBackgroundColor(getResources().getColor(R.color.white));

                    } else {
                        simTwo.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        simOne.setBackgroundColor(getResources().getColor(R.color.white));

                    }
                    simOne.setVisibility(View.VISIBLE);
                    simTwo.setVisibility(View.VISIBLE);
                } else {
                    simOne.setVisibility(View.GONE);
                    simTwo.setVisibility(View.GONE);
                }
            }
        });
        // The attachment button shows or hides the quick-text and share-contact options together.
        findViewById(R.id.additional).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quickText.getVisibility() != View.VISIBLE) {
                    quickText.setVisibility(View.VISIBLE);
                    shareContact.setVisibility(View.VISIBLE);
                } else {
                    quickText.setVisibility(View.GONE);
                    shareContact.setVisibility(View.GONE);
                }
            }
        });
        // Reads every stored quick text into a list, closing the cursor and database before the
        // dialog opens, then hides both options.
        quickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quickText.getVisibility() == View.VISIBLE) {
                    QuickTextDB quickTextDB = new QuickTextDB(ConversationDetails.this);
                    quickTextDB.open();
                    Cursor cursor = quickTextDB.fetchAllQuickText();
                    ArrayList<String> quickTextList = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        quickTextList.add(cursor.getString(cursor.getColumnIndex("quick_text")));
                    }
                    cursor.close();
                    quickTextDB.close();
                    showQuickTextList(quickTextList);
                    quickText.setVisibility(View.GONE);
                    shareContact.setVisibility(View.GONE);
                }
            }
        });
        shareContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared static map is emptied first so onActivityResult sees only the
                // contacts picked this time.
                Contactlist.contcts_map.clear();
                System.out.println("ONCLICK ");
                Intent intent = new Intent(ConversationDetails.this, Contactlist.class);
                startActivityForResult(intent, CONTACT_SHARE);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onClick(View v) {
        Log.i("onclick", v.toString());
        // Only the send button is wired to this listener. The keyboard is hidden even when the
        // trimmed text is empty, which sends nothing. The timestamp is epoch milliseconds as a
        // string, the same form getFormattedDate expects.
        if (v == sendMessage) {
            String message = enterMessage.getText().toString().trim();
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (message.length() > 0) {
                try {
                    updateSentMsg(message, String.valueOf(System.currentTimeMillis()), SENT_MSG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void updateSentMsg(String message, String dateNumb, String messageType) throws JSONException {
        Log.v("APP", "<<<date at updateSentMsg()>>>" + dateNumb);
        JSONObject tempObj = new JSONObject();
        tempObj.put("message", message);
        tempObj.put("recieved_date", dateNumb);
        // Rows created here get read_status 4 and carry no "_id" key, unlike rows loaded by
        // convertToJSONArray.
        tempObj.put("read_status", 4);
        tempObj.put(messageType, messageType);
        mDetailsAdapter.messageData.add(tempObj);
        // The same object goes into jsonArry so that a click position on the new row maps to it in
        // multipleSelection.
        jsonArry.add(tempObj);
        mDetailsAdapter.notifyDataSetChanged();
        recyclerViewConversation.scrollToPosition(mDetailsAdapter.getItemCount() - 1);
        if (messageType == SENT_MSG) {
            replyToMessage(this, senderPhoneNumber, message);
            enterMessage.setText("");
        }
        reloadNeeded = true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public boolean updateReceivedMsg(String senderNumber, String msgStr, String dateStr) {
        reloadNeeded = true;
        boolean updated = false;
        if (senderNumber.equalsIgnoreCase(senderPhoneNumber)) {
            try {
                updated = true;
                updateSentMsg(msgStr, dateStr, RECEIVED_MSG);
            } catch (JSONException e) {
                e.printStackTrace();
                updated = false;
            }
        }

        if (reloadNeeded && MainActivity.homeScrnAct != null) MainActivity.homeScrnAct.refreshFragmentAdapter();
        return updated;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void replyToMessage(Context context,String destinationAddress, String text) {
        try {
            // Sends through the SIM chosen in the picker (-1, the default SIM, when it is hidden).
            // A failure only shows a toast; the row already added to the list stays.
            SMSUtils.sendMessage(activityThis, destinationAddress, text, getSubscriptionId());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "SMS failed, please try again", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Without READ_SMS this returns before creating the adapter, leaving mDetailsAdapter null,
     * which onCreate treats as the signal to close the screen.
     */
    public void setConversationAdapter() {
        TelephonyManager telephonyManager = (TelephonyManager)
                getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                .READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The title is the contact name unless it is null or the literal text "null", in which
        // case the number is shown.
        if (senderName != null && !senderName.equalsIgnoreCase("null")) {
            getSupportActionBar().setTitle(senderName);
        } else {
            getSupportActionBar().setTitle(senderPhoneNumber);
        }
        mDetailsAdapter = new ConversationDetailsAdapter(this,
                type, senderName, multiSelectList, true);
        recyclerViewConversation.setLayoutManager(layoutManager);
        recyclerViewConversation.setAdapter(mDetailsAdapter);
    }

    /*
      This function gets the data from db
      and stores in JSONArray
      */
    public void populateContent() throws JSONException {
        // isRunning is a static flag that stays true only while a load is in progress.
        isRunning = true;
        JSONArray jsArray;
        messagesDB.open();
        // A new list on each call, so a reload drops rows added in memory by updateSentMsg and
        // rebuilds purely from the two tables.
        jsonArry = new ArrayList<>();
        Cursor cursor = messagesDB.fetchMessagebySender(senderPhoneNumber);
        Log.v("APP", "<<<populateContent()>>>");
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();
        // Each inbox row is copied into jsonArry first. If its read_status is 0 it is then marked
        // read in three places: the local table (status 1), Firebase at
        // inbox_messages/uid/_id/readStatus with the string "1" when a user is signed in, and the
        // system SMS inbox.
        if (cursor.moveToFirst()) {
            do {
                convertToJSONArray(cursor, RECEIVED_MSG);
                int read = Integer.parseInt(cursor.getString(cursor.getColumnIndex("read_status")));
                String sender = cursor.getString(cursor.getColumnIndex("sender"));
                String receivedDate = cursor.getString(cursor.getColumnIndex("recieved_date"));
                String message = cursor.getString(cursor.getColumnIndex("message"));
                long _id = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
                if (read == 0) {
                    reloadNeeded = true;
                    messagesDB.updateMessage(_id, message, sender, receivedDate, 1);
                    if (currentUser != null) {

                        mFirebaseDatabase = mFirebaseInstance.getReference("inbox_messages").child(currentUser.getUid());
                        mFirebaseDatabase.child(String.valueOf(_id)).child("readStatus").setValue("1");
                    }
                    markSmsAsRead(sender, message, getApplicationContext());
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        messagesDB.close();
        sentMsgsDB.open();
        // Sent rows for the same number are appended after the inbox rows; the sort below
        // interleaves them by date.
        Cursor sentCursor = sentMsgsDB.fetchMessagebySender(senderPhoneNumber);
        if (sentCursor.moveToFirst())
            do {
                convertToJSONArray(sentCursor, SENT_MSG);
            } while (sentCursor.moveToNext());
        sentCursor.close();
        sentMsgsDB.close();

        // Sorts jsonArry itself, so later positions in jsonArry match the order handed to the
        // adapter.
        jsArray = sortJsonArrayByDate(jsonArry);
        Log.i("sorted MSG DB", jsArray.toString());
        mDetailsAdapter.setData(jsArray);
        mDetailsAdapter.notifyDataSetChanged();
        isRunning = false;
        // Scrolls to the first row whose text and raw stored date string both equal the search
        // hit, ignoring case; if none matches, the list stays at its end.
        if (fromSearch) {
            for (int j = 0; j < jsArray.length(); j++) {
                JSONObject data = jsArray.getJSONObject(j);
                if (searchedMsg != null && searchedMsg.equalsIgnoreCase(data.getString("message")))
                    if (searchedDate != null && searchedDate.equalsIgnoreCase(data.getString("recieved_date"))) {
                        recyclerViewConversation.scrollToPosition(j);
                        break;
                    }

            }
        }
        // The home screen pager is rebuilt, then moved to the tab stored for the current folder,
        // or to -1 when the folder row is not found.
        if (reloadNeeded && MainActivity.homeScrnAct != null) {
            Folders folders = new Folders(getApplicationContext());
            folders.open();
            tabpos = -1;
            Cursor cur = folders.fetchFolder(currentFolderId);
            if (cur.moveToFirst()) {
                tabpos = cur.getInt(cur.getColumnIndex("tab_position"));
            }
            folders.close();
            cur.close();
            MainActivity.homeScrnAct.setupViewPager(MainActivity.viewpager);
            MainActivity.homeScrnAct.setViewpagerItem(tabpos);
        }
        reloadNeeded = false;
    }

    /**
     * Copies message, date, _id (as a string) and read_status (as an int) from the current cursor
     * row and adds the direction key, so the caller must have moved the cursor onto a valid row.
     */
    private void convertToJSONArray(Cursor cursor, String messageType) throws JSONException {
        JSONObject tempObj = new JSONObject();
        tempObj.put("message", cursor.getString(cursor.getColumnIndex("message")));
        tempObj.put("recieved_date", cursor.getString(cursor.getColumnIndex("recieved_date")));
        tempObj.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
        tempObj.put("read_status", cursor.getInt(cursor.getColumnIndex("read_status")));
        tempObj.put(messageType, messageType);
        jsonArry.add(tempObj);
    }

    /**
     * Marks every system inbox row whose address equals this thread's number (senderPhoneNumber,
     * not the sender argument) and whose body equals the text, so repeated identical texts are all
     * marked; the number of changed rows is only logged.
     */
    private void markSmsAsRead(String sender, String msgStr, Context ctx) {
        Log.v("APP", "<<<mark-sms-as-read>>>" + sender + ":" + msgStr + "  h  h " + senderPhoneNumber);
        Uri sms_content = Uri.parse("content://sms/inbox");
        String[] selectionArgs = {senderPhoneNumber, msgStr};
        ContentValues values = new ContentValues();
        values.put("read", 1);
        int updated = ctx.getContentResolver().update(sms_content, values, "address = ? AND body = ?", selectionArgs);
        Log.v("APP", "<<<mark-sms-as-read updated rows>>>" + updated);
    }

    /*
   This function is sorting
   the data based on the date
    */

    public JSONArray sortJsonArrayByDate(List<JSONObject> rows) {

        Collections.sort(rows, new Comparator<JSONObject>() {
            private static final String DATE_NAME = "recieved_date";
            // The formatter and the two Date fields belong to this one comparator, created anew on
            // each call.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            Date lhsDate;
            Date rhsDate;

            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    String lhs = getFormattedDate(a.getString(DATE_NAME));
                    String rhs = getFormattedDate(b.getString(DATE_NAME));

                    try {
                        lhsDate = sdf.parse(lhs);
                        rhsDate = sdf.parse(rhs);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return lhsDate.compareTo(rhsDate);
            }
        });
        return new JSONArray(rows);
    }

    /**
     * Turns an epoch-millisecond string into the 12-hour "dd-MM-yyyy hh:mm:ss a" form in the
     * default time zone; a non-numeric value throws NumberFormatException, which the comparator's
     * JSONException and ParseException handlers do not catch.
     */
    public String getFormattedDate(String datetime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        return simpleDateFormat.format(new Date(Long.parseLong(datetime)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The call menu is inflated only for numbers that pass the same test that shows the
        // composer in onCreate.
        if (PhoneNumberUtils.isGlobalPhoneNumber(senderPhoneNumber.replaceAll(" ", "")))
            getMenuInflater().inflate(R.menu.conversation_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.call_user) {
            callContact();
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call;
     * FLAG_ACTIVITY_NEW_TASK is needed because it is started from the application context.
     */
    private void callContact() {
        if (PhoneNumberUtils.isGlobalPhoneNumber(senderPhoneNumber.replaceAll(" ", ""))) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialIntent.setData(Uri.parse("tel:" + senderPhoneNumber));
            getApplicationContext().startActivity(dialIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The full reload runs only when a reply was sent from the popup; otherwise the existing
        // rows are just redrawn.
        if (ServiceModel.getInstance().fetchBoolean("REPLY_FROM_POPUP"))
            try {
                populateContent();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        mDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * Contextual actions over multiSelectList; ending the mode by any route clears the selection
     * in onDestroyActionMode.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.conversation_mutli_select, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the onCreateActionMode is invalidated
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The four main actions are forced onto the bar; select-all keeps its menu-resource
            // placement.
            menu.findItem(R.id.copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.forward).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.copy:
                    copyToClipBoard();
                    return true;
                case R.id.forward:
                    forwardTextMessage();
                    return true;
                case R.id.action_delete:

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activityThis);
                    // The prompt wording switches to the plural once more than one row is
                    // selected.
                    if (multiSelectList.size() > 1) {
                        alertBuilder.setMessage("Delete messages?");
                    } else {
                        alertBuilder.setMessage("Delete message?");
                    }
                    alertBuilder.setTitle(getString(R.string.app_name));
                    alertBuilder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes each selected row from its own table, inbox or sent. Only
                            // the inbox deletion is mirrored to Firebase.
                            deleteSeveralConversation();
                            dialog.dismiss();
                        }
                    });

                    alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertBuilder.show();
                    return true;

                case R.id.share:
                    shareTextMessage();
                    return true;
                case R.id.select_all_conversations:
                    selectAllConversations();
                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resetting both flags lets the next long press start a fresh action mode.
            mActionMode = null;
            isMultiSelect = false;
            multiSelectList.clear();
            mDetailsAdapter.notifyDataSetChanged();
        }

        // For each selected row, its _id is looked up in both tables, but a row is deleted only
        // from the table matching its direction key. An empty selection does nothing. Afterwards
        // the same intent is started again without animation and this instance finishes, so the
        // list is rebuilt from the tables; the home pager is rebuilt on the current folder's tab.
        private void deleteSeveralConversation() {
            if (multiSelectList.size() > 0) {
                Messages messagesDB = new Messages(activityThis);
                SentMessages sentMessagesDB = new SentMessages(activityThis);
                messagesDB.open();
                sentMessagesDB.open();
                mFirebaseInstance = FirebaseDatabase.getInstance();
                mAuth = FirebaseAuth.getInstance();
                currentUser = mAuth.getCurrentUser();
                for (int i = 0; i < multiSelectList.size(); i++) {
                    JSONObject jsonObject = multiSelectList.get(i);
                    // A row without "_id" is looked up with the empty string.
                    String _id = "";
                    try {
                        _id = jsonObject.getString("_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Cursor cursor = messagesDB.fetchMessage(_id);
                    Cursor sentMsgCursor = sentMessagesDB.fetchMessage(_id);

                    if (cursor != null && jsonObject.has(RECEIVED_MSG)) {
                        if (cursor.moveToFirst()) {
                            int serverId = cursor.getInt(cursor.getColumnIndex("_id"));
                            messagesDB.deleteMessage(serverId);
                            if (currentUser != null) {

                                mFirebaseDatabase = mFirebaseInstance.getReference("inbox_messages").child(currentUser.getUid());
                                mFirebaseDatabase.child(String.valueOf(serverId)).removeValue();
                            }
                        }
                    }
                    cursor.close();
                    if (sentMsgCursor != null && jsonObject.has(SENT_MSG))
                        if (sentMsgCursor.moveToFirst()) {
                            int serverId = sentMsgCursor.getInt(
                                    sentMsgCursor.getColumnIndex("_id"));
                            sentMessagesDB.deleteMessage(serverId);
                        }
                    cursor.close();
                    sentMsgCursor.close();
                }
                sentMessagesDB.close();
                messagesDB.close();

                // Relaunching with the original intent keeps the same number, folder and search
                // extras for the new instance.
                Intent intent = getIntent();
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
                if (MainActivity.homeScrnAct != null) {
                    Folders f = new Folders(getApplicationContext());
                    f.open();
                    tabpos = -1;
                    Cursor cur = f.fetchFolder(currentFolderId);
                    if (cur.moveToFirst()) {
                        tabpos = cur.getInt(cur.getColumnIndex("tab_position"));
                    }
                    f.close();
                    cur.close();
                    MainActivity.homeScrnAct.setupViewPager(MainActivity.viewpager);
                    MainActivity.homeScrnAct.setViewpagerItem(tabpos);
                }
                finish();
            }
        }

        // The text is read before finishing the action mode, because onDestroyActionMode clears
        // the selection.
        private void copyToClipBoard() {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", getSelectedMessages());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "Text Copied!", Toast.LENGTH_SHORT).show();
            mActionMode.finish();
        }

        // As in copyToClipBoard, the text is collected before finish clears the selection; it
        // reaches the new-message screen as the "MESSAGE" extra.
        private void forwardTextMessage() {
            Intent intent = new Intent(ConversationDetails.this, WriteNewMessage.class)
                    .putExtra("MESSAGE", getSelectedMessages());
            mActionMode.finish();
            startActivity(intent);
        }

        // Opens a chooser with the selected text as plain text; the action mode stays open.
        private void shareTextMessage() {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getSelectedMessages());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
        }

        // Works as a toggle by size alone: if fewer rows are selected than jsonArry holds, the
        // selection becomes every row; if the counts are equal, it is cleared and the mode ends.
        // adapter loadView is cleared before each redraw, as in multipleSelection.
        private void selectAllConversations() {
            if (multiSelectList.size() != jsonArry.size()) {
                multiSelectList.clear();
                for (int i = 0; i < jsonArry.size(); i++) {
                    multiSelectList.add(jsonArry.get(i));
                }
                if (multiSelectList.size() > 0)
                    mActionMode.setTitle("" + multiSelectList.size());
            } else {
                multiSelectList.clear();
                mActionMode.finish();
            }
            mDetailsAdapter.loadView = false;
            mDetailsAdapter.notifyDataSetChanged();
        }
    };


    @Override
    public void finish() {
        super.finish();
        activityThis = null;
    }

    @Override
    public void onBackPressed() {
        Log.v("APP", "<<<<at onBackPressed()>>>");
        super.onBackPressed();
        reloadNeeded = false;
    }

    /**
     * Toggles the row at the given position while an action mode exists; JSONObject does not
     * override equals, so contains and remove match the exact row object. Example: selecting rows
     * 2 and 5 sets the title to "2"; tapping 5 again gives "1"; tapping 2 empties the list and
     * ends the mode. Any exception, such as an out-of-range position, is only logged.
     */
    public void multipleSelection(int position) {
        try {
            if (null != mActionMode) {
                if (multiSelectList.contains(jsonArry.get(position)))
                    multiSelectList.remove(jsonArry.get(position));
                else
                    multiSelectList.add(jsonArry.get(position));

                if (multiSelectList.size() > 0)
                    mActionMode.setTitle(String.valueOf(multiSelectList.size()));
                else {
                    isMultiSelect = false;
                    mActionMode.finish();
                }
                mDetailsAdapter.loadView = false;
                mDetailsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the selected texts in selection order, not list order, each followed by a newline;
     * "Hi" then "Ok" gives "Hi\nOk\n", and an empty selection gives "".
     */
    private String getSelectedMessages() {
        JSONObject jsonObject;
        String message = "";
        if (multiSelectList.size() > 0) {
            for (int i = 0; i < multiSelectList.size(); i++) {
                jsonObject = multiSelectList.get(i);
                try {
                    message += jsonObject.getString("message") + "\n";
                    Log.i("Message", jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return message;
    }

    /**
     * The picker frame is shown only on API 22+, with READ_PHONE_STATE, and with at least two
     * active subscriptions; in every other case it stays hidden and getSubscriptionId returns -1.
     * The first two entries become the options, and the label records which of them is the default
     * SMS subscription, or "0" if neither.
     */
    public void setDualSimLayout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        subscriptionId = SmsManager.getDefaultSmsSubscriptionId();

        if (subscriptionManager == null) return;

        if (subscriptionManager.getActiveSubscriptionInfoCount() < 2) {
            return;
        }
        frameLayout.setVisibility(View.VISIBLE);
        List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
            simCards.add(new Pair<Integer, String>(subscriptionInfo.getSubscriptionId(), subscriptionInfo.getCarrierName().toString()));
        }
        simOne.setText(simCards.get(0).second);
        simTwo.setText(simCards.get(1).second);
        // The Integer key is compared with the int subscriptionId through autoboxing, so equals
        // compares values.
        if (simCards.get(0).first.equals(subscriptionId)) {
            selectedSim.setText("1");
        } else if (simCards.get(1).first.equals(subscriptionId)) {
            selectedSim.setText("2");
        } else
            selectedSim.setText("0");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public int getSubscriptionId() {
        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int subscription = -1;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (frameLayout.getVisibility() == View.VISIBLE) {
                String selected = selectedSim.getText().toString();
                if (Integer.parseInt(selected) == 1) {
                    subscription = subscriptionManager.getActiveSubscriptionInfoList().get(0).getSubscriptionId();
                } else if (Integer.parseInt(selected) == 2) {
                    subscription = subscriptionManager.getActiveSubscriptionInfoList().get(1).getSubscriptionId();
                } else {
                    subscription = subscriptionId;
                }
            }
        }
        return subscription;
    }

    /**
     * Choosing an entry replaces whatever is in the input box; "dismiss" just closes the dialog.
     */
    private void showQuickTextList(final ArrayList<String> arrayList) {
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayList);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Quick Text");
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enterMessage.setText("");
                enterMessage.setText(arrayAdapter.getItem(which));
            }
        });
        builderSingle.setNegativeButton("dismiss", null);
        builderSingle.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONTACT_SHARE) {
            if (resultCode == Activity.RESULT_OK) {
                Iterator<String> it = Contactlist.contcts_map.keySet().iterator();
                StringBuilder temp = new StringBuilder();
                while (it.hasNext()) {
                    String phone = it.next();
                    String name = Contactlist.contcts_map.get(phone);
                    temp.append(name + " : [ " + phone + " ] \n ");
                }


                if (temp.length() > 0) {
                    String str = enterMessage.getText().toString();
                    enterMessage.setText(str + temp.toString());
                }
            }
            quickText.setVisibility(View.GONE);
            shareContact.setVisibility(View.GONE);

        }

    }
}
