/*
 * Read-only adapter that binds each coupon map to a card showing its name, its discount as "N%
 * OFF", a "Valid till" line and a Picasso-loaded image. Rows have no click handling.
 */
package com.calbevik.pzii.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Coupon cards: name, discount, validity and image.
 */
public class CoupansAdapter2 extends RecyclerView.Adapter<CoupansAdapter2.myViewHolder> {
    Context context;
    /**
     * Used by reference; the card count follows this list's size.
     */
    ArrayList<HashMap<String, String>> data;

    public CoupansAdapter2(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupan_item, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, int position) {
        holder.name.setText(data.get(position).get("name"));
        // disc_percentage is shown as given: "15" becomes "15% OFF", and a missing key would show
        // "null% OFF" through string concatenation.
        holder.disc.setText(data.get(position).get("disc_percentage") + "% OFF");
        // valid_date is appended verbatim, with no date parsing or formatting.
        holder.valid.setText("Valid till " + data.get(position).get("valid_date"));
        // The coupon image is loaded by file name from the upload base, with a placeholder shown
        // while it loads.
        Picasso.with(context).load("https://app.example/upload/" + data.get(position).get("image")).placeholder(R.drawable.placeeee).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView name, disc, valid;
        ImageView img;

        public myViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            disc = itemView.findViewById(R.id.disc);
            valid = itemView.findViewById(R.id.valid);
            img = itemView.findViewById(R.id.image);
        }
    }
}
