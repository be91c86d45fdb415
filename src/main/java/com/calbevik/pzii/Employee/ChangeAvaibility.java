/*
 * Lets the logged-in employee view and set an availability flag. onCreate wires the radio group to
 * the ava field: "1" for the available button, "0" for any other choice. It then calls
 * getServices, which GETs the stored status for the session's employee id and checks the matching
 * button. Submit refuses to send while ava is still empty. Otherwise ChangeAvailability POSTs
 * emp_id and emp_status as JSON and opens Dashboard on status 200. Each request shows a progress
 * dialog, and each of its callbacks dismisses that dialog. Back and Up both start Dashboard.
 */
package com.calbevik.pzii.Employee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAvaibility extends AppCompatActivity {
    private static final String TAG = "ChangeAvaibility";
    RadioGroup radioGroup;
    RadioButton radioButton;
    Button submit;
    /**
     * An empty string means no choice yet. Both the radio listener and a successful getServices
     * load set it to "1" or "0".
     */
    String ava = "";
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_avaibility);
        radioGroup = (RadioGroup) findViewById(R.id.radio);
        submit = (Button) findViewById(R.id.btn_submit);
        radioButton = (RadioButton) findViewById(R.id.rb_available);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {

                // Any checked id other than rb_available, including rb_notavailable, yields "0".
                // The radioGroup.check calls in getServices also fire this listener.
                if(checkedId == R.id.rb_available)
                {
                    ava = "1";
                }
                else
                {
                    ava = "0";
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ava stays "" until getServices loads a status or the user taps a button, so the
                // toast blocks an early submit.
                if(ava.equals("")){
                    Toast.makeText(ChangeAvaibility.this,"Select availability first...",Toast.LENGTH_SHORT).show();
                }
                else{
                    ChangeAvailability();
                }
            }
        });
        // The listeners are already attached, so the button checked after loading also passes
        // through the change listener.
        getServices();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }
    @Override
    public void onBackPressed() {
        // Back does not call super, so this activity is not finished; Dashboard is started on top
        // of it instead.
        Intent i =new Intent(ChangeAvaibility.this, Dashboard.class);
        startActivity(i);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    public void ChangeAvailability(){
        // The callbacks below close over this local dialog, not the field with the same name.
        final ProgressDialog progressDialog = new ProgressDialog(ChangeAvaibility.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        RequestQueue queue = Volley.newRequestQueue(this);
        SessionManager sm = new SessionManager(ChangeAvaibility.this);

        JSONArray jsonArray = new JSONArray();
        final JSONObject obj = new JSONObject();
        try {
            // emp_id is the "id" entry of the session's user details.
            obj.put("emp_id",sm.getUserDetails().get("id"));
            // ava is "0" or "1" at this point, because the click handler only calls this method
            // when ava is not empty.
            obj.put("emp_status",ava);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(obj);

        // JsonObjectRequest sends obj as the JSON body and parses the reply as a JSONObject. A
        // reply that fails to parse is delivered to the error listener instead.
        JsonObjectRequest myRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://backend.example/ServapiServ/employee/emp_status.php",
                obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.d(TAG, "onResponse: "+response.toString());

                        try {
                            // 200 means the change was saved, 100 means the server refused it, and
                            // any other status gets the generic retry message.
                            if(response.getString("status").equals("200"))
                            {
                                progressDialog.dismiss();
                                Toast.makeText(ChangeAvaibility.this,"Availability Changed.",Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(ChangeAvaibility.this, Dashboard.class);
                                startActivity(i);
                            }
                            else if(response.getString("status").equals("100"))
                            {
                                Toast.makeText(ChangeAvaibility.this,"Availability Not Changed.",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(ChangeAvaibility.this,"Retry!!! Some Problem Occurred.",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ChangeAvaibility.this,"Retry!!! Some Problem Occurred.",Toast.LENGTH_SHORT).show();
                        }

                        Log.d("resp",response.toString());
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ChangeAvaibility.this,"Retry!!! Some Problem Occurred.",Toast.LENGTH_SHORT).show();
                // Request failures here only toast and log; no dialog is shown, unlike a failure
                // in getServices.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        queue.add(myRequest);
    }

    private void showError() {
        // Called from the getServices error path. Its Ok button closes the dialog and starts
        // Dashboard.
        final Dialog dialog = new Dialog(ChangeAvaibility.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog);
        dialog.setCancelable(false);

        Button Ok = (Button) dialog.findViewById(R.id.ok);
        TextView error_msg = (TextView) dialog.findViewById(R.id.error_msg);
        error_msg.setText("Something Went Wrong !!! ");
        Ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(ChangeAvaibility.this, Dashboard.class);
                startActivity(i);

            }
        });
        dialog.show();
    }
    public void getServices(){
        final ProgressDialog progressDialog = new ProgressDialog(ChangeAvaibility.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // Loading cannot be interrupted by back or outside taps while this dialog is up.
        progressDialog.setCancelable(false);
        RequestQueue queue = Volley.newRequestQueue(this);
        SessionManager sm = new SessionManager(ChangeAvaibility.this);
        // The session employee id is appended directly as the emp_id query parameter.
        StringRequest sr = new StringRequest(Request.Method.GET,"https://backend.example/ServapiServ/employee/emp_avi.php?emp_id="+sm.getUserDetails().get("id"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    JSONObject j = new JSONObject(response);
                    if(j.getString("status").equals("200"))
                    {
                        JSONArray j2 = j.getJSONArray("data");
                        // Only the first element is read. An empty data array throws
                        // JSONException, which the catch handles, leaving no button checked and
                        // ava as "".
                        JSONObject e = j2.getJSONObject(0);
                        // Any emp_status other than "1" is shown as not available.
                        if(e.getString("emp_status").equals("1")){
                            radioGroup.check(R.id.rb_available);
                            ava = "1";
                        }
                        else{
                            radioGroup.check(R.id.rb_notavailable);
                            ava = "0";
                        }



                    }

                } catch (JSONException e) {
                    // A parse failure leaves the radio group and ava unchanged, so the user must
                    // pick a button before submitting.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
                // The progress dialog is dismissed first so the error dialog is not left under a
                // spinner.
                showError();
            }
        });
        queue.add(sr);
    }

}
