/*
 * Binds each order map to a row with the package name, order id, booking and expiry dates, amount
 * and a Picasso-loaded image. A tap opens OrderDetails, passing the row's stored "object" text.
 * toDate is shared with AllAssociateAdapter and turns epoch-seconds strings into display dates
 * through DoctorOrderAdapter.createDate.
 */
package com.calbevik.pzii.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Activity.OrderDetails;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per package order; a tap opens OrderDetails with the row's raw order JSON ("object")
 * as the extra "map".
 */
public class AllOrderAdapter extends RecyclerView.Adapter<AllOrderAdapter.myViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> data;

    public AllOrderAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_order_item, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        HashMap<String, String> row = data.get(position);
        holder.name.setText(row.get("pname"));
        holder.orderid.setText(row.get("order_id"));
        holder.bookdate.setText(toDate(row.get("booking_date")));
        holder.expdate.setText(toDate(row.get("expiry_date")));
        holder.amount.setText(row.get("amount"));
        // The image URL is the row's "image" file name appended to the upload base, and the
        // placeholder drawable shows while it loads.
        Picasso.with(context).load("https://app.example/upload/" + row.get("image")).placeholder(R.drawable.placeeee).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, OrderDetails.class);
                // The list is re-read at tap time with the position bound earlier, and the raw
                // order JSON text is sent as the "map" extra.
                in.putExtra("map", data.get(position).get("object"));
                context.startActivity(in);
            }
        });
    }

    /**
     * Epoch seconds as dd-MM-yyyy; "null" (no date yet) as "N/A".
     */
    static String toDate(String seconds) {
        // A missing key (null) and the literal "null" both give "N/A". Any other text must be a
        // whole number of seconds, e.g. "86400" is parsed to 86400L and formatted by createDate.
        // Non-numeric text throws NumberFormatException.
        return seconds == null || seconds.equals("null") ? "N/A" : DoctorOrderAdapter.createDate(Long.parseLong(seconds));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        /**
         * bookdate and expdate receive toDate output; amount is shown as given, with no currency
         * sign.
         */
        TextView name, orderid, bookdate, expdate, amount;
        ImageView img;

        public myViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            orderid = itemView.findViewById(R.id.orderid);
            bookdate = itemView.findViewById(R.id.bookdate);
            expdate = itemView.findViewById(R.id.expdate);
            amount = itemView.findViewById(R.id.amount);
            img = itemView.findViewById(R.id.image);
        }
    }
}
