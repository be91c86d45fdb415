/*
 * Shows services as rows with a title and a remote icon, and opens the Packages screen on tap. The
 * status passed in decides the tap path. With 0 the screen opens at once; with any other value a
 * dialog asks for confirmation first, and only "Yes" opens it. Both paths send the same three
 * extras: the row's "id", its "title" as "name", and the whole list as "ar".
 */
package com.calbevik.pzii.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Activity.Packages;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class NewServiceAdapter extends RecyclerView.Adapter<NewServiceAdapter.myViewHolder>  {
    Context context;
    ArrayList<HashMap<String, String>> data;
    /**
     * Replaced by the constructor argument. The click handler reads it at tap time to choose
     * between opening directly and confirming first.
     */
    int status = 0;

    public NewServiceAdapter(Context context, ArrayList<HashMap<String, String>> data, int status) {
        this.context = context;
        this.data = data;
        this.status = status;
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

    int images[]={R.drawable.doctors_bag_48px,R.drawable.therapy_48px,R.drawable.stethoscope_48px,R.drawable.physical_therapy_24px,R.drawable.nurse_female_96px,R.drawable.medical_doctor_48px,R.drawable.hospital_room_96px,R.drawable.hospital_wheel_bed_96px,R.drawable.clinic_96px,R.drawable.syringe_96px,R.drawable.aids_ribbon_96px,R.drawable.microorganisms_96px};
    @NonNull
    @Override
    public NewServiceAdapter.myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_service_item, parent, false);
        NewServiceAdapter.myViewHolder vh = new NewServiceAdapter.myViewHolder(v);
        // Marks each holder as non-recyclable, so the views of one row are not rebound to another
        // position.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(final @NonNull NewServiceAdapter.myViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.txt.setText(data.get(position).get("title"));
        // The image URL is a fixed upload prefix joined with the row's "icon" value. Picasso loads
        // it in the background and sets it on holder.img when it arrives.
        Picasso.with(context).load("https://care-portal.example/upload/"+data.get(position).get("icon")).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly 0 skips the dialog; negative and positive values both go to the
                // confirmation branch.
                if (status == 0) {
                    Intent in = new Intent(context, Packages.class);
                    in.putExtra("id", data.get(position).get("id"));
                    // Prefixing "" makes this a String extra; a missing title becomes the text
                    // "null".
                    in.putExtra("name", ""+data.get(position).get("title"));
                    // The ArrayList of HashMaps is Serializable, so this uses the putExtra(String,
                    // Serializable) overload.
                    in.putExtra("ar", data);
                    context.startActivity(in);
                }
                else
                {
                    // a package is already running: confirm before replacing it
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dark_Dialog);
                    // setCancelable(false) blocks dismissal by the back button or an outside tap,
                    // so the user must pick Yes or No.
                    builder.setMessage("You had an package running already.If you buy this package all previous packages will be stopped.Do you want to proceed?")
                            .setCancelable(false).setPositiveButton("Yes", (dialog, id) -> {
                        // Builds the same intent as the status-0 branch, so both paths give
                        // Packages identical extras.
                        Intent in = new Intent(context, Packages.class);
                        in.putExtra("id", data.get(position).get("id"));
                        in.putExtra("name", ""+data.get(position).get("title"));
                        in.putExtra("ar", data);
                        context.startActivity(in);
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // "No" only closes the dialog and starts nothing.
                            dialog.cancel();
                        }
                    });
                    // The builder only collects settings; nothing appears until create and show
                    // run.
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
