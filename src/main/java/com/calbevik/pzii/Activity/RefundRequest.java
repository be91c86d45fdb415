/*
 * Collects a refund request for one order and posts it as JSON along with the client id from the
 * session. onCreate reads the order id and amount from the passed order JSON, prefills the form
 * and wires the submit button. The button calls send only when both the amount and the reason are
 * non-empty. send shows a progress dialog while the request runs and returns to the Dashboard on a
 * "200" reply.
 */
package com.calbevik.pzii.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a refund of the order passed as the extra "map" (the order JSON that OrderDetails
 * shows): amount, by default the order's, and a reason.
 */
public class RefundRequest extends AppCompatActivity {
    EditText amount, message;
    /**
     * Set from the order JSON in onCreate. It is "" when order_id is absent, and null if the extra
     * is not valid JSON.
     */
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_request);
        getSupportActionBar().setTitle("Refund Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amount = findViewById(R.id.amount);
        message = findViewById(R.id.message);
        String map = getIntent().getStringExtra("map");
        try {
            // A missing extra is parsed as an empty object, so the fields stay blank instead of
            // throwing.
            JSONObject order = new JSONObject(map == null ? "{}" : map);
            orderId = order.optString("order_id");
            ((TextView) findViewById(R.id.orderid)).setText(orderId);
            // The amount is only a default; the user may edit it before sending.
            amount.setText(order.optString("amount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; text made only of spaces passes this check.
                if (amount.getText().toString().isEmpty() || message.getText().toString().isEmpty()) {
                    Toast.makeText(RefundRequest.this, "Fill All Fields First", Toast.LENGTH_SHORT).show();
                } else {
                    send();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void send() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Sending Request...");
        progressDialog.show();
        JSONObject body = new JSONObject();
        try {
            body.put("client_id", new SessionManager(this).getUserDetails().get("id"));
            body.put("order_id", orderId);
            // The amount is sent as the typed text, not as a number.
            body.put("amount", amount.getText().toString());
            body.put("message", message.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.POST, "https://app.example/ServapiServ/client/refund_request.php", body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // Only a "200" status counts as sent. Any other reply, including one with
                        // no status, shows the failure toast.
                        if (response.optString("status").equals("200")) {
                            Toast.makeText(RefundRequest.this, "Refund Requested.", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(RefundRequest.this, Dashboard.class));
                        } else {
                            Toast.makeText(RefundRequest.this, "Refund Request not sent.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse errors end here, and the form keeps its text for another try.
                progressDialog.dismiss();
                Toast.makeText(RefundRequest.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
