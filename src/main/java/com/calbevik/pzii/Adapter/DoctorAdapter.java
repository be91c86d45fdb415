/*
 * Shows a list of doctor records, each a map of string fields, as cards with text details and a
 * photo loaded by Picasso. A tap on the card or on its button opens DoctorPackages with that
 * doctor's name and id. The holders are marked not recyclable, so every bound position gets its
 * own holder and listeners.
 */
package com.calbevik.pzii.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Activity.DoctorPackages;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.myViewHolder> {

    Context context;
    /**
     * The list is kept by reference. Each bind and click reads its row from it by position.
     */
    ArrayList<HashMap<String, String>> data;
    int[] images = {R.drawable.doctors_bag_48px,R.drawable.therapy_48px,R.drawable.stethoscope_48px,R.drawable.physical_therapy_24px, R.drawable.nurse_female_96px,R.drawable.medical_doctor_48px,R.drawable.hospital_room_96px, R.drawable.hospital_wheel_bed_96px, R.drawable.clinic_96px,R.drawable.syringe_96px,R.drawable.aids_ribbon_96px, R.drawable.microorganisms_96px};


    public DoctorAdapter(Context ctx, ArrayList<HashMap<String, String>> data) {
        this.context = ctx;
        this.data = data;

    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_items, parent, false);
        myViewHolder vh = new myViewHolder(v); // pass the view to View Holder
        // With recycling turned off, a holder never shows a second row. The position captured by
        // the listeners below therefore always matches the card.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        holder.name.setText(data.get(position).get("name"));
        holder.special.setText(data.get(position).get("specialization"));
        // The experience value is shown with " of experience" after it, so "5 years" reads "5
        // years of experience".
        holder.exp.setText(data.get(position).get("experience")+" of experience");
        holder.address.setText(data.get(position).get("address"));
        holder.award.setText(data.get(position).get("awards"));
        holder.expdetail.setText(data.get(position).get("exp_details"));
        holder.hospadd.setText(data.get(position).get("hospital_address"));
        holder.association.setText(data.get(position).get("association"));
        // The placeholder is shown while the photo loads.
        Picasso.with(context)
                .load(data.get(position).get("image"))
                .placeholder(R.drawable.ussser)
                .into(holder.img);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, DoctorPackages.class);
                intent.putExtra("name",data.get(position).get("name"));
                intent.putExtra("id",data.get(position).get("id"));
                context.startActivity(intent);
            }
        });
        // The button does the same as a tap on the card, so either one opens the doctor's
        // packages.
        holder.btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(context, DoctorPackages.class);
            intent.putExtra("name",data.get(position).get("name"));
            intent.putExtra("id",data.get(position).get("id"));
            context.startActivity(intent);
        }
    });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each card's views once, when the holder is created.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView name,special,address,award,association,expdetail,hospadd,exp;
        Button btn;
        ImageView img;

        public myViewHolder(View itemView) {
            super(itemView);
            name =  itemView.findViewById(R.id.name);
            special = itemView.findViewById(R.id.special);
            address = itemView.findViewById(R.id.address);
            award =  itemView.findViewById(R.id.awards);
            association =  itemView.findViewById(R.id.association);
            expdetail =  itemView.findViewById(R.id.experienceDetails);
            hospadd=itemView.findViewById(R.id.hospital);
            exp=itemView.findViewById(R.id.exp);
            btn = itemView.findViewById(R.id.btn);
            img=itemView.findViewById(R.id.image);


        }
    }
}
