/*
 * Shows the signed-in client's test reports in a one-column list, with a shimmer placeholder until
 * the reply arrives. The request is keyed by the client id stored in the session. Each report
 * becomes a map with its image stored as a full link, and TestReportAdapter renders the maps.
 * Request failures use the shared error dialog from CalbevikDetails.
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
import com.calbevik.pzii.Adapter.TestReportAdapter;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in client's test reports (opened from an associate's row; the reports are the
 * client's, as in EmployeeDailyReport).
 */
public class EmployeeTestReport extends AppCompatActivity {
    ShimmerFrameLayout container;
    /**
     * One map per report, keyed name, dates, time, unit and image, in the order the server sends
     * them.
     */
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        getSupportActionBar().setTitle("Test Reports");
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
        // The id comes from the session rather than from an intent extra, so the result does not
        // depend on which row opened this screen.
        String URL = "https://backend.example/portal/employee/test_report.php?client_id=" + new SessionManager(this).getUserDetails().get("id");
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    container.stopShimmer();
                    // Hidden before the JSON is parsed, so the placeholder is gone even if parsing
                    // fails.
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json = data.getJSONObject(i);
                            HashMap<String, String> h = new HashMap<>();
                            // A report missing any of these five keys makes getString throw, which
                            // skips the adapter setup entirely.
                            h.put("name", json.getString("name"));
                            h.put("dates", json.getString("dates"));
                            h.put("time", json.getString("time"));
                            h.put("unit", json.getString("unit"));
                            // The server's file name is appended to the upload base address, so
                            // the adapter receives a complete link rather than a bare name.
                            h.put("image", "https://backend.example/upload/" + json.getString("image"));
                            arUserData.add(h);
                        }
                    }
                    RecyclerView recyclerView = findViewById(R.id.flower_grid);
                    recyclerView.setLayoutManager(new GridLayoutManager(EmployeeTestReport.this, 1));
                    recyclerView.setAdapter(new TestReportAdapter(EmployeeTestReport.this, arUserData));
                    // An empty result shows only a toast and the screen stays open, unlike the
                    // associate list, which finishes.
                    if (arUserData.size() == 0) {
                        Toast.makeText(EmployeeTestReport.this, "No report found.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The dialog's OK button leads to Dashboard.
                CalbevikDetails.showError(EmployeeTestReport.this);
            }
        }));
    }
}
