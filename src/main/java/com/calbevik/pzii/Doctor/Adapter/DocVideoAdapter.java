/*
 * Lists videos from two parallel lists: data holds video URLs and name holds the titles at
 * matching indexes. Each row shows its title and a YouTube thumbnail built from the id at the end
 * of the URL, with a placeholder drawable shown while it loads. Tapping the image area starts
 * YoutubeActivity with that id. The item count comes from data alone, so name must be at least as
 * long as data.
 */
package com.calbevik.pzii.Doctor.Adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Activity.YoutubeActivity;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DocVideoAdapter extends RecyclerView.Adapter<DocVideoAdapter.myViewHolder> {
    Context context;
    /**
     * Index i of data and index i of name describe the same video.
     */
    ArrayList<String> data,name;


    public DocVideoAdapter(Context context, ArrayList<String> data,ArrayList<String> name) {
        this.context = context;
        this.data = data;
        this.name = name;
    }

    @NonNull
    @Override
    public DocVideoAdapter.myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_items,parent,false);
        myViewHolder pv = new myViewHolder(v);
        return pv;
    }

    @Override
    public void onBindViewHolder(@NonNull DocVideoAdapter.myViewHolder holder, int position) {

        // The video id is the last path segment of the stored URL
        String myVideoYoutubeId = data.get(position).substring(data.get(position).lastIndexOf("/") + 1);
        holder.title.setText(name.get(position));
        // For a stored URL ending in "/abc123", lastIndexOf finds the final slash and the id
        // becomes "abc123", giving the thumbnail path vi/abc123/0.jpg. A value with no slash
        // yields -1 + 1 = 0, so the whole string is used as the id. A trailing slash yields an
        // empty id.
        final String thumbnailUrl = "https://img.youtube.com/vi/"+myVideoYoutubeId+"/0.jpg";
        Picasso.with(context)
                .load(thumbnailUrl)
                .placeholder(R.drawable.placeeee)
                .into(holder.youimage);

        // Only the rlImage area reacts to taps, not the whole row. Despite the extra's name "url",
        // it carries the bare id, not the stored URL.
        holder.rlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, YoutubeActivity.class);
                it.putExtra("url",myVideoYoutubeId);
                context.startActivity(it);
            }
        });
    }

    @Override
    public int getItemCount() {
        // If name is shorter than data, binding a row past the end of name throws
        // IndexOutOfBoundsException.
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        Button btn;
        WebView webView;
        TextView title;
        RelativeLayout rlImage;
        ImageView youimage;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);

            rlImage = itemView.findViewById(R.id.rlImage);
            youimage = itemView.findViewById(R.id.youimg);
            webView = itemView.findViewById(R.id.youtube_web_view);
            title = itemView.findViewById(R.id.title);
        }
    }
}
