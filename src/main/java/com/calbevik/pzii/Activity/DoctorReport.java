/*
 * Lists the signed-in client's doctor bookings. onCreate starts a shimmer placeholder and calls
 * getBookings, which reads the client id from SessionManager and sends one Volley GET for that
 * client's orders. The response listener hides the shimmer and turns each row of the JSON "data"
 * array into a map of nineteen string fields. It fills gaps in the two date fields with "N/A" and
 * prefixes the image name with the upload base URL, then binds the list to DoctorOrderAdapter in a
 * single column. Failures hide the shimmer and hand off to CalbevikDetails.showError.
 */
package com.calbevik.pzii.Activity;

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
import com.calbevik.pzii.Adapter.DoctorOrderAdapter;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorReport extends AppCompatActivity {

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
        setContentView(R.layout.activity_doctor_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Doctor Booking");
        container = findViewById(R.id.shimmer_view_container);
        container.bringToFront();
        container.startShimmer();
        getBookings();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treated like the back button, so Up returns the way the user came. Returning true marks
        // the event as handled.
        onBackPressed();
        return true;
    }

    public void getBookings() {
        RequestQueue requestQueue = Volley.newRequestQueue(DoctorReport.this);
        // A new local list per call, captured by the listener, so each getBookings call starts
        // empty rather than appending to earlier results.
        final ArrayList<HashMap<String, String>> dataAr = new ArrayList<>();
        SessionManager sessionManager = new SessionManager(this);
        String URL = "https://healthcare.example/api/client/doctor_orders.php?client_id=" + sessionManager.getUserDetails().get("id");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    // The shimmer is hidden before parsing, so a malformed response still removes
                    // the placeholder.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-"200" status is not treated as an error: no rows are added and the
                    // empty-list toast below is shown.
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("id", jsonObject1.getString("id"));
                            hashMap.put("package_id", jsonObject1.getString("package_id"));
                            hashMap.put("client_id", jsonObject1.getString("client_id"));
                            hashMap.put("amount", jsonObject1.getString("amount"));
                            hashMap.put("order_id", jsonObject1.getString("order_id"));
                            // isNull is true both for a missing key and for a JSON null, so these
                            // two dates never throw and show "N/A" instead. Every other field uses
                            // getString, which throws JSONException when its key is absent.
                            if (!jsonObject1.isNull("expiry_date")) {
                                hashMap.put("expiry_date", jsonObject1.getString("expiry_date"));
                            } else {
                                hashMap.put("expiry_date", "N/A");
                            }
                            if (!jsonObject1.isNull("booking_date")) {
                                hashMap.put("booking_date", jsonObject1.getString("booking_date"));
                            } else {
                                hashMap.put("booking_date", "N/A");
                            }
                            hashMap.put("coupon_id", jsonObject1.getString("coupon_id"));
                            hashMap.put("doctor_id", jsonObject1.getString("doctor_id"));
                            hashMap.put("pin", jsonObject1.getString("pin"));
                            hashMap.put("ref_amount", jsonObject1.getString("ref_amount"));
                            hashMap.put("assign_date", jsonObject1.getString("assign_date"));
                            // The server sends only a file name here. For example, "a.jpg" becomes
                            // the upload base URL followed by "a.jpg", and that full string is
                            // what the adapter receives.
                            hashMap.put("image", "https://healthcare.example/upload/" + jsonObject1.getString("image"));
                            hashMap.put("description", jsonObject1.getString("description"));
                            hashMap.put("pid", jsonObject1.getString("pid"));
                            hashMap.put("pname", jsonObject1.getString("pname"));
                            hashMap.put("name", jsonObject1.getString("name"));
                            hashMap.put("email", jsonObject1.getString("email"));
                            hashMap.put("phone", jsonObject1.getString("phone"));
                            dataAr.add(hashMap);
                        }
                    }
                    Log.d("dataaaa", "onResponse: " + dataAr);
                    RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.flower_grid);
                    // A span count of 1, so the grid shows one booking per row.
                    GridLayoutManager layoutManager = new GridLayoutManager(DoctorReport.this, 1);
                    DoctorOrderAdapter doctorOrderAdapter = new DoctorOrderAdapter(DoctorReport.this, dataAr);
                    mRecyclerView.setItemViewCacheSize(25);
                    mRecyclerView.setDrawingCacheEnabled(true);
                    mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(doctorOrderAdapter);
                    // Unlike the packages screen, an empty result only shows a toast and keeps
                    // this activity open.
                    if (dataAr.size() == 0) {
                        Toast.makeText(DoctorReport.this, "No Booking added.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A JSONException from any row abandons the rest of the parse and the adapter
                    // is never set. The list stays blank and the user gets no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Hidden here too, since the success listener that normally hides the shimmer
                // never runs on failure.
                container.stopShimmer();
                container.setVisibility(View.GONE);
                CalbevikDetails.showError(DoctorReport.this);
            }
        });
        requestQueue.add(stringRequest);
    }
}
