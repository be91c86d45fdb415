/*
 * Doctor home screen. Three buttons open the profile and patient-bookings screens or sign out
 * through SessionManager, and two GET requests started in onCreate fill a blog list and a video
 * list. getBlogs and getVideos each build their own Volley queue and run independently. They
 * append into the blogs field and into the urls and names fields, then attach a vertical list
 * adapter whether or not any rows were added. Network failures show a toast. A malformed reply is
 * only logged and leaves that list without an adapter.
 */
package com.calbevik.pzii.Doctor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Doctor.Adapter.DocBlogAdapter;
import com.calbevik.pzii.Doctor.Adapter.DocVideoAdapter;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The doctor's home: profile, bookings, the blog list, the video list and sign-out.
 */
public class DocDashboard extends AppCompatActivity {
    /**
     * One map per blog with the keys title, description and image, the shape DocBlogAdapter
     * receives.
     */
    ArrayList<HashMap<String, String>> blogs = new ArrayList<>();
    /**
     * Kept in step with names: the same index in both lists belongs to one video.
     */
    ArrayList<String> urls = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_dashboard);
        getSupportActionBar().setTitle("Dashboard");

        findViewById(R.id.btn_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DocDashboard.this, DocViewProfile.class));
            }
        });
        findViewById(R.id.btn_bookings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DocDashboard.this, PatientBooking.class));
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out is handed entirely to SessionManager; this screen does not finish
                // itself here.
                new SessionManager(DocDashboard.this).logoutUser();
            }
        });
        // Both requests start together, and neither waits for the other.
        getBlogs();
        getVideos();
    }

    /**
     * Lists every blog (title, image, description); a row opens its details.
     */
    public void getBlogs() {
        // A new queue is created on each call rather than shared with getVideos.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.GET, "https://backend.example/ServapiServ/client/blogs.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    JSONObject j = new JSONObject(response);
                    // On a non-"200" status nothing is added, but the adapter below is still
                    // attached, so the blog list shows empty.
                    if (j.getString("status").equals("200")) {
                        JSONArray ar = j.getJSONArray("data");
                        for (int i = 0; i < ar.length(); i++) {
                            // A missing title, description or image key throws and skips the
                            // adapter setup below, even for blogs already added.
                            JSONObject e = ar.getJSONObject(i);
                            HashMap<String, String> m = new HashMap<>();
                            m.put("title", e.getString("title"));
                            m.put("description", e.getString("description"));
                            m.put("image", e.getString("image"));
                            blogs.add(m);
                        }
                    }
                    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.blog_list);
                    recyclerView.setLayoutManager(new LinearLayoutManager(DocDashboard.this));
                    // With nested scrolling off, the list does not take scroll gestures from a
                    // scrolling parent.
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setAdapter(new DocBlogAdapter(DocDashboard.this, blogs));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(DocDashboard.this, "Something Went Wrong !!!", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(sr);
    }

    /**
     * Lists every stored video (client/videos.php without a client_id); a thumbnail opens the
     * player.
     */
    public void getVideos() {
        RequestQueue queue = Volley.newRequestQueue(this);
        // The same endpoint the client video gallery uses, but with no client_id parameter.
        StringRequest sr = new StringRequest(Request.Method.GET, "https://backend.example/ServapiServ/client/videos.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    JSONObject j = new JSONObject(response);
                    if (j.getString("status").equals("200")) {
                        JSONArray ar = j.getJSONArray("data");
                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject e = ar.getJSONObject(i);
                            // url and name are appended as a pair, keeping the two lists the same
                            // length.
                            urls.add(e.getString("url"));
                            names.add(e.getString("name"));
                        }
                    }
                    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.video_list);
                    recyclerView.setLayoutManager(new LinearLayoutManager(DocDashboard.this));
                    recyclerView.setNestedScrollingEnabled(false);
                    // DocVideoAdapter receives both lists and relies on matching indexes.
                    recyclerView.setAdapter(new DocVideoAdapter(DocDashboard.this, urls, names));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The same generic toast as the blog request, so a failure does not say which list
                // could not load.
                Toast.makeText(DocDashboard.this, "Something Went Wrong !!!", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(sr);
    }
}
