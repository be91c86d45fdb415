/*
 * Shows one appointment's details from the HashMap passed in the launching intent under the extra
 * "hm". Plain fields are copied straight into their TextViews. The "service" value is parsed as a
 * JSON array, and the "title" strings of its objects are joined with commas for the services view.
 * The up arrow in the action bar acts as back.
 */
package com.calbevik.pzii.Employee;

import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.pzii.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AppointmentProfile extends AppCompatActivity {

    HashMap<String,String> hashMap;
    TextView tvname,tvemail,tvphone,tvmsg,services,remark,s2,s3,s4,s5,s6,date,address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_profile_emp);

        // An empty builder yields a VM policy with no checks enabled, and it replaces whatever VM
        // policy the process had.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Every view below reads from this map, so the launching activity must put it in the
        // intent under "hm".
        hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("hm");

        tvname = findViewById(R.id.tvname);
        tvemail = findViewById(R.id.tvemail);
        tvphone = findViewById(R.id.tvphone);
        tvmsg = findViewById(R.id.tvmessage);
        services = findViewById(R.id.service1);
        remark = findViewById(R.id.remark);
        address =findViewById(R.id.address);
        date = findViewById(R.id.tvdates);
        tvname.setText(hashMap.get("name"));
        tvphone.setText(hashMap.get("phone"));
        tvemail.setText(hashMap.get("email"));
        date.setText(hashMap.get("dates"));
        remark.setText(hashMap.get("remark"));
        address.setText(hashMap.get("location"));
        Log.d("sdsdsd", "onCreate: "+hashMap.get("service"));
        String s = "";
        try {

            JSONArray jsonArray = new JSONArray(hashMap.get("service"));

            // Example: [{"title":"Hair"},{"title":"Nails"}] builds "Hair,Nails,". If a row fails
            // to parse, s keeps only the titles appended before it; if the array itself fails to
            // parse, s stays empty.
            for (int k=0;k<jsonArray.length();k++){
                s += jsonArray.getJSONObject(k).getString("title") + ",";

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("gggggg", "onCreate: "+s);
        // Drop the trailing separator, if there is one
        int lastComma = s.lastIndexOf(",");
        // With "Hair,Nails," lastComma is 10, giving "Hair,Nails". An empty s has no comma, so it
        // is shown as is.
        services.setText(lastComma >= 0 ? s.substring(0, lastComma) : s);
        tvmsg.setText(hashMap.get("message"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the up arrow like the back button and reports the event as handled.
        onBackPressed();
        return true;

    }
}
