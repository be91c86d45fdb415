/*
 * Shows one doctor's packages as a single-column list. onCreate reads the doctor's name and id
 * from the launching Intent, starts a shimmer placeholder and calls getData, which sends one
 * Volley GET for that doctor id. The response listener hides the shimmer, turns each row of the
 * JSON "data" array into a string map kept in arUserData, and hands that list to
 * DoctorPackageAdapter. An empty result closes the screen. A network or HTTP failure instead opens
 * a blocking dialog whose button leads to Dashboard.
 */
package com.calbevik.pzii.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;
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
import com.calbevik.pzii.Adapter.DoctorPackageAdapter;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorPackages extends AppCompatActivity {

    AlphaAnimation outAnimation;
    ShimmerFrameLayout container;
    RecyclerView.LayoutManager recyclerLayoutManager;
    /**
     * Filled by getData's response listener and passed by reference to the adapter. It is never
     * cleared, so a second getData call would append to the rows already there.
     */
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();
    ArrayList<Object> ar;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_packages);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The caller must supply the "name" extra used for this title and the "id" extra that
        // getData reads.
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        container = findViewById(R.id.shimmer_view_container);
        // Raised above the list so the placeholder covers it until the response listener hides it.
        container.bringToFront();
        container.startShimmer();
        getData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Volley delivers both listeners on the main thread, so the views can be touched directly
     * inside them.
     */
    public void getData() {
        RequestQueue requestQueue = Volley.newRequestQueue(DoctorPackages.this);
        // If the "id" extra is absent, string concatenation makes the query end in the text
        // "null".
        String URL = "https://healthcare.example/api/doctor/doctor_package.php?doctor_id=" + getIntent().getStringExtra("id");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                try {
                    // The shimmer is stopped before parsing, so the placeholder is gone even when
                    // the JSON turns out to be malformed.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    // getString coerces a numeric status to its string form, so both 200 and "200"
                    // match. Any other status skips the loop and leaves the list empty.
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            // Each getString throws JSONException when its key is missing, which
                            // jumps to the catch below. Rows added so far stay in arUserData, but
                            // the list is never bound to the RecyclerView.
                            hashMap.put("id", jsonObject1.getString("id"));
                            hashMap.put("doctor_id", jsonObject1.getString("doctor_id"));
                            hashMap.put("name", jsonObject1.getString("name"));
                            hashMap.put("duration", jsonObject1.getString("duration"));
                            hashMap.put("mrp_price", jsonObject1.getString("mrp_price"));
                            hashMap.put("disc_price", jsonObject1.getString("disc_price"));
                            hashMap.put("image", jsonObject1.getString("image"));
                            hashMap.put("description", jsonObject1.getString("description"));
                            hashMap.put("c_id", jsonObject1.getString("c_id"));
                            arUserData.add(hashMap);
                        }
                    }
                    RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.flower_grid);
                    // A span count of 1 makes the grid a single column.
                    recyclerLayoutManager = new GridLayoutManager(DoctorPackages.this, 1);
                    DoctorPackageAdapter doctorPackageAdapter = new DoctorPackageAdapter(DoctorPackages.this, arUserData);
                    mRecyclerView.setItemViewCacheSize(25);
                    mRecyclerView.setDrawingCacheEnabled(true);
                    mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    mRecyclerView.setLayoutManager(recyclerLayoutManager);
                    mRecyclerView.setAdapter(doctorPackageAdapter);
                    // Reached both for an empty "data" array and for any non-"200" status. For
                    // example, status "404" adds no rows, so the user sees the toast and the
                    // activity finishes.
                    if (arUserData.size() == 0) {
                        Toast.makeText(DoctorPackages.this, "No packages added.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Unlike the success path, this path leaves the shimmer running behind the dialog.
                showError();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Stores the connectivity service and its active network in the fields. getActiveNetworkInfo
     * returns null when no network is active.
     */
    void checkInternetConnection() {
        cm = (ConnectivityManager)
                DoctorPackages.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();
    }

    private void showError() {
        final Dialog dialog = new Dialog(DoctorPackages.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog);
        // The dialog is not cancelable, so back presses and outside taps do nothing; the OK button
        // is the only way out.
        dialog.setCancelable(false);
        Button Okbtn = (Button) dialog.findViewById(R.id.ok);
        TextView error_msg = dialog.findViewById(R.id.error_msg);
        error_msg.setText("Something Went Wrong !!! ");
        Okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Starts Dashboard on top without finishing this activity, so this activity stays
                // in the back stack.
                Intent intent = new Intent(DoctorPackages.this, Dashboard.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }
}
