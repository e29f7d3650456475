/*
 * Adds a new keyword-and-template entry or edits an existing one, depending on the "source" extra
 * in the launching intent. With "fromactivity" the screen starts empty in add mode; any other
 * value loads the row id, status, keyword and template from the extras. Saving checks the input,
 * stores apostrophes as '#', checks for duplicate keywords through MessageTemplate, then inserts
 * or updates and finishes. The options menu shows delete only in edit mode, and deleting asks for
 * confirmation first.
 */
package com.evlador.manage.sms.views

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.Toast

import com.evlador.manage.sms.R
import com.evlador.manage.sms.database.MessageTemplate

class AddTemplate : AppCompatActivity() {

    /**
     * Holds 1 or 0 and is set again from the switch just before each write; rowId is only set in
     * edit mode and stays 0 when adding.
     */
    private var status: Int = 0
    private var rowId: Int = 0
    private lateinit var eTemplate: EditText
    private lateinit var btnSave: Button
    private  var toggleLayout: LinearLayout? = null
    private  lateinit var switchBtn: Switch
    private  lateinit var eKeyword: EditText
    private  lateinit var bundle :Bundle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_template)
         // Both modes read "source" from these extras, so the screen needs them to be present.
         bundle = intent.extras

        btnSave = findViewById(R.id.btnsave)
        switchBtn = findViewById(R.id.tbtn)
        switchBtn.setOnCheckedChangeListener(null)
        eKeyword = findViewById(R.id.keywordtText)
        eTemplate = findViewById(R.id.edittexttemplate)


        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (bundle.getString("source").equals("fromactivity")){

            // Keeps status in step with the switch; the save path reads the switch again anyway
            // before writing.
            switchBtn.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        status = 1

                    } else {

                        status = 0

                    }
                }
            })
            btnSave.setText("save")
        }else{
            // Edit mode: fills the fields and sets rowId, which later updates and the delete
            // action depend on.
            loadTemplate()
        }

        btnSave.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                saveOrUpdateKeyword()
            }
        })
    }

     /**
      * Checks the input, then opens the database, inserts or updates depending on the mode, and
      * closes it again; on any rejection a toast is shown and the screen stays open.
      */
     private fun saveOrUpdateKeyword() {

        // The trim predicate drops leading and trailing spaces and control characters, so "  hi\n"
        // becomes "hi".
        var keyword = eKeyword.text.toString().trim { it <= ' ' }
        val template = eTemplate.text.toString().trim { it <= ' ' }
        if (keyword.isEmpty()||keyword==""){

            Toast.makeText(this, "Enter Keyword", Toast.LENGTH_SHORT).show()

        }else if (template.isEmpty()||template==""){

            Toast.makeText(this, "Enter Template", Toast.LENGTH_SHORT).show()
        }
        else{
            // A keyword with a period is rejected before the database is opened.
            if (keyword.contains(".")) {
                Toast.makeText(applicationContext, "Remove period from the keyword", Toast.LENGTH_SHORT).show()

            } else {

                val templateDb = MessageTemplate(this)

                templateDb.open()
              // Splits on commas; dropLastWhile removes only trailing empty parts, so "hi,hey,"
              // gives ["hi","hey"], while "a,,b" keeps its empty middle part.
              val   keywordParts = keyword.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                if (bundle.getString("source").equals("fromactivity")){
                    // Apostrophes are stored as '#', as in edit mode below.
                    keyword = keyword.replace("'".toRegex(), "#")
                    // Each comma part is checked on its own; the first part that already exists
                    // closes the database and returns, so nothing is inserted.
                    for (entry in keywordParts) {
                        if(templateDb.checkiftemplateexists(entry.replace("'".toRegex(), "#"))){

                            Toast.makeText(this, "keyword exists", Toast.LENGTH_SHORT).show()
                            templateDb.close()
                            return

                        }else{
                            if (switchBtn.isChecked) {
                                status = 1

                            } else {

                                status = 0
                            }

                        }

                    }

                    // The whole comma-separated keyword goes in as one row, not one row per part.
                    templateDb.insertTemplate(keyword, template, status)
                    Toast.makeText(this, "Template added Successfully", Toast.LENGTH_SHORT).show()

                    finish()
                }else{
                    /*
                    *         find all instances of   '   and replace with #
                     */

                    var keyword_new:String

                    // Apostrophes are stored as '#', so "don't" is saved as "don#t". loadTemplate
                    // turns them back when the screen opens.
                    if (keyword.contains("'")) {

                         keyword_new = keyword.replace("'".toRegex(), "#")

                    }else {

                        keyword_new =keyword

                    }

                    // When no row is found, r_id stays 0 and old_keyword stays null, so the
                    // same-row test below fails.
                    var cursor = templateDb.getmatchingtemplate(keyword_new)
                    var r_id:Int = 0
                    var old_keyword:String? = null
                    if (cursor!=null) {
                        r_id = cursor.getInt(cursor.getColumnIndex("_id"))
                        old_keyword = cursor.getString(cursor.getColumnIndex("keyword"))
                        cursor.close()
                    }

                    // When the lookup returns this same row with a keyword equal ignoring case,
                    // the keyword is unchanged, so the duplicate check is skipped and the row is
                    // updated directly.
                    if ((rowId == r_id) && keyword_new.equals(old_keyword, ignoreCase = true)) {

                        if (switchBtn.isChecked) {
                            status = 1

                        } else {

                            status = 0
                        }
                        templateDb.updateTemplate(rowId, keyword_new, template, status)
                        Toast.makeText(applicationContext, "Template updated successfully", Toast.LENGTH_SHORT).show()

                        finish()
                    }else {


                        // The keyword is new or has changed, so an existing match blocks the
                        // update and the screen stays open for another try.
                        if (templateDb.checkiftemplateexists(keyword_new)) {

                            Toast.makeText(this, "Keyword already exists", Toast.LENGTH_SHORT).show()


                        }else {
                            if (switchBtn.isChecked) {
                                status = 1

                            } else {

                                status = 0
                            }



                            templateDb.updateTemplate(rowId, keyword_new, template, status)
                            Toast.makeText(this, "Template updated successfully", Toast.LENGTH_SHORT).show()

                            finish()

                        }

                    }

                }
                // Runs on every path that reaches it, including after finish(), because finish()
                // does not end this method.
                templateDb.close()

            }

        }

    }

    /**
     * Copies the extras into the fields and sets rowId and status; the button's label switches to
     * the update text.
     */
    private fun loadTemplate(){

        rowId = bundle.getInt("rowid")
        status = bundle.getInt("status")

        btnSave.text = getString(R.string.update)

        switchBtn.setChecked(status != 0)
        var keyword = bundle.getString("keyword")

        // Reverses the '#' encoding from saving, so the stored "don#t" is shown as "don't".
        if (keyword.contains("#")) {
            keyword = keyword.replace("#".toRegex(), "'")
            eKeyword.setText(keyword)
        }else{
            eKeyword.setText(keyword)
        }
        eTemplate.setText(bundle.getString("template"))
        // Puts the text cursor at the end of each field.
        eKeyword.setSelection(eKeyword.text.length)
        eTemplate.setSelection(eTemplate.text.length)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.defaultmenu, menu)

        // In add mode there is no stored row and rowId is 0, so the delete item is hidden.
        val item = menu?.findItem(R.id.deletetemplate)

        if (item != null) {
            if (intent.getStringExtra("source").equals("fromactivity", ignoreCase = true)) {
                item.isVisible=false
            }else{
                item.isVisible=true
            }
        }


        return  true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {

            R.id.deletetemplate -> deleteTemplate(rowId)

            else -> {

                return super.onOptionsItemSelected(item)

            }

        }

        return true

    }

    /**
     * Deletes only after the positive button is pressed, then closes the screen; cancel or
     * dismissing the dialog leaves the row in place.
     */
    private fun deleteTemplate(templateId: Int) {

        val builder = AlertDialog.Builder(this)

        builder.setTitle(R.string.title_delete)

        builder.setMessage(R.string.delete_template_msg)

        builder.setCancelable(true)

        builder.setPositiveButton(R.string.btn_ok) { _, _ ->

            val mt = MessageTemplate(applicationContext)

            mt.open()

            mt.deleteTemplate(templateId)

            Toast.makeText(applicationContext, R.string.template_deleted, Toast.LENGTH_SHORT).show()

            mt.close()

            finish()

        }

        builder.setNegativeButton(R.string.btn_cancel) { _, _ -> }

        builder.show()

    }


    /**
     * The up arrow in the action bar behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
