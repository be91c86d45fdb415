/*
 * Shows booking records, each a string map, as rows with two names, booking and expiry dates, an
 * amount and a client image. Dates are stored either as Unix seconds or as the literal "N/A".
 * Timestamps are formatted through createDate, while "N/A" is shown unchanged. Both the row and
 * its button open PatientBookingDeatails with the entire map as the "data" extra.
 */
package com.calbevik.pzii.Doctor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Doctor.PatientBookingDeatails;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PatientBookingAdapter extends RecyclerView.Adapter<PatientBookingAdapter.myViewHolder> {
    int[] images = {R.drawable.doctors_bag_48px, R.drawable.therapy_48px, R.drawable.stethoscope_48px,
            R.drawable.physical_therapy_24px, R.drawable.nurse_female_96px, R.drawable.medical_doctor_48px,
            R.drawable.hospital_room_96px, R.drawable.hospital_wheel_bed_96px, R.drawable.clinic_96px,
            R.drawable.syringe_96px, R.drawable.aids_ribbon_96px, R.drawable.microorganisms_96px};
    Context context;
    ArrayList<HashMap<String, String >>data;

    public PatientBookingAdapter(Context context, ArrayList<HashMap<String, String >> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pattient_booking_item,parent,false);
        myViewHolder pv = new myViewHolder(v);
        // Non-recyclable, so each row keeps its own view instead of being reused for another
        // position.
        pv.setIsRecyclable(false);
        return pv;
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {
        // The "pname" key fills the name view and "name" fills patname. Check the layout before
        // swapping them.
        holder.name.setText(data.get(position).get("pname"));
        holder.patname.setText(data.get(position).get("name"));
        // Only the exact string "N/A" skips parsing. Any other value goes to Long.parseLong, so an
        // empty or non-numeric string throws NumberFormatException, and a missing key throws
        // NullPointerException at equals.
        if (!data.get(position).get("booking_date").equals("N/A")){
            holder.bookdate.setText(createDate(Long.parseLong(data.get(position).get("booking_date"))));
        }
        else
            holder.bookdate.setText(data.get(position).get("booking_date"));

        // Same rule as the booking date, applied to "expiry_date".
        if (!data.get(position).get("expiry_date").equals("N/A"))
            holder.expdate.setText(createDate(Long.parseLong(data.get(position).get("expiry_date"))));
        else
            holder.expdate.setText(data.get(position).get("expiry_date"));
        holder.amount.setText(data.get(position).get("amount"));
        // Unlike the blog adapter, "client_image" is loaded as a complete URL with no prefix.
        // ussser is shown until it loads.
        Picasso.with(context).load(data.get(position).get("client_image")).placeholder(R.drawable.ussser).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, PatientBookingDeatails.class);
                // HashMap is Serializable, so the whole record, every key included, travels in the
                // intent. The position is the one captured at bind time.
                it.putExtra("data",data.get(position));
                context.startActivity(it);
            }
        });
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button builds the same intent as a row tap, so both paths open the same
                // screen with the same data.
                Intent it = new Intent(context, PatientBookingDeatails.class);
                it.putExtra("data",data.get(position));
                context.startActivity(it);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView patname,name,bookdate,expdate,amount;
        Button btn;
        ImageView img;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            patname = itemView.findViewById(R.id.patname);
            name = itemView.findViewById(R.id.name);
            bookdate = itemView.findViewById(R.id.bookdate);
            expdate = itemView.findViewById(R.id.expdate);
            amount = itemView.findViewById(R.id.amount);
            btn = itemView.findViewById(R.id.btn);
            img = itemView.findViewById(R.id.image);
        }
    }

    // Formats a Unix timestamp in seconds as dd-MM-yyyy
    public static String createDate(long timestamp){
        // Date expects milliseconds, so seconds are scaled by 1000. For example, 86400 becomes
        // 86,400,000 ms, one day after the epoch, which formats as 02-01-1970 in UTC.
        Date date = new Date(timestamp * 1000);
        // A new formatter is created on every call. It uses the device's default locale and time
        // zone, so the day shown can shift by zone near midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(date);
    }
}
