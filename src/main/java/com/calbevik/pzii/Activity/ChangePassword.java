/*
 * Lets the signed-in user change their password by entering the old one and then the new one
 * twice. The submit handler checks fields from old to confirm and calls sendPass only when all
 * three are filled and the two new entries match. sendPass first refreshes the activeNetwork field
 * through checkInternetConnection. With no active network it shows a dialog that cannot be
 * cancelled. Otherwise it posts the old and new password with the session's mobile number, and it
 * maps status "200" to success and "100" to a wrong old password.
 */
package com.calbevik.pzii.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {
    private static final String TAG ="ChangePassword" ;
    Button submit;
    NetworkInfo activeNetwork;
    ConnectivityManager cm;
    EditText newPass,confPass,oldPass;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        oldPass=(EditText)findViewById(R.id.input_oldPass);
        newPass=(EditText)findViewById(R.id.input_newPassword);
        confPass=(EditText)findViewById(R.id.input_confPass);
        submit=(Button)findViewById(R.id.btn_send);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nested checks stop at the first empty field in the order old, new, confirm; only
                // a filled set whose new and confirm entries are equal reaches sendPass.
                if (!oldPass.getText().toString().isEmpty()) {
                    if (!newPass.getText().toString().isEmpty()) {
                        if (!confPass.getText().toString().isEmpty()) {
                            if (confPass.getText().toString().equals(newPass.getText().toString())) {
                                 // Confirm is sent as the new password, which equals newPass at
                                 // this point.
                                 sendPass(oldPass.getText().toString(),confPass.getText().toString());
                            }else{
                                Toast.makeText(ChangePassword.this, "Password not matched.", Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            // This branch runs on an empty confirm field, whose length 0 is below
                            // 6, so the six-character toast is shown; the two matching branches
                            // below behave the same way for new and old.
                            if (confPass.getText().toString().length()<6){
                                Toast.makeText(ChangePassword.this, "Password should of 6 digits.", Toast.LENGTH_SHORT).show();
                            }else{
                                oldPass.setError("Enter a valid Password");
                            }
                        }}else{
                        if (newPass.getText().toString().length()<6){
                            Toast.makeText(ChangePassword.this, "Password should of 6 digits.", Toast.LENGTH_SHORT).show();
                        }else{
                            oldPass.setError("Enter a valid Password");
                        }
                    }}else{
                    if (oldPass.getText().toString().length()<6){
                        Toast.makeText(ChangePassword.this, "Password should of 6 digits.", Toast.LENGTH_SHORT).show();
                    }else{
                        oldPass.setError("Enter a valid Password");
                    }
                }

            }
        });

    }
    /**
     * Replaces the action bar title with an inflated custom view whose title text is fixed, and
     * hides the default title.
     */
    private void changeTitleOfActionBar(String title) {
        ActionBar mActionBar = getSupportActionBar();
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.new_custom_actionbar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        ImageView back = (ImageView) mCustomView.findViewById(R.id.back_button);
        mTitleTextView.setText("SmaartLine");
        mActionBar.setCustomView(mCustomView, params);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
    }
    public void sendPass( String old,String confirm) {
        // Must run first, because it sets the activeNetwork field that the next line reads.
        checkInternetConnection();
        if (activeNetwork != null) {

            // A local dialog, dismissed by both response listeners.
            final ProgressDialog progressDialog = new ProgressDialog(ChangePassword.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Authenticating...");
            progressDialog.show();
            RequestQueue queue = Volley.newRequestQueue(ChangePassword.this);
            SessionManager session = new SessionManager(ChangePassword.this);
            JSONArray options = new JSONArray();
            JSONObject js = new JSONObject();
                try {
                    js.put("old_password", old);
                    // The new password goes under both change_password and confirm_password.
                    js.put("change_password", confirm);
                    js.put("confirm_password", confirm);
                    // The account is identified by the session's "mono" entry.
                    js.put("mobile", session.getUserDetails().get("mono"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "sendPass");
                options.put(js);
            String url = "https://calbevik.com/ServapiServ/client/change-password.php";
                com.android.volley.toolbox.JsonObjectRequest postRequest = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST,url,js,new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.d(TAG, "onResponse: "+response.toString());
                        try {
                            // Status "200" opens the dashboard; this screen stays on the back
                            // stack because finish is not called.
                            if (response.getString("status").equals("200")) {

                                progressDialog.dismiss();
                                Toast.makeText(ChangePassword.this, "Password Changed.", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ChangePassword.this, Dashboard.class);
                                startActivity(intent);
                            }else if (response.getString("status").equals("100")) {
                                Toast.makeText(ChangePassword.this, "Incorrect Old Password.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ChangePassword.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ChangePassword.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(ChangePassword.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        VolleyLog.e("Error: ", error.getMessage());

                    }
                });
                queue.add(postRequest);


    }else{
            showErrorDialog();
        }
    }
    /**
     * getActiveNetworkInfo returns null when no network is active, and sendPass treats that as
     * offline.
     */
    void checkInternetConnection() {
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();

    }
    /**
     * The dialog cannot be cancelled, so only the OK button closes it.
     */
    private void showErrorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog);
        dialog.setCancelable(false);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        TextView msg = (TextView) dialog.findViewById(R.id.error_msg);
        msg.setText("Please Check Your Internet Connection");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
