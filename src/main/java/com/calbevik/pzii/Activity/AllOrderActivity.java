/*
 * Fetches the signed-in client's orders with a GET keyed by the session id and shows them in a
 * one-column RecyclerView backed by AllOrderAdapter. A shimmer placeholder covers the screen until
 * the reply arrives. Each element of the reply's "data" array is flattened into a map of string
 * fields, and the raw element is kept alongside. An error reply from Volley opens a
 * non-cancellable dialog that leads to Dashboard. An empty or non-"200" result only shows a toast.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calbevik.pzii.Adapter.AllOrderAdapter;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderActivity extends AppCompatActivity {
    ShimmerFrameLayout container;
    FloatingActionButton fab;
    /**
     * This list is shared with the adapter, which receives the same instance. It is never cleared
     * here, so a repeated getOrders would append duplicates.
     */
    ArrayList<HashMap<String,String>> orders=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_blogs);
        getSupportActionBar().setTitle("Orders");
        container = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        fab=(FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(AllOrderActivity.this,AddBlogPatient.class);
                startActivity(i);
            }
        });
        // The button's click handler is set, but hiding the button right away means it never fires
        // on this screen.
        fab.setVisibility(View.GONE);
        // The shimmer is raised above the list so it stays visible while the request is in flight.
        container.bringToFront();
        container.startShimmer();
        getOrders();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    public void getOrders(){
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        SessionManager sessionManager=new SessionManager(this);
        // The client id from the session is appended to the query unencoded. A null id would be
        // sent as the text "null".
        StringRequest str=new StringRequest(Request.Method.GET, "https://backend.example/api/client/client_orders.php?client_id=" +sessionManager.getUserDetails().get("id"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response",response);
                            // Hiding the shimmer before parsing ensures it goes away whether or
                            // not the JSON below parses.
                            container.stopShimmer();
                            container.setVisibility(View.GONE);
                            // Malformed JSON throws here. The catch only prints the trace, so no
                            // list and no toast appear.
                            JSONObject jsonObject=new JSONObject(response);
                            if(jsonObject.getString("status").equals("200")){
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                // Each key is fetched with getString, which throws if it is
                                // absent. One incomplete element stops the loop, keeps the earlier
                                // orders, and skips building the list.
                                for(int i=0 ;i < jsonArray.length();i++){
                                    JSONObject object=jsonArray.getJSONObject(i);
                                    HashMap<String,String> order=new HashMap<>();
                                    order.put("id",object.getString("id"));
                                    order.put("orderid",object.getString("orderid"));
                                    order.put("package_id",object.getString("package_id"));
                                    order.put("eid",object.getString("eid"));
                                    order.put("amount",object.getString("amount"));
                                    order.put("coupon_amount",object.getString("coupon_amount"));
                                    order.put("order_id",object.getString("order_id"));
                                    order.put("booking_date",object.getString("booking_date"));
                                    order.put("expiry_date",object.getString("expiry_date"));
                                    order.put("coupon_id",object.getString("coupon_id"));
                                    order.put("emp_id",object.getString("emp_id"));
                                    order.put("pin",object.getString("pin"));
                                    order.put("ref_amount",object.getString("ref_amount"));
                                    order.put("assign_date",object.getString("assign_date"));
                                    order.put("assign_user",object.getString("assign_user"));
                                    order.put("status",object.getString("status"));
                                    order.put("description",object.getString("description"));
                                    order.put("refund_status",object.getString("refund_status"));
                                    order.put("refund_date",object.getString("refund_date"));
                                    order.put("refund_amount",object.getString("refund_amount"));
                                    order.put("duration",object.getString("duration"));
                                    order.put("area_id",object.getString("area_id"));
                                    order.put("total_amount",object.getString("total_amount"));
                                    order.put("pname",object.getString("pname"));
                                    order.put("image",object.getString("image"));
                                    // The raw element is stored as text under "object", so every
                                    // field of the order, copied or not, stays available.
                                    order.put("object",object.toString());
                                    orders.add(order);

                                }

                            }
                            RecyclerView recyclerView=(RecyclerView)findViewById(R.id.flower_grid);
                            // With one span, each order takes a full row.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(AllOrderActivity.this, 1);
                            AllOrderAdapter adapter = new AllOrderAdapter(AllOrderActivity.this, orders);
                            // The view cache holds up to 25 detached item views before it recycles
                            // any.
                            recyclerView.setItemViewCacheSize(25);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.setAdapter(adapter);
                            // A status other than "200" also reaches this point with an empty list
                            // and shows this toast.
                            if(orders.size()==0){
                                Toast.makeText(AllOrderActivity.this,"No Order added.",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only Volley failures come here. JSON problems never reach this handler.
                error.printStackTrace();
                showError();
            }
        });
        requestQueue.add(str);
    }
    private void showError() {

        // The dialog blocks back and outside taps. Its OK closes it and opens Dashboard without
        // finishing this activity.
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.internet_check_dialog);
        d.setCancelable(false);
        Button ok = (Button)d.findViewById(R.id.ok);
        TextView errmsg = (TextView)d.findViewById(R.id.error_msg);
        errmsg.setText("Something Went Wrong !!! ");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                Intent intent=new Intent(AllOrderActivity.this, Dashboard.class);
                startActivity(intent);
            }
        });
        d.show();
    }
}
