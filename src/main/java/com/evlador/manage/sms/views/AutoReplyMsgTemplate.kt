/*
 * Shows the saved auto-reply keyword templates in a list, and fills the template table from two
 * string arrays the first time it runs. onCreate reads the "default_template" flag from
 * ServiceModel. If the flag is unset, addDefaultTemplates inserts each keyword and response pair,
 * sets the flag and then calls setAdapter; otherwise onCreate calls setAdapter directly. The
 * template database and the cursor given to the adapter stay open in fields until onDestroy closes
 * them. The menu opens the screens for adding a template and for auto-reply settings.
 */
package com.evlador.manage.sms.views

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import com.evlador.manage.sms.AppController
import com.evlador.manage.sms.R
import com.evlador.manage.sms.adapters.MessageTemplateAdapter
import com.evlador.manage.sms.database.MessageTemplate
import com.evlador.manage.sms.pojo.ServiceModel

class AutoReplyMsgTemplate : AppCompatActivity() {
    var messageTemplateAdapter: MessageTemplateAdapter? = null
    internal var mlist: ListView? = null
    var templateList: RecyclerView? = null
    /**
     * Set only when setAdapter finds rows; it stays null otherwise, so onDestroy has no database
     * to close.
     */
    private var templateInfo: MessageTemplate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_reply_template)

        mlist = findViewById(R.id.template_list)

        val actionBar = supportActionBar
        actionBar!!.title = "Auto Reply Templates"
        actionBar.setDisplayHomeAsUpEnabled(true)
        // The flag is stored only after the inserts, so a later launch skips seeding and just
        // reads the table.
        if (!ServiceModel.getInstance().fetchBoolean("default_template"))
            addDefaultTemplates()
        else
            setAdapter()


        // Written as true every time this screen is created.
        ServiceModel.getInstance().store("msg_auto_reply",true)

        // Runs the keyword lookup on a fixed string; its only visible effect is a log line.
        checkKeyword("Hello Dash")
    }

    private fun addDefaultTemplates(){
        val templateInfo = MessageTemplate(applicationContext)
        templateInfo.open()

        val keyWords = resources.getStringArray(R.array.keyword_list)
        val keyResponses = resources.getStringArray(R.array.keyword_response_list)

        // Keyword i is paired with response i, and the loop runs over keyWords, so the response
        // array needs at least as many entries or indexing throws.
        for (i in keyWords.indices)
            templateInfo.insertTemplate(keyWords[i],keyResponses[i],0)

        templateInfo.close()
        ServiceModel.getInstance().store("default_template",true)
        setAdapter()
    }
    private fun setAdapter() {
        val templateInfo = MessageTemplate(applicationContext)
        templateInfo.open()
        val cursor = templateInfo.fetchAllTemplates()

        // A non-empty cursor goes to the adapter and stays open while it reads rows, until
        // onDestroy; only the empty case closes the cursor and database here.
        if (cursor.count > 0) {
            this.templateInfo = templateInfo
            messageTemplateAdapter = MessageTemplateAdapter(
                    applicationContext,
                    cursor,
                    0
            )
            mlist?.adapter = messageTemplateAdapter
        } else {
            mlist?.visibility = View.GONE
            cursor.close()
            templateInfo.close()
        }
    }

    /**
     * Coming back after the activity was stopped, for example from AddTemplate, finishes it and
     * starts it again with the same intent, so onCreate rebuilds the list from the database.
     */
    override fun onRestart() {
        super.onRestart()
        finish()
        startActivity(intent)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The adapter's cursor is closed before the database it was read from.
        messageTemplateAdapter?.cursor?.close()
        templateInfo?.close()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.addtemplate, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when(item?.itemId){
            R.id.home -> {onBackPressed()}
            R.id.addtemplate -> {
                val intent = Intent(this,AddTemplate::class.java)
                intent.putExtra("source", "fromactivity")
                startActivity(intent)
                return true}
            R.id.settings -> {
                val intent = Intent(this,AutoReplySettings::class.java)
                startActivity(intent)
                return true}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The action bar's up arrow is handled as a back press.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // Strips special characters from the message and logs the matching template, if any
    private fun checkKeyword(sms: String) {
        val db = MessageTemplate(AppController.getAppContext())
        db.open()
        var text = sms
        // Apostrophes become '#' before the strip below, so they survive it; for example "It's"
        // becomes "It#s".
        if (sms.contains("'")) {
            text = sms.replace("'".toRegex(), "#")
        }
        // Removes ( ; / : * ? " < > | & ' and ); for example "Hello (Dash)!" becomes "Hello
        // Dash!", because '!' is not in the set.
        val ms = text.replace("[(;\\/:*?\"<>|&')]".toRegex(), "")
        val tvMessage = ms.trim { it <= ' ' }
        val enabledTemplates = db.fetchAllTemplatesNotifyenabled()
        // The existence check comes first, so the log only receives a template when one matches.
        if (db.checkiftemplateexists(tvMessage)) {
            Log.i("Template  - " ,  db.fetchmatchingtemplate(tvMessage))
        }

        enabledTemplates.close()
        db.close()
    }
}
