/*
 * Binds JSONObject messages to message_row views. setData loads the rows, and each bind sets the
 * text, a formatted date, the side and the background colour. A row counts as sent when it holds
 * the ConversationDetails.SENT_MSG key. Highlighting is checked against the shared selected list
 * on every bind, so the owning screen changes that list and then asks for a redraw.
 */
package com.evlador.manage.sms.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlador.manage.sms.R;
import com.evlador.manage.sms.views.ConversationDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of one conversation: received messages on the left, sent ones on the right, rows in the
 * selected list highlighted.
 */
public class ConversationDetailsAdapter extends RecyclerView.Adapter<ConversationDetailsAdapter.ViewHolder> {
    private static final int RECEIVED_COLOR = Color.parseColor("#ECEFF1");
    private static final int SENT_COLOR = Color.parseColor("#C8E6C9");
    private static final int SELECTED_COLOR = Color.parseColor("#90CAF9");
    public List<JSONObject> messageData = new ArrayList<>();
    public boolean loadView;
    /**
     * ConversationDetails' own selection list; it keeps filling it, so it is read on every bind.
     */
    private final ArrayList<JSONObject> selected;

    public ConversationDetailsAdapter(Context context, int type, String senderName, ArrayList<JSONObject> selected, boolean loadView) {
        this.selected = selected;
        this.loadView = loadView;
    }

    /**
     * Keeps the array's own JSONObject instances, which the selection list is compared against.
     */
    public void setData(JSONArray data) throws JSONException {
        // A new list replaces the old one and nothing is notified, so the caller must call
        // notifyDataSetChanged afterwards.
        messageData = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            messageData.add(data.getJSONObject(i));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject message = messageData.get(position);
        boolean sent = message.has(ConversationDetails.SENT_MSG);
        holder.messageText.setText(message.optString("message"));
        // recieved_date must be epoch milliseconds stored as text. A missing key gives an empty
        // string from optString, which makes parseLong throw. The pattern shows a 12-hour time
        // with an AM/PM marker in the default locale.
        holder.messageDate.setText(new SimpleDateFormat("dd MMM hh:mm a", Locale.getDefault())
                .format(new Date(Long.parseLong(message.optString("recieved_date")))));
        ((LinearLayout) holder.itemView).setGravity(sent ? Gravity.END : Gravity.START);
        // Selection wins over the sent or received colour. contains relies on JSONObject's
        // identity equals, so only the very instance held in messageData is highlighted.
        holder.container.setBackgroundColor(selected.contains(message) ? SELECTED_COLOR : sent ? SENT_COLOR : RECEIVED_COLOR);
    }

    @Override
    public int getItemCount() {
        return messageData.size();
    }

    /**
     * Finds the three views once per inflated row, so each bind only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final TextView messageText;
        final TextView messageDate;

        ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.message_container);
            messageText = itemView.findViewById(R.id.message_text);
            messageDate = itemView.findViewById(R.id.message_date);
        }
    }
}
