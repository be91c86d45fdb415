/*
 * Shows payment requests as numbered rows with date, amount, message and status, read from the
 * caller's list at bind time. Values are shown as the server sent them, apart from the rupee sign.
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
 * One row per payment request: request date, amount, message and status.
 */
public class PaymentRequestListAdapter extends RecyclerView.Adapter<PaymentRequestListAdapter.myViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> data;

    public PaymentRequestListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_request_item_emp, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {
        // The serial is 1-based and joined with "" so setText gets text, not a resource id.
        holder.srno.setText((position + 1) + "");
        holder.date.setText(data.get(position).get("request_date"));
        // The rupee sign is put in front of the server's amount string as it stands, with no
        // number formatting.
        holder.amount.setText("₹ " + data.get(position).get("amount"));
        holder.message.setText(data.get(position).get("message"));
        // The status text is shown raw, with no mapping or colouring.
        holder.status.setText(data.get(position).get("status"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each view is looked up by id once per holder and reused on every rebind.
         */
        TextView srno, date, amount, message, status;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            srno = itemView.findViewById(R.id.srNo);
            date = itemView.findViewById(R.id.date);
            amount = itemView.findViewById(R.id.amount);
            message = itemView.findViewById(R.id.message);
            status = itemView.findViewById(R.id.status);
        }
    }
}
