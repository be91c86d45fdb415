/*
 * Shows the signed-in employee's profile and verification level, loading both from the server with
 * the id stored in the session. onCreate binds the views, hides the details container and calls
 * detail(). detail() fills the profile fields from one GET request and, only when that succeeds,
 * calls getVerified(). getVerified() then labels the verification button and sets what it does
 * when tapped. Each request shows its own progress dialog, and both requests update the same view
 * fields from Volley's response callbacks.
 */
package com.calbevik.pzii.Employee;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.calbevik.pzii.Activity.VerifiedLevelActivity;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProfile extends AppCompatActivity {

    private static final String TAG = "NewProfile";
    /**
     * These are assigned once in onCreate and filled later from the profile response; the layout
     * must contain each referenced id, or the setText calls fail.
     */
    TextView tvname, tvempid, tvemail, tvadd, tvphone, tvcountry, tvstate, tvcity, tvpin, tvdesc, tvpass;
    ImageView img;
    TextView fulldetails;
    /**
     * This is the container around the profile details. It stays hidden until a response reports
     * status "200".
     */
    LinearLayout ll;
    /**
     * This is the verification button. getVerified() sets its label and click action.
     */
    Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_profile_emp);
        // A builder with nothing enabled yields a VM policy with no detections, and it replaces
        // whatever VM policy was active for the process.
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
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
        btn = (Button) findViewById(R.id.btnverified);
        img = (ImageView) findViewById(R.id.img);

        fulldetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewProfile.this, ProfileDetails.class);
                startActivity(i);
            }
        });

        // The container is hidden before detail() runs, so the layout's placeholder text never
        // shows while the request is pending.
        ll = findViewById(R.id.ll);
        ll.setVisibility(View.GONE);
        detail();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Makes the action-bar up arrow behave like the back button. Returning true marks the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Sends a GET for the session employee's profile and fills the text views and photo from its
     * "data" object. The status check compares strings, and org.json's getString coerces a numeric
     * 200 to "200", so both forms match. A missing field makes getString throw JSONException,
     * which shows the generic error toast.
     */
    public void detail() {

        final ProgressDialog progressDialog = new ProgressDialog(NewProfile.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        SessionManager sm = new SessionManager(NewProfile.this);
        HashMap<String, String> user = sm.getUserDetails();
        // This is the id saved by SessionManager at login. It is put into the query string as is,
        // so a null becomes the text "null".
        String id = user.get("id");

        String url = "https://portal.example/appapi/employee/emp-profile.php?eid=" + id;
        Log.d(TAG, "detail: " + url);

        // Each call builds its own request queue, and the request runs off the main thread. The
        // listeners below run back on the main thread, where touching views is allowed.
        RequestQueue rq = Volley.newRequestQueue(NewProfile.this);
        StringRequest strReqAdd = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it also closes when the body is not
                // valid JSON.
                progressDialog.dismiss();
                Log.d("response", "onResponse: " + response);
                try {

                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("200")) {
                        progressDialog.dismiss();
                        ll.setVisibility(View.VISIBLE);
                        JSONObject data = obj.getJSONObject("data");
                        tvname.setText(data.getString("name"));
                        // The displayed employee id is the server id with a fixed prefix, so an id
                        // of "42" shows as "SVE42".
                        tvempid.setText("SVE"+data.getString("id"));
                        tvadd.setText(data.getString("address"));
                        tvphone.setText(data.getString("phone"));
                        tvemail.setText(data.getString("email"));
                        tvcountry.setText(data.getString("country"));
                        tvstate.setText(data.getString("state"));
                        tvcity.setText(data.getString("city"));
                        tvpin.setText(data.getString("pin_code"));

                        // The image field is a file name that is appended to the upload folder
                        // URL. The placeholder drawable shows until the download finishes, or
                        // stays if it fails.
                        Picasso.with(NewProfile.this).load("https://portal.example/upload/" + data.getString("image")).placeholder(R.drawable.profile_png_1113533).into(img);

                        // The verification lookup is chained here, so it runs only after a
                        // successful profile load.
                        getVerified();

                    } else {
                        Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                }
                Log.d("resp", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDialog.dismiss();
                Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", e.getMessage());
            }
        });
        rq.add(strReqAdd);
    }

    /**
     * Looks up the employee's verification record and configures btn from it. With status "200"
     * the label becomes the first data element's "level", and a tap opens VerifiedLevelActivity
     * with the whole raw response in the "response" extra. Any other status sets "Not Verified"
     * with a listener that does nothing, replacing any earlier one.
     */
    public void getVerified() {

        final ProgressDialog progressDialog = new ProgressDialog(NewProfile.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        SessionManager sm = new SessionManager(NewProfile.this);
        HashMap<String, String> user = sm.getUserDetails();
        String id = user.get("id");

        String url = "https://portal.example/appapi/client/verify_user.php?emp_id=" + id;

        RequestQueue rq = Volley.newRequestQueue(NewProfile.this);
        StringRequest strReqAdd = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @SuppressLint({"SetTextI18n", "ResourceType"})
            @Override
            public void onResponse(final String response) {
                progressDialog.dismiss();
                Log.d("response", "onResponse: " + response);
                try {

                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("200")) {
                        progressDialog.dismiss();
                        ll.setVisibility(View.VISIBLE);
                        JSONArray data = obj.getJSONArray("data");

                        // Only the first record is used. An empty "data" array makes
                        // getJSONObject(0) throw JSONException, which shows the error toast and
                        // leaves btn as it was.
                        JSONObject jsonObject = data.getJSONObject(0);

                        btn.setText(jsonObject.getString("level"));
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(NewProfile.this, VerifiedLevelActivity.class);
                                i.putExtra("response", response);
                                startActivity(i);
                            }
                        });
                    } else {
                        btn.setText("Not Verified");
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                }
                Log.d("resp", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDialog.dismiss();
                Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", e.getMessage());
            }
        });


        rq.add(strReqAdd);

    }

}
