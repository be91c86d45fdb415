/*
 * Read-only adapter that binds each notification map's title, description and date_time text to a
 * row. The holder caches the three TextViews, so a recycled row does not look them up again.
 */
package com.calbevik.pzii.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Notification rows: title, description and time.
 */
public class NoticificationAdapter extends RecyclerView.Adapter<NoticificationAdapter.myViewHolder> {
    Context context;
    /**
     * Used by reference; getItemCount follows this list's size, so later changes appear only once
     * the owner notifies the adapter.
     */
    ArrayList<HashMap<String, String>> data;

    public NoticificationAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.noticification_item, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, int position) {
        holder.title.setText(data.get(position).get("title"));
        holder.description.setText(data.get(position).get("description"));
        // date_time is shown verbatim, without parsing or reformatting.
        holder.date.setText(data.get(position).get("date_time"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        /**
         * date shows the notification's date_time text.
         */
        TextView title, description, date;

        public myViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            date = itemView.findViewById(R.id.date);
        }
    }
}
