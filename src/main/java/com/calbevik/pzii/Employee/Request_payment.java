/*
 * Lets the employee submit a payment request with an amount and a message. The submit button
 * checks that both fields are non-empty and then calls sendRequest. sendRequest shows a progress
 * dialog, builds a JSON body from the session user id and the two inputs, and POSTs it with
 * Volley. A "200" status in the reply shows a confirmation and opens Dashboard. Other statuses,
 * unparsable replies and network errors each show a failure toast.
 */
package com.calbevik.pzii.Employee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request_payment extends AppCompatActivity {
    EditText refund,message;
    Button submit;
    private static final String TAG = "LeaveForm";
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_request_payment);
        refund=findViewById(R.id.refund);
        message=findViewById(R.id.desc);
        submit=findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only exactly empty text is refused. A field holding just spaces passes and is
                // sent as typed, and the amount gets no numeric check.
                if(refund.getText().toString().equals("") || message.getText().toString().equals("")){
                    Toast.makeText(Request_payment.this, "Fill all fields", Toast.LENGTH_SHORT).show();
                }
                else {
                    sendRequest();
                }
            }
        });
    }

    public boolean onSupportNavigateUp() {
        // Up behaves like back, closing this screen.
        onBackPressed();
        return true;
    }

    public void sendRequest(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // The indeterminate spinner stays up until one of the two callbacks dismisses it.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Sending Request...");
        progressDialog.show();
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        final JSONArray jsonArray=new JSONArray();
        String URL="https://app-backend.example/ServapiServ/employee/add_payment_request.php";
        JSONObject jsonObject = new JSONObject();
        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        // If the session has no id, put receives null and the user_id key is left out of the body.
        try {
            jsonObject.put("user_id",user.get("id"));
            jsonObject.put("amount",refund.getText().toString());
            jsonObject.put("message",message.getText().toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        Log.d(TAG, "login: "+jsonObject.toString());
        jsonArray.put(jsonObject);
        // The object itself is sent as the JSON POST body. Volley parses the reply into a
        // JSONObject before calling onResponse.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // The dialog is dismissed first, so it closes on every outcome, including a reply
                // with no status key.
                progressDialog.dismiss();
                Log.d(TAG, "onResponse: "+response.toString());
                try {
                    if (response.getString("status").equals("200")) {
                        progressDialog.dismiss();
                        Toast.makeText(Request_payment.this, "Request Submitted", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Request_payment.this, Dashboard.class);
                        // Dashboard is started on top without finishing this screen.
                        startActivity(intent);
                    } else {
                        Toast.makeText(Request_payment.this, "Failed to submit request.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Request_payment.this, "Failed to submit request.", Toast.LENGTH_SHORT).show();
                }
                Log.d("resp", response.toString());
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                // Covers timeouts, a missing connection and error HTTP codes. It also covers a
                // reply body that Volley cannot parse as a JSON object.
                progressDialog.dismiss();
                volleyError.printStackTrace();
                Toast.makeText(Request_payment.this, "Failed to submit request.", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", volleyError.getMessage());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
}
