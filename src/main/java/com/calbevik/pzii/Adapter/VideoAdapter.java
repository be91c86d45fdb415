/*
 * Lists videos from two parallel lists, matched by index: video URLs in data and titles in name.
 * Each row shows the title and a YouTube thumbnail for the video id cut from the URL, and tapping
 * the image opens YoutubeActivity with that id.
 */
package com.calbevik.pzii.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Activity.YoutubeActivity;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.myViewHolder> {
    Context context;
    /**
     * getItemCount uses data's size, so name must hold at least as many entries or binding the
     * last rows throws.
     */
    ArrayList<String> data,name;

    public VideoAdapter(Context context, ArrayList<String> data,ArrayList<String> name) {
        this.context = context;
        this.data = data;
        this.name = name;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //here we are inflating view as we have created already we will use here
        View row= LayoutInflater.from(parent.getContext()).inflate(R.layout.video_items,parent,false);
        myViewHolder holder=new myViewHolder(row);
        return holder;
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        // The id is the text after the last '/', e.g. ".../embed/abc123" gives "abc123". A
        // "watch?v=" URL has no '/' after the query, so it would give "watch?v=abc123", which is
        // not an id.
        String myVideoYoutubeId = data.get(position).substring(data.get(position).lastIndexOf("/") + 1);
        holder.title.setText(name.get(position));
        holder.title.setVisibility(View.VISIBLE);

        // Builds the YouTube thumbnail address for that id; the placeholder image shows until
        // Picasso has loaded it.
        String img_url="https://img.youtube.com/vi/"+myVideoYoutubeId+"/0.jpg";

        Picasso.with(context).load(img_url).placeholder(R.drawable.placeeee).into(holder.youimage);

        holder.rlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, YoutubeActivity.class);
                // Only the id is passed under "url", not the full link.
                i.putExtra("url",myVideoYoutubeId);
                context.startActivity(i);
            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder{
        ImageView youimage;
        WebView webView;
        TextView title;
        RelativeLayout rlImage;
        Button btn;



        public myViewHolder(View itemView) {
            super(itemView);


            rlImage=itemView.findViewById(R.id.rlImage);
            youimage=itemView.findViewById(R.id.youimg);
            webView=itemView.findViewById(R.id.youtube_web_view);
            title=itemView.findViewById(R.id.title);

        }
    }
}
