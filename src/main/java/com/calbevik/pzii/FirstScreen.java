/*
 * A launcher screen that either skips straight to a stored role's home or shows a
 * mobile-and-password form. onCreate asks SessionManager whether a session exists; if one does,
 * openHome runs before any layout is inflated. Otherwise each role button calls signIn with a role
 * string. signIn posts the credentials with Volley and, on success, commits the session before
 * openHome reads the role back to pick the home screen.
 */
package com.calbevik.pzii;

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
import com.calbevik.pzii.Database.NewAssetDatabaseOpenHelper;
import com.calbevik.pzii.Employee.EmpLoginActivity;
import com.calbevik.pzii.Utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. A stored session opens its role's home; otherwise a client or a doctor signs in
 * with mobile number and password, and an associate is led to EmpLoginActivity.
 */
public class FirstScreen extends AppCompatActivity {
    /**
     * These stay null when a stored session sends the user on, because the layout is never
     * inflated; signIn runs only from the buttons, so it always sees them set.
     */
    EditText phone, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies assets/shaadi.sqlite on the first start, so DBHelper finds its tables.
        new NewAssetDatabaseOpenHelper(this);

        SessionManager session = new SessionManager(this);
        // The check comes before setContentView, so a signed-in user never sees the form, and the
        // return stops the listeners being wired on a finishing activity.
        if (session.isLoggedIn()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_first_screen);
        phone = (EditText) findViewById(R.id.input_mobile);
        password = (EditText) findViewById(R.id.input_password);
        // The role string serves as both the server path segment and the stored role; homeScreen
        // maps "client" to Dashboard and "doctor" to DocDashboard.
        findViewById(R.id.btn_client).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn("client");
            }
        });
        findViewById(R.id.btn_doctor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn("doctor");
            }
        });
        // This screen is not finished here, so Back from the associate sign-in returns to it.
        findViewById(R.id.btn_associate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstScreen.this, EmpLoginActivity.class));
            }
        });
    }

    /**
     * Opens the home of the stored role ("client" or no role: the client's Dashboard) and closes
     * this screen, so Back does not return to the sign-in.
     */
    void openHome() {
        // A fresh SessionManager reads the preferences again, so the role just committed by signIn
        // picks the target; for example, role "doctor" opens DocDashboard.
        startActivity(new Intent(this, new SessionManager(this).homeScreen()));
        finish();
    }

    /**
     * Posts {phone, password} to the role's login.php. "200" stores the account with its role and
     * opens that home; any other status means the number or password is wrong.
     */
    public void signIn(final String role) {
        // The checks run in order, so only the first error is shown; text made only of spaces
        // passes because it is not trimmed.
        if (phone.getText().toString().isEmpty()) {
            phone.setError("Enter a valid Mobile Number");
            return;
        }
        if (password.getText().toString().isEmpty()) {
            password.setError("Enter a valid Password");
            return;
        }
        // Both listeners dismiss this dialog, so each finished request clears it, whatever the
        // outcome.
        final ProgressDialog progressDialog = new ProgressDialog(FirstScreen.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();

        RequestQueue queue = Volley.newRequestQueue(FirstScreen.this);
        JSONObject js = new JSONObject();
        try {
            js.put("phone", phone.getText().toString());
            js.put("password", password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The role picks which server folder's login handles the request, e.g. "doctor" goes to
        // the doctor's.
        String url = "https://backend.example/ServapiServ/" + role + "/login.php";
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed before parsing, so a malformed reply still leaves the
                // form usable.
                progressDialog.dismiss();
                try {
                    // The status is compared as text; getString turns a numeric 200 into "200", so
                    // either form matches.
                    if (response.getString("status").equals("200")) {
                        JSONObject data = response.getJSONObject("data");
                        // Every one of the five data fields must be present: a missing key throws
                        // before anything is stored. createLoginSession commits synchronously, so
                        // openHome already sees the role.
                        new SessionManager(FirstScreen.this).createLoginSession(data.getString("id"), data.getString("name"),
                                data.getString("image"), data.getString("phone"), data.getString("email"), role);
                        openHome();
                    } else {
                        // Nothing is stored here, so the form stays ready for another try.
                        Toast.makeText(FirstScreen.this, "Invalid Mobile No. or Password.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FirstScreen.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This covers network failures and HTTP error statuses alike, with the same
                // message as a malformed reply.
                progressDialog.dismiss();
                Toast.makeText(FirstScreen.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        // Volley runs the request off the main thread and delivers both listeners back on it, so
        // they may touch views.
        queue.add(postRequest);
    }
}
