/*
 * Shows the clients assigned to the logged-in employee as a one-column list. onCreate sets the
 * layout, starts a shimmer placeholder and calls getData, which sends a Volley GET with the
 * employee id read from SessionManager. The response callback hides the placeholder, turns each
 * JSON item into a string map in arUserData and binds the list to an EmployeeAdapter. An empty
 * result shows a toast and closes the screen. A network or HTTP error opens a non-cancelable
 * dialog whose button leads to Dashboard.
 */
package com.calbevik.pzii.Employee;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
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
import com.calbevik.pzii.Employee.Adapter.EmployeeAdapter;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalbevikDetails extends AppCompatActivity {
    RecyclerView.LayoutManager recyclerLayoutManager;
    /**
     * Holds one map per client and feeds the adapter. getData only appends to it and never clears
     * it, so it keeps whatever earlier responses added.
     */
    ArrayList<HashMap<String,String>> arUserData=new ArrayList<>();
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    AlphaAnimation outAnimation;
    ShimmerFrameLayout container;
    ArrayList<Object> ar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calbevik_details_emp);
        // A builder with nothing enabled produces a VM policy with no checks. It replaces any
        // policy set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        getSupportActionBar().setTitle("Employees");
        // The second setTitle replaces the first, so the bar reads "View Client".
        getSupportActionBar().setTitle("View Client");
        container = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        // Keeps the placeholder drawn above the list until the response callback hides it.
        this.container.bringToFront();
        this.container.startShimmer();
        getData();
    }

    public void getData(){
        final RequestQueue requestQueue= Volley.newRequestQueue(this);
        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> user = new HashMap();
        user = sessionManager.getUserDetails();
        // If the session has no "id" entry, this is null and the URL ends with the text "null".
        // The value is appended without URL encoding.
        String id = user.get("id");
        String URL="https://app-backend.example/ServapiServ/employee/client-details.php?emp_id="+id;
        requestQueue.add(new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response",response);
                    // The placeholder is stopped before parsing, so it goes away even when the
                    // body turns out to be malformed JSON.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject=new JSONObject(response);
                    // The status is compared as a string. Any other value skips the loop and
                    // leaves the list empty, which leads to the toast and finish below.
                    if(jsonObject.getString("status").equals("200")){
                        JSONArray data=jsonObject.getJSONArray("data");
                        for(int i=0;i<data.length();i++) {
                            JSONObject json = data.getJSONObject(i);
                            HashMap<String,String> h=new HashMap<>();
                            // Server field "cid" is stored under key "eid", and "ename" under
                            // "cname". getString throws if a field is missing, which jumps to the
                            // catch and skips building the list. Rows added before that point stay
                            // in arUserData but are never shown.
                            h.put("eid",json.getString("cid"));
                            h.put("name",json.getString("name"));
                            h.put("email",json.getString("email"));
                            h.put("phone",json.getString("phone"));
                            h.put("address",json.getString("address"));
                            h.put("cname",json.getString("ename"));
                            h.put("description",json.getString("description"));
                            arUserData.add(h);
                        }
                    }
                    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.flower_grid);
                    // A span count of 1 makes the grid a single vertical column.
                    recyclerLayoutManager = new GridLayoutManager(CalbevikDetails.this, 1);
                    EmployeeAdapter rvadapter = new EmployeeAdapter(CalbevikDetails.this,arUserData);
                    // Keeps up to 25 off-screen item views bound, so scrolling back does not
                    // rebind them.
                    recyclerView.setItemViewCacheSize(25);
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    recyclerView.setLayoutManager(recyclerLayoutManager);
                    recyclerView.setAdapter(rvadapter);
                    // The adapter is attached first. The screen then closes with a toast when no
                    // client came back, including after a non-200 status.
                    if(arUserData.size()==0){
                        Toast.makeText(CalbevikDetails.this,"No client added.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showError();
            }
        }));
    }

    /**
     * Stores the connectivity service and its current active network. getActiveNetworkInfo returns
     * null when no network is active.
     */
    void checkInternetConnection() {
        this.cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        this.activeNetwork = this.cm.getActiveNetworkInfo();
    }

    private void showError() {
        // This dialog is raised from the Volley error listener on timeouts, a missing connection
        // or non-2xx replies.
        final Dialog dialog = new Dialog(this);
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        // Because the dialog is not cancelable, back presses and outside taps do nothing, and the
        // OK button is the only way out.
        dialog.setCancelable(false);
        Button button = (Button) dialog.findViewById(R.id.ok);
        TextView textView = (TextView) dialog.findViewById(R.id.error_msg);
        textView.setText("Something Went Wrong !!! ");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Opens Dashboard on top without finishing this activity, so it stays on the back
                // stack.
                Intent i = new Intent(CalbevikDetails.this, Dashboard.class);
                startActivity(i);
            }
        });
        dialog.show();
    }
}
