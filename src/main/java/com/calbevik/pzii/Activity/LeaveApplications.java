/*
 * Lists an associate's leave applications, fetched by the associate id the caller passes as the
 * "id" extra. A shimmer placeholder runs until the reply arrives. The rows are parsed into maps
 * for LeaveApplicationAdapter, and an empty list is reported with a toast. Request failures open
 * the shared error dialog from CalbevikDetails.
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
import com.calbevik.pzii.Adapter.LeaveApplicationAdapter;
import com.calbevik.pzii.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The leave applications of the client's associate, whose id arrives as the extra "id".
 */
public class LeaveApplications extends AppCompatActivity {
    ShimmerFrameLayout container;
    /**
     * One map per application with from_date, to_date, remarks and status, handed to the adapter
     * as is.
     */
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        getSupportActionBar().setTitle("Leave Applications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        container = findViewById(R.id.shimmer_view_container);
        container.bringToFront();
        container.startShimmer();
        getData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void getData() {
        // The caller must pass the associate's id as the string extra "id"; it is appended to the
        // query without encoding.
        String URL = "https://backend.example/portal/employee/leaves.php?emp_id=" + getIntent().getStringExtra("id");
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    // Stopping the shimmer first means it disappears even when the reply cannot be
                    // parsed.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a top-level status of "200" fills the list; any other value falls
                    // through to the empty-list toast.
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json = data.getJSONObject(i);
                            HashMap<String, String> h = new HashMap<>();
                            h.put("from_date", json.getString("from_date"));
                            h.put("to_date", json.getString("to_date"));
                            h.put("remarks", json.getString("remarks"));
                            // This is each application's own status, separate from the reply's
                            // top-level status checked above.
                            h.put("status", json.getString("status"));
                            arUserData.add(h);
                        }
                    }
                    RecyclerView recyclerView = findViewById(R.id.flower_grid);
                    recyclerView.setLayoutManager(new GridLayoutManager(LeaveApplications.this, 1));
                    recyclerView.setAdapter(new LeaveApplicationAdapter(LeaveApplications.this, arUserData));
                    // The screen stays open on an empty result, so the user sees the toast over a
                    // blank list.
                    if (arUserData.size() == 0) {
                        Toast.makeText(LeaveApplications.this, "No Leave Applications.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                CalbevikDetails.showError(LeaveApplications.this);
            }
        }));
    }
}
