/*
 * Fetches the signed-in client's videos and shows them in a one-column grid, with a shimmer
 * placeholder covering the screen until a reply arrives. onCreate starts the shimmer and calls
 * getVideos. On success, the listener fills the urls and names lists in step, hides the shimmer
 * and passes both lists to VideoAdapter. A network failure goes to CalbevikDetails.showError
 * instead. The layout is the one the client list screen also uses.
 */
package com.calbevik.pzii.Activity;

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
import com.calbevik.pzii.Adapter.VideoAdapter;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The videos added for the signed-in client; a thumbnail plays the video.
 */
public class VideoGallery extends AppCompatActivity {
    /**
     * Loading placeholder; only the success listener stops and hides it.
     */
    ShimmerFrameLayout container;
    /**
     * Kept in step with names: index i in both lists describes the same video, so the two are
     * always appended together.
     */
    ArrayList<String> urls = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        getSupportActionBar().setTitle("Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        container = findViewById(R.id.shimmer_view_container);
        // Raised above the grid so the placeholder covers it while the request is in flight.
        container.bringToFront();
        container.startShimmer();
        getVideos();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void getVideos() {
        // The client id comes from the stored session and is sent as a query parameter of a plain
        // GET.
        String URL = "https://backend.example/api/client/videos.php?client_id=" + new SessionManager(this).getUserDetails().get("id");
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    // The shimmer is hidden before parsing, so it disappears even if the JSON that
                    // follows is malformed.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            urls.add(data.getJSONObject(i).getString("url"));
                            names.add(data.getJSONObject(i).getString("name"));
                        }
                    }
                    RecyclerView recyclerView = findViewById(R.id.flower_grid);
                    // A span count of 1 makes the grid a single-column list.
                    recyclerView.setLayoutManager(new GridLayoutManager(VideoGallery.this, 1));
                    recyclerView.setAdapter(new VideoAdapter(VideoGallery.this, urls, names));
                    // An empty result still gets an adapter and leaves a blank grid, so the toast
                    // explains it. This covers a non-"200" status too, because nothing is added in
                    // that case.
                    if (urls.size() == 0) {
                        Toast.makeText(VideoGallery.this, "No Videos Found...", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Only network-level failures reach this point; JSON errors are handled in the
                // success listener.
                CalbevikDetails.showError(VideoGallery.this);
            }
        }));
    }
}
