/*
 * Shows each row of a cursor (with columns _id, keyword, template and status) as a keyword, its
 * template text and an on/off switch. Flipping a row's switch writes that row back through
 * MessageTemplate with the new status, then requeries the same cursor so later binds read the
 * stored value.
 */
package com.evlador.manage.sms.adapters

import android.content.Context
import android.database.Cursor
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import com.evlador.manage.sms.R
import com.evlador.manage.sms.database.MessageTemplate

/**
 * AutoReplyMsgTemplateAdapter extends CursorRecyclerViewAdapter
 */

class AutoReplyMsgTemplateAdapter(val context: Context, cursor: Cursor) : CursorRecyclerViewAdapter<AutoReplyMsgTemplateAdapter.MyViewHolder>(context, cursor) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.template_row, parent, false)
        return MyViewHolder(view)
    }

    /**
     * The row's id, keyword and template are read into locals that the switch listener captures,
     * so a later toggle rewrites keyword and template unchanged and changes only the status.
     */
    override fun onBindViewHolder(viewHolder: MyViewHolder?, cursor: Cursor?) {
        val rowId = cursor!!.getInt(cursor.getColumnIndex("_id"))
        val keyword = cursor.getString(cursor.getColumnIndex("keyword"))
        val template = cursor.getString(cursor.getColumnIndex("template"))

        viewHolder!!.keyword.text = keyword
        viewHolder.msgtemplate.text = template
        // Cleared first, so binding a recycled row does not store anything.
        viewHolder.tbutton.setOnCheckedChangeListener(null)
        // Any nonzero status shows as on; the listener below only ever writes 1 or 0.
        viewHolder.tbutton.isChecked = cursor.getInt(cursor.getColumnIndex("status")) != 0
        viewHolder.tbutton.setOnCheckedChangeListener { _, isChecked ->
            val db = MessageTemplate(context)
            db.open()
            db.updateTemplate(rowId, keyword, template, if (isChecked) 1 else 0)
            db.close()
            // Reloads the rows so a row bound again shows the stored status.
            cursor.requery()
        }
    }

    /**
     * Holds the three views found once per inflated row, so binding does no lookups.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val keyword: TextView = itemView.findViewById(R.id.keyword)
        val msgtemplate: TextView = itemView.findViewById(R.id.msgtemplate)
        val tbutton: Switch = itemView.findViewById(R.id.toggleButton)
    }

}
