/*
 * Lists blog entries from string maps, showing each "title" and using Picasso to load its "image"
 * file name appended to a fixed upload base URL. Tapping a row opens BlogDetails with the title,
 * the "description" value and the same full image URL as extras.
 */
package com.calbevik.pzii.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Activity.BlogDetails;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class UserBlogAdapter extends RecyclerView.Adapter<UserBlogAdapter.myViewHolder> {
    Context context;
    /**
     * Kept by reference; every map needs "title", "description" and "image" keys for binding and
     * for the click extras.
     */
    ArrayList<HashMap<String, String>> data;

    public UserBlogAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //here we are inflating view as we have created already we will use here
        View row= LayoutInflater.from(parent.getContext()).inflate(R.layout.userblog_items,parent,false);
        myViewHolder holder=new myViewHolder(row);
        return holder;
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        holder.txt.setText(data.get(position).get("title"));
        // Picasso loads asynchronously and cancels any earlier request for the same ImageView, so
        // a recycled row does not end up with the previous entry's image.
        Picasso.with(context).load("https://media.example/upload/"+data.get(position).get("image")).into(holder.img);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, BlogDetails.class);
                i.putExtra("title", data.get(position).get("title"));
                i.putExtra("desc", data.get(position).get("description"));
                // The full URL is sent, not the bare file name, so BlogDetails receives a loadable
                // address.
                i.putExtra("img", "https://media.example/upload/"+data.get(position).get("image"));
                context.startActivity(i);
            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder{
        TextView txt,btn;
        ImageView img;

        public myViewHolder(View itemView) {
            super(itemView);

            txt=(TextView)itemView.findViewById(R.id.txt);
            btn=(TextView)itemView.findViewById(R.id.btn);
            img=(ImageView)itemView.findViewById(R.id.img);

        }
    }
}
