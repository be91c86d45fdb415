/*
 * Lists the blogs of one type from the server in a single column and offers a button to write a
 * new one. onCreate sets the title from the type, wires the add button to AddBlogPatient, starts
 * the shimmer placeholder and calls getBlogs. The response handler hides the placeholder, copies
 * each blog's title, description and image into blogData and hands that list to UserBlogAdapter.
 */
package com.calbevik.pzii.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Adapter.UserBlogAdapter;
import com.calbevik.pzii.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The blogs of one type (extra "type": Reading, Outdoor or Other); the button adds a blog.
 */
public class UserBlogs extends AppCompatActivity {
    ShimmerFrameLayout container;
    /**
     * Filled by the response handler and shared with the adapter; each entry holds title,
     * description and image.
     */
    ArrayList<HashMap<String, String>> blogData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_blogs);
        getSupportActionBar().setTitle(getIntent().getStringExtra("type") + " Blogs");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserBlogs.this, AddBlogPatient.class));
            }
        });
        container = findViewById(R.id.shimmer_view_container);
        container.bringToFront();
        container.startShimmer();
        getBlogs();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void getBlogs() {
        // The type is percent-encoded so that spaces and symbols stay inside the query value.
        String URL = "https://carenest.example/ServapiServ/client/blogs.php?type=" + Uri.encode(getIntent().getStringExtra("type"));
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    // The placeholder is hidden before parsing, so it is gone even when the reply
                    // is not valid JSON.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // A blog missing any of the three keys throws, which ends the loop and
                        // skips the grid set-up. Blogs already read stay in blogData.
                        for (int i = 0; i < data.length(); i++) {
                            HashMap<String, String> h = new HashMap<>();
                            h.put("title", data.getJSONObject(i).getString("title"));
                            h.put("description", data.getJSONObject(i).getString("description"));
                            h.put("image", data.getJSONObject(i).getString("image"));
                            blogData.add(h);
                        }
                    }
                    RecyclerView recyclerView = findViewById(R.id.flower_grid);
                    // One blog per row.
                    recyclerView.setLayoutManager(new GridLayoutManager(UserBlogs.this, 1));
                    recyclerView.setAdapter(new UserBlogAdapter(UserBlogs.this, blogData));
                    // A non-200 status also arrives here with an empty list, so the toast covers
                    // both cases.
                    if (blogData.size() == 0) {
                        Toast.makeText(UserBlogs.this, "No Blogs added.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error, neither the placeholder nor the list is touched.
                error.printStackTrace();
                CalbevikDetails.showError(UserBlogs.this);
            }
        }));
    }
}
