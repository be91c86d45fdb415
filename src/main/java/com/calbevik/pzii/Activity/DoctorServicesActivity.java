/*
 * Lists doctor services fetched from an endpoint called without parameters. onCreate starts a
 * shimmer placeholder and calls getServices, which sends one Volley GET. The response listener
 * hides the shimmer, maps each row of the JSON "data" array to eleven string fields, and removes
 * rows that exactly repeat another row. It then binds the result to DoctorServiceAdapter in a
 * single column. Up navigation opens Dashboard rather than going back, and request failures hide
 * the shimmer and hand off to CalbevikDetails.showError.
 */
package com.calbevik.pzii.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.calbevik.pzii.Adapter.DoctorServiceAdapter;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorServicesActivity extends AppCompatActivity {

    AlphaAnimation outAnimation;
    ShimmerFrameLayout container;
    RecyclerView.LayoutManager recyclerLayoutManager;
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();
    ArrayList<Object> ar;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_services_actovity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Doctor Services");
        container = findViewById(R.id.shimmer_view_container);
        container.bringToFront();
        container.startShimmer();
        getServices();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Starts a new Dashboard instead of going back and does not finish this activity, so this
        // activity remains in the back stack beneath Dashboard.
        Intent intent= new Intent(DoctorServicesActivity.this, Dashboard.class);
        startActivity(intent);
        return true;
    }

    public void getServices() {
        RequestQueue requestQueue = Volley.newRequestQueue(DoctorServicesActivity.this);
        // Local to each call and captured by the listener, so the results are rebuilt from scratch
        // on every getServices call.
        final ArrayList<HashMap<String, String>> dataAr = new ArrayList<>();
        String URL = "https://healthcare.example/api/client/doctor_services.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other status adds no rows, which leads to the "No Doctor found." toast
                    // below rather than an error dialog.
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            // Every field is read with getString, so a row missing any of these
                            // eleven keys throws JSONException and the list is never bound.
                            hashMap.put("id", jsonObject1.getString("id"));
                            hashMap.put("title", jsonObject1.getString("title"));
                            hashMap.put("image", jsonObject1.getString("image"));
                            hashMap.put("image1", jsonObject1.getString("image1"));
                            hashMap.put("image2", jsonObject1.getString("image2"));
                            hashMap.put("description", jsonObject1.getString("description"));
                            hashMap.put("training_title", jsonObject1.getString("training_title"));
                            hashMap.put("training_description", jsonObject1.getString("training_description"));
                            hashMap.put("url", jsonObject1.getString("url"));
                            hashMap.put("video", jsonObject1.getString("video"));
                            hashMap.put("icon", jsonObject1.getString("icon"));
                            dataAr.add(hashMap);
                        }
                    }
                    // Drop duplicate entries
                    Set<HashMap<String, String>> uniqueData = new HashSet<HashMap<String, String>>();
                    // HashMap equality compares all entries, so only rows equal in every one of
                    // the eleven fields collapse. For example, rows A, B, A give two entries, A
                    // and B.
                    uniqueData.addAll(dataAr);
                    dataAr.clear();
                    // HashSet has no defined order, so after this step the list order need not
                    // match the server's order.
                    dataAr.addAll(uniqueData);
                    RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.flower_grid);
                    GridLayoutManager layoutManager = new GridLayoutManager(DoctorServicesActivity.this, 1);
                    DoctorServiceAdapter doctorServiceAdapter = new DoctorServiceAdapter(DoctorServicesActivity.this, dataAr);
                    mRecyclerView.setItemViewCacheSize(25);
                    mRecyclerView.setDrawingCacheEnabled(true);
                    mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(doctorServiceAdapter);
                    // Reached when "data" was empty or the status was not "200". The activity
                    // stays open with an empty list.
                    if (dataAr.size() == 0) {
                        Toast.makeText(DoctorServicesActivity.this, "No Doctor found.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parsing errors are only logged. The shimmer is already hidden, so the user
                    // sees an empty screen with no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Hidden here as well, because the response listener that otherwise hides the
                // shimmer does not run on failure.
                container.stopShimmer();
                container.setVisibility(View.GONE);
                CalbevikDetails.showError(DoctorServicesActivity.this);
            }
        });
        requestQueue.add(stringRequest);
    }
}
