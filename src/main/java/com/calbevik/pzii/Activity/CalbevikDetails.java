/*
 * Lists the associates assigned to the signed-in client, fetched by the client's session id. A
 * shimmer placeholder runs until the reply arrives. Then the rows are parsed into maps and handed
 * to EmployeeAdapter in a one-column grid. An empty result closes the screen. A request failure
 * opens the shared error dialog, which the other list screens reuse too.
 */
package com.calbevik.pzii.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Adapter.EmployeeAdapter;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the associates assigned to the signed-in client; each row leads to the associate's
 * profile, the client's vitals and test reports.
 */
public class CalbevikDetails extends AppCompatActivity {
    ShimmerFrameLayout container;
    /**
     * Gathers one map per associate, keyed eid, name, email, phone and address; the adapter is
     * given this same list object.
     */
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        getSupportActionBar().setTitle("Associates");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        container = findViewById(R.id.shimmer_view_container);
        // Brought to the front so the shimmer covers the list area until the reply is handled.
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
        SessionManager sessionManager = new SessionManager(this);
        // The client id comes from the session; the reply is expected to be JSON with a string
        // status and a data array.
        String URL = "https://carenest.example/ServapiServ/client/employee-details.php?cid=" + sessionManager.getUserDetails().get("id");
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    // The shimmer is stopped before parsing, so it disappears even when the reply
                    // turns out not to be valid JSON.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json = data.getJSONObject(i);
                            HashMap<String, String> h = new HashMap<>();
                            // getString throws on a missing key, which jumps to the catch before
                            // any adapter is set; every row needs all five fields.
                            h.put("eid", json.getString("eid"));
                            h.put("name", json.getString("name"));
                            h.put("email", json.getString("email"));
                            h.put("phone", json.getString("phone"));
                            h.put("address", json.getString("address"));
                            arUserData.add(h);
                        }
                    }
                    RecyclerView recyclerView = findViewById(R.id.flower_grid);
                    recyclerView.setLayoutManager(new GridLayoutManager(CalbevikDetails.this, 1));
                    recyclerView.setAdapter(new EmployeeAdapter(CalbevikDetails.this, arUserData));
                    // A status other than "200" also reaches here with an empty list, so the
                    // screen closes itself after the toast instead of showing a blank list.
                    if (arUserData.size() == 0) {
                        Toast.makeText(CalbevikDetails.this, "No Associate is assigned now !!", Toast.LENGTH_SHORT).show();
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
                // Network or server errors open the shared dialog rather than a toast.
                showError(CalbevikDetails.this);
            }
        }));
    }

    /**
     * The "Something Went Wrong" dialog of the client's list screens; OK opens Dashboard.
     */
    static void showError(final AppCompatActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog);
        // Not cancelable, so back or a tap outside does nothing; OK is the only way out.
        dialog.setCancelable(false);
        Button ok = dialog.findViewById(R.id.ok);
        TextView error_msg = dialog.findViewById(R.id.error_msg);
        error_msg.setText("Something Went Wrong !!! ");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK starts Dashboard on top of the calling screen, which stays in the back stack
                // beneath it.
                activity.startActivity(new Intent(activity, Dashboard.class));
            }
        });
        dialog.show();
    }
}
