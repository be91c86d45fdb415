/*
 * Sends a callback request for the signed-in client. Name and phone are prefilled from the session
 * and may be edited, and a free-text message is added. The submit button requires a name and a
 * phone. send then posts all three with the client id as JSON, shows a progress dialog while
 * waiting, and opens the Dashboard on a "200" reply.
 */
package com.calbevik.pzii.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the care team to call the client back: name and phone (from the session) and a message.
 */
public class RequestCallback extends AppCompatActivity {
    EditText name, phone, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_callback);
        getSupportActionBar().setTitle("Request Callback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        message = findViewById(R.id.message);
        // The session map is read once here for the prefill; send reads it again only for the id.
        HashMap<String, String> user = new SessionManager(this).getUserDetails();
        name.setText(user.get("name"));
        // The phone is prefilled from the session's "mono" entry.
        phone.setText(user.get("mono"));
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is optional; only name and phone are required.
                if (name.getText().toString().isEmpty() || phone.getText().toString().isEmpty()) {
                    Toast.makeText(RequestCallback.this, "Fill All Fields First", Toast.LENGTH_SHORT).show();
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
            // client_id always comes from the session, even if the name or phone was edited.
            body.put("client_id", new SessionManager(this).getUserDetails().get("id"));
            body.put("name", name.getText().toString());
            body.put("phone", phone.getText().toString());
            body.put("message", message.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.POST, "https://carenest.example/ServapiServ/client/callback_request.php", body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // A missing status reads as an empty string and is treated as not sent.
                        if (response.optString("status").equals("200")) {
                            Toast.makeText(RequestCallback.this, "Request Sent. We will call you soon.", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(RequestCallback.this, Dashboard.class));
                        } else {
                            Toast.makeText(RequestCallback.this, "Request not sent.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path only dismisses the dialog and shows a toast, leaving the form
                // filled for a retry.
                progressDialog.dismiss();
                Toast.makeText(RequestCallback.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
