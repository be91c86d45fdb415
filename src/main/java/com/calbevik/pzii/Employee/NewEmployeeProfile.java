/*
 * Loads one client's details by the "id" intent extra and shows them on a profile card. onCreate
 * binds the text views, hides the details layout and calls detail. detail sends a GET and, on a
 * "200" status, fills the fields, loads the picture with Picasso and reveals the layout. The "full
 * details" link passes the same id on to EmployeeProfile. Non-"200" replies and network errors
 * show a generic toast and keep the details hidden.
 */
package com.calbevik.pzii.Employee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEmployeeProfile extends AppCompatActivity {

    ImageView img;
    TextView tvname;
    TextView tvpass;
    TextView tvphone;
    TextView tvemail;
    TextView tvadd;

    TextView tvcountry;
    TextView tvstate;
    TextView tvcity;
    TextView tvdesc;
    LinearLayout detailsLayout;
    TextView tvempid;
    TextView tvpin;
    TextView fulldetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newemployee_profile_emp);

        // Installs a VM policy with no checks enabled, replacing the process-wide StrictMode VM
        // policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        tvname = (TextView) findViewById(R.id.name);
        tvempid = (TextView) findViewById(R.id.eid);

        tvemail = (TextView) findViewById(R.id.email);
        tvadd = (TextView) findViewById(R.id.address);
        tvphone = (TextView) findViewById(R.id.mobile);
        tvcountry = (TextView) findViewById(R.id.country);
        tvstate = (TextView) findViewById(R.id.state);
        tvcity = (TextView) findViewById(R.id.city);
        tvpin = (TextView) findViewById(R.id.pin);

        fulldetails = (TextView) findViewById(R.id.fulldetails);

        img = (ImageView) findViewById(R.id.img);

        fulldetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewEmployeeProfile.this,EmployeeProfile.class);
                // Forwards this screen's own id extra unchanged, so both screens show the same
                // record.
                intent.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(intent);
            }
        });

        detailsLayout = (LinearLayout) findViewById(R.id.ll);

        // Kept hidden until a "200" reply has arrived.
        detailsLayout.setVisibility(View.GONE);

        detail();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Shows a blocking progress dialog, queues the GET and returns; the fields are filled later in
     * the Volley callback on the main thread.
     */
    public void detail(){
        final ProgressDialog progressDialog = new ProgressDialog(this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> usr = sessionManager.getUserDetails();

          String URL ="";

            // A missing id extra would be concatenated as the text null.
            URL = "https://backend.example/portal/employee/view-client-details.php?id="+getIntent().getStringExtra("id");




        RequestQueue queue = Volley.newRequestQueue(NewEmployeeProfile.this);

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              // Dismissed before parsing so that every reply path closes the dialog.
              progressDialog.dismiss();

                Log.d("response", "onResponse: "+response);

                JSONObject responsstring = null;
                try {
                  responsstring = new JSONObject(response);
                    if (responsstring.getString("status").equals("200")) {
                        progressDialog.dismiss();
                        // Made visible before the fields are read. A missing key makes getString
                        // throw, which can leave some fields filled and the rest at their layout
                        // defaults, alongside an error toast.
                        detailsLayout.setVisibility(View.VISIBLE);
                        JSONObject obj = responsstring.getJSONObject("data");

                        tvname.setText(obj.getString("name"));
                        // Display ids carry an SVC prefix: an id of 7 is shown as "SVC7".
                        tvempid.setText("SVC"+obj.getString("id"));

                        tvadd.setText(obj.getString("address"));
                        tvphone.setText(obj.getString("phone"));
                        tvemail.setText(obj.getString("email"));
                        tvcountry.setText(obj.getString("country"));
                        tvstate.setText(obj.getString("state"));
                        tvcity.setText(obj.getString("city"));
                        tvpin.setText(obj.getString("pin"));

                        // The stored picture name is relative to the upload folder; the
                        // placeholder drawable shows while the image loads.
                        Picasso.with(NewEmployeeProfile.this).load("https://backend.example/upload/"+obj.getString("pic"))
                                .placeholder(R.drawable.profile_png_1113533)
                                .into(img);
                    }
                    else{
                        // Any status other than "200" keeps the details hidden.
                        Toast.makeText(NewEmployeeProfile.this,"Some Error Occured..",Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(NewEmployeeProfile.this,"Some Error Occured..",Toast.LENGTH_SHORT).show();
                }

                Log.d("resp", response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
               // Network errors close the dialog and keep the details hidden.
               progressDialog.dismiss();
                Toast.makeText(NewEmployeeProfile.this,"Some Error Occured..",Toast.LENGTH_SHORT).show();

                VolleyLog.e("Error: ", error.getMessage());
            }
        });

// Adding request to request queue

        queue.add(jsonObjectRequest);



    }
}
