/*
 * Shows a list of doctor package orders, each a map of string fields, with the package name,
 * amount, an image, and booking and expiry dates. The dates are turned from seconds into
 * day-month-year text by createDate. A tap on the card or its button opens DoctorOrderDetails and
 * passes the whole row map. As in the other adapters, holders are not recyclable, so the position
 * captured by each listener stays tied to its card.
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

import com.calbevik.pzii.Activity.DoctorOrderDetails;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DoctorOrderAdapter  extends RecyclerView.Adapter<DoctorOrderAdapter.myViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> data;
    int[] images = {R.drawable.doctors_bag_48px,R.drawable.therapy_48px,R.drawable.stethoscope_48px,R.drawable.physical_therapy_24px, R.drawable.nurse_female_96px,R.drawable.medical_doctor_48px,R.drawable.hospital_room_96px, R.drawable.hospital_wheel_bed_96px, R.drawable.clinic_96px,R.drawable.syringe_96px,R.drawable.aids_ribbon_96px, R.drawable.microorganisms_96px};


    public DoctorOrderAdapter(Context ctx, ArrayList<HashMap<String, String>> data) {
        this.context = ctx;
        this.data = data;

    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_order_item, parent, false);
        myViewHolder vh = new myViewHolder(v); // pass the view to View Holder
        // Recycling is turned off, so each card keeps its own holder and click listeners.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        holder.name.setText(data.get(position).get("pname"));
        // The text "N/A" is shown as it stands. Any other value must parse as a long count of
        // seconds, or Long.parseLong throws NumberFormatException.
        if (!data.get(position).get("booking_date").equals("N/A")) {
            String b=createDate(Long.parseLong(data.get(position).get("booking_date")));
            holder.bookdate.setText(b);
        }else {
            holder.bookdate.setText(data.get(position).get("booking_date"));
        }
        // The expiry date follows the same rule: "N/A" is shown as is, and anything else is read
        // as seconds since the epoch.
        if (!data.get(position).get("expiry_date").equals("N/A")) {
            String e=createDate(Long.parseLong(data.get(position).get("expiry_date")));
            holder.expdate.setText(e);
        }else {
            holder.expdate.setText(data.get(position).get("expiry_date"));
        }

        holder.amount.setText(data.get(position).get("amount"));
        Picasso.with(context)
                .load(data.get(position).get("image"))
                .placeholder(R.drawable.ussser)
                .into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(context, DoctorOrderDetails.class);
                // The row map is a HashMap, so it travels whole as a Serializable extra under
                // "data".
                I.putExtra("data", data.get(position));
                context.startActivity(I);
            }
        });
        // The button repeats the card's click, so both open the same order details.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(context, DoctorOrderDetails.class);
                I.putExtra("data", data.get(position));
                context.startActivity(I);
            }
        });


    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView name,bookdate,expdate,amount;
        Button btn;
        ImageView img;

        public myViewHolder(View itemView) {
            super(itemView);
            name =  itemView.findViewById(R.id.name);
            bookdate = itemView.findViewById(R.id.bookdate);
            expdate = itemView.findViewById(R.id.expdate);
            amount =  itemView.findViewById(R.id.amount);
            btn = itemView.findViewById(R.id.btn);
            img=itemView.findViewById(R.id.image);


        }
    }

    /**
     * Takes seconds, not milliseconds, and formats the date in the device's default time zone. For
     * example, 86400 becomes 86400000 ms, which gives "02-01-1970" in UTC.
     */
    public static String createDate(long big) {
        Date date = new Date(big * 1000L); // seconds to milliseconds
        String date_ = new SimpleDateFormat("dd-MM-yyyy").format(date);
        return date_;
    }

}
