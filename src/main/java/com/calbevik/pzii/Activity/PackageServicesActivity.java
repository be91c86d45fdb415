/*
 * Shows a three-column grid of services to choose a package from, after first asking the server
 * whether the signed-in client's latest order is still running. onCreate starts the shimmer
 * placeholder and calls getStatus. The success callback of getStatus sets the status field and
 * then calls showServices, which either uses the passed-in list or fetches one through
 * getServices. Both paths end in setGrid, which hides the placeholder and hands the list and
 * status to NewServiceAdapter. Because of this callback order, status is settled before the grid
 * is built.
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
import com.calbevik.pzii.Adapter.NewServiceAdapter;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The services to buy a package for. The list comes as the extra "arraylist", or is loaded here
 * when that is missing or empty. A tile opens that service's Packages, after a warning when the
 * client's current package has not expired yet.
 */
public class PackageServicesActivity extends AppCompatActivity {
    /**
     * Loading placeholder shown from onCreate until setGrid hides it.
     */
    ShimmerFrameLayout container;
    /**
     * 1 while the client's latest package runs, else 0 (NewServiceAdapter's status).
     */
    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        getSupportActionBar().setTitle("Packages");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        container = findViewById(R.id.shimmer_view_container);
        // Raised above its siblings so the placeholder covers the grid while loading.
        container.bringToFront();
        container.startShimmer();
        // The services are shown only after this request answers, so the adapter receives the
        // final status.
        getStatus();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Looks up the client's latest order, then shows the services.
     */
    public void getStatus() {
        // The client id comes from the saved session, and the order lookup is keyed on it.
        String URL = "https://app.example/ServapiServ/client/client_orders.php?client_id=" + new SessionManager(this).getUserDetails().get("id");
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than "200", or a missing key that throws, leaves status at
                    // 0.
                    if (jsonObject.getString("status").equals("200")) {
                        JSONObject order = jsonObject.getJSONObject("data");
                        // expiry_date is read as seconds and compared in milliseconds: an expiry
                        // of 2000 becomes 2000000 and is tested against the current time. A null
                        // expiry counts as not running.
                        if (!order.isNull("expiry_date") && Long.parseLong(order.getString("expiry_date")) * 1000L > System.currentTimeMillis()) {
                            status = 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached even after a JSON error, so the grid still appears, with status 0.
                showServices();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error, neither showServices nor setGrid runs.
                error.printStackTrace();
                CalbevikDetails.showError(PackageServicesActivity.this);
            }
        }));
    }

    void showServices() {
        // The unchecked cast expects an ArrayList of HashMaps under "arraylist", which is what
        // ServiceActivity puts there.
        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("arraylist");
        // A null list and an empty list both fall back to the server list.
        if (list == null || list.isEmpty()) {
            getServices();
        } else {
            setGrid(list);
        }
    }

    public void getServices() {
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, "https://carenest.example/ServapiServ/client/services.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Starts empty, so a non-200 reply or a JSON error still reaches setGrid with zero
                // items.
                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                try {
                    Log.d("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Each row keeps only id, title and icon. A row missing any of them throws
                        // and ends the loop, but the rows added before it are kept.
                        for (int i = 0; i < data.length(); i++) {
                            HashMap<String, String> h = new HashMap<>();
                            h.put("id", data.getJSONObject(i).getString("id"));
                            h.put("title", data.getJSONObject(i).getString("title"));
                            h.put("icon", data.getJSONObject(i).getString("icon"));
                            list.add(h);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setGrid(list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                CalbevikDetails.showError(PackageServicesActivity.this);
            }
        }));
    }

    /**
     * Reached once per screen, from showServices or getServices, on the main thread where Volley
     * delivers its responses.
     */
    void setGrid(ArrayList<HashMap<String, String>> list) {
        container.stopShimmer();
        container.setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.flower_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // status is read here, after getStatus has set it.
        recyclerView.setAdapter(new NewServiceAdapter(this, list, status));
        // The empty grid is still installed; the toast only informs the user.
        if (list.size() == 0) {
            Toast.makeText(this, "No Services added.", Toast.LENGTH_SHORT).show();
        }
    }
}
