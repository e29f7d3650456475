/*
 * Lets the user choose whether auto-replies go to contacts or to non-contacts, which SIM they use,
 * and whether notification reading is on, and writes each choice to ServiceModel. onCreate binds
 * the views, shows the SIM card through checkForPermission, restores the contact switches and then
 * attaches listeners that store them. The SIM switches sit in a RadioGroup whose toggleListener
 * keeps one checked. onToggle stores the chosen subscription ID under one of SIM_ONE, SIM_TWO or
 * SAME_NUM and clears the other two keys. The notification switch sends the user to the system
 * notification-listener settings, and onResume then aligns the switch and MyNotifiService with
 * what the system reports.
 */
package com.evlador.manage.sms.views

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.telephony.SubscriptionManager
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup
import android.widget.Switch
import com.evlador.manage.sms.R
import com.evlador.manage.sms.pojo.ServiceModel
import com.evlador.manage.sms.read_notification.MyNotifiService
import java.util.ArrayList

class AutoReplySettings : AppCompatActivity() {
    private var simOne: Switch? = null
    private var simTwo: Switch? = null
    private var sameNum: Switch? = null
    private var tcontacts: Switch? = null
    private var tNonContacts: Switch? = null
    private var tEnableNotification: Switch?=null
    private var simToChooseCard: CardView? = null
    private var radioGroup: RadioGroup? = null
    internal var subscriptionManager: SubscriptionManager? = null
    /**
     * Holds subscription ID and carrier name pairs in the order the subscription manager lists
     * them. Index 0 backs simOne and index 1 backs simTwo. Only checkForPermission fills the list,
     * and while it is empty onToggle stores nothing.
     */
    internal var simCards: MutableList<Pair<Int, String>> = ArrayList()
    /**
     * These strings are ServiceModel keys, and a non-null stored value marks that SIM choice as
     * selected.
     */
    var SIM_ONE = "SIM_ONE"
    var SIM_TWO = "SIM_TWO"
    var SAME_NUM = "SAME_NUMBER"
    /**
     * Casts every child of the group to Switch and checks only the one whose id equals checkedId;
     * checking simTwo, for example, unchecks simOne and sameNum. A child that is not a Switch
     * would throw ClassCastException.
     */
    internal val toggleListener: RadioGroup.OnCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        val count = group.childCount
        for (i in 0..count - 1) {
            val s = group.getChildAt(i) as Switch
            s.isChecked = s.id == checkedId
        }
    }

    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_reply_settings)

        simToChooseCard = findViewById(R.id.cardSimOptions)
        tcontacts = findViewById(R.id.tcontacts)
        tNonContacts = findViewById(R.id.tNonContacts)
        simOne = findViewById(R.id.simOne)
        simTwo = findViewById(R.id.simTwo)
        sameNum = findViewById(R.id.sameNum)
        tEnableNotification = findViewById(R.id.tEnableNotification)

        radioGroup = findViewById(R.id.simRadioGrpToggle)
        radioGroup?.setOnCheckedChangeListener(toggleListener)

        val actionBar = supportActionBar
        actionBar!!.title = "Auto Reply Settings"
        actionBar.setDisplayHomeAsUpEnabled(true)

        // Below API 22 subscriptionManager stays null, and checkForPermission then treats the
        // active count as 0 and returns early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            subscriptionManager = getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

        //checking for permission as well as number of sims in the device
        checkForPermission(this)



        //Toggle State changes Handled here
        if(ServiceModel.getInstance().fetchBoolean("auto_reply_contacts"))
            // If both flags are stored true, only the contacts switch is restored. The listeners
            // are attached afterwards, so restoring does not write back.
            tcontacts?.isChecked = true
        else if(ServiceModel.getInstance().fetchBoolean("auto_reply_noncontacts"))
            tNonContacts?.isChecked = true

        // Checking one switch unchecks the other, whose own listener then stores false, so after a
        // toggle at most one of the two keys is true.
        tcontacts?.setOnCheckedChangeListener{ _, isChecked ->
            if(isChecked){
                tNonContacts?.isChecked = false
                ServiceModel.getInstance().store("auto_reply_contacts",true)
            }
            else{
                ServiceModel.getInstance().store("auto_reply_contacts",false)
            }
        }
        tNonContacts?.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                tcontacts?.isChecked = false
                ServiceModel.getInstance().store("auto_reply_noncontacts",true)
            }
            else{
                ServiceModel.getInstance().store("auto_reply_noncontacts",false)
            }
        }
        // The system settings screen opens only when it would change something: to grant access
        // when it is off, or to revoke it when it is on. The service itself is started or stopped
        // in onResume once the user returns.
        tEnableNotification?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                if(!isMyNotifiServiceRunning()){
                    ServiceModel.getInstance().store("read_notification",true)
                    startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                }
            }
            else{
                ServiceModel.getInstance().store("read_notification",false)
                if(isMyNotifiServiceRunning())
                    startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The system listener list decides the switch state. Changing isChecked here fires the
        // listener above, which in the unchecked case stores "read_notification" as false, so
        // revoking access in system settings also clears the flag.
        if(isMyNotifiServiceRunning()){
            tEnableNotification?.isChecked = true
            if(tEnableNotification!!.isChecked) {
                if(ServiceModel.getInstance().fetchBoolean("read_notification")) {
                    startService(Intent(this,MyNotifiService::class.java))
                }
            }
        }

        else {
            tEnableNotification?.isChecked = false
            stopService(Intent(this, MyNotifiService::class.java))
        }
    }

    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
    fun checkForPermission(context: Context){
        val hasReadPhoneStatePermission = context.packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, context.packageName);
        // Without READ_PHONE_STATE, below API 22 or with fewer than two active subscriptions the
        // SIM card stays hidden and no saved SIM choice is restored.
        if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED || (subscriptionManager?.activeSubscriptionInfoCount ?: 0) < 2)
            return

        simToChooseCard?.visibility = View.VISIBLE

        // After the count check above, the list is assumed to be non-null.
        val activeSubscriptionInfoList = subscriptionManager?.activeSubscriptionInfoList!!
        for (subscriptionInfo in activeSubscriptionInfoList)
            simCards.add(Pair(subscriptionInfo.subscriptionId, subscriptionInfo.carrierName.toString()))

        // Only the first two subscriptions label switches; any further ones are kept but unused.
        if (simCards.size > 1){
            simOne?.text = simCards[0].second
            simTwo?.text = simCards[1].second
        }

        //Checking if any toggle button was on the state or not
        val model = ServiceModel.getInstance()
        // The first non-null key wins, in the order SIM_ONE, SIM_TWO, SAME_NUM, which matches
        // onToggle leaving at most one set.
        if (model.fetch(SIM_ONE) != null)
            simOne?.isChecked = true
        else if(model.fetch(SIM_TWO) != null)
            simTwo?.isChecked = true
        else if(model.fetch(SAME_NUM) != null)
            sameNum?.isChecked = true
    }

    /**
     * Checking the clicked view first lets toggleListener settle the group, so the switch states
     * read below are final.
     */
    fun onToggle(view: View) {
      (view.parent as RadioGroup).check(view.id)

        // Stores the ID as a string; for example, with simCards [(3, …), (5, …)] and simTwo
        // checked, SIM_TWO becomes "5" and the other two keys become null.
        if (simCards.size > 0){
            val model = ServiceModel.getInstance()
            if (simOne!!.isChecked) {
                model.store(SIM_ONE, simCards[0].first.toString())
                model.store(SIM_TWO, null)
                model.store(SAME_NUM, null)
            }

            else if (simTwo!!.isChecked) {
                model.store(SIM_TWO, simCards[1].first.toString())
                model.store(SIM_ONE, null)
                model.store(SAME_NUM, null)
            }
            else if(sameNum!!.isChecked) {
                model.store(SAME_NUM, "true")
                model.store(SIM_ONE, null)
                model.store(SIM_TWO, null)
            }
            else{
                // Reached when none of the three switches is checked, and it clears all three
                // keys.
                model.store(SIM_ONE, null)
                model.store(SIM_TWO, null)
                model.store(SAME_NUM, null)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.home -> {onBackPressed()}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Reads the secure setting holding the flattened component names of enabled listeners and
     * looks for this service's name; a null setting means none are enabled, so it returns false.
     */
    private fun isMyNotifiServiceRunning(): Boolean {
        val listenerComponentName = ComponentName(this, MyNotifiService::class.java)
        val enabledListeners = Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
        return enabledListeners != null && enabledListeners.contains(listenerComponentName.flattenToString())
    }
}
