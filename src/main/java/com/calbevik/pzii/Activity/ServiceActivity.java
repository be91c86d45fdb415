/*
 * Shows the details of one service picked from a list passed in by the caller, and offers two ways
 * on. The video button opens YoutubeActivity with the last path segment of the service's video
 * link. The buy button passes the same list on to PackageServicesActivity, which uses it instead
 * of fetching as long as it is not empty.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One service of the list "ar"; "id" is its 1-based position there: its images, description,
 * training and video (played by its YouTube id). "Buy package" leads to the package tiles.
 */
public class ServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Declared final so both click listeners can capture it. The unchecked cast expects an
        // ArrayList of HashMaps.
        final ArrayList<HashMap<String, String>> ar = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("ar");
        // The id is 1-based, so "3" selects index 2. It must lie between 1 and the list size.
        HashMap<String, String> service = ar.get(Integer.parseInt(getIntent().getStringExtra("id")) - 1);
        // All three images are file names appended to the same upload path, each with a loading
        // placeholder.
        Picasso.with(this).load("https://care-portal.example/upload/" + service.get("image")).placeholder(R.drawable.loading).into((ImageView) findViewById(R.id.img));
        Picasso.with(this).load("https://care-portal.example/upload/" + service.get("image1")).placeholder(R.drawable.loading).into((ImageView) findViewById(R.id.img1));
        Picasso.with(this).load("https://care-portal.example/upload/" + service.get("image2")).placeholder(R.drawable.loading).into((ImageView) findViewById(R.id.img2));
        ((TextView) findViewById(R.id.title)).setText(service.get("title"));
        ((TextView) findViewById(R.id.desc)).setText(Html.fromHtml(service.get("description")));
        ((TextView) findViewById(R.id.training_title)).setText(service.get("training_title"));
        ((TextView) findViewById(R.id.training_desc)).setText(Html.fromHtml(service.get("training_description")));
        // Read once here; the listener uses this copy.
        final String video = service.get("video");
        findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceActivity.this, YoutubeActivity.class);
                // Passes only the text after the last slash, so ".../videos/abc" gives "abc". A
                // value with no slash is passed whole, because lastIndexOf returns -1.
                intent.putExtra("url", video.substring(video.lastIndexOf("/") + 1));
                startActivity(intent);
            }
        });
        findViewById(R.id.buypackage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceActivity.this, PackageServicesActivity.class);
                // The list travels as a Serializable extra.
                intent.putExtra("arraylist", ar);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
