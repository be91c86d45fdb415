/*
 * Lists the available packages from one GET request, with a shimmer placeholder shown until the
 * reply arrives. getData parses each package into a string map, adds it to arUserData and hands
 * the list to PackageAdapter in a one-column grid. An empty result closes the screen with a toast.
 * Parse and network failures both go to showError, a dialog that leads back to Dashboard.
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
import com.calbevik.pzii.Employee.Adapter.PackageAdapter;
import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Packages extends AppCompatActivity {
    AlphaAnimation outAnimation;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    RecyclerView.LayoutManager recyclerLayoutManager;
    /**
     * This is the shimmer placeholder shown over the list while the request is pending.
     */
    ArrayList<Object> ar;

    ShimmerFrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages_emp);
        getSupportActionBar().setTitle("Packages");
        container = (ShimmerFrameLayout)findViewById(R.id.shimmer_view_container);
        // bringToFront draws the placeholder above the list until it is hidden in the response
        // handler.
        container.bringToFront();
        container.startShimmer();

        getData();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * This list collects the parsed packages. It is declared as a field and is only ever appended
     * to, so each call to getData adds to what earlier calls left.
     */
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();

    /**
     * Fetches the package list and builds the RecyclerView from it. Every package object must
     * carry all fourteen fields, or getString throws and the error dialog is shown. A status other
     * than "200" adds nothing, so the screen then closes as if empty.
     */
    public void getData() {
        String url = "https://portal.example/api/client/package.php";
        RequestQueue rq = Volley.newRequestQueue(Packages.this);
        StringRequest strReqUpdate = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response" , response);
                            // The shimmer stops on any server response, before parsing, so a
                            // malformed body still removes the placeholder.
                            container.stopShimmer();
                            container.setVisibility(View.GONE);

                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("status").equals("200")) {
                                JSONArray array = obj.getJSONArray("data");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject arrObj = array.getJSONObject(i);
                                    HashMap<String, String> arMyData = new HashMap<>();
                                    arMyData.put("id", arrObj.getString("id"));
                                    arMyData.put("name", arrObj.getString("name"));
                                    arMyData.put("duration", arrObj.getString("duration"));
                                    arMyData.put("mrp_price", arrObj.getString("mrp_price"));
                                    arMyData.put("disc_price", arrObj.getString("disc_price"));
                                    arMyData.put("s1", arrObj.getString("s1"));
                                    arMyData.put("s2", arrObj.getString("s2"));
                                    arMyData.put("s3", arrObj.getString("s3"));
                                    arMyData.put("s4", arrObj.getString("s4"));
                                    arMyData.put("s5", arrObj.getString("s5"));
                                    arMyData.put("s6", arrObj.getString("s6"));
                                    arMyData.put("image", arrObj.getString("image"));
                                    arMyData.put("description", arrObj.getString("description"));
                                    arMyData.put("c_id", arrObj.getString("c_id"));
                                    arUserData.add(arMyData);
                                }
                            }
                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.flower_grid);
                            // A grid with one column lays the packages out as a single vertical
                            // list.
                            recyclerLayoutManager = new GridLayoutManager(Packages.this, 1);
                            RecyclerView.Adapter recyclerViewAdapter = new PackageAdapter(Packages.this, arUserData);
                            // Up to 25 off-screen item views are kept ready for rebinding instead
                            // of being rebuilt while scrolling.
                            recyclerView.setItemViewCacheSize(25);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setLayoutManager(recyclerLayoutManager);
                            recyclerView.setAdapter(recyclerViewAdapter);
                            // With no packages the activity closes right after the toast, and the
                            // adapter just attached is never seen.
                            if(arUserData.size() == 0){
                                Toast.makeText(Packages.this, "No packages added.", Toast.LENGTH_SHORT).show();
                                finish();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                showError();
            }
        });
        rq.add(strReqUpdate);
    }

    void checkInternetConnection(){
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // activeNetwork is null when the device has no default network.
        activeNetwork = cm.getActiveNetworkInfo();
    }

    /**
     * Shows a title-less dialog that can't be cancelled with back or an outside tap, so the OK
     * button is the only way out. OK dismisses the dialog and starts Dashboard on top of this
     * activity without finishing it.
     */
    private void showError() {
        final Dialog dialog = new Dialog(Packages.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        dialog.setCancelable(false);
        Button exitBtn =  dialog.findViewById(R.id.ok);
        TextView error_msg =(TextView) dialog.findViewById(R.id.error_msg);
        error_msg.setText("Something Went Wrong !!! ");
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(Packages.this, Dashboard.class);
                startActivity(i);
            }
        });

        dialog.show();
    }
}
