/*
 * Shows a single-column list of blog posts fetched from the backend, with a shimmer placeholder
 * while the request runs. onCreate starts the shimmer and calls getData, which sends one Volley
 * GET. Its response listener hides the placeholder, copies each post's fields into a string map in
 * arUserData, and hands that list to BlogAdapterEmp through the RecyclerView. An empty list closes
 * the activity with a toast. A request error opens a non-cancelable dialog whose button starts
 * Dashboard.
 */
package com.calbevik.pzii.Employee;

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
import com.calbevik.pzii.Employee.Adapter.BlogAdapterEmp;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blogs extends AppCompatActivity {
RecyclerView.LayoutManager recyclerLayoutManager;
/**
 * Holds one map per blog post, keyed id, title, description, dates, by_name and image, and the
 * adapter reads from it. getData appends to it without clearing it first.
 */
ArrayList< HashMap<String, String> > arUserData = new ArrayList<HashMap<String, String>>();
    ArrayList<Object> ar;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    ShimmerFrameLayout container;
    AlphaAnimation outAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blogs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Blogs");
        container = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        // Raises the placeholder above the grid so it covers the list area until the response
        // arrives.
        container.bringToFront();
        container.startShimmer();
        // The request is asynchronous, so the shimmer keeps running until a listener in getData
        // stops it.
        getData();
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar Up arrow act like the back key, returning to the previous screen.
        onBackPressed();
        return true;
    }
    public void getData (){
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest sr = new StringRequest(Request.Method.GET,"https://backend.example/ServapiServ/client/blogs.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response",response);
                    // The placeholder is removed before any parsing, so a malformed body or a
                    // non-200 status also leaves the screen without the shimmer.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);


                    JSONObject j = new JSONObject(response);
                    // The status is compared as a string. Any other value skips the loop and
                    // leaves the list empty, which leads to the "No blogs" path below.
                    if(j.getString("status").equals("200")){
                        JSONArray j2 = j.getJSONArray("data");

                        for (int i=0; i < j2.length(); i++) {
                            JSONObject e = j2.getJSONObject(i);
                            HashMap<String, String> m_li;
                            m_li= new HashMap<String, String>();

                            // getString throws JSONException if a key is missing, which ends the
                            // loop. Maps added earlier stay in arUserData, but the catch skips the
                            // RecyclerView setup below.
                            m_li.put("id", e.getString("id"));
                            m_li.put("title", e.getString("title"));
                            m_li.put("description", e.getString("description"));
                            m_li.put("dates", e.getString("dates"));
                            m_li.put("by_name", e.getString("by_name"));
                            m_li.put("image", e.getString("image"));

                            arUserData.add(m_li);
                        }
                    }
                    RecyclerView recyclerView = (RecyclerView) findViewById ( R.id.flower_grid );

                    // A span count of 1 gives one column, so the grid lays items out like a
                    // vertical list.
                    recyclerLayoutManager = new GridLayoutManager(Blogs.this, 1);

                    BlogAdapterEmp recyclerViewAdapter = new BlogAdapterEmp(Blogs.this, arUserData);
                    // Keeps up to 25 off-screen item views ready instead of rebinding them when
                    // they scroll back.
                    recyclerView.setItemViewCacheSize(25);
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    recyclerView.setLayoutManager(recyclerLayoutManager);
                    recyclerView.setAdapter(recyclerViewAdapter);

                    // This check runs after the adapter is attached. When the status was not 200,
                    // or the data array was empty, it shows the toast and finish closes the
                    // screen.
                    if(arUserData.size()==0){
                        Toast.makeText(Blogs.this,"No blogs added.",Toast.LENGTH_SHORT).show();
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
                // This path covers network and HTTP failures. The shimmer is not stopped here; the
                // dialog appears above it.
                showError();
            }
        });
        queue.add(sr);
    }
    void checkInternetConnection() {
        //get Connectivity Manager object to check connection
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo yields null when no default network is active, and that result is
        // stored in activeNetwork.
        activeNetwork = cm.getActiveNetworkInfo();

    }
    private void showError() {
        final Dialog dialog = new Dialog(Blogs.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog);
        // Because the dialog is non-cancelable, back and outside taps do not close it; only the Ok
        // button does.
        dialog.setCancelable(false);

        Button Ok = (Button) dialog.findViewById(R.id.ok);
        TextView error_msg = (TextView) dialog.findViewById(R.id.error_msg);
        error_msg.setText("Something Went Wrong !!! ");
        Ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Starts Dashboard on top. This activity is not finished, so it stays in the back
                // stack.
                Intent i = new Intent(Blogs.this, Dashboard.class);
                startActivity(i);

            }
        });
        dialog.show();
    }
}
