/*
 * Reads every phone row from the contacts provider, sorted by display name, and shows each as a
 * "name, newline, number" row, so a contact with two numbers gives two rows. A tap copies that
 * row's number and name into the static contcts_map and closes the screen with RESULT_OK, and the
 * caller then reads the map.
 */
package com.evlador.manage.sms;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the phone contacts; a tapped one is put into contcts_map (phone -> name) and the screen
 * returns RESULT_OK.
 */
public class Contactlist extends AppCompatActivity {
    /**
     * Static and never cleared here, so picks add up across visits. Picking the same number twice
     * keeps one entry, and the later name overwrites the earlier one.
     */
    public static HashMap<String, String> contcts_map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactlist);
        // names, numbers and rows share one index, so the position of a tapped row finds the
        // matching name and number.
        final List<String> names = new ArrayList<>();
        final List<String> numbers = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor leaves all three lists empty, and the screen then shows no rows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                names.add(name);
                numbers.add(number);
                rows.add(name + "\n" + number);
            }
            cursor.close();
        }
        ListView listView = findViewById(R.id.contact_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the lists directly, because the ArrayAdapter shows rows in list
                // order.
                contcts_map.put(numbers.get(position), names.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
