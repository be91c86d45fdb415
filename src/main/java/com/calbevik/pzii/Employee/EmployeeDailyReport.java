/*
 * Lets an associate choose a report type and a date range, then lists the matching readings for
 * one client with DailyReportAdapter. onCreate relaxes the VM policy, asks for permission to write
 * storage, and wires up the spinner, the two date fields and the search button. The spinner stores
 * its index in pos, pickDate fills the date fields, and search checks all three before calling
 * detail. detail sends a GET with the type name and both dates, turns each returned row into a
 * HashMap, and sets a new list and adapter on every search.
 */
package com.calbevik.pzii.Employee;

import android.app.DatePickerDialog;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Employee.Adapter.DailyReportAdapter;
import com.calbevik.pzii.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the vital readings of the client whose id comes in the extra "id", for a chosen report
 * type and date range (the list of Activity.EmployeeDailyReport, for the given client).
 */
public class EmployeeDailyReport extends AppCompatActivity {
    Button search;
    EditText framdate, todate;
    Spinner repname;
    RecyclerView rv;
    /**
     * A new list replaces this one at the start of each response, so rows from different searches
     * never mix.
     */
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();
    /**
     * Entry 0 is the prompt; the chosen text itself is sent as the name query parameter.
     */
    String[] namArr = {"Daily Vitals", "Blood Pressure", "Body Temperature", "Pulse", "Respiratory Rate", "Sugar", "Kidney"};
    /**
     * Index of the spinner selection. 0 means the prompt is still selected, and search refuses to
     * run.
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_daily_report_emp);
        // As in Activity.EmployeeDailyReport: DailyReportAdapter saves downloads to external storage
        // and opens them through a file:// Uri, which the default VM policy would refuse.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Permission is asked on every open while it is not yet granted. The screen carries on
        // whether or not the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        getSupportActionBar().setTitle("Health Vitals");
        framdate = findViewById(R.id.fromdate);
        todate = findViewById(R.id.todate);
        search = findViewById(R.id.btn_search);
        repname = findViewById(R.id.repname);
        rv = findViewById(R.id.flower_grid);
        // The spinner shows namArr in order, so its position indexes namArr directly in the search
        // handler.
        repname.setAdapter(new ArrayAdapter<String>(this, R.layout.feedbackspin_item, namArr));
        repname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        framdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(framdate);
            }
        });
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(todate);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: type, then start date,
                // then end date. The two dates are never compared, so a start later than the end
                // is sent as it is.
                if (pos == 0) {
                    Toast.makeText(EmployeeDailyReport.this, "Select Report type first..", Toast.LENGTH_SHORT).show();
                } else if (framdate.getText().toString().equals("")) {
                    Toast.makeText(EmployeeDailyReport.this, "fill start date", Toast.LENGTH_SHORT).show();
                } else if (todate.getText().toString().equals("")) {
                    Toast.makeText(EmployeeDailyReport.this, "fill end date", Toast.LENGTH_SHORT).show();
                } else {
                    // Position 3, for example, sends the name "Pulse".
                    detail(namArr[pos]);
                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Opens a picker preset to today, not to the field's current text. The chosen day is written
     * into field as dd-MM-yyyy, so day 5 of the month Calendar numbers 2 becomes 05-03 followed by
     * the year.
     */
    void pickDate(final EditText field) {
        final Calendar mcurrentDate = Calendar.getInstance();
        DatePickerDialog mDatePicker = new DatePickerDialog(EmployeeDailyReport.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                // Calendar months are 0-based like the picker's, so selectedMonth is passed
                // through without adding 1.
                mcurrentDate.set(selectedYear, selectedMonth, selectedDay);
                // This text is the exact string that detail later places in the query.
                field.setText(new SimpleDateFormat("dd-MM-yyyy").format(mcurrentDate.getTime()));
            }
        }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));
        mDatePicker.show();
    }

    /**
     * Fetches the report named name for the client of the extra "id" between the two dates. The
     * row maps carry every key DailyReportAdapter shows and Activity.EditDailyReportItem edits.
     */
    public void detail(String name) {
        final ProgressDialog progress = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progress.setIndeterminate(true);
        progress.setMessage("Loading...");
        progress.show();

        // Each value is concatenated as plain text with no encoding, and the dates go out in the
        // dd-MM-yyyy form that pickDate wrote.
        String url = "https://vitals.example/api/client/filter_daily_report.php?name=" + name + "&client_id=" + getIntent().getStringExtra("id") + "&from=" + framdate.getText().toString() + "&to=" + todate.getText().toString();
        Log.d("url", "detail: " + url);
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                // A fresh list, so the new adapter never shows rows left from an earlier search.
                arUserData = new ArrayList<>();
                try {
                    JSONObject jobj = new JSONObject(response);
                    // A body without "data" is not treated as an error: it yields an empty list
                    // and the "No report found." toast.
                    if (jobj.has("data")) {
                        JSONArray aJobj = jobj.getJSONArray("data");
                        for (int i = 0; i < aJobj.length(); i++) {
                            JSONObject Jobj = aJobj.getJSONObject(i);
                            HashMap<String, String> user = new HashMap<>();
                            user.put("id", Jobj.getString("id"));
                            user.put("name", Jobj.getString("name"));
                            user.put("dates", Jobj.getString("dates"));
                            // The stored image is a full URL built from the file name the server
                            // returns.
                            user.put("image", "https://vitals.example/upload/" + Jobj.getString("image"));
                            user.put("client_id", Jobj.getString("client_id"));
                            user.put("user_id", Jobj.getString("user_id"));
                            user.put("time", Jobj.getString("time"));
                            // The raw "unit" is kept as "unit1" because "unit" is overwritten
                            // below with the display text. For example, lowerunit "70", unit "90"
                            // and item_value "0" give unit "70-90", while item_value "98" gives
                            // unit "98".
                            user.put("unit1", Jobj.getString("unit"));
                            user.put("lowerunit", Jobj.getString("lowerunit"));
                            user.put("item_value", Jobj.getString("item_value"));
                            user.put("medicine", Jobj.getString("medicine"));
                            user.put("time_status", Jobj.getString("time_status"));
                            // An item_value of "0" marks a range reading, shown as "lowerunit-unit".
                            if (Jobj.getString("item_value").equals("0"))
                                user.put("unit", Jobj.getString("lowerunit") + "-" + Jobj.getString("unit"));
                            else
                                user.put("unit", Jobj.getString("item_value"));
                            arUserData.add(user);
                        }
                    }
                    // The layout manager and adapter are set again on each search, with one
                    // column.
                    rv.setLayoutManager(new GridLayoutManager(EmployeeDailyReport.this, 1));
                    rv.setAdapter(new DailyReportAdapter(EmployeeDailyReport.this, arUserData));
                    if (arUserData.size() == 0) {
                        Toast.makeText(EmployeeDailyReport.this, "No report found.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EmployeeDailyReport.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(EmployeeDailyReport.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        queue.add(request);
    }
}
