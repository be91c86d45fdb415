/*
 * Collects the old password, a new one and a confirmation, then submits a change for the logged-in
 * employee. The click handler checks the fields in order (old, new, confirm) and calls sendPass
 * only when all three are non-empty and confirm equals new. sendPass first calls
 * checkInternetConnection, which stores the active network info in a field. With no active network
 * it shows a connection dialog. Otherwise it POSTs the old password, the new one twice and the
 * session's mobile number, then opens Dashboard on status 200 and reports status 100 as a wrong
 * old password.
 */
package com.calbevik.pzii.Employee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity  {
    private static final String TAG = "ChangePassword";
    /**
     * Inside sendPass, the parameters oldPass and newPass shadow these fields, so that method sees
     * plain strings.
     */
    EditText oldPass,newPass,confPass;
    Button submit;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_emp);
        oldPass = (EditText) findViewById(R.id.input_oldPass);
        newPass = (EditText) findViewById(R.id.input_newPassword);
        confPass = (EditText) findViewById(R.id.input_confPass);
        submit = (Button) findViewById(R.id.btn_send);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nested checks stop at the first empty field, and each else branch below
                // belongs to the field that was empty.
                if(!oldPass.getText().toString().isEmpty()){
                    if(!newPass.getText().toString().isEmpty()){
                        if(!confPass.getText().toString().isEmpty()){
                            if(confPass.getText().toString().equals(newPass.getText().toString())){
                                // The confirm text is passed as the new password; it equals the
                                // new field's text here.
                                sendPass(oldPass.getText().toString(),confPass.getText().toString());
                            }
                            else{
                                Toast.makeText(ChangePassword.this, "Password not matched.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            // This branch runs only when the confirm field is empty, so its length
                            // is 0 and the six-character toast shows. In every such branch the
                            // setError call targets the old-password field.
                            if (confPass.getText().toString().length() < 6) {
                                Toast.makeText(ChangePassword.this, "Password should of 6 digits.", Toast.LENGTH_SHORT).show();
                            } else {
                                oldPass.setError("Enter a valid Password");
                            }
                        }

                    }
                    else{
                        // Reached only when the new-password field is empty, so its length 0
                        // selects the toast.
                        if (newPass.getText().toString().length() < 6) {
                            Toast.makeText(ChangePassword.this, "Password should of 6 digits.", Toast.LENGTH_SHORT).show();
                        } else {
                            oldPass.setError("Enter a valid Password");
                        }
                    }

                }
                else{
                    // Reached only when the old-password field is empty, so its length 0 selects
                    // the toast.
                    if (oldPass.getText().toString().length() < 6) {
                        Toast.makeText(ChangePassword.this, "Password should of 6 digits.", Toast.LENGTH_SHORT).show();
                    } else {
                        oldPass.setError("Enter a valid Password");
                    }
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
    /**
     * Inflates the custom action-bar layout, fills its title TextView and back image, and installs
     * it at full width, centered. It also hides the default title so only the custom view shows.
     */
    private void changeTitleOfActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.new_custom_actionbar_emp, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        ImageView back_Button = mCustomView.findViewById(R.id.back_button);

        mTitleTextView.setText("SmaartLine");
        actionBar.setCustomView(mCustomView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }
    public void sendPass(final String oldPass,final String newPass){

        // Must run before the null test below, because it refreshes the activeNetwork field that
        // the test reads.
        checkInternetConnection();
        // Only a null result leads to the connection dialog; any non-null NetworkInfo lets the
        // request go ahead.
        if (activeNetwork != null) {
            final ProgressDialog progressDialog = new ProgressDialog(ChangePassword.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Authenticating...");
            progressDialog.show();

            RequestQueue queue = Volley.newRequestQueue(this);
            SessionManager sm = new SessionManager(ChangePassword.this);

            JSONArray jsonArray = new JSONArray();
            final JSONObject obj = new JSONObject();
            try {
                obj.put("old_password",oldPass);
                obj.put("change_password",newPass);
                // confirm_password gets the same value as change_password, since a mismatch was
                // already rejected in the click handler.
                obj.put("confirm_password",newPass);
                // The account is identified by the session's "mono" entry, sent as mobile.
                obj.put("mobile",sm.getUserDetails().get("mono"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(obj);

            JsonObjectRequest myRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://backend.example/ServapiServ/employee/change-password.php",
                    obj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissing first closes the dialog on every branch below. The second
                            // dismiss in the 200 branch has no further effect on a dialog that is
                            // already closed.
                            progressDialog.dismiss();
                            Log.d(TAG, "onResponse: "+response.toString());

                            try {
                                // On success Dashboard is started on top, and this activity is not
                                // finished.
                                if(response.getString("status").equals("200"))
                                {
                                    progressDialog.dismiss();
                                    Toast.makeText(ChangePassword.this,"Password Changed.",Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(ChangePassword.this, Dashboard.class);
                                    startActivity(i);
                                }
                                else if(response.getString("status").equals("100"))
                                {
                                    // Status 100 is taken as the server rejecting the old
                                    // password.
                                    Toast.makeText(ChangePassword.this,"Incorrect Old Password.",Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    Toast.makeText(ChangePassword.this,"Retry!!! Some Problem Occurred.",Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ChangePassword.this,"Retry!!! Some Problem Occurred.",Toast.LENGTH_SHORT).show();
                            }

                            Log.d("resp",response.toString());
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // Transport failures and replies that cannot be parsed as a JSON object end up
                    // here.
                    Toast.makeText(ChangePassword.this,"Retry!!! Some Problem Occurred.",Toast.LENGTH_SHORT).show();
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });
            queue.add(myRequest);
        } else {
            showErrorDialog();

        }

    }
    void checkInternetConnection() {
        //get Connectivity Manager object to check connection
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is kept in a field so sendPass can test it right after this call.
        activeNetwork = cm.getActiveNetworkInfo();

    }
    private void showErrorDialog() {
        final Dialog dialog = new Dialog(ChangePassword.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        // Only Ok closes this dialog, and it leaves the user on this screen so they can retry.
        dialog.setCancelable(false);

        Button Ok = (Button) dialog.findViewById(R.id.ok);
        TextView error_msg = (TextView) dialog.findViewById(R.id.error_msg);
        error_msg.setText("Please Check Your Internet Connection");
        Ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

}
