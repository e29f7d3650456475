/*
 * Stand-in for the MaterialChipsInput library's ChipsInput view (com.pchmn.materialchips.ChipsInput),
 * which the package registries here do not serve. A small working replacement written from this
 * app's calls only (WriteNewMessage and its view binding): a row of chips (one TextView each, a tap
 * removes it) above an AutoCompleteTextView that suggests the filterable list. Views are built in
 * code, so it needs no resources.
 */
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pchmn.materialchips.model.Chip;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;

public class ChipsInput extends LinearLayout {

    public interface ChipsListener {
        void onChipAdded(ChipInterface chip, int newSize);

        void onChipRemoved(ChipInterface chip, int newSize);

        void onTextChanged(CharSequence text);
    }

    private final List<ChipInterface> selectedChips = new ArrayList<>();
    private final List<ChipsListener> listeners = new ArrayList<>();
    private final LinearLayout chipsContainer;
    private final AutoCompleteTextView editText;

    public ChipsInput(Context context) {
        this(context, null);
    }

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        HorizontalScrollView scroller = new HorizontalScrollView(context);
        chipsContainer = new LinearLayout(context);
        chipsContainer.setOrientation(HORIZONTAL);
        scroller.addView(chipsContainer);
        addView(scroller);

        editText = new AutoCompleteTextView(context);
        editText.setThreshold(1);
        editText.setSingleLine(true);
        editText.setHint("To");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A listener may call addChip here, which clears the field; copy the list first.
                for (ChipsListener listener : new ArrayList<>(listeners)) {
                    listener.onTextChanged(s);
                }
            }
        });
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addChip((ChipInterface) parent.getItemAtPosition(position));
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addChipsListener(ChipsListener listener) {
        listeners.add(listener);
    }

    /** Adds a chip without id or avatar; the caller reads it back as a Chip. */
    public void addChip(String label, String info) {
        addChip(new Chip(null, null, label, info));
    }

    /** The selected chips in the order they were added (a copy). */
    public List<? extends ChipInterface> getSelectedChipList() {
        return new ArrayList<>(selectedChips);
    }

    /** Offers these chips as suggestions while typing. May be called from any thread. */
    public void setFilterableList(List<? extends ChipInterface> list) {
        final List<ChipInterface> chips = new ArrayList<>(list);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                editText.setAdapter(new ArrayAdapter<ChipInterface>(getContext(),
                        android.R.layout.simple_dropdown_item_1line, chips));
            }
        });
    }

    private void addChip(final ChipInterface chip) {
        selectedChips.add(chip);

        final TextView chipView = new TextView(getContext());
        chipView.setText(chip.getLabel());
        chipView.setPadding(24, 8, 24, 8);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.LTGRAY);
        background.setCornerRadius(32);
        chipView.setBackground(background);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(4, 4, 4, 4);
        chipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeChip(chip, chipView);
            }
        });
        chipsContainer.addView(chipView, params);

        editText.setText("");
        for (ChipsListener listener : new ArrayList<>(listeners)) {
            listener.onChipAdded(chip, selectedChips.size());
        }
    }

    private void removeChip(ChipInterface chip, View chipView) {
        selectedChips.remove(chip);
        chipsContainer.removeView(chipView);
        for (ChipsListener listener : new ArrayList<>(listeners)) {
            listener.onChipRemoved(chip, selectedChips.size());
        }
    }
}
