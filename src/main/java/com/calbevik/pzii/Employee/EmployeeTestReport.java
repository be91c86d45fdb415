/*
 * Fetches one client's test reports from the backend, shows them in a one-column list and lets the
 * user export them as a CSV file. onCreate asks for storage write permission and then calls
 * detail, which sends a GET keyed by the "id" intent extra. The response handler fills the shared
 * arUserData list for TestReportAdapter. In parallel it builds a JSON array of export rows, which
 * the floating button's click handler captures and writes out. The button has no handler until a
 * successful response attaches one, and the screen closes itself when the server returns no rows.
 */
package com.calbevik.pzii.Employee;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calbevik.pzii.Adapter.TestReportAdapter;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.CDL;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeTestReport extends AppCompatActivity {

    /**
     * Request code sent with the permission request, so a result callback can tell this request
     * apart from others.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Rows for TestReportAdapter, one map per report. detail appends to it and never clears it, so
     * it holds one response's rows because detail runs once per onCreate.
     */
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<HashMap<String,String>>();
    /**
     * Export button; it gets its click handler only inside a "200" response.
     */
    FloatingActionButton fab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_test_report_emp);
        // The permission prompt is asynchronous, so detail starts before the user answers. The
        // answer matters once the export writes to shared storage.
        checkAndRequestPermissions();
        // Installs a VM policy with no checks enabled, replacing any VM-wide StrictMode policy in
        // effect for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        fab = (FloatingActionButton) findViewById(R.id.fab);
        detail();
    }

    /**
     * Shows a blocking progress dialog, queues the report request and returns at once. All list
     * and button setup happens later in the Volley callbacks on the main thread.
     */
    public void detail(){
        final ProgressDialog progressDialog = new ProgressDialog(this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        SessionManager sessionManager = new SessionManager(this);
        sessionManager.getUserDetails();

        String URL ="";

        // A missing "id" extra would be concatenated as the text null.
        URL = "https://backend.example/portal/employee/test_report.php?client_id="+getIntent().getStringExtra("id");


        Log.d("url", "detail: "+URL);
        RequestQueue queue = Volley.newRequestQueue(EmployeeTestReport.this);

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so that every reply path, including a parse failure, closes the
                // dialog.
                progressDialog.dismiss();

                Log.d("response", "onResponse: "+response);

                JSONObject responsstring = null;
                try {
                    responsstring = new JSONObject(response);
                    // Any status other than "200" counts as no reports. A body that is not JSON or
                    // lacks "status" lands in the JSONException branch.
                    if (responsstring.getString("status").equals("200")) {
                        /** Getting Array named "data" From MAIN Json Object*/
                        progressDialog.dismiss();

                        JSONArray heroArray = responsstring.getJSONArray("data");
                        // Export rows are kept apart from arUserData. The click handler below
                        // reads this array, so it must be filled before the button is tapped.
                        JSONArray array = new JSONArray();

                        /** Getting JSON Object from Main JSON Array */
                        for(int i=0;i<heroArray.length();i++)
                        {
                            // getString throws JSONException when a key is absent, which jumps to
                            // the catch and skips all list and button setup.
                            JSONObject innerObject = heroArray.getJSONObject(i);

                            HashMap<String, String> HM = new HashMap<String, String>();


                            HM.put("id", innerObject.getString("id"));
                            HM.put("name", innerObject.getString("name"));
                            HM.put("dates", innerObject.getString("dates"));
                            // Stored image names are relative, so the upload base is prefixed for
                            // the adapter to load.
                            HM.put("image", "https://backend.example/upload/" + innerObject.getString("image"));
                            HM.put("client_id", innerObject.getString("client_id"));
                            HM.put("user_id", innerObject.getString("user_id"));
                            HM.put("time", innerObject.getString("time"));
                            HM.put("unit", innerObject.getString("unit"));

                            JSONObject report = new JSONObject();
                            // Export ids get fixed prefixes: a client_id of 42 becomes "SVC42" and
                            // a user_id of 7 becomes "SVE7"; the list keeps the raw values.
                            report.put("CLIENT ID","SVC"+innerObject.getString("client_id"));
                            report.put("ASSISTANT ID","SVE"+innerObject.getString("user_id"));
                            report.put("NAME",innerObject.getString("name"));
                            report.put("UNIT",innerObject.getString("unit"));
                            report.put("DATE",innerObject.getString("dates"));
                            report.put("TIME",innerObject.getString("time"));

                            array.put(report);

                            arUserData.add(HM);


                        }



                        RecyclerView recyclerview = (RecyclerView) findViewById(R.id.flower_grid);

                        GridLayoutManager mLayoutManager = null;

                        // A span count of 1 makes the grid behave as a single-column list.
                        mLayoutManager = new GridLayoutManager(EmployeeTestReport.this, 1);

                        TestReportAdapter mAdapter = new TestReportAdapter(EmployeeTestReport.this, arUserData);

                        // Keeps up to 25 off-screen item views, so scrolling back does not rebind
                        // them.
                        recyclerview.setItemViewCacheSize(25);
                        recyclerview.setDrawingCacheEnabled(true);
                        recyclerview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                        recyclerview.setLayoutManager(mLayoutManager);
                        recyclerview.setAdapter(mAdapter);
                        // The adapter is attached before this check, so an empty result shows a
                        // toast and then finish closes the screen.
                        if(arUserData.size() ==0)
                        {
                            Toast.makeText(EmployeeTestReport.this,"No report found.",Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        fab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Reports go to a CareReports folder at the external storage root.
                                // mkdir returns false when the folder already exists, and the
                                // write still proceeds.
                                File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "CareReports");
                                folder.mkdir();

                                // hh is the 12-hour hour with no AM/PM field, and names resolve to
                                // the second. Two exports in the same second share a name, and the
                                // later write replaces the earlier file.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh mm ss");

                                File file= new File(folder.getAbsoluteFile(),"TEST REPORT"+dateFormat.format(new Date())+".csv");

                                try {
                                    // CDL turns the array into comma-separated text with a header
                                    // row taken from the first object's keys. Any failure,
                                    // including a refused storage permission, ends in the generic
                                    // error toast.
                                    FileUtils.writeStringToFile(file,CDL.toString(array));
                                    Toast.makeText(EmployeeTestReport.this,"Report Saved to "+file.getAbsolutePath(),Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(EmployeeTestReport.this,"Some Error Occured..",Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                    else{
                        // Unlike the empty-list case, a non-"200" status leaves the screen open
                        // with no list and an export button that has no handler.
                        Toast.makeText(EmployeeTestReport.this,"No Report Found..",Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(EmployeeTestReport.this,"Some Error Occured..",Toast.LENGTH_SHORT).show();
                }

                Log.d("resp", response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors close the dialog and show a generic toast; no list is
                // set up.
                progressDialog.dismiss();
                Toast.makeText(EmployeeTestReport.this,"Some Error Occured..",Toast.LENGTH_SHORT).show();

                VolleyLog.e("Error: ", error.getMessage());
            }
        });

// Adding request to request queue

        queue.add(jsonObjectRequest);



    }



    /**
     * Formats an epoch-millisecond time as 24-hour "HH:mm" in the device's default time zone; with
     * UTC as the default, 3600000 gives "01:00".
     */
    public static String createDate(long timeStamp){

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        Date date = cal.getTime();
        DateFormat format2 = new SimpleDateFormat("HH:mm");
        String date2 = format2.format(date);
        return date2;
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE can be added to the request list. Returns true when it is
     * already granted, and false after launching the system prompt.
     */
    private  boolean checkAndRequestPermissions() {
        int permissionReadPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int permissionWriteExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionWriteExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }



        if (!listPermissionsNeeded.isEmpty()) {
            // The list has at most one entry. The user's answer arrives later through the
            // activity's permission-result callback with request code 1.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

}
