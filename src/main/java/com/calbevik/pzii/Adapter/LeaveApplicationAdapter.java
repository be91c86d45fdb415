/*
 * Lists leave applications from maps with "from_date", "to_date", "remarks" and "status" keys,
 * numbering rows from 1. A status of "0" is shown as "Not Approved" in a fixed colour. Holders are
 * kept out of reuse, so no row shows state left over from another row.
 */
package com.calbevik.pzii.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LeaveApplicationAdapter extends RecyclerView.Adapter<LeaveApplicationAdapter.myViewHolder>
{
    Context context;
    ArrayList<HashMap<String,String>> data;
    public LeaveApplicationAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    public static class myViewHolder extends RecyclerView.ViewHolder{
        TextView fromdate,todate,status,message,srno;
        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            fromdate=(TextView)itemView.findViewById(R.id.fromdate);
            todate=(TextView)itemView.findViewById(R.id.todate);
            message=(TextView)itemView.findViewById(R.id.message);
            status=(TextView)itemView.findViewById(R.id.status);
            srno=(TextView)itemView.findViewById(R.id.srNo);

        }
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_application_item,parent,false);
        myViewHolder vh = new myViewHolder(v);
        // Without this, a reused holder could keep the "Not Approved" text and colour from an
        // earlier row, because binding sets the status view only for "0".
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {
        holder.fromdate.setText(data.get(position).get("from_date"));
        holder.todate.setText(data.get(position).get("to_date"));
        holder.message.setText(data.get(position).get("remarks"));
        holder.srno.setText((position+1)+"");
        // Each map needs a "status" key, since equals is called on the value that get returns. Any
        // value other than "0" leaves the status view as the layout inflated it.
        if(data.get(position).get("status").equals("0")){
            holder.status.setText("Not Approved");
            // parseColor takes a "#RRGGBB" string and returns a fully opaque colour int.
            holder.status.setTextColor(Color.parseColor("#E61403"));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
