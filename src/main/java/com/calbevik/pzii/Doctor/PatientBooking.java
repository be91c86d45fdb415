/*
 * Lists the bookings of the signed-in doctor. onCreate starts a shimmer placeholder and calls
 * getServices, which fetches this doctor's orders with Volley, turns each order into a map of
 * strings and shows the maps through a PatientBookingAdapter in a one-column grid.
 */
package com.calbevik.pzii.Doctor;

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
import com.calbevik.pzii.Doctor.Adapter.PatientBookingAdapter;
import com.calbevik.pzii.Doctor.Utils.DocSessionManager;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientBooking extends AppCompatActivity {
    ShimmerFrameLayout container;
    RecyclerView.LayoutManager recyclerLayoutManager;
    ArrayList<Object> ar;
    AlphaAnimation outAnimation;
    ArrayList<HashMap<String,String>> arUserData=new ArrayList<>();
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_booking);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Booking");
        container = findViewById(R.id.shimmer_view_container);
        // Raised above the list so the placeholder covers it while the request is in flight.
        container.bringToFront();
        container.startShimmer();
        getServices();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Fetches the orders for the session's doctor id and builds the adapter inside the response
     * callback; the list is empty until that callback runs.
     */
    public void getServices() {

        RequestQueue requestQueue= Volley.newRequestQueue(PatientBooking.this);
        final ArrayList<HashMap<String,String>> serAr=new ArrayList<>();
        DocSessionManager sessionManager=new DocSessionManager(this);
        HashMap<String,String> details=sessionManager.getUserDetails();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, "https://carehub.example/ServapiServ/doctor/orders.php?doctor_id="+details.get("id"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response",response);
                    // The shimmer is stopped before parsing, so it also disappears when the body
                    // is not valid JSON.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject obj = new JSONObject(response);
                    // For any other status the loop is skipped, so an empty adapter is still set
                    // and the "No Booking added." toast appears.
                    if (obj.getString("status").equals("200")) {
                        JSONArray ar = obj.getJSONArray("data");

                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject json = ar.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();

                            map.put("id", json.getString("id"));
                            map.put("package_id", json.getString("package_id"));
                            map.put("client_id", json.getString("client_id"));
                            map.put("amount", json.getString("amount"));
                            map.put("order_id", json.getString("order_id"));
                            // isNull is true for a missing key or a JSON null, so both dates fall
                            // back to "N/A" instead of throwing.
                            if (!json.isNull("expiry_date"))
                                map.put("expiry_date", json.getString("expiry_date"));
                            else {
                                map.put("expiry_date", "N/A");
                            }
                            if (!json.isNull("booking_date"))
                                map.put("booking_date", json.getString("booking_date"));
                            else {
                                map.put("booking_date", "N/A");
                            }
                            map.put("coupon_id", json.getString("coupon_id"));
                            map.put("doctor_id", json.getString("doctor_id"));
                            map.put("pin", json.getString("pin"));
                            map.put("ref_amount", json.getString("ref_amount"));
                            map.put("assign_date", json.getString("assign_date"));
                            // The package image is stored as a full upload URL, while client_image
                            // is kept as the raw value from the server.
                            map.put("image", "https://carehub.example/upload/"+json.getString("image"));
                            map.put("description", json.getString("description"));
                            map.put("pid", json.getString("pid"));
                            map.put("pname", json.getString("pname"));
                            map.put("name", json.getString("name"));
                            map.put("email", json.getString("email"));
                            map.put("phone", json.getString("phone"));
                            map.put("client_image", json.getString("client_image"));
                            serAr.add(map);
                        }
                    }
                    Log.d("dataaaa", "onResponse: "+serAr);
                    RecyclerView recyclerView = findViewById(R.id.flower_grid);
                    // A span count of 1 makes the grid behave as a single vertical column.
                    GridLayoutManager layoutManager = new GridLayoutManager(PatientBooking.this, 1);
                    PatientBookingAdapter myadapter = new PatientBookingAdapter(PatientBooking.this, serAr);
                    recyclerView.setItemViewCacheSize(25);
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(myadapter);
                    // An empty list from a "200" response and a non-"200" status both end here
                    // with this toast.
                    if(serAr.size()==0){
                        Toast.makeText(PatientBooking.this,"No Booking added.",Toast.LENGTH_SHORT).show();
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors also hide the shimmer and show a generic toast, and no
                // adapter is set.
                error.printStackTrace();
                container.stopShimmer();
                container.setVisibility(View.GONE);
                Toast.makeText(PatientBooking.this,"Some Error Occured..",Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue.add(stringRequest);
    }
}
