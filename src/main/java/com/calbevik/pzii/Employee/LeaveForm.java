/*
 * Collects a leave request (start date, end date, remarks) and posts it with the logged-in
 * employee's id. onCreate makes both date fields tap-only and opens a date picker for each. The
 * pickers are limited to today or later and write the choice as dd-MM-yyyy. The submit button
 * requires all three fields to be non-empty before calling sendRequest, which builds a JSON body
 * and sends it to the leave endpoint. A "200" reply opens the Dashboard; any other reply, a parse
 * failure or a network error shows the same failure message.
 */
package com.calbevik.pzii.Employee;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveForm extends AppCompatActivity {
    EditText fromdate,todate,message;
    Button submit;
    /**
     * Log tag for the request body and the response.
     */
    private static final String TAG = "LeaveForm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_form);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fromdate = (EditText) findViewById(R.id.fromdate);
        todate = (EditText) findViewById(R.id.todate);
        message = (EditText) findViewById(R.id.desc);
        submit = (Button) findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; the two dates are not compared with each other.
                if(fromdate.getText().toString().equals("") || todate.getText().toString().equals("") || message.getText().toString().equals(""))
                {
                    Toast.makeText(LeaveForm.this, "Fill all fields", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    sendRequest();
                }
            }
        });


        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get( Calendar.HOUR_OF_DAY );
        int minute = calendar.get( Calendar.MINUTE );
        // Shared by both pickers' callbacks, which overwrite its date before formatting. The year,
        // month and day below are read once, so every picker opens on the date the screen was
        // created.
        final Calendar mcurrentDate=Calendar.getInstance();
        int mYear=mcurrentDate.get(Calendar.YEAR);
        int mMonth=mcurrentDate.get(Calendar.MONTH);
        int mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);

        // Non-focusable fields cannot take typed text. The picker is the only way to fill them,
        // which keeps the dd-MM-yyyy format the server receives.
        fromdate.setFocusable(false);
        todate.setFocusable(false);

        fromdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DatePickerDialog mDatePicker = new DatePickerDialog(LeaveForm.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        // MM is the one-based month number, so the picker's zero-based month 2 is
                        // written as "03".
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        mcurrentDate.set(selectedyear,selectedmonth,selectedday);

                        String strDate = formatter.format(mcurrentDate.getTime());
                        fromdate.setText(strDate);

                    }
                },mYear, mMonth, mDay);
                mDatePicker.setTitle("Select date");
                Calendar calendar = Calendar.getInstance();
                // Uses the current time at the moment of the tap, so past days are disabled and
                // today stays selectable.
                mDatePicker.getDatePicker().setMinDate(calendar.getTime().getTime());
                mDatePicker.show();
            }
        });

        todate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DatePickerDialog mDatePicker = new DatePickerDialog(LeaveForm.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        mcurrentDate.set(selectedyear,selectedmonth,selectedday);

                        String strDate = formatter.format(mcurrentDate.getTime());
                        todate.setText(strDate);

                    }
                },mYear, mMonth, mDay);
                mDatePicker.setTitle("Select date");
                Calendar calendar = Calendar.getInstance();
                // Same lower bound as the start date; the end date is not bounded by the chosen
                // start date.
                mDatePicker.getDatePicker().setMinDate(calendar.getTime().getTime());
                mDatePicker.show();
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Shows a progress dialog, builds the body from the session and the three fields, and queues a
     * POST. The reply is handled later on the main thread.
     */
    public void sendRequest()
    {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Sending Request...");
        progressDialog.show();
        String requrl = null;
        requrl = "https://backend.example/portal/employee/leave_form.php";

        JsonObjectRequest jsonObjReq;
        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> usr = sessionManager.getUserDetails();
        RequestQueue queue = Volley.newRequestQueue(LeaveForm.this);
        JSONArray jsonBodyObj = new JSONArray();
        JSONObject jsonBodyObj1 = new JSONObject();

        try {

            // If the session has no "id", putting null removes the key, so emp_id is left out of
            // the body.
            jsonBodyObj1.put("emp_id", usr.get("id"));
            jsonBodyObj1.put("from_date", fromdate.getText().toString());
            jsonBodyObj1.put("to_date",todate.getText().toString());
            jsonBodyObj1.put("remarks",message.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "login: "+jsonBodyObj1.toString());

        jsonBodyObj.put(jsonBodyObj1);

        // jsonBodyObj1 is the body sent. JsonObjectRequest expects a JSON object back, so a reply
        // that is not JSON arrives in the error listener instead.
        jsonObjReq = new JsonObjectRequest(Request.Method.POST, requrl, jsonBodyObj1,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();

                Log.d(TAG, "onResponse: "+response.toString());

                try {
                    // getString throws when "status" is missing, which reaches the catch and shows
                    // the failure toast.
                    if(response.getString("status").equals("200")){
                        progressDialog.dismiss();
                        Toast.makeText(LeaveForm.this,"Request Submitted",Toast.LENGTH_SHORT).show();

                        // Dashboard is started on top and this form is not finished, so back from
                        // the Dashboard returns here.
                        Intent intent = new Intent(LeaveForm.this,Dashboard.class);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(LeaveForm.this,"Failed to submit request.",Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LeaveForm.this,"Failed to submit request.",Toast.LENGTH_SHORT).show();

                }
                Log.d("resp", response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, HTTP errors and unparseable replies all close the dialog and get the
                // one failure message.
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(LeaveForm.this,"Failed to submit request.",Toast.LENGTH_SHORT).show();

                VolleyLog.e("Error: ", error.getMessage());

            }
        });


// Adding request to request queue
        queue.add(jsonObjReq);
    }

}
