/*
 * Collects a video name, a date and a URL from a form, POSTs them as JSON to the backend, and
 * opens the session's home screen once the reply status is "200". onCreate fills the date field
 * with today's date and locks it, and the submit button calls sendVideo only when all three fields
 * hold text. sendVideo first calls checkInternetConnection, which refreshes the shared cm and
 * activeNetwork fields. With no active network it shows the no-internet dialog and sends nothing.
 * The payload's two id keys come from the session and the launching intent's "id" extra, swapped
 * by the session's associate flag.
 */
package com.calbevik.pzii.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Video extends AppCompatActivity {
    /**
     * Each checkInternetConnection call overwrites these two fields, and sendVideo reads
     * activeNetwork right after that call, so the call has to come first.
     */
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    Button submit;
    EditText url,name,date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__video_emp);
        name=(EditText)findViewById(R.id.name);
        date=(EditText)findViewById(R.id.date);
        url=(EditText)findViewById(R.id.url);
        submit=(Button)findViewById(R.id.submit);
        // The pattern gives a two-digit day, a two-digit month and a four-digit year joined by
        // hyphens, in the device's default locale and time zone.
        String date1 = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        date.setText(date1);
        // Being unfocusable, the field cannot be typed into, but it already holds today's date, so
        // the date part of the emptiness check passes.
        date.setFocusable(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty does not trim, so a field holding only spaces counts as filled.
                if(!name.getText().toString().isEmpty()&&!date.getText().toString().isEmpty()&&!url.getText().toString().isEmpty()){

                    sendVideo();
                }else
                {
                    Toast.makeText(Add_Video.this,"Fill All Fields First",Toast.LENGTH_SHORT).show();
                }



            }
        });
        // The up arrow is routed to onSupportNavigateUp, which acts as the back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
    public void sendVideo(){
        checkInternetConnection();
        // Only a null result is treated as offline; whether a non-null network is actually
        // connected is not checked here.
        if(activeNetwork != null){
            // The dialog is final so both Volley callbacks can dismiss it when the reply or the
            // error arrives.
            final ProgressDialog progressDialog = new ProgressDialog(this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Adding Video...");
            progressDialog.show();
            RequestQueue requestQueue;

            // A new request queue is built on every send.
            requestQueue = Volley.newRequestQueue(this);
            SessionManager sessionManager = new SessionManager(Add_Video.this);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                // Each value is wrapped in a one-element JSON array, so a name "Intro" is sent as
                // "name":["Intro"], and the same holds for "dates" and "url".
                JSONArray url=new JSONArray();
                JSONArray nameArr=new JSONArray();
                JSONArray date=new JSONArray();
                nameArr.put(name.getText().toString());
                url.put(this.url.getText().toString());
                date.put(this.date.getText().toString());
                jsonObject.put("name",nameArr);
                jsonObject.put("dates",date);
                jsonObject.put("url",url);
                // For an associate session, user_id is the session's own id and client_id is the
                // intent's "id" extra. For any other session the two are reversed.
                boolean associate = sessionManager.isAssociate();
                jsonObject.put("user_id",associate ? sessionManager.getUserDetails().get("id") : getIntent().getStringExtra("id"));
                jsonObject.put("client_id",associate ? getIntent().getStringExtra("id") : sessionManager.getUserDetails().get("id"));
            } catch (JSONException e) {
                // A failed put is only logged, and the request below still goes out with whatever
                // keys were already added.
                e.printStackTrace();
            }
            Log.d("loggggg", "sendPass: "+jsonObject);
            jsonArray.put(jsonObject);

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/employee/add_video.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            Log.d("loggggg", "onResponse: "+response.toString());
                            try {
                                // getString also turns a numeric 200 into "200", so either form
                                // matches. A reply without "status" throws and lands in the catch
                                // below.
                                if(response.getString("status").equals("200")){
                                    progressDialog.dismiss();

                                    Toast.makeText(Add_Video.this, "Video Uploaded", Toast.LENGTH_SHORT).show();
                                    // homeScreen picks the target activity class from the session.
                                    // This activity is not finished, so it stays on the back
                                    // stack.
                                    Intent intent=new Intent(Add_Video.this, sessionManager.homeScreen());
                                    startActivity(intent);
                                }else if(response.getString("status").equals("100")){
                                    Toast.makeText(Add_Video.this, "Sorry Video can not be uploaded.", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(Add_Video.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Add_Video.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                            }

                            Log.d("resp", response.toString());

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // This covers network failures and error HTTP responses, and the dialog is
                    // dismissed just as it is on success.
                    progressDialog.dismiss();
                    Toast.makeText(Add_Video.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();

                    VolleyLog.e("Error: ", error.getMessage());
                }
            });

            requestQueue.add(jsonRequest);

        }else{
            showErrorDialog();
        }
    }
    void checkInternetConnection(){
        cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();
    }
    /**
     * The dialog cannot be cancelled, so only its OK button closes it, and nothing is retried
     * afterwards.
     */
    private void showErrorDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.internet_check_dialog_emp);
        d.setCancelable(false);
        Button ok = (Button)d.findViewById(R.id.ok);
        TextView errmsg = (TextView)d.findViewById(R.id.error_msg);
        errmsg.setText("Please Check Your Internet Connection");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();
    }
}
