/*
 * Shows a list of doctor service categories as an icon and a title, loading each icon by appending
 * the row's icon file name to a fixed image base URL. Tapping a category opens DoctorListActivity
 * with that category's id and title, along with the whole category list. Holders are not
 * recyclable, so each listener's captured position matches its item.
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

import com.calbevik.pzii.Activity.DoctorListActivity;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorServiceAdapter extends RecyclerView.Adapter<DoctorServiceAdapter.myViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> data;
    int[] images = {R.drawable.doctors_bag_48px,R.drawable.therapy_48px,R.drawable.stethoscope_48px,R.drawable.physical_therapy_24px, R.drawable.nurse_female_96px,R.drawable.medical_doctor_48px,R.drawable.hospital_room_96px, R.drawable.hospital_wheel_bed_96px, R.drawable.clinic_96px,R.drawable.syringe_96px,R.drawable.aids_ribbon_96px, R.drawable.microorganisms_96px};


    public DoctorServiceAdapter(Context ctx, ArrayList<HashMap<String, String>> data) {
        this.context = ctx;
        this.data = data;

    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_service_item, parent, false);
        myViewHolder vh = new myViewHolder(v); // pass the view to View Holder
        // With recycling off, the position captured in the click listener always belongs to this
        // item.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        holder.txt.setText(data.get(position).get("title"));
        // Only the file name comes from the row. A missing icon value would be added as the text
        // "null" at the end of the URL.
        Picasso.with(context)
                .load("https://images.example/upload/"+data.get(position).get("icon"))
                .into(holder.img);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, DoctorListActivity.class);
                intent.putExtra("id",data.get(position).get("id"));
                // Concatenating with "" turns a missing title into the text "null" rather than a
                // null extra.
                intent.putExtra("name",""+data.get(position).get("title"));
                // The full category list, an ArrayList of HashMaps, is passed as a Serializable
                // extra under "ar".
                intent.putExtra("ar",data);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the title text and the icon image for one category item.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        ImageView img;

        public myViewHolder(View itemView) {
            super(itemView);
            txt =  itemView.findViewById(R.id.text);
            img=itemView.findViewById(R.id.img);
        }
    }
}
