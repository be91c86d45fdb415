/*
 * Lists the signed-in client's appointments from the server and, when the server reports none,
 * leads into booking one. onCreate starts a shimmer placeholder and calls detail, which GETs the
 * appointments for the session's id. A "200" status fills arUserData and binds it to a one-column
 * list. Any other status loads the service catalog in getServices and opens BookAppointment with
 * it. Appointment builds a full-screen booking form whose checkbox grid reads serAr, so
 * getServices must fill serAr first. The form's submit button validates the fields and hands them
 * to doAppointment, which POSTs them as one JSON object.
 */
package com.calbevik.pzii.Employee;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.calbevik.pzii.Activity.BookAppointment;
import com.calbevik.pzii.Adapter.CHeckBoxAdapter;
import com.calbevik.pzii.Employee.Adapter.AppointmentAdapter;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appointments extends AppCompatActivity {
    /**
     * Log tag used by doAppointment.
     */
    private static final String TAG = "Appointments";
    ShimmerFrameLayout container;
    /**
     * One map per appointment row. detail appends to it, and the adapter is built over this same
     * list.
     */
    ArrayList<HashMap<String,String>> arUserData = new ArrayList<>();
    /**
     * Service catalog rows, created anew on each getServices call and read by the checkbox adapter
     * in Appointment.
     */
    ArrayList<HashMap<String, String>> serAr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments_emp);

        // An empty builder yields a VM policy with no checks enabled, and it replaces the
        // process's current one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        container = findViewById(R.id.shimmer_view_container);
        // Raised above the list so the placeholder animation stays visible until the response
        // hides it.
        container.bringToFront();
        getSupportActionBar().setTitle("Appointment Details");
        container.startShimmer();
        // The request runs asynchronously, so onCreate returns before any data arrives.
        detail();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }

    /**
     * Shows a progress dialog, reads the client id from the employee package's SessionManager and
     * GETs that client's appointments. The id is appended to the query as is, so a null id becomes
     * the text "null".
     */
    public  void detail(){
        ProgressDialog progressDialog = new ProgressDialog(Appointments.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        SessionManager sessionManager = new SessionManager(Appointments.this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        String id = user.get("id");
        String BaseUrl = "https://backend.example/api/client/show_appointment.php?client_id="+id;
        Log.d("url", "detail: "+BaseUrl);
        RequestQueue requestQueue = Volley.newRequestQueue(Appointments.this);
        // Volley calls both listeners on the main thread, which is why they can touch views and
        // show toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,BaseUrl,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so it closes whatever the body holds. The shimmer is also
                // stopped and hidden before parsing.
                progressDialog.dismiss();
                Log.d("response", "onResponse: "+response);
                container.stopShimmer();
                container.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Status is compared as text. getString converts a numeric 200 in the JSON to
                    // "200", so a number matches too.
                    if (jsonObject.getString("status").equals("200")){
                        progressDialog.dismiss();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i =0; i<jsonArray.length();i++){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            HashMap<String,String> hashMap = new HashMap<>();
                            // Every key read here must be present in the row. A missing one throws
                            // JSONException, which ends the loop and shows the error toast. Rows
                            // added so far stay in arUserData but are not bound to the list.
                            hashMap.put("id",jsonObject1.getString("id"));
                            hashMap.put("name", jsonObject1.getString("name"));
                            hashMap.put("email", jsonObject1.getString("email"));
                            hashMap.put("phone", jsonObject1.getString("phone"));
                            hashMap.put("dates", jsonObject1.getString("dates"));
                            hashMap.put("create_date", jsonObject1.getString("create_date"));
                            hashMap.put("s1", jsonObject1.getString("s1"));
                            hashMap.put("s2", jsonObject1.getString("s2"));
                            hashMap.put("s3", jsonObject1.getString("s3"));
                            hashMap.put("s4", jsonObject1.getString("s4"));
                            hashMap.put("s5", jsonObject1.getString("s5"));
                            hashMap.put("s6", jsonObject1.getString("s6"));
                            hashMap.put("s7", jsonObject1.getString("s7"));
                            hashMap.put("s8", jsonObject1.getString("s8"));
                            hashMap.put("s9", jsonObject1.getString("s9"));
                            hashMap.put("service", jsonObject1.getString("service"));
                            hashMap.put("message", jsonObject1.getString("message"));
                            hashMap.put("status", jsonObject1.getString("status"));
                            // Both a JSON null and the literal text "null" come back from
                            // getString as "null", and both are shown as N/A.
                            if (jsonObject1.getString("remark").equals("null") ){
                                hashMap.put("remark","N/A" );
                            } else {
                                hashMap.put("remark", jsonObject1.getString("remark"));
                            }
                            if (jsonObject1.getString("location").equals("null")){
                               hashMap.put("location", "N/A");
                            } else {
                                hashMap.put("location", jsonObject1.getString("location"));
                            }

                            arUserData.add(hashMap);

                        }
                        // The list is bound even when data is empty. In that case the activity
                        // then toasts and closes.
                        RecyclerView rv_searches_content = (RecyclerView) findViewById(R.id.flower_grid);
                        // A grid with one column, so each appointment takes a full row.
                        RecyclerView.LayoutManager recyclerLayoutManager = new GridLayoutManager(Appointments.this, 1);
                        AppointmentAdapter recyclerViewAdapter = new AppointmentAdapter(Appointments.this, arUserData);
                        rv_searches_content.setItemViewCacheSize(25);
                        rv_searches_content.setDrawingCacheEnabled(true);
                        rv_searches_content.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        rv_searches_content.setLayoutManager(recyclerLayoutManager);
                        rv_searches_content.setAdapter(recyclerViewAdapter);
                        // An empty array with status 200 closes the screen rather than offering
                        // booking. Only a non-200 status leads to getServices.
                        if (arUserData.size()==0){
                            Toast.makeText(Appointments.this,"No report found.",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }else {
                        Toast.makeText(Appointments.this,"No report found.",Toast.LENGTH_SHORT).show();
                        // A non-200 status is treated as no appointments: the catalog is loaded
                        // and the booking screen opened.
                        getServices();
                     }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures and missing keys land here. The progress dialog was already
                    // dismissed above.
                    Toast.makeText(Appointments.this,"Some Error Occured..",Toast.LENGTH_SHORT).show();
                }

                Log.d("resp", response.toString());

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only onResponse stops the shimmer, so after a network or HTTP error the
                // placeholder keeps running behind the toast.
                progressDialog.dismiss();
                Toast.makeText(Appointments.this,"Some Error Occured..",Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });





        requestQueue.add(stringRequest);

    }

    /**
     * Fetches every service and then starts BookAppointment, passing serAr under "arraylist". A
     * non-200 status or an empty data array still starts it, with an empty list.
     */
    public void getServices(){
        ProgressDialog progressDialog = new ProgressDialog(Appointments.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Sending Request...");
        progressDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(Appointments.this);
        // Reset before the request is sent, so serAr is empty rather than null while the request
        // is in flight.
        serAr = new ArrayList<>();
        // The catalog URL takes no parameters, so every client receives the same list.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://backend.example/api/client/services.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    progressDialog.dismiss();
                    JSONObject jsonResponse = new JSONObject(response);
                    // Each row must contain all ten keys read below. One missing key throws and
                    // skips the startActivity call, so BookAppointment is not opened.
                    if (jsonResponse.getString("status").equals("200")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("id", jsonObject.getString("id"));
                            hashMap.put("title", jsonObject.getString("title"));
                            hashMap.put("image", jsonObject.getString("image"));
                            hashMap.put("image1", jsonObject.getString("image1"));
                            hashMap.put("image2", jsonObject.getString("image2"));
                            hashMap.put("description", jsonObject.getString("description"));
                            hashMap.put("training_title", jsonObject.getString("training_title"));
                            hashMap.put("training_description", jsonObject.getString("training_description"));
                            hashMap.put("url", jsonObject.getString("url"));
                            hashMap.put("video", jsonObject.getString("video"));


                            serAr.add(hashMap);

                        }
                    }
                    Intent i = new Intent(Appointments.this, BookAppointment.class);
                    // ArrayList and HashMap are both Serializable, which lets the list travel as
                    // an intent extra.
                    i.putExtra("arraylist",serAr);
                    startActivity(i);
                } catch (JSONException e) {
                    // A parse failure only dismisses the dialog. The user stays on this screen
                    // with no message.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();

            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Builds a full-screen booking form inside an AlertDialog. Its checkbox grid is filled from
     * serAr, which holds whatever the last getServices call stored.
     */
    private void Appointment(){
        View mView = LayoutInflater.from(this).inflate(R.layout.appoinment_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen);


        // Holds the picked date and seeds the picker. It starts at the current date and time.
        final Calendar myCalendar = Calendar.getInstance();

        Button btnsubmit = (Button)mView. findViewById(R.id.submit);
        EditText etname = (EditText)mView. findViewById(R.id.name);
        EditText address = (EditText)mView. findViewById(R.id.address);
        EditText etemail = (EditText)mView. findViewById(R.id.email);
        EditText mobile_no = (EditText)mView. findViewById(R.id.MobileNo);
        EditText descriptions = (EditText)mView. findViewById(R.id.desc);
        RecyclerView recyclerView = (RecyclerView)mView.findViewById(R.id.recyclerview);

        EditText dt = (EditText)mView. findViewById(R.id.date);


        CHeckBoxAdapter checkBoxAdapter = new CHeckBoxAdapter(Appointments.this, serAr);
        // Shows the service checkboxes in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(Appointments.this,2));
        recyclerView.setAdapter(checkBoxAdapter);

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based, the same convention Calendar.MONTH uses, so it is
                // stored unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd-MM-yyyy";
                // Locale.US keeps the digits ASCII whatever the device locale is. Day and month
                // are zero-padded to two digits, and the year is written in four digits.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);


                dt.setText(sdf.format(myCalendar.getTime()));
            }
        };


        dt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens on the last picked date, since the listener updates myCalendar after each
                // pick.
                new DatePickerDialog(Appointments.this,R.style.dialog, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }

        });

        builder.setView(mView);
        final AlertDialog alertDialog = builder.create();

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked in this order and only the first empty one is reported. Email
                // is not checked, so it may be sent empty.
                if(etname.getText().toString().equals("")){
                    Toast.makeText(Appointments.this,"Please Enter Name ",Toast.LENGTH_SHORT).show();
                }else if(mobile_no.getText().toString().equals("")){
                    Toast.makeText(Appointments.this,"Please Enter Mobile No. ",Toast.LENGTH_SHORT).show();
                }else if(descriptions.getText().toString().equals("")){
                    Toast.makeText(Appointments.this,"Please Enter Details..  ",Toast.LENGTH_SHORT).show();
                }else if(dt.getText().toString().equals("")){
                    Toast.makeText(Appointments.this,"Please Enter Date..  ",Toast.LENGTH_SHORT).show();

                } else if (address.getText().toString().equals("")){
                    Toast.makeText(Appointments.this,"Please Enter Location..  ",Toast.LENGTH_SHORT).show();
                }

                else {
                    // Holds the titles ticked in the adapter. Example: ["Hair","Nails"] joins to
                    // "Hair,Nails,", and the substring below cuts the trailing comma to give
                    // "Hair,Nails".
                    ArrayList arrr = checkBoxAdapter.getArrr();
                    String str_symptoms = "";
                    for(int i=0; i<arrr.size();i++){
                        str_symptoms += (String) arrr.get(i)+",";
                    }
                    // The joined services go into s1 of the request. The dialog is passed along so
                    // the response handlers can close it.
                    doAppointment(alertDialog,etname.getText().toString(),etemail.getText().toString(),mobile_no.getText().toString()
                            ,descriptions.getText().toString(),dt.getText().toString(),str_symptoms.substring(0,str_symptoms.length()-1),address.getText().toString());
                }

            }
        });

        // Back closes the form and the activity together. Returning true consumes every key, not
        // only back, so other keys get no default handling.
        alertDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                    finish();
                }
                return true;
            }
        });
        alertDialog.show();



    }

    /**
     * POSTs one JSON object built from the form fields and the client id. That id comes from the
     * app-level SessionManager, a different class from the one detail uses.
     */
    public void doAppointment(final Dialog dialog, final String name, final String email, final String number,
                              final String details,
                              final String dates, final String services, final String location) {
        Log.d(TAG, "Login");

        final ProgressDialog progressDialog = new ProgressDialog(Appointments.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Sending Request...");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(Appointments.this);

        com.calbevik.pzii.Utils.SessionManager sessionManager = new com.calbevik.pzii.Utils.SessionManager(Appointments.this);
        HashMap<String, String> stringStringHashMap = sessionManager.getUserDetails();


        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("email", email);
            jsonObject.put("phone", number);
            jsonObject.put("dates",dates);
            // Holds the client id from the session. If it is missing, put receives null, and
            // org.json removes the key instead of storing it.
            jsonObject.put("client_id",stringStringHashMap.get("id"));
            // All selected services travel in s1 as one comma-joined string. s2 to s9 are sent as
            // empty strings.
            jsonObject.put("s1", services);
            jsonObject.put("s2", "");
            jsonObject.put("s3", "");
            jsonObject.put("s4", "");
            jsonObject.put("s5", "");
            jsonObject.put("s6", "");
            jsonObject.put("s7", "");
            jsonObject.put("s8", "");
            jsonObject.put("s9", "");
            jsonObject.put("message", details);
            jsonObject.put("location",location);

        } catch (JSONException e) {
            // put throws here only for a null key, and every key above is a literal.
            e.printStackTrace();

        }
        jsonArray.put(jsonObject);

        // JsonObjectRequest sends jsonObject as the request body and expects a JSON object back. A
        // reply that is not JSON goes to the error listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/client/appointment.php",jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.d(TAG, "onResponse: " + response.toString());
                try {
                    // On 200 both the form and the activity close. Any other status closes only
                    // the form, leaving the user on this screen.
                    if (response.getString("status").equals("200")) {
                        progressDialog.dismiss();
                        dialog.dismiss();
                        Toast.makeText(Appointments.this,"Appointment Done",Toast.LENGTH_SHORT).show();
                        finish();

                    }else {
                        dialog.dismiss();
                        Toast.makeText(Appointments.this,"Retry!!! Some Problem Occurred.",Toast.LENGTH_SHORT).show();

                    }


                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(Appointments.this,"Retry!!! Some Problem Occurred.",Toast.LENGTH_SHORT).show();
                }

                Log.d("resp", response.toString());

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors close both dialogs but keep the activity open.
                dialog.dismiss();
                progressDialog.dismiss();
                Toast.makeText(Appointments.this,"Retry!!! Some Problem Occurred.",Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });


        requestQueue.add(jsonObjectRequest);

    }

}
