/*
 * Shows the signed-in employee's attendance. One GET by employee id returns rows that are listed
 * one per line and tallied into present, absent and total-hour counts shown above the list. pre,
 * abs and ho are fields incremented as rows are parsed, and they are written to the three
 * TextViews only after the loop. A network error opens a blocking dialog that leads to the
 * Dashboard.
 */
package com.calbevik.pzii.Employee;

import android.app.Dialog;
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
import com.calbevik.pzii.Employee.Adapter.AttendenceAdapter;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendenceSheet extends AppCompatActivity {

    ArrayList<HashMap<String,String>> arUserData = new ArrayList<>();
    RecyclerView.LayoutManager recyclerLayoutManager;
    ShimmerFrameLayout container;
    /**
     * Running tallies filled by getData. A row with status "P" counts as present and any other
     * status as absent.
     */
    int pre = 0, abs = 0;
    /**
     * Sum of the hour values of all rows, kept as a double so fractional hours such as 7.5 are
     * kept.
     */
    double ho = 0;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    TextView present,absent,hours;

    ArrayList<Object> ar;
    AlphaAnimation outAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence_sheet);
        getSupportActionBar().setTitle("Attendence");
        present = findViewById(R.id.present);
        absent = findViewById(R.id.absent);
        hours = findViewById(R.id.hours);
        container = findViewById(R.id.shimmer_view_container);
        container.bringToFront();
        container.startShimmer();
        // Runs asynchronously, so the counters and the list are filled only when the response
        // arrives.
        getData();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }
    /**
     * Reads the employee id from the app-level SessionManager and GETs that employee's attendance
     * rows.
     */
    public void getData(){
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        SessionManager sessionManager = new SessionManager(AttendenceSheet.this);
        HashMap<String, String> stringStringHashMap = sessionManager.getUserDetails();


        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://backend.example/api/employee/attendance.php?emp_id="+stringStringHashMap.get("id"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    container.stopShimmer();
                    // The placeholder is hidden before parsing, so it disappears even if the body
                    // is not valid JSON.
                    container.setVisibility(View.GONE);
                    JSONObject jsonResponse = new JSONObject(response);
                    // A non-200 status skips the loop. The list is then bound empty and the
                    // activity closes after a toast.
                    if (jsonResponse.getString("status").equals("200")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();

                            hashMap.put("id", jsonObject.getString("id"));
                            hashMap.put("emp_id", jsonObject.getString("emp_id"));
                            hashMap.put("hour", jsonObject.getString("hour"));
                            hashMap.put("status", jsonObject.getString("status"));
                            hashMap.put("date", jsonObject.getString("date"));

                            // The comparison is exact and case-sensitive, so "p" or "Present"
                            // counts as absent.
                            if (jsonObject.getString("status").equals("P")){
                                pre = pre+1;
                            } else {
                                abs = abs+1;
                            }
                            // Each hour is a number string such as "8" or "7.5". Example: rows
                            // P/8, A/0, P/6.5 show Present - 2, Absent - 1, Working Hrs - 14.5.
                            ho =ho + Double.parseDouble(jsonObject.getString("hour"));

                            arUserData.add(hashMap);

                        }
                    }

                    RecyclerView rv_searches_content = (RecyclerView) findViewById(R.id.flower_grid);
                    recyclerLayoutManager = new GridLayoutManager(AttendenceSheet.this, 1);
                    AttendenceAdapter recyclerViewAdapter = new AttendenceAdapter(AttendenceSheet.this, arUserData);
                    rv_searches_content.setItemViewCacheSize(25);
                    rv_searches_content.setDrawingCacheEnabled(true);
                    rv_searches_content.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rv_searches_content.setLayoutManager(recyclerLayoutManager);
                    rv_searches_content.setAdapter(recyclerViewAdapter);
                    // finish only schedules the close, so the counter texts below are still set.
                    if (arUserData.size()==0){
                        Toast.makeText(AttendenceSheet.this,"No attendence yet.",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    present.setText("Present - "+pre);
                    absent.setText("Absent - "+abs);
                    // The pattern drops trailing zeros: 14.0 shows as 14, 14.5 as 14.5 and 7.333
                    // as 7.33.
                    hours.setText("Working Hrs - "+new DecimalFormat("0.##").format(ho));

                } catch (JSONException e) {
                    // A parse error leaves the shimmer hidden and the list unbound, with no
                    // message to the user.
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showError();

            }
        });

        requestQueue.add(stringRequest);

    }

    /**
     * Stores the connectivity service and the active network, which is null when no network is
     * connected.
     */
    void checkInternetConnection() {
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();

    }

    /**
     * The dialog is not cancelable, so only the OK button dismisses it. OK opens Dashboard without
     * finishing this activity.
     */
    private void showError() {
        final Dialog dialog = new Dialog(AttendenceSheet.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        dialog.setCancelable(false);

        Button submit = (Button) dialog.findViewById(R.id.ok);
        TextView error_msg = (TextView) dialog.findViewById(R.id.error_msg);

        error_msg.setText("Something Went Wrong !!! ");

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(AttendenceSheet.this, Dashboard.class);
                startActivity(intent);
            }
        });

        dialog.show();
    }
}
