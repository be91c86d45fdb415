/*
 * Lists bookings with a 1-based serial and the "name", "order_id", "pname" and "amount" values as
 * given. The "booking_date" value is parsed as epoch seconds and formatted by toDate as
 * day/month/year text. Each map must carry a numeric "booking_date", or binding that row fails.
 */
package com.calbevik.pzii.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.myViewHolder>
{
    Context context;
    ArrayList<HashMap<String,String>> data;

    public OrderDetailsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    public static class myViewHolder extends RecyclerView.ViewHolder{
        TextView srno,name,orderid,packageid,amount,date;
        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            srno = (TextView)itemView.findViewById(R.id.srno);
            name= (TextView)itemView.findViewById(R.id.name);
            orderid=(TextView)itemView.findViewById(R.id.orderid);
            packageid=(TextView)itemView.findViewById(R.id.packageid);
            amount=(TextView)itemView.findViewById(R.id.amount);
            date=(TextView)itemView.findViewById(R.id.date);

        }
    }


    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.oder_details_item,parent,false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int i)
    {
        holder.srno.setText((i+1)+"");
        holder.name.setText(data.get(i).get("name"));
        holder.orderid.setText(data.get(i).get("order_id"));
        // The package column shows the "pname" value, not an id.
        holder.packageid.setText(data.get(i).get("pname"));
        holder.amount.setText(data.get(i).get("amount"));
        // Long.parseLong throws NumberFormatException for a null, empty or non-integer string. For
        // example, "86400" becomes 86400 seconds, one day after the epoch.
        String date = toDate(Long.parseLong(data.get(i).get("booking_date")));
        holder.date.setText(date);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // timestamp is in seconds
    private String toDate(long timestamp){
        // Date takes milliseconds. With the long literal the multiplication is done in long, so
        // large second counts do not overflow int; 86400 becomes 86400000.
        Date date = new Date(timestamp * 1000L);
        // Formats with the device's default time zone and locale, so the same timestamp can show a
        // different day on devices set to different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy"); // the format of your date
        String formattedDate =sdf.format(date);

        return formattedDate;
    }
}
