/*
 * Shows the logged-in employee's payment requests. onCreate starts a shimmer placeholder and calls
 * getData, which requests payment_request.php with the session user id passed as user_id. The
 * callback hides the placeholder, maps each item's user_id, amount, message, status and
 * request_date into arUserData, and shows them through a PaymentRequestListAdapter in one column.
 * An empty list produces a toast and closes the screen. A Volley error shows a non-cancelable
 * dialog that leads to Dashboard.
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
import com.calbevik.pzii.Employee.Adapter.PaymentRequestListAdapter;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPaymentList extends AppCompatActivity {
    RecyclerView.LayoutManager recyclerLayoutManager;
    /**
     * Holds one map per payment request. It is only appended to and never cleared.
     */
    ArrayList<HashMap<String,String>> arUserData=new ArrayList<>();
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    AlphaAnimation outAnimation;
    ShimmerFrameLayout container;
    ArrayList<Object> ar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_request_payment_list);
        container = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        this.container.bringToFront();
        this.container.startShimmer();
        // getData only queues the request, and its callback runs on the main thread after onCreate
        // returns. So the up arrow is enabled below before any row is shown.
        getData();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void getData(){
        final RequestQueue requestQueue= Volley.newRequestQueue(this);
        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        // A missing "id" makes this null, and the query string then ends in "user_id=null".
        final String id = user.get("id");
        String URL="https://app-backend.example/ServapiServ/employee/payment_request.php?user_id="+id;
        requestQueue.add(new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response",response);
                    // The placeholder is stopped before parsing, so a malformed body still clears
                    // it.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject=new JSONObject(response);
                    // This top-level status is the reply code. Each item's own "status" below is a
                    // separate per-request field, copied as text.
                    if(jsonObject.getString("status").equals("200")){
                        JSONArray data=jsonObject.getJSONArray("data");
                        for(int i=0;i<data.length();i++) {
                            JSONObject json = data.getJSONObject(i);
                            HashMap<String,String> h=new HashMap<>();
                            // A missing field makes getString throw, and the catch path skips the
                            // adapter setup.
                            h.put("user_id",json.getString("user_id"));
                            h.put("amount",json.getString("amount"));
                            h.put("message",json.getString("message"));
                            h.put("status",json.getString("status"));
                            h.put("request_date",json.getString("request_date"));
                            arUserData.add(h);
                        }
                    }
                    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.flower_grid);
                    // A span count of 1 gives a single column.
                    recyclerLayoutManager = new GridLayoutManager(RequestPaymentList.this, 1);
                    PaymentRequestListAdapter rvadapter = new PaymentRequestListAdapter(RequestPaymentList.this,arUserData);
                    // Keeps up to 25 off-screen item views ready for reuse.
                    recyclerView.setItemViewCacheSize(25);
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    recyclerView.setLayoutManager(recyclerLayoutManager);
                    recyclerView.setAdapter(rvadapter);
                    // Non-200 replies and empty data both reach this point with no rows, and both
                    // close the screen.
                    if(arUserData.size()==0){
                        Toast.makeText(RequestPaymentList.this,"No payment requests yet.", Toast.LENGTH_SHORT).show();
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

    void checkInternetConnection() {
        // The active network is null when the device has no connection.
        this.cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        this.activeNetwork = this.cm.getActiveNetworkInfo();
    }

    private void showError() {
        final Dialog dialog = new Dialog(this);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        // With cancel disabled, only the OK button dismisses the dialog.
        dialog.setCancelable(false);
        Button button = (Button) dialog.findViewById(R.id.ok);
        TextView textView = (TextView) dialog.findViewById(R.id.error_msg);
        textView.setText("Something Went Wrong !!! ");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Dashboard opens on top, and this activity stays in the back stack.
                Intent i = new Intent(RequestPaymentList.this, Dashboard.class);
                startActivity(i);
            }
        });
        dialog.show();
    }
}
