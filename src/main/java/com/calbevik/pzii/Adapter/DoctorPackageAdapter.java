/*
 * Binds each consultation-package map to a row with its name, duration in days, MRP, discount and
 * image, and opens DoctorPackageDetails on tap. The whole row HashMap travels as the Serializable
 * "data" extra, alongside its "id" as a separate string extra. The adapter reads the list it was
 * given by reference, both when binding and when a row is tapped.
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

import com.calbevik.pzii.Activity.DoctorPackageDetails;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A doctor's consultation packages; a tap opens DoctorPackageDetails with the row map as "data"
 * and the package id as "id".
 */
public class DoctorPackageAdapter extends RecyclerView.Adapter<DoctorPackageAdapter.myViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> data;

    public DoctorPackageAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_package_item, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        holder.name.setText(data.get(position).get("name"));
        // duration is a day count shown as text, e.g. "30" becomes "30 Days".
        holder.duration.setText(data.get(position).get("duration") + " Days");
        // mrp_price gets a rupee prefix and is otherwise shown as sent.
        holder.price.setText("₹" + data.get(position).get("mrp_price"));
        // disc_price is displayed as a percentage, e.g. "10" becomes "10% OFF", not as a price.
        holder.disc.setText(data.get(position).get("disc_price") + "% OFF");
        // The package image is loaded by file name, with the placeholder shown while it loads.
        Picasso.with(context).load("https://carehub.example/upload/" + data.get(position).get("image")).placeholder(R.drawable.placeeee).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, DoctorPackageDetails.class);
                // HashMap is Serializable, so the whole row map can travel as one extra; the id is
                // also sent on its own as a string.
                in.putExtra("data", data.get(position));
                in.putExtra("id", data.get(position).get("id"));
                context.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView name, duration, price, disc;
        ImageView img;

        public myViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);
            price = itemView.findViewById(R.id.price);
            disc = itemView.findViewById(R.id.disc);
            img = itemView.findViewById(R.id.image);
        }
    }
}
