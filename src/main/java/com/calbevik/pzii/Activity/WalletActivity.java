/*
 * Shows the signed-in client's wallet and referral balances and a list of their booked orders.
 * onCreate issues two independent GET requests on one Volley queue, and both key on the session's
 * client id. The user map read in onCreate is also used by the orders listener for each row's
 * name. Replies may arrive in either order, since each updates only its own views. A failed
 * balance request shows the shared error screen, while a failed orders request is only logged.
 */
package com.calbevik.pzii.Activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Adapter.OrderDetailsAdapter;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client's wallet and referral balances, and the booked orders that credited the wallet.
 */
public class WalletActivity extends AppCompatActivity {
    TextView wallet, referral;
    /**
     * Session details are read once in onCreate: "id" builds both request URLs and "name" labels
     * every order row.
     */
    HashMap<String, String> user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getSupportActionBar().setTitle("Wallet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wallet = findViewById(R.id.wallet);
        referral = findViewById(R.id.referral);
        user = new SessionManager(this).getUserDetails();
        // One queue serves both requests, which run concurrently rather than one after the other.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(new StringRequest(Request.Method.GET, "https://carenest.example/ServapiServ/client/wallet.php?cid=" + user.get("id"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // On any other status, the balance views keep whatever text the layout gave
                    // them.
                    if (jsonObject.getString("status").equals("200")) {
                        // Amounts are shown as the server sends them, prefixed with the rupee
                        // sign, with no number formatting or rounding.
                        wallet.setText("₹" + jsonObject.getString("wallet"));
                        referral.setText("₹" + jsonObject.getString("referral_wallet"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                CalbevikDetails.showError(WalletActivity.this);
            }
        }));
        queue.add(new StringRequest(Request.Method.GET, "https://backend.example/api/client/client_orders.php?client_id=" + user.get("id"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Built fresh inside each reply, so the adapter gets exactly the rows from this
                // response.
                ArrayList<HashMap<String, String>> history = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject order = data.getJSONObject(i);
                            // An order whose booking_date is JSON null is dropped even if it has
                            // an amount, so only booked orders are listed.
                            if (!order.isNull("booking_date")) {
                                HashMap<String, String> h = new HashMap<>();
                                // Each row's name is the client's own name from the session, not a
                                // field of the order.
                                h.put("name", user.get("name"));
                                h.put("order_id", order.getString("order_id"));
                                h.put("pname", order.getString("pname"));
                                h.put("amount", order.getString("amount"));
                                h.put("booking_date", order.getString("booking_date"));
                                history.add(h);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set up outside the try, so the list is attached even when parsing stops
                // part-way, showing whatever rows were collected by then.
                RecyclerView recyclerView = findViewById(R.id.recyclerview);
                recyclerView.setLayoutManager(new GridLayoutManager(WalletActivity.this, 1));
                recyclerView.setAdapter(new OrderDetailsAdapter(WalletActivity.this, history));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged; unlike the balance request, no error screen is shown here.
                error.printStackTrace();
            }
        }));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
