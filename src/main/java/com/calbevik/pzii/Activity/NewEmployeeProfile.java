/*
 * Shows the associate assigned to the user, looked up by the "id" extra, together with that
 * associate's verification level. onCreate hides the detail layout and the booking button, then
 * calls detail() to fetch the profile. On a "200" status detail() fills the views, loads the photo
 * with Picasso, sets up the full-details link and calls getVerified with the returned id, which
 * fetches the level and sets up the verification button. Any other status reveals the booking
 * button instead. Each request shows its own progress dialog, which is dismissed when the response
 * or the error arrives.
 */
package com.calbevik.pzii.Activity;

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
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class NewEmployeeProfile extends AppCompatActivity {
private static final String TAG = "NewEmployeeProfile";
    TextView tvname, tvempid, tvemail, tvadd, tvphone, tvcountry, tvstate, tvcity, tvpin,status,fulldetails;
    ImageView img;
    Button btn,app;
    LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newemployee_profile);
        tvname = findViewById(R.id.name);
        tvempid = findViewById(R.id.eid);
        tvemail = findViewById(R.id.email);
        tvadd =  findViewById(R.id.address);
        tvphone =  findViewById(R.id.mobile);
        tvcountry =  findViewById(R.id.country);
        tvstate =  findViewById(R.id.state);
        status =  findViewById(R.id.status);
        tvcity = findViewById(R.id.city);
        tvpin =  findViewById(R.id.pin);
        fulldetails = findViewById(R.id.fulldetails);
        btn = findViewById(R.id.btnverified);
        app = findViewById(R.id.app);
        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(NewEmployeeProfile.this, BookAppointment.class);
                // Dashboard.serAr is a static field read at click time, so the booking screen
                // receives whatever it holds when the button is pressed.
                intent2.putExtra("arraylist", Dashboard.serAr);
                startActivity(intent2);
            }
        });
        // The booking button stays hidden unless the profile request reports that no associate is
        // assigned.
        app.setVisibility(View.GONE);
        img = findViewById(R.id.img);

        // setVmPolicy applies to the whole process, so this empty policy also turns off VM checks
        // for the screens opened from here.
        StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ll = findViewById(R.id.ll);
        // The detail layout stays hidden until a "200" response from either request makes it
        // visible.
        ll.setVisibility(View.GONE);

        detail();

        //toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void detail(){
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        SessionManager sessionManager=new SessionManager(this);
        HashMap<String,String> user=sessionManager.getUserDetails();
        // The id comes from the "id" extra; if it is missing, string concatenation puts "null"
        // into the query.
        String url= "https://api.example/api/employee/emp-profile.php?eid=" + getIntent().getStringExtra("id");
        Log.d(TAG, "detail: "+url);
        RequestQueue queue= Volley.newRequestQueue(this);
        final StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("response", "onResponse: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        progressDialog.dismiss();
                        ll.setVisibility(View.VISIBLE);
                        final JSONObject json = jsonObject.getJSONObject("data");
                        tvname.setText(json.getString("name"));
                        // An id of "42" shows as "SVE42"; getVerified and the full-details intent
                        // use the raw id without the prefix.
                        tvempid.setText("SVE" + json.getString("id"));
                        tvadd.setText(json.getString("address"));
                        tvphone.setText(json.getString("phone"));
                        tvemail.setText(json.getString("email"));
                        tvcountry.setText(json.getString("country"));
                        tvstate.setText(json.getString("state"));
                        tvcity.setText(json.getString("city"));
                        tvpin.setText(json.getString("pin_code"));
                        // The city is set first and then replaced with "N/A" when its value
                        // contains "Select".
                        if (json.getString("city").contains("Select")) {
                            tvcity.setText("N/A");
                        }
                        Picasso.with(NewEmployeeProfile.this).load("https://api.example/upload/" + json.getString("image")).placeholder(R.drawable.profile_png_1113533).into(img);

                        // The verification request starts only after a successful profile
                        // response, so its progress dialog opens after the first one has been
                        // dismissed.
                        getVerified(json.getString("id"));
                        fulldetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(NewEmployeeProfile.this,EmployeeProfile.class);
                                // json is captured in the listener and read again when the link is
                                // clicked; a JSONException is only logged, and EmployeeProfile
                                // then starts without the "id" extra.
                                try {
                                    intent.putExtra("id", json.getString("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                            }
                        });
                    } else {
                        // With no associate, the full-details link is hidden and the booking
                        // button shown, while the detail layout stays hidden.
                        fulldetails.setVisibility(View.GONE);
                        app.setVisibility(View.VISIBLE);
                        Toast.makeText(NewEmployeeProfile.this,"No Associate is assigned now !!",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON, or lacks a field read above, ends up here;
                    // fields already set keep their values.
                    e.printStackTrace();
                    Toast.makeText(NewEmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                }
                Log.d("resp", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(NewEmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());

            }
        });
        queue.add(stringRequest);
    }

    //employee verification level
    public void getVerified(final String id){
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        SessionManager sessionManager=new SessionManager(this);
        HashMap<String,String> user=sessionManager.getUserDetails();
        String url= "https://api.example/api/client/verify_user.php?emp_id=" + id;
        RequestQueue queue= Volley.newRequestQueue(this);
        final StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                progressDialog.dismiss();
                Log.d("response", "onResponse: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        progressDialog.dismiss();
                        ll.setVisibility(View.VISIBLE);
                        JSONObject object=jsonObject.getJSONArray("data").getJSONObject(0);

                        btn.setText(object.getString("level"));
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(NewEmployeeProfile.this,VerifiedLevelActivity.class);
                                intent.putExtra("response",response);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // A status other than "200" hides only the verification button; the
                        // profile already shown stays visible.
                        btn.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewEmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                }
                Log.d("resp", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(NewEmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());

            }
        });
        queue.add(stringRequest);
    }
}
