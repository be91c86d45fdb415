/*
 * Displays one blog post from three intent extras: an image URL loaded with Picasso into the
 * header image, a title, and an HTML description rendered as styled text. The up arrow acts as
 * back.
 */
package com.calbevik.pzii.Employee;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

public class BlogDetails extends AppCompatActivity {
    ImageView img;
    TextView title,desc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_details_emp);
        img = findViewById(R.id.img);
        title = findViewById(R.id.title);
        desc  = findViewById(R.id.desc);
        getSupportActionBar().setTitle("Blog");
        // Picasso loads asynchronously and shows the loading drawable until the image arrives.
        Picasso.with(BlogDetails.this)
                .load(getIntent().getStringExtra("img"))
                .placeholder(R.drawable.loading)
                .into(img);
        title.setText(getIntent().getStringExtra("title"));
        // The description is parsed as HTML, so its tags become formatting rather than visible
        // text.
        desc.setText(Html.fromHtml(getIntent().getStringExtra("desc")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }


}
