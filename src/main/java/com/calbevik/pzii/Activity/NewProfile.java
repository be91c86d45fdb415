/*
 * Shows the signed-in client's profile and a list of active coupons. onCreate binds the views,
 * hides the profile container and calls detail(). detail() reads the client id from
 * SessionManager, fetches the profile, fills the text fields and photo, and after any parseable
 * response chains into getCoupans(). getCoupans() swaps a shimmer placeholder for a RecyclerView
 * of coupons. verify() repeats the profile fetch keyed by the session email instead of the id.
 * Taps lead out to ProfileDetails, or from the photo to ProfileImageUpdate.
 */
package com.calbevik.pzii.Activity;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.calbevik.pzii.Adapter.CoupansAdapter2;
import com.calbevik.pzii.ProfileDetails;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProfile extends AppCompatActivity {
    /**
     * Bound once in onCreate and written by the response listeners of detail() and verify(); those
     * listeners use them without null checks, so binding must happen before either request is
     * queued.
     */
    TextView tvname,tvempid,tvemail,tvadd,tvphone,tvcountry,tvstate,tvcity,tvpin,tvdesc,tvpass;
    LinearLayout ll;
    TextView fulldetails;
    /**
     * Looked up in getCoupans() rather than in onCreate, so it stays null until the first coupon
     * request starts; both listeners of that request rely on it being set by then.
     */
    ShimmerFrameLayout container2;
    ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_profile);

        // Builds a VM policy with no detections or penalties and installs it, replacing whatever
        // VM-wide StrictMode policy the process had.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Assumes the activity theme supplies an action bar; with a no-action-bar theme
        // getSupportActionBar() returns null and this call throws.
        getSupportActionBar().setTitle("Patient Profile");
        tvname = findViewById(R.id.name);
        tvempid = findViewById(R.id.eid);
        tvemail = findViewById(R.id.email);
        tvadd = findViewById(R.id.address);

        tvphone = findViewById(R.id.mobile);
        tvcountry = findViewById(R.id.country);
        tvstate =  findViewById(R.id.state);
        tvcity =  findViewById(R.id.city);
        tvpin = findViewById(R.id.pin);

        img  = findViewById(R.id.img);
        fulldetails = findViewById(R.id.fulldetails);
       // Opens ProfileDetails with no extras attached.
       fulldetails.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(NewProfile.this,ProfileDetails.class);
               startActivity(intent);
           }
       });



        ll = (LinearLayout)findViewById(R.id.ll);
        // The profile container stays hidden until detail() sees status 200, so a failed or
        // non-200 load leaves it hidden.
        ll.setVisibility(View.GONE);
        // Volley delivers the response on the main thread after onCreate returns, so the action
        // bar setup below is finished before any listener touches the views.
        detail();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }



    /**
     * Loads the profile for the session id with a GET request, with a modal progress dialog until
     * a response or an error arrives. On status "200" it fills each text view from the data object
     * and loads the photo; for example an id of 42 shows as SVC42. Any other status shows a toast
     * instead.
     */
    public void detail() {
        final ProgressDialog progressDialog = new ProgressDialog(NewProfile.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> usersession = sessionManager.getUserDetails();
        // HashMap.get returns null for a missing key, and string concatenation then puts the text
        // null into the query.
        String id = usersession.get("id");

        String Url2 = "https://app.example/ServapiServ/client/view-profile.php?client_id="+id;
        // Each call builds a new Volley queue instead of sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(NewProfile.this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String  response) {

                        // Dismissed first so the dialog closes whether or not the body parses.
                        progressDialog.dismiss();

                        Log.d("response", "onResponse: "+response);

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // getString on Android's org.json converts a numeric 200 to "200" as
                            // well, so either JSON form of the status matches.
                            if (jsonObject.getString("status").equals("200")){
                                progressDialog.dismiss();

                                ll.setVisibility(View.VISIBLE);
                                // Final so the photo click listener below can read pic from it
                                // after this method has returned.
                                final JSONObject obj = jsonObject.getJSONObject("data");
                                tvname.setText(obj.getString("name"));

                                tvempid.setText("SVC"+obj.getString("id"));
                                tvadd.setText((obj.getString("address")));
                                tvphone.setText(obj.getString("phone"));
                                tvemail.setText(obj.getString("email"));
                                tvcountry.setText(obj.getString("country"));
                                tvstate.setText(obj.getString("state"));
                                tvcity.setText(obj.getString("city"));
                                tvpin.setText(obj.getString("pin"));

                                // Loads the file named by pic from the upload folder, showing the
                                // bundled placeholder while it loads.
                                Picasso.with(NewProfile.this)
                                        .load("https://app.example/upload/"+obj.getString("pic"))
                                        .placeholder(R.drawable.profile_png_1113533)
                                        .into(img);

                                // Attached only after a 200 response, so the photo is not tappable
                                // before that. A missing pic key only logs the JSONException, and
                                // ProfileImageUpdate still starts without the extra.
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(NewProfile.this,ProfileImageUpdate.class);
                                        try {
                                            intent.putExtra("pic", obj.getString("pic"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });



                            } else {
                                Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                            }
                            // Runs for both status branches; a JSONException thrown above skips
                            // it, and so does a network error.
                            getCoupans();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                        }
                        // Logs the raw body a second time, whatever the parse outcome.
                        Log.d("resp", response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog closes and a toast shows; no coupon
                // request follows.
                progressDialog.dismiss();
                Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        requestQueue.add(stringRequest);
    }





    /**
     * Same flow as detail(), but keyed by the session email. It loads no photo and adds no SVC
     * prefix: the id view shows client_id as returned. It also chains into getCoupans() after any
     * parsed response.
     */
    public void verify() {
        final ProgressDialog progressDialog = new ProgressDialog(NewProfile.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> usersession = sessionManager.getUserDetails();
        // The local named id holds the session email here.
        String id = usersession.get("email");

        String Url2 = "https://app.example/ServapiServ/client/view-profile.php?"+"email="+id;
        RequestQueue requestQueue = Volley.newRequestQueue(NewProfile.this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String  response) {
                        progressDialog.dismiss();

                        Log.d("response", "onResponse: "+response);

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("status").equals("200")){
                                progressDialog.dismiss();

                                ll.setVisibility(View.VISIBLE);
                                final JSONObject obj = jsonObject.getJSONObject("data");
                                tvname.setText(obj.getString("name"));

                                tvempid.setText(obj.getString("client_id"));
                                tvadd.setText((obj.getString("address")));
                                tvphone.setText(obj.getString("phone"));
                                tvemail.setText(obj.getString("email"));

                                tvcountry.setText(obj.getString("country"));
                                tvstate.setText(obj.getString("state"));
                                tvcity.setText(obj.getString("city"));
                                tvpin.setText(obj.getString("pin"));


                            } else {
                                Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                            }
                            getCoupans();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches all coupons and lists the active ones in a single-column grid. The shimmer
     * placeholder is brought to the front and animates until a response or an error arrives.
     */
    public void getCoupans(){

        // Stored in the field so both listeners of this request can stop and hide the same view.
        container2 = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container2);
        container2.bringToFront();
        container2.startShimmer();

        RequestQueue requestQueue = Volley.newRequestQueue(NewProfile.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://app.example/ServapiServ/client/coupons.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response", response);
                            // The shimmer stops on any response, before parsing; the error
                            // listener stops it too.
                            container2 .stopShimmer();
                            container2 .setVisibility(View.GONE);
                            // Starts empty, so a non-200 status still installs an adapter and the
                            // grid shows no rows.
                            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("200")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    // All six fields are read before the status check, so a coupon
                                    // missing any of them, even an inactive one, throws; the catch
                                    // then runs and no adapter is set for this response.
                                    map.put("id", object.getString("id"));
                                    map.put("name", object.getString("name"));
                                    map.put("disc_percentage", object.getString("disc_percentage"));
                                    map.put("create_date", object.getString("create_date"));
                                    map.put("valid_date", object.getString("valid_date"));
                                    map.put("image", object.getString("image"));
                                    // Only active coupons are shown
                                    if (object.getString("status").equals("1")) {
                                        // For example, statuses 1, 0, 1 leave two maps in
                                        // arrayList, in response order.
                                        arrayList.add(map);
                                    }
                                }
                            }

                            // Each parsed response installs a fresh layout manager and adapter,
                            // replacing any earlier ones.
                            RecyclerView recyclerView = findViewById(R.id.coupans);
                            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(NewProfile.this, 1);
                            CoupansAdapter2 adapter = new CoupansAdapter2(NewProfile.this, arrayList);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            // A malformed body only logs: the shimmer is already hidden by this
                            // point and no toast is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Mirrors the success path so the placeholder does not keep animating after a
                // failure.
                container2.stopShimmer();
                container2.setVisibility(View.GONE);
                Toast.makeText(NewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(stringRequest);
    }
}
