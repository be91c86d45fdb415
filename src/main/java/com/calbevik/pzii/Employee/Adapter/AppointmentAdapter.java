/*
 * Shows appointment records, each a map of strings, as numbered RecyclerView rows, and a tap on a
 * row starts AppointmentProfile. The adapter keeps the caller's list itself, not a copy. It reads
 * the list only when it counts rows or binds one, so a row shows what the list holds at that
 * moment.
 */
package com.calbevik.pzii.Employee.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Employee.AppointmentProfile;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per appointment (keys name, dates, status). A row tap opens AppointmentProfile with the
 * whole row map under the extra "hm".
 */
public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.myViewHolder> {
    /**
     * Context passed to the constructor, used to start AppointmentProfile. The parent view's
     * context is used only for inflating rows.
     */
    Context context;
    ArrayList<HashMap<String, String>> data;

    public AppointmentAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_item_emp, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {
        // The serial number is 1-based, so position 0 shows "1". Joining with "" makes it text,
        // because setText(int) would treat the number as a string resource id.
        holder.srno.setText("" + (position + 1));
        holder.name.setText(data.get(position).get("name"));
        holder.dates.setText(data.get(position).get("dates"));
        holder.status.setText(data.get(position).get("status"));
        // The listener is set again on each bind, so a recycled holder opens the row it now shows
        // rather than the one it last showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, AppointmentProfile.class);
                // HashMap is Serializable, so this uses the Serializable overload of putExtra, and
                // every key in the row goes across under the one name "hm".
                it.putExtra("hm", data.get(position));
                context.startActivity(it);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are found once per holder, so binding a recycled row only sets text and does
         * not search the layout again.
         */
        TextView srno, name, dates, status;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            srno = itemView.findViewById(R.id.srNo);
            name = itemView.findViewById(R.id.name);
            dates = itemView.findViewById(R.id.dates);
            status = itemView.findViewById(R.id.status);
        }
    }
}
