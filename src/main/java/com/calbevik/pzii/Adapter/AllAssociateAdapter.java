/*
 * Binds each order map to a row showing the package name, the assign date and the assigned
 * associate. Only assigned rows are clickable, and a tap opens NewEmployeeProfile with that row's
 * emp_id. Dates go through AllOrderAdapter.toDate, so the same epoch-seconds handling and "N/A"
 * fallback apply here. The adapter keeps the list it was given by reference.
 */
package com.calbevik.pzii.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Activity.NewEmployeeProfile;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per package order, showing the associate assigned to it; a tap on an assigned row opens
 * that associate's profile (extra "id" = the order's emp_id).
 */
public class AllAssociateAdapter extends RecyclerView.Adapter<AllAssociateAdapter.myViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> data;

    public AllAssociateAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_associate_item, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        // Declared final so the click listener can capture this row's map itself, rather than
        // re-reading the list by position at tap time.
        final HashMap<String, String> row = data.get(position);
        holder.title.setText(row.get("pname"));
        holder.assigndate.setText(AllOrderAdapter.toDate(row.get("assign_date")));
        // The literal text "null" marks an unassigned order. The listener is cleared because a
        // recycled view may still carry one from an assigned row.
        if (row.get("assign_user").equals("null")) {
            holder.name.setText("Not Assigned");
            holder.itemView.setOnClickListener(null);
        } else {
            holder.name.setText(row.get("assign_user"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, NewEmployeeProfile.class);
                    in.putExtra("id", row.get("emp_id"));
                    context.startActivity(in);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        /**
         * name shows the associate (or "Not Assigned"), title the package and assigndate the
         * formatted assign date.
         */
        TextView name, title, assigndate;

        public myViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            title = itemView.findViewById(R.id.title);
            assigndate = itemView.findViewById(R.id.assigndate);
        }
    }
}
