/*
 * Shows a list of notifications fetched from the server for the user type passed in the launching
 * intent's "id" extra. onCreate starts a shimmer placeholder and calls getData, which sends one
 * Volley GET request. On success the response listener hides the shimmer, copies each entry of the
 * JSON "data" array into arUserData as a string map, and hands that list to NoticificationAdapter
 * in a one-column grid. On a network error a dialog that cannot be cancelled is shown, and its
 * button leaves the screen.
 */
package com.calbevik.pzii;

import android.app.Dialog;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.calbevik.pzii.Adapter.NoticificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticificationPanel extends AppCompatActivity {
    ShimmerFrameLayout container;
    RecyclerView.LayoutManager recyclerLayoutManager;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    ArrayList<Object> ar;
    /**
     * Holds one map per notification with the keys id, title, description, date_time and
     * user_type, all copied as strings. It is only appended to, so each successful response adds
     * to what is already there.
     */
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();

    AlphaAnimation outAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticification_panel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Noticifications");
        // The shimmer view is brought to the front so it covers the list area until the response
        // listener sets it to GONE.
        container = findViewById(R.id.shimmer_view_container);
        container.bringToFront();
        container.startShimmer();
        // getData is called only after the shimmer has started, so the placeholder is visible for
        // the whole request.
        getData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    public void getData(){
        RequestQueue queue = Volley.newRequestQueue(NoticificationPanel.this);
        // The user type in the query string is read from the intent extra "id". If the extra is
        // missing, the string "null" is sent.
        String url="https://backend.example/ServapiServ/employee/noti.php?user_type="+getIntent().getStringExtra("id");
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response",response);
                            // The shimmer is hidden before the JSON is parsed. If parsing then
                            // throws, the screen is left with neither placeholder nor list.
                            container.stopShimmer();
                            container.setVisibility(View.GONE);
                            JSONObject j = new JSONObject(response);
                            String status = j.getString("status");
                            // The status is compared as a string. Any value other than "200" skips
                            // the loop, so the list stays empty and the toast below fires.
                            if (status.equals("200")) {
                                JSONArray jsonArray = j.getJSONArray("data");
                                // jsonArray.getJSONObject and getString throw JSONException if an
                                // entry or key is missing. That exits to the catch block, so no
                                // RecyclerView is set up, even for entries already added.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HashMap<String, String> user = new HashMap<>();
                                    user.put("id",jsonObject.getString("id"));
                                    user.put("title",jsonObject.getString("title"));
                                    user.put("description",jsonObject.getString("description"));
                                    user.put("date_time",jsonObject.getString("date_time"));
                                    user.put("user_type",jsonObject.getString("user_type"));
                                    arUserData.add(user);
                                }

                            }

                            // The RecyclerView is wired up after the status check, so it gets an
                            // adapter even when no rows were added.
                            RecyclerView rev = findViewById(R.id.flower_grid);
                            recyclerLayoutManager = new GridLayoutManager(NoticificationPanel.this, 1);
                            NoticificationAdapter adapter = new NoticificationAdapter(NoticificationPanel.this, arUserData);
                            rev.setItemViewCacheSize(25);
                            rev.setDrawingCacheEnabled(true);
                            rev.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            rev.setLayoutManager(recyclerLayoutManager);
                            rev.setAdapter(adapter);
                            // An empty list means either status was not "200" or the "data" array
                            // had no entries. Both cases produce the same message.
                            if (arUserData.size()==0){
                                Toast.makeText(NoticificationPanel.this, "No noticification available.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed to the stack trace. The user
                            // sees no message, unlike the network-error path.
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        error.printStackTrace();
                        // Volley calls the error listener on the main thread, so showError can
                        // build the dialog directly here.
                        showError();
                    }
                });
        queue.add(stringRequest);

    }
    /**
     * Looks up the connectivity service and stores the current active network, which can be null
     * when there is no connection, in the activeNetwork field.
     */
    void checkInternetConnection(){
        cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();
    }
    private void showError() {
        final Dialog dialog = new Dialog(this );
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog);
        // Because the dialog cannot be cancelled, the only way out is the OK button, which both
        // dismisses it and goes back.
        dialog.setCancelable(false);
        Button confirmBtn = dialog.findViewById(R.id.ok);
        TextView error_msg=dialog.findViewById(R.id.error_msg);
        error_msg.setText("Something Went Wrong !!! ");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onBackPressed();

            }
        });
        dialog.show();

    }
}
