/*
 * Lists string maps as emloyee_items_emp rows, each with name, email, phone, address and a 1-based
 * serial number, and turns every row into a menu of thirteen tap targets. Each bind sets the texts
 * and replaces every target's listener; each listener looks up the row's map when tapped and
 * starts one Activity. The six LinearLayouts open NewEmployeeProfile, EmployeeDailyReport,
 * EmployeeTestReport, All_Images, All_Videos and OrderDetails. The seven Buttons open
 * AddDailyReport, AddTestReport, Add_Images, Add_Video, VerifyClient, AddBlog and
 * AddMedicalReport.
 */
package com.calbevik.pzii.Employee.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Employee.AddBlog;
import com.calbevik.pzii.Employee.AddDailyReport;
import com.calbevik.pzii.Employee.AddMedicalReport;
import com.calbevik.pzii.Employee.AddTestReport;
import com.calbevik.pzii.Activity.Add_Images;
import com.calbevik.pzii.Activity.Add_Video;
import com.calbevik.pzii.Employee.All_Images;
import com.calbevik.pzii.Employee.All_Videos;
import com.calbevik.pzii.Employee.EmployeeDailyReport;
import com.calbevik.pzii.Employee.EmployeeTestReport;
import com.calbevik.pzii.Employee.NewEmployeeProfile;
import com.calbevik.pzii.Employee.OrderDetails;
import com.calbevik.pzii.Employee.VerifyClient;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per client of the associate. Every tap target opens a screen and passes only the row's "eid", under the
 * extra key "id".
 */
public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.myViewHolder> {
    /**
     * Starts every target Activity; if it is not an Activity context, startActivity needs
     * FLAG_ACTIVITY_NEW_TASK, which these intents do not set.
     */
    Context context;
    /**
     * Kept by reference, not copied; each map needs name, email, phone, address and eid, and
     * getItemCount and every tap read the list as it is at that moment.
     */
    ArrayList<HashMap<String,String>> data;

    public EmployeeAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the layout's root parameters.
        View view= LayoutInflater.from(parent.getContext()).inflate(
                R.layout.emloyee_items_emp,parent,false);
        return(new myViewHolder(view));
    }

    /**
     * Listeners are attached on every bind and read the holder's adapter position when tapped. That
     * way a holder acts on the row it currently shows, even after rows are inserted or removed above
     * it without a rebind.
     */
    @Override
    public void onBindViewHolder(final myViewHolder holder, final int position) {

        // A missing key gives null, which TextView shows as empty text.
        holder.name.setText(data.get(position).get("name"));
        holder.email.setText(data.get(position).get("email"));
        holder.phone.setText(data.get(position).get("phone"));
        holder.add.setText(data.get(position).get("address"));

        // setOnClickListener replaces any listener left from the holder's previous row, so a
        // recycled holder never opens the old row's screen. It also makes each LinearLayout
        // clickable.
        holder.llview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewEmployeeProfile.class);
                // If one row was inserted above since this bind, a holder bound at position 2
                // reads index 3 when tapped, which is still the row it shows.
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        holder.lldailyrep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EmployeeDailyReport.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        holder.lltestrep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EmployeeTestReport.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        holder.llimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, All_Images.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        holder.llvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, All_Videos.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        // The seven Buttons follow the same pattern as the layouts above; only the target Activity
        // class differs between listeners.
        holder.addDailyRep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddDailyReport.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });

        holder.addTestRep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddTestReport.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        holder.addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Add_Images.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        holder.addvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Add_Video.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        holder.verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VerifyClient.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        holder.addblog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddBlog.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        holder.addMedRep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddMedicalReport.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        // llorder is the sixth LinearLayout; it is attached after the Buttons, and the attach
        // order has no effect on behaviour.
        holder.llorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetails.class);
                intent.putExtra("id", data.get(holder.getAdapterPosition()).get("eid"));
                context.startActivity(intent);
            }
        });
        // Unlike the listeners, the serial number uses the bind-time position: position 4 shows
        // "5", and it changes only on a rebind.
        holder.srNo.setText(""+(position+1));
    }

    @Override
    public int getItemCount() {
        // One row per map; an empty list shows no rows.
        return data.size();
    }

    /**
     * Caches each row's views once at inflation, so binds only set text and listeners.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {

        TextView btn,name,email,phone,add;
        TextView srNo;
        LinearLayout llview,lldailyrep,lltestrep,llvideo,llimage,llorder;
        Button addDailyRep,addTestRep,addimage,addvideo,verify,addblog,addMedRep;

        public myViewHolder(View itemView) {
            super(itemView);

            name= itemView.findViewById(R.id.name);
            email= itemView.findViewById(R.id.email);
            // The address label lives in the field named add, looked up as R.id.address.
            add= itemView.findViewById(R.id.address);
            phone= itemView.findViewById(R.id.phone);
            srNo= itemView.findViewById(R.id.srNo);

            // Some fields use IDs spelled differently: addimage is R.id.addimages, addMedRep is
            // R.id.addmedRep, and llimage below is R.id.llimages; renaming a layout ID means
            // updating these lookups.
            addDailyRep= itemView.findViewById(R.id.addDailyRep);
            addTestRep= itemView.findViewById(R.id.addTestRep);
            addimage= itemView.findViewById(R.id.addimages);
            addvideo= itemView.findViewById(R.id.addvideo);
            addblog= itemView.findViewById(R.id.addblog);
            verify= itemView.findViewById(R.id.verify);
            addMedRep= itemView.findViewById(R.id.addmedRep);

            // Each of these LinearLayouts gets its own listener in onBindViewHolder, so a missing
            // ID here would make that bind fail on a null view.
            llview= itemView.findViewById(R.id.llview);
            lltestrep= itemView.findViewById(R.id.lltestrep);
            lldailyrep= itemView.findViewById(R.id.lldailyrep);
            llvideo= itemView.findViewById(R.id.llvideo);
            llimage= itemView.findViewById(R.id.llimages);
            llorder= itemView.findViewById(R.id.llorder);

        }
    }
}
