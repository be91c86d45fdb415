/*
 * Signs an associate in. signIn checks that both fields are non-empty and posts them to the server
 * as JSON with Volley. On status "200" it saves the returned account through SessionManager with
 * the role "employee", then opens Dashboard. Every response and error path dismisses the progress
 * dialog. A failure leaves the user on this screen with a toast. The forgot-password button only
 * starts ForgetPassword.
 */
package com.calbevik.pzii.Employee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The associates' sign-in with mobile number and password; leads to ForgetPassword, which comes
 * back here.
 */
public class EmpLoginActivity extends AppCompatActivity {
    /**
     * Both fields are read again on each tap of the login button, and neither is cleared after a
     * failed attempt.
     */
    EditText phone, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_login);
        phone = (EditText) findViewById(R.id.input_mobile);
        password = (EditText) findViewById(R.id.input_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        findViewById(R.id.btn_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EmpLoginActivity.this, ForgetPassword.class));
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Posts {phone, password} to employee/login.php. "200" stores the associate and opens the
     * associate's Dashboard as a new task; any other status means the number or password is wrong.
     */
    public void signIn() {
        // Only emptiness is checked. The number's length and format, and text made only of spaces,
        // are left for the server to judge.
        if (phone.getText().toString().isEmpty()) {
            phone.setError("Enter a valid Mobile Number");
            return;
        }
        if (password.getText().toString().isEmpty()) {
            password.setError("Enter a valid Password");
            return;
        }
        // The dialog is shown only after both checks pass, so an early return never leaves a
        // dialog open.
        final ProgressDialog progressDialog = new ProgressDialog(EmpLoginActivity.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();

        RequestQueue queue = Volley.newRequestQueue(EmpLoginActivity.this);
        JSONObject js = new JSONObject();
        try {
            // Both values are sent exactly as typed, with no trimming.
            js.put("phone", phone.getText().toString());
            js.put("password", password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://backend.example/ServapiServ/employee/login.php";
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    // A missing "status" makes getString throw and reach the catch below, not the
                    // "invalid" toast. A numeric 200 also matches, because getString converts it
                    // to text.
                    if (response.getString("status").equals("200")) {
                        JSONObject data = response.getJSONObject("data");
                        // All five keys must be present in data. If one is missing, getString
                        // throws before the session is written, and the catch shows the retry
                        // toast.
                        new SessionManager(EmpLoginActivity.this).createLoginSession(data.getString("id"), data.getString("name"),
                                data.getString("image"), data.getString("phone"), data.getString("email"), "employee");
                        Intent intent = new Intent(EmpLoginActivity.this, Dashboard.class);
                        // Clearing the task removes this login screen and everything under it, so
                        // Back from Dashboard leaves the app instead of returning here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Every status other than "200" is reported as wrong credentials, whatever
                        // the server's reason.
                        Toast.makeText(EmpLoginActivity.this, "Invalid Mobile No. or Password.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EmpLoginActivity.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(EmpLoginActivity.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                // The error is only logged; the user sees the same generic toast as for a parse
                // failure.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        queue.add(postRequest);
    }
}
