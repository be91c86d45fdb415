/*
 * Shows attendance days as numbered rows, turning the raw status code into a coloured word. Rows
 * come from the caller's list, read at bind time.
 */
package com.calbevik.pzii.Employee.Adapter;

import android.content.Context;
import android.graphics.Color;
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
 * One row per attendance day: date, status and hours. Status "P" reads as Present in green, any
 * other value as Absent in red, as AttendenceSheet counts them.
 */
public class AttendenceAdapter extends RecyclerView.Adapter<AttendenceAdapter.myViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> data;

    public AttendenceAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendence_item_emp, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {
        // The 1-based serial is joined with "" so setText gets text, not a resource id.
        holder.srno.setText((position + 1) + "");
        holder.date.setText(data.get(position).get("date"));
        holder.hour.setText(data.get(position).get("hour"));
        // Only an exact, case-sensitive "P" counts as present, so "p", "A" or "" all show Absent.
        // Every row must carry a "status" key, because equals is called on its value.
        if (data.get(position).get("status").equals("P")) {
            holder.status.setText("Present");
            // The colour is set in both branches because holders are recycled. A holder last bound
            // as Present would otherwise keep its colour on an Absent row.
            holder.status.setTextColor(Color.parseColor("#FF62A223"));
        } else {
            holder.status.setText("Absent");
            holder.status.setTextColor(Color.parseColor("#FFE61403"));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        /**
         * Declared in the order srno, date, status, hour, but bound by id, so the order of fields
         * does not matter.
         */
        TextView srno, date, status, hour;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            srno = itemView.findViewById(R.id.srNo);
            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
            hour = itemView.findViewById(R.id.hour);
        }
    }
}
