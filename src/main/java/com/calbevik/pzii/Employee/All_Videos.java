/*
 * Fetches one client's videos from the server once, when the screen opens, and shows them in a
 * one-column grid. onCreate calls getData. getData shows a progress dialog and sends a Volley GET.
 * Its response listener fills the parallel lists urls and names, binds them to VideoAdapter, and
 * closes the screen if no video came back. A network error only dismisses the dialog and shows a
 * toast, so the screen stays open and empty.
 */
package com.calbevik.pzii.Employee;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Adapter.VideoAdapter;
import com.calbevik.pzii.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The videos added for the client whose id comes in the extra "id", shown by VideoAdapter (a tap
 * plays the video).
 */
public class All_Videos extends AppCompatActivity {
    /**
     * Parallel to names: entry i of each list describes the same video, and both lists go to the
     * adapter as they are.
     */
    ArrayList<String> urls = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_media_emp);
        getSupportActionBar().setTitle("Videos");
        getData();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void getData() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The id is concatenated into the query as it is, so if the extra is missing the id is
        // sent as the text "null".
        String url = "https://backend.example/api/client/videos.php?client_id=" + getIntent().getStringExtra("id");
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than "200" adds nothing, so control falls through to the
                    // empty-list branch below and the screen closes with "No videos found."
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            urls.add(data.getJSONObject(i).getString("url"));
                            names.add(data.getJSONObject(i).getString("name"));
                        }
                    }
                    // The adapter is attached even when the list is empty, just before finish
                    // runs.
                    RecyclerView recyclerView = findViewById(R.id.flower_grid);
                    recyclerView.setLayoutManager(new GridLayoutManager(All_Videos.this, 1));
                    recyclerView.setAdapter(new VideoAdapter(All_Videos.this, urls, names));
                    // This is also true after a non-"200" status; finish returns to whichever
                    // screen started this one.
                    if (urls.size() == 0) {
                        Toast.makeText(All_Videos.this, "No videos found.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(All_Videos.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
