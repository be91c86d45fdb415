/*
 * Shows the doctors the server returns for the intent's id extra as a one-column list, with a
 * shimmer placeholder while the request runs. onCreate titles the screen from the intent's name
 * extra, starts the shimmer and calls getDoctors, which queues one Volley GET. The success
 * callback hides the placeholder, turns each entry of the response's data array into a string map
 * and hands the list to DoctorAdapter. The error callback hides the placeholder and calls
 * CalbevikDetails.showError instead.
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
import com.calbevik.pzii.Adapter.DoctorAdapter;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListActivity extends AppCompatActivity
{

    ArrayList<HashMap<String, String>> arUserData = new ArrayList();
    NetworkInfo activeNetwork;
    ArrayList<Object> ar;
    ConnectivityManager cm;
    AlphaAnimation outAnimation;
    ShimmerFrameLayout container;
    RecyclerView.LayoutManager recyclerLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);

        // getSupportActionBar() is used without a null check, so the activity's theme must provide
        // an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));

        container = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        // Brought to the front so the shimmer draws over the list area until a response callback
        // hides it.
        container.bringToFront();
        container.startShimmer();
        // Called only after container is assigned, because both response callbacks stop and hide
        // it.
        getDoctors();
    }



    @Override
    public boolean onSupportNavigateUp()
    {
        // Up launches Dashboard with a plain Intent instead of finishing. No flags are set, so
        // this screen stays in the back stack under the new Dashboard.
        startActivity(new Intent(this, Dashboard.class));
        return true;
    }

    public void getDoctors() {
        // A new request queue is built on every call rather than shared across the activity.
        RequestQueue queue = Volley.newRequestQueue(DoctorListActivity.this);
        // Declared final so the anonymous listener can fill it. Volley delivers responses on the
        // main thread, so filling the list and binding the adapter both run on the UI thread.
        final ArrayList doctors=new ArrayList();
        // The sid query value is the intent's id extra, appended as is.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://carehub.example/ServapiServ/client/doctors.php?sid=" + getIntent().getStringExtra("id"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response", response);
                            // The placeholder is stopped and hidden before any parsing, so it
                            // disappears even when the JSON turns out to be malformed.
                            container.stopShimmer();
                            container.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(response);
                            // A status other than "200" skips the loop but still falls through to
                            // bind an empty adapter and show the "No Doctors added." toast.
                            if (jsonObject.getString("status").equals("200"))
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<>();

                                    // getString throws JSONException when a key is missing, so one
                                    // incomplete doctor entry aborts the whole response and
                                    // nothing is bound.
                                    hashMap.put("id", jsonObject1.getString("id"));
                                    hashMap.put("doc_id", jsonObject1.getString("doc_id"));
                                    hashMap.put("name", jsonObject1.getString("name"));
                                    hashMap.put("experience", jsonObject1.getString("experience"));
                                    hashMap.put("specialization", jsonObject1.getString("specialization"));
                                    hashMap.put("email", jsonObject1.getString("email"));
                                    hashMap.put("phone", jsonObject1.getString("phone"));
                                    hashMap.put("address", jsonObject1.getString("address"));
                                    hashMap.put("pin_code", jsonObject1.getString("pin_code"));
                                    hashMap.put("country",jsonObject1.getString("country"));
                                    hashMap.put("state",jsonObject1.getString("state"));
                                    hashMap.put("city",jsonObject1.getString("city"));
                                    // The server sends only a file name. Prefixing the upload base
                                    // lets the adapter load the value directly as a URL.
                                    hashMap.put("image", "https://carehub.example/upload/"+jsonObject1.getString("image"));
                                    hashMap.put("message", jsonObject1.getString("message"));
                                    hashMap.put("about_you", jsonObject1.getString("about_you"));
                                    hashMap.put("description", jsonObject1.getString("description"));
                                    hashMap.put("resume",jsonObject1.getString("resume"));
                                    hashMap.put("certificate",jsonObject1.getString("certificate"));
                                    hashMap.put("exp_letter",jsonObject1.getString("exp_letter"));
                                    hashMap.put("id_proff",jsonObject1.getString("id_proff"));
                                    hashMap.put("pan_card",jsonObject1.getString("pan_card"));
                                    hashMap.put("veg_type",jsonObject1.getString("veg_type"));
                                    hashMap.put("create_date", jsonObject1.getString("create_date"));
                                    hashMap.put("age",jsonObject1.getString("age"));
                                    hashMap.put("gender",jsonObject1.getString("gender"));
                                    hashMap.put("status", jsonObject1.getString("status"));
                                    hashMap.put("hospital_address", jsonObject1.getString("hospital_address"));
                                    hashMap.put("awards", jsonObject1.getString("awards"));
                                    hashMap.put("exp_details", jsonObject1.getString("exp_details"));
                                    hashMap.put("association", jsonObject1.getString("association"));
                                    hashMap.put("assign_date", jsonObject1.getString("assign_date"));


                                    // Entries are kept in the order the server listed them.
                                    doctors.add(hashMap);

                                }
                            }

                            RecyclerView rv = findViewById(R.id.flower_grid);
                            // A span count of 1 makes the grid a single vertical column.
                            RecyclerView.LayoutManager recyclerViewLayoutManager = new GridLayoutManager(DoctorListActivity.this, 1);
                            DoctorAdapter doctorAdapter = new DoctorAdapter(DoctorListActivity.this, doctors);
                            // Keeps up to 25 off-screen item views bound instead of sending them
                            // back to the recycled pool.
                            rv.setItemViewCacheSize(25);
                            rv.setDrawingCacheEnabled(true);
                            rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            rv.setLayoutManager(recyclerViewLayoutManager);

                            rv.setAdapter(doctorAdapter);
                            // Size 0 covers both an empty data array and a non-200 status.
                            if(doctors.size()==0){
                                Toast.makeText(DoctorListActivity.this, "No Doctors added.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged. The placeholder is already gone and
                            // the list is never bound, so the screen stays blank.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Failure path mirrors success: stop and hide the placeholder, then hand the error
                // display to CalbevikDetails.
                container.stopShimmer();
                container.setVisibility(View.GONE);
                CalbevikDetails.showError(DoctorListActivity.this);
            }
        });
        queue.add(stringRequest);
    }
}
