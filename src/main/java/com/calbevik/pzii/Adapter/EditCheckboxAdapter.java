package com.calbevik.pzii.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows a checkbox per item, pre-checks the ids in selectedIds, and collects the currently checked
 * ids in arrr.
 */
public class EditCheckboxAdapter extends RecyclerView.Adapter<EditCheckboxAdapter.myViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> data;
    ArrayList<String> arrr = new ArrayList<String>();
    ArrayList<String> selectedIds = new ArrayList<String>();


    public EditCheckboxAdapter(Context ctx, ArrayList<HashMap<String, String>> data, ArrayList<String> selectedIds) {
        this.context = ctx;
        this.data = data;
        this.selectedIds = selectedIds;
        // The pre-selected rows start in arrr, in row order, so a row bound again shows what arrr holds.
        for (HashMap<String, String> row : data) if (selectedIds.contains(row.get("id"))) arrr.add(row.get("id"));

    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_item, parent, false);
        myViewHolder vh = new myViewHolder(v); // pass the view to View Holder
        // Holders are never reused, so a listener or checked state never leaks to another row.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        holder.checkBox.setText(data.get(position).get("title"));
        // The listener is set before the check below; an id already in arrr is not added again.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked) {
                    // Checking a row bound again from arrr finds its id already there.
                    if (!arrr.contains(data.get(position).get("id"))) arrr.add(data.get(position).get("id"));
                }
                else {
                    if(arrr.contains(data.get(position).get("id"))){
                        arrr.remove(data.get(position).get("id"));
                    }

                }
            }
        });

        // A holder is never bound to another row, and a row bound again gets a fresh holder, so
        // checking the rows in arrr shows the user's picks as they stand.
        if (arrr.contains(data.get(position).get("id"))) {
            holder.checkBox.setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public myViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb);

        }
    }
    /**
     * Returns the live list, not a copy, so later checkbox changes show up in it.
     */
    public ArrayList<String> getArrr(){
        return arrr;
    }
}
