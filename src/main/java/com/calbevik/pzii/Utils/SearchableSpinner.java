/*
 * A spinner that, on each tap, builds a dialog with a search box over a list in place of the usual
 * dropdown. filter fills two parallel lists: the texts shown and their positions in the spinner's
 * adapter. A tapped row is mapped through the positions list back to an adapter position and
 * selected, and the search box refilters on every change.
 */
package com.calbevik.pzii.Utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;

/**
 * A Spinner whose tap opens a dialog listing its items with a search box. Picking an item selects
 * it as the Spinner would, so onItemSelected fires as usual.
 */
public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        final SpinnerAdapter adapter = getAdapter();
        // Without an adapter there is nothing to search, so the normal spinner behaviour applies.
        if (adapter == null) {
            return super.performClick();
        }
        // The two lists stay in step: row k of the dialog is adapter position positions.get(k).
        // For items [Apple, Banana, Grape] and query "ap", items is [Apple, Grape] and positions
        // is [0, 2], so tapping the second row selects 2.
        final ArrayList<String> items = new ArrayList<>();
        final ArrayList<Integer> positions = new ArrayList<>();
        // This adapter wraps the very list that filter refills, so notifyDataSetChanged alone
        // redraws the rows.
        final ArrayAdapter<String> shown = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items);
        EditText search = new EditText(getContext());
        search.setHint("Search");
        ListView list = new ListView(getContext());
        list.setAdapter(shown);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(layout).setNegativeButton("Close", null).create();
        // An empty query matches every item, so the dialog opens with the full list.
        filter(adapter, "", items, positions);
        shown.notifyDataSetChanged();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters the whole adapter again, not the previous result, so
                // deleting characters widens the list again.
                filter(adapter, s.toString(), items, positions);
                shown.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(positions.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        // super.performClick is not called, so the native dropdown never opens alongside the
        // dialog.
        return true;
    }

    /**
     * Keeps the items containing the query (ignoring case), with their positions in the adapter.
     */
    private static void filter(SpinnerAdapter adapter, String query, ArrayList<String> items, ArrayList<Integer> positions) {
        items.clear();
        positions.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf uses the item's toString, and a null item becomes "null".
            String item = String.valueOf(adapter.getItem(i));
            if (item.toLowerCase().contains(query.toLowerCase())) {
                items.add(item);
                positions.add(i);
            }
        }
    }
}
