/*
 * Shows each cart entry (name, rupee amount, image) and removes one when its Remove button is
 * tapped. The list is the one stored under "cart" in TinyDB, held as Gson LinkedTreeMaps. Removal
 * edits this in-memory list, writes the whole list back under the same key, then recreates the
 * hosting Activity so the screen rebuilds from the store. The context passed in must therefore be
 * an Activity.
 */
package com.calbevik.pzii.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.TinyDB;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The packages in the stored "cart". Remove drops one from the store and reloads the screen, so
 * its total follows.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.myViewHolder> {
    Context context;
    /**
     * The same list instance is written back to TinyDB on removal, so changes to it here are what
     * gets saved.
     */
    List<LinkedTreeMap<String, String>> data;

    public CartAdapter(Context context, List<LinkedTreeMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        holder.name.setText(data.get(position).get("name"));
        holder.amount.setText("₹" + data.get(position).get("amount"));
        // Loads the package image by file name, with the placeholder shown while it loads.
        Picasso.with(context).load("https://portal.example/upload/" + data.get(position).get("image")).placeholder(R.drawable.placeeee).into(holder.img);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this row was bound.
                data.remove(position);
                // Overwrites the stored cart with the shortened list before the recreate reloads
                // the screen and its total.
                new TinyDB(context).putListHashmap("cart", data);
                ((Activity) context).recreate();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView name, amount;
        ImageView img;
        Button remove;

        public myViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            amount = itemView.findViewById(R.id.amount);
            img = itemView.findViewById(R.id.image);
            remove = itemView.findViewById(R.id.remove);
        }
    }
}
