/*
 * Displays a blog post passed entirely through intent extras: Picasso loads the image URL from
 * "img" with a loading placeholder, "title" goes to plain text, and "desc" is parsed as HTML.
 * Tapping the buy-package text opens PackageServicesActivity with an empty "id" extra.
 */
package com.calbevik.pzii.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

public class BlogDetails extends AppCompatActivity {

    ImageView img;
    TextView title,desc,buypackage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_details);
        img=(ImageView)findViewById(R.id.img);
        title=(TextView)findViewById(R.id.title);
        desc=(TextView)findViewById(R.id.desc);
        buypackage=(TextView)findViewById(R.id.buypackage);
        getSupportActionBar().setTitle("Blog");
        Picasso.with(this).load(getIntent().getStringExtra("img")).placeholder(R.drawable.loading).into(img);
        title.setText(getIntent().getStringExtra("title"));
        // Html.fromHtml turns the description's HTML tags into styled text instead of showing them
        // literally.
        desc.setText(Html.fromHtml(getIntent().getStringExtra("desc")));
        buypackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BlogDetails.this, PackageServicesActivity.class);
                // The "id" extra is always the empty string, whatever post is shown.
                intent.putExtra("id","");
                startActivity(intent);
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
}
