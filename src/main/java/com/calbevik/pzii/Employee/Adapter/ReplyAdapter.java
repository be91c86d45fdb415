/*
 * Shows messages sent to the employee as rows of date and text, read from the caller's list at
 * bind time. Rows are not numbered and do not react to taps.
 */
package com.calbevik.pzii.Employee.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per message sent to the employee: date and message text.
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.myViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> data;

    public ReplyAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_item_emp, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {
        // Dates are read from the key "dates", the same plural key that the appointment and blog
        // rows use.
        holder.date.setText(data.get(position).get("dates"));
        holder.message.setText(data.get(position).get("message"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only two views per row, found once when the holder is created.
         */
        TextView date, message;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            message = itemView.findViewById(R.id.message);
        }
    }
}
