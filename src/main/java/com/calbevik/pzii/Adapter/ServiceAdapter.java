/*
 * Shows services as rows with a title and a remote icon, and opens ServiceActivity on tap. The
 * "id" extra is the row's 1-based position, not a value from its map. Alongside it go the title as
 * "name" and the whole list as "ar". Holders are kept out of reuse.
 */
package com.calbevik.pzii.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Activity.ServiceActivity;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.myViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> data;

    public ServiceAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        ImageView img;

        public myViewHolder(View view) {
            super(view);
            txt = (TextView) itemView.findViewById(R.id.text);
            img = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    int images[]={R.drawable.doctors_bag_48px,R.drawable.therapy_48px,R.drawable.stethoscope_48px,R.drawable.physical_therapy_24px,R.drawable.nurse_female_96px,R.drawable.medical_doctor_48px,R.drawable.hospital_room_96px,R.drawable.hospital_wheel_bed_96px,R.drawable.infant_care,R.drawable.syringe_96px,R.drawable.aids_ribbon_96px,R.drawable.microorganisms_96px};
    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_items, parent, false);
        myViewHolder vh = new myViewHolder(v);
        // Each holder stays bound to one position and is never handed to another row.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(final @NonNull myViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.txt.setText(data.get(position).get("title"));
        // The URL joins a fixed upload prefix with the row's "icon" value, and Picasso fills
        // holder.img asynchronously.
        Picasso.with(context).load("https://care-portal.example/upload/"+data.get(position).get("icon")).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, ServiceActivity.class);
                // The id comes from list order: the first row sends "1" and the third sends "3".
                // Reordering the list therefore changes which id a service sends.
                in.putExtra("id", ""+(position+1));
                in.putExtra("name", ""+data.get(position).get("title"));
                // Sends the full list through the Serializable putExtra overload, not just the
                // tapped row.
                in.putExtra("ar", data);
                context.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size.
        return data.size();
    }
}
