/*
 * Loads one client's profile with a single Volley GET when the screen opens, and fills read-only
 * text views and a photo. The content layout ll stays hidden until a "200" response arrives, so a
 * failed load shows a toast instead of empty fields. Four optional fields pass through orNa.
 * Service titles are joined one per line. Picasso loads the picture from the upload folder, with a
 * placeholder until it arrives.
 */
package com.calbevik.pzii.Employee;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only full profile of the client whose id comes in the extra "id" (opened from
 * NewEmployeeProfile's "Full details"). Nothing here edits the client.
 */
public class EmployeeProfile extends AppCompatActivity {
    TextView tvname, tvemail, tvadd, tvphone, tvoptMo, tvcountry, tvstate, tvcity, tvpin,
            tvgender, tvage, tvweight, tveatinghabit, tvmedCond, tvaboutu, tvdesc, tvservices;
    ImageView proImage;
    LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_profile_emp);
        getSupportActionBar().setTitle("Client Profile");
        tvname = findViewById(R.id.tvname);
        tvemail = findViewById(R.id.tvemail);
        tvadd = findViewById(R.id.tvadd);
        tvphone = findViewById(R.id.tvphone);
        tvoptMo = findViewById(R.id.tvoptMo);
        tvcountry = findViewById(R.id.tvcountry);
        tvstate = findViewById(R.id.tvstate);
        tvcity = findViewById(R.id.tvcity);
        tvpin = findViewById(R.id.tvpincode);
        tvgender = findViewById(R.id.tvgender);
        tvage = findViewById(R.id.tvage);
        tvweight = findViewById(R.id.tvweight);
        tveatinghabit = findViewById(R.id.tveatinghabit);
        tvmedCond = findViewById(R.id.tvmedCond);
        tvaboutu = findViewById(R.id.tvAboutu);
        tvdesc = findViewById(R.id.tvDesc);
        tvservices = findViewById(R.id.tvservice);
        proImage = findViewById(R.id.imgProImage);
        ll = findViewById(R.id.ll);
        // The layout is hidden before the request so no blank labels show while loading or after
        // an error. Only the "200" branch reveals it.
        ll.setVisibility(View.GONE);
        detail();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void detail() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        String url = "https://backend.example/ServapiServ/client/view-profile.php?client_id=" + getIntent().getStringExtra("id");
        Log.d("url", "detail: " + url);

        // This constructor takes only a URL, and Volley sends it as a GET.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject j = new JSONObject(response);
                    // Any other status leaves ll hidden and shows only the generic toast.
                    if (j.getString("status").equals("200")) {
                        // The layout is revealed before the fields are read. If a later getString
                        // throws, the screen shows only the fields filled up to that point.
                        ll.setVisibility(View.VISIBLE);
                        JSONObject json = j.getJSONObject("data");
                        // These fields use getString, so a missing key throws and stops the
                        // filling. Unlike the four orNa fields, they show whatever text the server
                        // sends.
                        tvname.setText(json.getString("name"));
                        tvadd.setText(json.getString("address"));
                        tvphone.setText(json.getString("phone"));
                        tvemail.setText(json.getString("email"));
                        tvcountry.setText(json.getString("country"));
                        tvstate.setText(json.getString("state"));
                        tvcity.setText(json.getString("city"));
                        tvpin.setText(json.getString("pin"));
                        tvgender.setText(json.getString("gender"));
                        tvage.setText(json.getString("age"));
                        tvweight.setText(json.getString("weight"));
                        tveatinghabit.setText(json.getString("veg_type"));
                        // Nullable fields show "N/A" instead of the text "null".
                        tvoptMo.setText(orNa(json, "optional_phone"));
                        tvmedCond.setText(orNa(json, "medical_condition"));
                        tvaboutu.setText(orNa(json, "about_you"));
                        tvdesc.setText(orNa(json, "description"));

                        // "service" is read from the top-level object, not from data. Each title
                        // ends with a newline, so titles "A" and "B" give "A\nB\n", and an empty
                        // array gives "".
                        JSONArray services = j.getJSONArray("service");
                        String service = "";
                        for (int i = 0; i < services.length(); i++) {
                            service += services.getJSONObject(i).getString("title") + "\n";
                        }
                        tvservices.setText(service);
                        // The file name from "pic" is appended to the upload path. The placeholder
                        // stays until the image loads.
                        Picasso.with(EmployeeProfile.this)
                                .load("https://backend.example/upload/" + json.getString("pic"))
                                .placeholder(R.drawable.profile_png_1113533)
                                .into(proImage);
                    } else {
                        Toast.makeText(EmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(EmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        // Adding the request to the queue is what starts the fetch.
        RequestQueue queue = Volley.newRequestQueue(EmployeeProfile.this);
        queue.add(stringRequest);
    }

    /**
     * optString gives "" for a missing key and "null" for a JSON null, so both become "N/A". Any
     * other text, for example a real phone number, is returned unchanged.
     */
    private static String orNa(JSONObject json, String key) {
        String v = json.optString(key);
        return v.equals("") || v.equals("null") ? "N/A" : v;
    }
}
