/*
 * Shows a list of blog entries, each a string map with "title", "image" and "description" keys, as
 * rows with title text and a Picasso-loaded picture. Tapping a row opens BlogDetails with that
 * entry's text and full image URL as intent extras. The constructor keeps the caller's list
 * itself, so getItemCount and each bind read whatever it holds at that moment.
 */
package com.calbevik.pzii.Doctor.Adapter;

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

public class DocBlogAdapter extends RecyclerView.Adapter<DocBlogAdapter.myViewHolder> {
    Context context;
    ArrayList<HashMap<String, String >>data;

    public DocBlogAdapter(Context context, ArrayList<HashMap<String, String >> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_items,parent,false);
        myViewHolder pv = new myViewHolder(v);
        // Marked non-recyclable, so RecyclerView will not hand this row view to another position
        // after it scrolls off.
        pv.setIsRecyclable(false);
        return pv;
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {
        holder.txt.setText(data.get(position).get("title"));
        // The stored "image" value is only a file name appended to a fixed base prefix; the click
        // handler repeats the same concatenation, so both must change together.
        Picasso.with(context)
                .load("https://media.example/upload/"+data.get(position).get("image"))
                .into(holder.img);
        // The listener captures the position passed to this bind, so it always opens the entry
        // that was at that index when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, BlogDetails.class);
                // Extra keys differ from the map keys: "description" travels as "desc", and "img"
                // carries the full URL rather than the bare file name.
                it.putExtra("title",data.get(position).get("title"));
                it.putExtra("desc",data.get(position).get("description"));
                        it.putExtra("img","https://media.example/upload/"+data.get(position).get("image"));
                context.startActivity(it);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per map in the list; an empty list shows no rows.
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        TextView btn;
        ImageView img;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            txt = itemView.findViewById(R.id.txt);
            btn = itemView.findViewById(R.id.btn);
            img = itemView.findViewById(R.id.img);
        }
    }
}
