package com.evlador.manage.sms.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.evlador.manage.sms.R;
import com.evlador.manage.sms.database.MessageTemplate;
import com.evlador.manage.sms.views.AddTemplate;

/**
 * Lists the templates in AutoReplyMsgTemplate. The switch stores the row's status; a tap on the
 * row opens AddTemplate in edit mode. It is given the application context, hence NEW_TASK.
 */
public class MessageTemplateAdapter extends CursorAdapter {

    public MessageTemplateAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.template_row, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        final String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        final String template = cursor.getString(cursor.getColumnIndex("template"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));

        // Shown with '#' turned back into an apostrophe, as AddTemplate shows it.
        ((TextView) view.findViewById(R.id.keyword)).setText(keyword.replace('#', '\''));
        ((TextView) view.findViewById(R.id.msgtemplate)).setText(template);
        final Switch toggle = view.findViewById(R.id.toggleButton);

        // Cleared first, so setting the bound state on a recycled row does not write anything.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(status != 0);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MessageTemplate db = new MessageTemplate(context);
                db.open();
                db.updateTemplate(rowId, keyword, template, isChecked ? 1 : 0);
                db.close();
                // Reloads the rows so a recycled row is bound with the stored status.
                getCursor().requery();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddTemplate.class);
                intent.putExtra("source", "fromadapter");
                intent.putExtra("rowid", rowId);
                intent.putExtra("status", toggle.isChecked() ? 1 : 0);
                intent.putExtra("keyword", keyword);
                intent.putExtra("template", template);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
