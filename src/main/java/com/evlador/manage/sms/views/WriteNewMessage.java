/*
 * Lets the user write one text and send it by SMS to any number of recipients chosen as chips. On
 * creation it binds the views and asks to become the default SMS app when needed. It prefills the
 * text from the MESSAGE extra and sets up a SIM picker when two or more subscriptions are active.
 * It then loads phone contacts on a worker thread into the chip suggestion list. Sending walks the
 * selected chips, sends to each one whose info is a phone number using the chosen subscription,
 * then closes or opens the single conversation. Quick texts from a local database and contacts
 * picked on another screen can be added to the message body.
 */
package com.evlador.manage.sms.views;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.evlador.manage.sms.SmsObserver;
import com.evlador.manage.sms.database.QuickTextDB;
import com.evlador.manage.sms.utils.SMSUtils;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.Chip;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WriteNewMessage extends AppCompatActivity {

    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    final static private int CONTACT_SHARE = 1;
    @BindView(R.id.chips_input)
    ChipsInput mChipsInput;

    @BindView(R.id.btnSend)
    ImageView btnSendMessage;

    @BindView(R.id.enterMessage)
    AppCompatEditText userMessage;

    @BindView(R.id.loaderCardBg)
    CardView loader;

    @BindView(R.id.simOne)
    TextView simOne;

    @BindView(R.id.simTwo)
    TextView simTwo;

    /**
     * Holds "1", "2" or "0" as text; getSubscriptionId parses it as a number to choose the SIM.
     */
    @BindView(R.id.selectedSim)
    TextView selectedSim;

    @BindView(R.id.sim_shape_framelayout)
    FrameLayout frameLayout;

    @BindView(R.id.quickText)
    TextView quickText;

    @BindView(R.id.shareContact)
    TextView shareContact;

    private List<Chip> mContactList;
    /**
     * Active subscriptions as (subscription id, carrier name) pairs in the order the subscription
     * manager lists them; index 0 is shown as SIM 1 and index 1 as SIM 2.
     */
    List<Pair<Integer,String >> simCards = new ArrayList<>();
    SubscriptionManager subscriptionManager;
    /**
     * Default SMS subscription id, set only when setDualSimLayout gets past its API level and
     * permission checks; getSubscriptionId falls back to it when the selected label is "0".
     */
    int subscriptionId;

    private boolean mContactsLoaded = false;
    private static final String TAG = WriteNewMessage.class.toString();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_new_message);

        ButterKnife.bind(this);
        mContactList = new ArrayList<>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // The default-app prompt is only started on KitKat and later, and only when SMSUtils
        // reports this app is not already the default.
        if (!SMSUtils.isBelowKitKat()) {
            if (!SMSUtils.isDefaultApp(this))
                SMSUtils.startDefAppAct(this);
        }

        if (getIntent().getStringExtra("MESSAGE") != null || getIntent().getStringExtra("MESSAGE") != "") {
            userMessage.setText(getIntent().getStringExtra("MESSAGE"));
        }

        // Subscription APIs exist from API 22, so on older devices the picker is never filled and
        // getSubscriptionId returns -1.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {
            subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            setDualSimLayout();
        }

        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
            @Override
            public void onClick(View v) {
                String msg = userMessage.getText().toString().trim();
                // The observer's expected sent count is the number of selected chips, set on every
                // press before the empty-text and empty-list checks.
                SmsObserver.sentCountToLook = mChipsInput.getSelectedChipList().size();
                if (msg.length() > 0) {
                    if (mChipsInput.getSelectedChipList().size() > 0) {
                        sendMessage(msg);
                    }
                }
            }
        });

        simOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a SIM stores its label, which getSubscriptionId reads later, and folds
                // the two options away.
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

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the options when both are hidden and closes them otherwise. On opening,
                // SIM one is highlighted only for label "1"; any other label, including "0",
                // highlights SIM two.
                if(simOne.getVisibility()==View.GONE && simTwo.getVisibility()==View.GONE) {
                    if(selectedSim.getText().equals("1")){
                        simOne.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        simTwo.setBackgroundColor(getResources().getColor(R.color.white));
                    }else {
                        simTwo.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        simOne.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    simOne.setVisibility(View.VISIBLE);
                    simTwo.setVisibility(View.VISIBLE);
                }
                else {
                    simOne.setVisibility(View.GONE);
                    simTwo.setVisibility(View.GONE);
                }
            }
        });

        // The loader stays visible until the worker thread in runInBackground has filled the
        // suggestion list.
        loader.setVisibility(View.VISIBLE);
        runInBackground();
        mChipsInput.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
                Log.e(TAG, "chip added, " + newSize);
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
                Log.e(TAG, "chip removed, " + newSize);
            }

            @Override
            public void onTextChanged(CharSequence text) {
                Log.e(TAG, "text changed: " + text.toString());
                // Typing a comma turns the text into a free chip whose label and number are both
                // the trimmed text without its last character, e.g. "5551234," becomes a chip
                // "5551234".
                if (text.toString().trim().contains(",")) {
                    String contact = text.toString().trim().substring(0, text.toString().trim().length() - 1);
                    mChipsInput.addChip(contact, contact);
                }
            }
        });

        // Toggles the quick text and share contact options together.
        findViewById(R.id.additional).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (quickText.getVisibility() != View.VISIBLE) {
                    quickText.setVisibility(View.VISIBLE);
                    shareContact.setVisibility(View.VISIBLE);
                } else {
                    quickText.setVisibility(View.GONE);
                    shareContact.setVisibility(View.GONE);
                }
            }
        });

        quickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Quick texts are read only while the option is shown; each row's quick_text
                // column becomes one dialog entry, and both options are hidden once the dialog
                // opens.
                if (quickText.getVisibility() == View.VISIBLE) {
                    QuickTextDB db = new QuickTextDB(WriteNewMessage.this);
                    db.open();
                    Cursor cursor = db.fetchAllQuickText();
                    ArrayList<String> quickTextList = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        quickTextList.add(cursor.getString(cursor.getColumnIndex("quick_text")));
                    }
                    cursor.close();
                    db.close();
                    showQuickTextList(quickTextList);
                    quickText.setVisibility(View.GONE);
                    shareContact.setVisibility(View.GONE);
                }
            }
        });

        shareContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared static map is emptied before the picker starts, so onActivityResult
                // only sees contacts chosen this time.
                Contactlist.contcts_map.clear();
                System.out.println("ONCLICK ");
                Intent intent = new Intent(WriteNewMessage.this, Contactlist.class);
                startActivityForResult(intent, CONTACT_SHARE);
            }
        });

    }

    /**
     * Shows the quick texts in a dialog; tapping one replaces the whole message body with that
     * entry.
     */
    private void showQuickTextList(ArrayList<String> quickTextList) {
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, quickTextList);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Quick Text");

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                userMessage.setText("");
                userMessage.setText(arrayAdapter.getItem(position));
            }
        });
        builder.setNegativeButton("dismiss", null);
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void sendMessage(String msg) {
        List<? extends ChipInterface> contacts = mChipsInput.getSelectedChipList();
        String toAppend = "";
        // Every selected chip is treated as a Chip. Chips are sent in list order, each with the
        // subscription that getSubscriptionId returns at that moment.
        for (Chip chip : (List<Chip>) (List) mChipsInput.getSelectedChipList()) {
            toAppend += (chip.getLabel() + " (" + (chip.getInfo() != null ? chip.getInfo() : "-") + "),\n ");
            try {
                // Only chips whose info passes the global phone number check are sent; others are
                // skipped with no message. A failure for one chip shows a toast, and the loop goes
                // on to the next chip.
                if (chip.getInfo() != null && PhoneNumberUtils.isGlobalPhoneNumber(chip.getInfo())) {
                    SMSUtils.sendMessage(this, chip.getInfo(), msg,getSubscriptionId());
                    // The input is cleared after the first send that does not throw, so a later
                    // failure leaves it already empty.
                    userMessage.setText("");
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "SMS failed, please try again", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        // With several recipients, the main activity's list is refreshed if that activity is still
        // alive, and this screen closes.
        if (contacts.size() > 1) {
            if (MainActivity.homeScrnAct != null) MainActivity.homeScrnAct.refreshFragmentAdapter();
            finish();
        } else if (((Chip) contacts.get(0)).getInfo() != null) {
            // The send button only calls this with at least one chip selected, so index 0 exists.
            // A chip with no number was not sent to, so the screen stays open with the text.
            Chip chip = (Chip) contacts.get(0);
            Intent intent = new Intent();
            intent.setClass(WriteNewMessage.this, ConversationDetails.class);
            // The single recipient's number is trimmed before it is passed on, and reload asks the
            // conversation screen to refresh its content.
            intent.putExtra("sender_number", chip.getInfo().trim());
            intent.putExtra("sender_name", chip.getLabel());
            intent.putExtra("reload", true);
            startActivity(intent);
            finish();

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads every phone data row from the contacts provider and keeps one entry per normalized
     * number, then hands the map to prepareChipList. This runs on the worker thread started by
     * runInBackground.
     */
    private void getContactList() {
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        HashMap<String, ArrayList<String>> contactDetailsMap = new HashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String thumb = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));

                // The first row seen for a number wins; later rows with the same number, e.g. the
                // same contact synced from two accounts, are dropped. Rows with no normalized
                // number share one null key, so only the first of them is kept.
                if (!contactDetailsMap.containsKey(contactNumber)) {
                    ArrayList<String> strings = new ArrayList<>();
                    // The order id, thumbnail, name is fixed, because prepareChipList reads these
                    // values back by index 0, 1 and 2.
                    strings.add(id);
                    strings.add(thumb);
                    strings.add(name);
                    contactDetailsMap.put(contactNumber, strings);
                }
            }
            cursor.close();
        }
        prepareChipList(contactDetailsMap);

    }

    public void prepareChipList(HashMap<String, ArrayList<String>> contactDetailsMap) {
        for (Map.Entry<String, ArrayList<String>> entry : contactDetailsMap.entrySet()) {
            String key = entry.getKey();
            ArrayList<String> values = contactDetailsMap.get(key);
            // Each chip carries the row id, the thumbnail URI when one exists, the display name as
            // its label, and the number as its info, which sendMessage sends to.
            Chip chip = new Chip(values.get(0), values.get(1) != null ? Uri.parse(values.get(1)) : null, values.get(2), key);
            mContactList.add(chip);
        }
        // The filterable list replaces the chip input's suggestions with all contacts gathered so
        // far.
        mChipsInput.setFilterableList(mContactList);
    }

    /**
     * Keeps the contacts query off the main thread. Only hiding the loader is posted back to the
     * UI thread.
     */
    void runInBackground() {
        /*Start a new thread using a background task*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                getContactList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loader.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the SIM picker only on API 22 and later, with phone state permission and at least two
     * active subscriptions. Any failed check leaves the picker hidden, so getSubscriptionId
     * returns -1.
     */
    public void setDualSimLayout() {

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP_MR1)
            return;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        subscriptionId = SmsManager.getDefaultSmsSubscriptionId();
        if(subscriptionManager==null)
            return;

        if(subscriptionManager.getActiveSubscriptionInfoCount() < 2)
            return;

        frameLayout.setVisibility(View.VISIBLE);
        // SIM one and SIM two are the first two active subscriptions; any further ones are stored
        // but never shown.
        for (SubscriptionInfo subscriptionInfo: subscriptionManager.getActiveSubscriptionInfoList()) {
            simCards.add(new Pair<>(subscriptionInfo.getSubscriptionId(),subscriptionInfo.getCarrierName().toString()));
        }
        simOne.setText("1 "+simCards.get(0).second);
        simTwo.setText("2 "+simCards.get(1).second);
        // The label marks the default SMS subscription. For example, with active ids 3 and 5 and
        // default 5, the label becomes "2"; if the default matches neither, it is "0".
        if(simCards.get(0).first.equals(subscriptionId))
            selectedSim.setText("1");
        else if(simCards.get(1).first.equals(subscriptionId))
            selectedSim.setText("2");
        else
           selectedSim.setText("0");
    }

    /**
     * Returns the subscription to send through, or -1 when the SIM picker is hidden or the device
     * is below API 22.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public int getSubscriptionId() {
        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int subId = -1;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1 && frameLayout.getVisibility() == View.VISIBLE){
            String whichSim = selectedSim.getText().toString();
            // Labels 1 and 2 index the active subscription list as it is fetched now, not the
            // stored simCards pairs.
            if (Integer.parseInt(whichSim) == 1){
                subId = subscriptionManager.getActiveSubscriptionInfoList().get(0).getSubscriptionId();
            }   else if (Integer.parseInt(whichSim) == 2){
                subId = subscriptionManager.getActiveSubscriptionInfoList().get(1).getSubscriptionId();
            } else {
                subId = subscriptionId;
            }
        }
        return subId;
    }

  /**
   * Appends each picked contact to the message as "name : [ number ] " plus a line break, e.g.
   * "Home : [ 5551234 ] ". The options are hidden whatever the picker returned.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data){
       if(requestCode==CONTACT_SHARE){
           if(resultCode == RESULT_OK){
               Set<String> contactList = Contactlist.contcts_map.keySet();

               StringBuilder sb = new StringBuilder();
               Iterator<String> it = contactList.iterator();
               while(it.hasNext()){
                   String phoneNumber = it.next();
                   sb.append(Contactlist.contcts_map.get(phoneNumber)+" : [ "+phoneNumber+" ] \n ");
               }
               if(sb.length()>0){
                   String msg = userMessage.getText().toString();
                   userMessage.setText(msg+sb.toString());
               }
           }
           quickText.setVisibility(View.GONE);
           shareContact.setVisibility(View.GONE);
       }

    }

    /**
     * Picks one of the sample bank texts at random, runs the amount, account, balance and info
     * patterns on it, and logs a one-line summary or shows a toast.
     */
    private void checkForBankMsg() {
        String[] bankMsgArray = {
                "Rs. 15.00 has been CREDITED to your A/cXX1832 on 29/06/2019 .Avl Bal Rs 23,673.03",
                "INR 1499 was spent on your Credit Card XX6019 on 07-Jul-19 at MADURA FASHION AND. Avbl Lmt: Rs.21992.99. Call 18605005555 (if in India) if you have not done this transaction.",
                "Your A/c 199536 is debited by Rs. 20000 on 06Jul19. Avbl Bal: Rs. 25414.80. Info: UPI/P2A/918719544734/State Ban/State Ban. Call 18605005555 for dispute",
                "Your a/c no. XXXXXXXXX1832 has been debited for Rs.131.02 on 2/7/19 5:56 PM towards beneficiary  a/c no. XXXXXXXXX1465 (UPI Ref no 918317304909)",
                "Rs. 380.00 has been DEBITED to your A/cXX1832 on 13/07/2019 .Avl Bal Rs 11,266.64  .To report fraud & stop further debit SMS SUSPECT to 56161",
                "Your A/c 199536 is debited by Rs. 9649 on 05Jul19. Avbl Bal: Rs. 15414.80. Info: PPR067703949957_EMI_05-07-2019. Call 18605005555 for dispute",
                "Your A/c 199536 is reversed Rs 10000.00 on 02-07-2019 18:34:26 Info: CASH-ATM/CWCW10228."
        };
        Random rand = new Random();
        int randInt = rand.nextInt(bankMsgArray.length);
        String sms = bankMsgArray[randInt];
        Log.i("trim() - ", "Your a/c no. XXXXXXXXX1832 has been debited for Rs.131.02 on 2/7/19 5:56 PM towards beneficiary  a/c no. XXXXXXXXX1465 (UPI Ref no 918317304909)".trim());
        Pattern merchantPattern = Pattern.compile("(?i)(?:\\sat\\s|in\\*)([A-Za-z0-9]*\\s?-?\\s?[A-Za-z0-9]*\\s?-?\\.?)");
        Pattern merchantPattern2 = Pattern.compile("(?i)(?:\\smade on|ur|made a\\s|in\\*)([A-Za-z]*\\s?-?\\s[A-Za-z]*\\s?-?\\s[A-Za-z]*\\s?-?)");
        Matcher merchantMatcher = merchantPattern.matcher(sms);
        Matcher merchantMatcher2 = merchantPattern2.matcher(sms);

        // Searches for the first occurrence of debited, credited or reversed, ignoring case; a
        // miss shows the "Nothing matched!" toast.
        Pattern debitCreditPattern = Pattern.compile("(?i)(?:^|\\W)debited|credited|reversed(?:$|\\W)((?:[a-z][a-z]*))");
        Pattern accountNumberPattern = Pattern.compile("(?i)(?:(?:ur a.c no|ur a.c)\\.?\\s?)((?:[x][x]*[0-9]+[a-z0-9]*))");
        Pattern accountNumberPattern2 = Pattern.compile("(?i)(?:(?:ur a.c no|ur a.c)\\.?\\s?)((?:[0-9]+[a-z0-9]*))");

        Matcher debitCreditMatcher = debitCreditPattern.matcher(sms);
        Matcher accountNumberMatcher = accountNumberPattern.matcher(sms);
        Matcher accountNumberMatcher2 = accountNumberPattern2.matcher(sms);

        // Matches a Rs, INR or MRP prefix, then digits with optional comma groups and up to two
        // decimals. The stored match keeps the prefix, e.g. "Rs 12,345.67".
        Pattern bankAmountPattern = Pattern.compile("(?i)(?:(?:RS|INR|MRP)\\.?\\s?)(\\d+(:?\\,\\d+)?(\\,\\d+)?(\\.\\d{1,2})?)");
        Matcher bankAmountMatcher = bankAmountPattern.matcher(sms);

        Pattern bankInfoPattern = Pattern.compile("(?i)(?:(?:info):?\\.?\\s?) (?:.*)(?:\\.)");
        Matcher bankInfoMatcher = bankInfoPattern.matcher(sms);

        ArrayList<String> amountList = new ArrayList<>();
        while (bankAmountMatcher.find()) {
            amountList.add(bankAmountMatcher.group());
            Log.i("Bank Account - ", bankAmountMatcher.group());
        }

        // A balance counts only when "bal" or "balance" comes directly before a currency prefix
        // and amount.
        Pattern accountBalancePattern = Pattern.compile("(?i)((bal|balance):?\\.?\\s?)(?:(?:RS|INR|MRP)\\.?\\s?)(\\d+(:?\\,\\d+)?(\\,\\d+)?(\\.\\d{1,2})?)");
        Matcher accountBalanceMatcher = accountBalancePattern.matcher(sms);

        String msgInfo = "";
        if (bankInfoMatcher.find()) {
            msgInfo = " - " + bankInfoMatcher.group();
        }

        if (debitCreditMatcher.find()) {
            // The first amount found is reported, or a single space when none matched.
            String amount = " ";
            if(amountList.size()!=0)
                amount = amountList.get(0);
            // A masked account number (x's, then digits) is tried first; only if none is found is
            // a plain numeric account tried. If neither matches, nothing is logged.
            if (accountNumberMatcher.find()) {
                if (accountBalanceMatcher.find()) {
                    Log.i("BANK - ", amount + " is " + debitCreditMatcher.group() + " to/from "
                            + accountNumberMatcher.group(1) + msgInfo + " - " + accountBalanceMatcher.group());
                } else {
                    Log.i("BANK - ", amount + " is " + debitCreditMatcher.group()
                            + " to/from " + accountNumberMatcher.group(1) + msgInfo);
                }
            } else {
                if (accountNumberMatcher2.find()) {
                    if (accountBalanceMatcher.find()) {
                        Log.i("BANK - ", amount + " is " + debitCreditMatcher.group() + " to/from "
                                + accountNumberMatcher2.group(1) + msgInfo + " - " + accountBalanceMatcher.group());
                    } else {
                        Log.i("BANK - ", amount + " is " + debitCreditMatcher.group()
                                + " to/from " + accountNumberMatcher2.group(1) + msgInfo);
                    }
                }
            }
        } else {
            Toast.makeText(WriteNewMessage.this, "Nothing matched!", Toast.LENGTH_SHORT).show();
        }
    }
}
