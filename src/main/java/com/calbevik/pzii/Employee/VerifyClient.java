/*
 * Lets the signed-in associate mark one client as verified, with a remark. onCreate shows the
 * client id with an "SVC" prefix and requires a non-empty remark before submit runs. verify then
 * posts the client id, the associate id read from SessionManager, and the remark as JSON. On
 * status "200" it shows a confirmation toast and opens Dashboard. Every other outcome keeps the
 * user on this screen with a toast.
 */
package com.calbevik.pzii.Employee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in employee records that the client of the extra "id" is verified, with a remark.
 */
public class VerifyClient extends AppCompatActivity {
    TextView cid;
    EditText desc;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_client_emp);
        getSupportActionBar().setTitle("Verify Client");
        cid = findViewById(R.id.cid);
        desc = findViewById(R.id.desc);
        submit = findViewById(R.id.submit);
        // The prefix is for display only: verify sends the bare id from the extra.
        cid.setText("SVC" + getIntent().getStringExtra("id"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the remark is checked; the client id is taken from the intent as it is.
                if (desc.getText().toString().isEmpty()) {
                    Toast.makeText(VerifyClient.this, "Fill All Fields First", Toast.LENGTH_SHORT).show();
                } else {
                    verify();
                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void verify() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Verifying...");
        progressDialog.show();
        // emp_id comes from the stored session, so the associate must already be signed in through
        // EmpLoginActivity for the server to receive an id.
        SessionManager sessionManager = new SessionManager(this);
        JSONObject body = new JSONObject();
        try {
            // The same extra as shown in cid, without the "SVC" prefix.
            body.put("client_id", getIntent().getStringExtra("id"));
            body.put("emp_id", sessionManager.getUserDetails().get("id"));
            body.put("description", desc.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(new JsonObjectRequest(Request.Method.POST, "https://backend.example/ServapiServ/employee/verify_client.php", body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // A missing "status" throws here and reaches the retry toast rather
                            // than "Client not verified."
                            if (response.getString("status").equals("200")) {
                                Toast.makeText(VerifyClient.this, "Client Verified", Toast.LENGTH_SHORT).show();
                                // Dashboard is started without clearing flags, so this screen and
                                // the ones below it stay in the back stack.
                                startActivity(new Intent(VerifyClient.this, Dashboard.class));
                            } else {
                                // The remark stays in the field, so the user can submit again
                                // without retyping.
                                Toast.makeText(VerifyClient.this, "Client not verified.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(VerifyClient.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both the error and response paths dismiss the dialog, so it never stays on
                // screen after the request ends.
                progressDialog.dismiss();
                Toast.makeText(VerifyClient.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        }));
    }
}
