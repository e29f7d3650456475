package com.evlador.manage.sms.adapters

import android.content.Context
import android.database.Cursor
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import com.evlador.manage.sms.R

/**
 * AutoReplyMsgTemplateAdapter extends CursorRecyclerViewAdapter
 */

class AutoReplyMsgTemplateAdapter(val context: Context, cursor: Cursor) : CursorRecyclerViewAdapter<AutoReplyMsgTemplateAdapter.MyViewHolder>(context, cursor) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        TODO("not implemented")
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder?, cursor: Cursor?) {
        TODO("not implemented")
    }

    /**
     * Holds the keyword, template text and on/off switch of one row, looked up once when the row
     * view is created so that binding a cursor row does not search the view tree again.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val keyword = itemView.findViewById(R.id.keyword) as TextView
        val msgtemplate = itemView.findViewById(R.id.msgtemplate) as TextView
        val tbutton = itemView.findViewById(R.id.toggleButton) as Switch
    }

}
