/*
 * Lists inbox messages for the logged-in employee. onCreate enables the up arrow, shows a shimmer
 * placeholder and calls getData, which requests reply.php with the employee id read from the
 * app-level SessionManager. The callback hides the placeholder, maps each item's id, user_id,
 * dates and message into arUserData, and binds them through a ReplyAdapter in one column. When no
 * messages come back, a toast is shown and the screen closes. A Volley error opens a dialog that
 * leads to Dashboard.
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
import com.calbevik.pzii.Employee.Adapter.ReplyAdapter;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends AppCompatActivity {
    RecyclerView.LayoutManager recyclerLayoutManager;
    /**
     * Each response appends to this list, and nothing here clears it, so rows from earlier calls
     * stay in it.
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
        setContentView(R.layout.activity_reply);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Inbox");
        container = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        this.container.bringToFront();
        // The placeholder is drawn over the list until onResponse hides it.
        this.container.startShimmer();
        getData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up starts a fresh Dashboard instead of returning to the previous screen. This activity
        // is left on the back stack.
        startActivity(new Intent(this, Dashboard.class));
        return true;
    }

    public void getData(){
        final RequestQueue requestQueue= Volley.newRequestQueue(this);
        SessionManager sessionManager = new SessionManager(this);
        // Comes from com.calbevik.pzii.Utils rather than the Employee.Utils SessionManager used by
        // the other Employee screens. A missing "id" makes the query end in "null".
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String id = user.get("id");
        String URL="https://app-backend.example/ServapiServ/employee/reply.php?emp_id="+id;
        requestQueue.add(new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response",response);
                    // The placeholder is hidden before parsing, so it disappears even if the body
                    // is not valid JSON.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject=new JSONObject(response);
                    // Only the string "200" fills the list. Any other status leaves it empty and
                    // ends in the toast and finish below.
                    if(jsonObject.getString("status").equals("200")){
                        JSONArray data=jsonObject.getJSONArray("data");
                        for(int i=0;i<data.length();i++) {
                            JSONObject json = data.getJSONObject(i);
                            HashMap<String,String> h=new HashMap<>();
                            // getString throws on a missing field and sends control to the catch.
                            // In that case the list is never attached, even if earlier items were
                            // parsed.
                            h.put("id",json.getString("id"));
                            h.put("user_id",json.getString("user_id"));
                            h.put("dates",json.getString("dates"));
                            h.put("message",json.getString("message"));
                            arUserData.add(h);
                        }
                    }
                    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.flower_grid);
                    // A one-span grid lays the items out as a single vertical list.
                    recyclerLayoutManager = new GridLayoutManager(ReplyActivity.this, 1);
                    ReplyAdapter rvadapter = new ReplyAdapter(ReplyActivity.this,arUserData);
                    recyclerView.setItemViewCacheSize(25);
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    recyclerView.setLayoutManager(recyclerLayoutManager);
                    recyclerView.setAdapter(rvadapter);
                    // This check runs after the adapter is set, so an empty list is bound briefly
                    // before the activity finishes.
                    if(arUserData.size()==0){
                        Toast.makeText(ReplyActivity.this,"No messages found.", Toast.LENGTH_SHORT).show();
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
        // getActiveNetworkInfo returns null when there is no active network, so activeNetwork may
        // be null after this call.
        this.cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        this.activeNetwork = this.cm.getActiveNetworkInfo();
    }

    private void showError() {
        final Dialog dialog = new Dialog(this);
        // FEATURE_NO_TITLE must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Loads internet_check_dialog, not the _emp layout used by the other screens. That layout
        // needs ok and error_msg views, or the lookups below return null.
        dialog.setContentView(R.layout.internet_check_dialog);
        // Back presses and outside touches are ignored, so only the OK button can close the
        // dialog.
        dialog.setCancelable(false);
        Button button = (Button) dialog.findViewById(R.id.ok);
        TextView textView = (TextView) dialog.findViewById(R.id.error_msg);
        textView.setText("Something Went Wrong !!! ");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Dashboard is pushed without finishing this activity.
                Intent i = new Intent(ReplyActivity.this, Dashboard.class);
                startActivity(i);
            }
        });
        dialog.show();
    }
}
