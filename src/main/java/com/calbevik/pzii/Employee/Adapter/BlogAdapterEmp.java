/*
 * Shows blog entries as rows with title, date, author and a thumbnail, and starts BlogDetails when
 * a row is tapped. Picasso loads each thumbnail in the background from the upload base plus the
 * row's file name. The tap handler builds the same full address again, so the detail screen never
 * has to know the base. The list belongs to the caller and is read at bind time.
 */
package com.calbevik.pzii.Employee.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Employee.BlogDetails;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Blog list of the Employee package. "image" is a bare file name joined to the upload base of the
 * host Blogs reads from; a row tap opens BlogDetails with "title", "desc" and the full "img" URL.
 */
public class BlogAdapterEmp extends RecyclerView.Adapter<BlogAdapterEmp.myViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> data;

    public BlogAdapterEmp(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_item_emp, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {
        // The list row shows only title, date and author. The description is held back for the
        // detail screen.
        holder.title.setText(data.get(position).get("title"));
        holder.dates.setText(data.get(position).get("dates"));
        holder.byname.setText(data.get(position).get("by_name"));
        // Picasso shows the loading drawable until the picture arrives. Loading into a recycled
        // ImageView replaces the earlier request for that view, so an old row's picture does not
        // land in a new row.
        Picasso.with(context)
                .load("https://backend.example/upload/" + data.get(position).get("image"))
                .placeholder(R.drawable.loading)
                .into(holder.img);
        // The listener is set again on each bind, so it uses this row's position and not the one
        // the holder showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, BlogDetails.class);
                it.putExtra("title", data.get(position).get("title"));
                // The row's "description" is passed under the extra name "desc".
                it.putExtra("desc", data.get(position).get("description"));
                // Built exactly like the thumbnail address, so BlogDetails gets a full URL rather
                // than the bare file name.
                it.putExtra("img", "https://backend.example/upload/" + data.get(position).get("image"));
                context.startActivity(it);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView title, dates, byname;
        ImageView img;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            dates = itemView.findViewById(R.id.dates);
            byname = itemView.findViewById(R.id.by_name);
            img = itemView.findViewById(R.id.img);
        }
    }
}
