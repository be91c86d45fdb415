/*
 * Shows one row per employee map, filling name, email, phone and address from the keys of the same
 * names and a 1-based serial number from the row position. Each row has three tap areas, and each
 * starts a different activity: the profile, the daily report or the test report. All three pass
 * the row's "eid" value as the "id" extra. The adapter stores the caller's list reference, so the
 * caller's list decides both what is drawn and what is read when a row is tapped.
 */
package com.calbevik.pzii.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Activity.EmployeeDailyReport;
import com.calbevik.pzii.Activity.EmployeeTestReport;
import com.calbevik.pzii.Activity.NewEmployeeProfile;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.myViewHolder>
{
    /**
     * Used to start the activities from the row click handlers.
     */
    Context context;
    /**
     * One map per row, keyed by "name", "email", "phone", "address" and "eid".
     */
    ArrayList<HashMap<String,String>> data;
    public EmployeeAdapter(Context context,ArrayList<HashMap<String,String>> data)
    {
        this.context=context;
        this.data=data;
    }
    /**
     * Looks up the row's child views once per inflated row, so binding only sets values.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder{
        TextView name,email,phone,add,srNo,btn;
        LinearLayout llview,lldailyrep,lltestrep;
        public myViewHolder(View view){
            super(view);
            name = (TextView)itemView.findViewById(R.id.name);
            email = (TextView)itemView.findViewById(R.id.email);
            add = (TextView)itemView.findViewById(R.id.address);
            phone = (TextView)itemView.findViewById(R.id.phone);
            srNo=(TextView)itemView.findViewById(R.id.srNo);
            llview=(LinearLayout)itemView.findViewById(R.id.llview);
            lltestrep=(LinearLayout) itemView.findViewById(R.id.lltestrep);
            lldailyrep=(LinearLayout) itemView.findViewById(R.id.lldailyrep);
        }
    }
    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.emloyee_items,parent,false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final myViewHolder holder, @SuppressLint("RecyclerView") final int position)
    {
        holder.name.setText(data.get(position).get("name"));
        holder.email.setText(data.get(position).get("email"));
        holder.phone.setText(data.get(position).get("phone"));
        holder.add.setText(data.get(position).get("address"));
        // The handler captures the position passed to this bind, and reads the map for that
        // position only when the tap happens.
        holder.llview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context,NewEmployeeProfile.class);
                in.putExtra("id",data.get(position).get("eid"));
                context.startActivity(in);
            }
        });holder.lldailyrep.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent(context, EmployeeDailyReport.class);
            in.putExtra("id",data.get(position).get("eid"));
            context.startActivity(in);
        }
    });

        // The test report handler also sends the row's "eid" as "id", so all three screens get the
        // same key.
        holder.lltestrep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, EmployeeTestReport.class);
                in.putExtra("id",data.get(position).get("eid"));
                context.startActivity(in);
            }
        });
        // Positions start at 0, so the first row shows "1"; the string concatenation turns the int
        // into text.
        holder.srNo.setText((position+1)+"");
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows and no handlers.
        return data.size();
    }
}
