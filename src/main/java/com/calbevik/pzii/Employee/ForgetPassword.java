/*
 * Sends a password-reset request for a mobile number and reports the outcome. The submit button
 * checks that the field is not empty and hands the text to sendPass. sendPass first refreshes the
 * activeNetwork field through checkInternetConnection and queues the Volley GET only when a
 * network is present. Otherwise a blocking dialog asks the user to check the connection. A "200"
 * status returns the user to the login screen and closes this one, while any other status leaves
 * the user here to try again.
 */
package com.calbevik.pzii.Employee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends AppCompatActivity {

    EditText phone;
    ProgressDialog progressDialog;
    /**
     * Set by checkInternetConnection just before each request; null means the system reports no
     * default network.
     */
    NetworkInfo activeNetwork;
    ConnectivityManager cm;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_emp);

        phone = (EditText) findViewById(R.id.input_mobile);
        submit = (Button) findViewById(R.id.btn_send);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phone.getText().toString();
                // Only an empty field is rejected; spaces or letters go to the server unchanged.
                if(phone.getText().toString().equals("")) {
                    phone.setError("Enter a valid Mobile Number");
                }
                else{
                    sendPass(number);
                }


            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back button and returns to whichever screen opened
        // this one.
        onBackPressed();
        return true;
    }

    /**
     * Returns true for any non-empty string, with no check of digits or length.
     */
    private boolean isValidMobile(String mobile) {
        return mobile.length() != 0;
    }


    public void sendPass(String number) {
        checkInternetConnection();

        if(activeNetwork!=null) {

            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Sending Password...");
            progressDialog.show();

            RequestQueue queue = Volley.newRequestQueue(ForgetPassword.this);

            // Uri.encode makes the number fit inside the query string: "+1 555" is sent as
            // "%2B1%20555".
            final StringRequest jsonObjectReq = new StringRequest(com.android.volley.Request.Method.GET, "https://backend.example/portal/employee/forgot.php?phone=" + Uri.encode(number),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject responsstring = null;
                            try {
                                Log.d("resp", response);


                                // Closed before parsing, so a malformed body leaves neither the
                                // dialog nor any message on screen; the JSONException is only
                                // printed.
                                progressDialog.dismiss();

                                responsstring = new JSONObject(response);

                                if (responsstring.getString("status").equals("200")) {



                                    Toast.makeText(ForgetPassword.this, "Password sent to registered Mobile No.", Toast.LENGTH_SHORT).show();

                                    // Goes back to login and finishes this screen, so back does
                                    // not return to the reset form.
                                    Intent i = new Intent(getApplicationContext(), EmpLoginActivity.class);

                                    startActivity(i);

                                    finish();
                                }

                               else if (responsstring.getString("status").equals("100")) {

                                    Toast.makeText(ForgetPassword.this, "Number not registered", Toast.LENGTH_SHORT).show();
                                    submit.setEnabled(true);

                                }
                                   else{
                                        progressDialog.dismiss();

                                    Toast.makeText(ForgetPassword.this, "Number not registered", Toast.LENGTH_SHORT).show();
                                    submit.setEnabled(true);
                                }


                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the dialog closes and the user is told to retry.
                    progressDialog.dismiss();
                    error.printStackTrace();
                    Toast.makeText(ForgetPassword.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();


                }
            });
// Adding request to request queue
            queue.add(jsonObjectReq);

        }
        else {
            // No request is made offline; the user must tap submit again after reconnecting.
            showErrorDialog();
        }

    }

    void checkInternetConnection() {
        cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);

        // Returns null when there is no default network; that null is what sendPass tests.
        activeNetwork = cm.getActiveNetworkInfo();


    }

    private void showErrorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        // Not cancelable, so back presses and outside taps are ignored and only the OK button
        // closes it.
        dialog.setCancelable(false);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        TextView txt = (TextView) dialog.findViewById(R.id.error_msg);
        txt.setText("Please Check Your Internet Connection");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
