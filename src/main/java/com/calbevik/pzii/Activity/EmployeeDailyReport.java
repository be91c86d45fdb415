/*
 * Shows the logged-in client's health readings for a chosen report type and date range, both as a
 * list and as a chart, and saves a PDF of the report. onCreate wires the spinner, the two date
 * fields and the buttons, and the search button calls detail only after a type and both dates are
 * filled. detail sends one GET request through Volley. Its response listener rebuilds arUserData,
 * hands it to DailyReportAdapter, draws a grouped bar chart or a line chart, and only then gives
 * fab its PDF download handler. The field pos is shared between the spinner listener, which writes
 * it, and the search button, which reads it.
 */
package com.calbevik.pzii.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.calbevik.pzii.Adapter.DailyReportAdapter;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.uttampanchasara.pdfgenerator.CreatePdf;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the report screen's views and the rows of the last response. The views are looked up once
 * in onCreate and reused by every later search.
 */
public class EmployeeDailyReport extends AppCompatActivity {


    /**
     * fab only gets its click handler inside the response listener of detail, so a click before
     * the first response with a "data" key does nothing from this class. addfab opens
     * AddDailyReport and search runs the checks before detail.
     */
    Button fab,addfab,search;
    /**
     * One map per reading from the last response, with keys such as "dates", "unit", "unit1",
     * "lowerunit" and "item_value" that the charts read back. Each response that has a "data" key
     * replaces it with a new list, so an adapter built earlier keeps the older list.
     */
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<HashMap<String, String>>();
    /**
     * Both fields hold text in dd-MM-yyyy form, written only by the date pickers, and detail sends
     * that text unchanged as the from and to parameters.
     */
    EditText framdate,todate;
    BarChart barChart;
    LineChart lineChart;
    Spinner repname;
    ImageView dataImage;
    LinearLayout repll,graphll;
    /**
     * Spinner labels. Index 0 is rejected by the search button. The selected label itself is sent
     * as the name parameter, and positions 1 and 6 draw a bar chart while every other position
     * draws a line chart.
     */
    String[] namArr = {"Daily Vitals", "Blood Pressure", "Body Temperature", "Pulse", "Respiratory Rate", "Sugar", "Kidney"};
    /**
     * Last spinner position. It starts at 0, so search refuses to run until another item has been
     * picked.
     */
    int pos=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_daily_report);
        // A VmPolicy built with no detections or penalties replaces the default, so the file Uri
        // that onSuccess passes to another app through Uri.fromFile is not stopped by the VM
        // policy check.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        getSupportActionBar().setTitle("Health Vitals");


        fab = findViewById(R.id.fab);
        addfab = findViewById(R.id.addfab);
        dataImage = findViewById(R.id.graphImage);
        lineChart = findViewById(R.id.linechart);
        barChart = findViewById(R.id.chart1);
        framdate = findViewById(R.id.fromdate);
        todate = findViewById(R.id.todate);
        search = findViewById(R.id.btn_search);
        graphll = findViewById(R.id.graphll);
        repll = findViewById(R.id.repll);
        repname = findViewById(R.id.repname);
        // Each spinner row uses the feedbackspin_item layout, and the adapter's positions match
        // the indexes of namArr.
        ArrayAdapter<String> str = new ArrayAdapter<String>(this, R.layout.feedbackspin_item, namArr);
        repname.setAdapter(str);



        // Opens a date picker preset to today and writes the chosen day into the start-date field.
        framdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog mDatePicker = new DatePickerDialog(EmployeeDailyReport.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    // selectedMonth is zero-based, as Calendar.set expects, while the MM pattern
                    // prints it one-based, so month index 2 appears as "03".
                    public void onDateSet(DatePicker datepicker, int selectedYear,
                                          int selectedMonth, int selectedDay) {
                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                        mcurrentDate.set(selectedYear, selectedMonth, selectedDay);
                        String stdate= (sdf.format(mcurrentDate.getTime()));
                        framdate.setText(stdate);
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.show();

            }
        });


        // Same picker as the start date, but it fills the end-date field. The two dates are kept
        // as separate strings and sent as chosen.
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog mDatePicker = new DatePickerDialog(EmployeeDailyReport.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear,
                                          int selectedMonth, int selectedDay) {
                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                        mcurrentDate.set(selectedYear, selectedMonth, selectedDay);
                        String stdate= (sdf.format(mcurrentDate.getTime()));
                        todate.setText(stdate);
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.show();

            }
        });


        // The checks run in order: report type, then start date, then end date. The first one that
        // fails shows its toast and stops. When all pass, detail gets the label at pos, so pos 3
        // sends "Pulse".
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos == 0) {
                    Toast.makeText(EmployeeDailyReport.this, "Select Report type first..", Toast.LENGTH_SHORT).show();
                } else if (framdate.getText().toString().equals("")) {
                    Toast.makeText(EmployeeDailyReport.this, "fill start date", Toast.LENGTH_SHORT).show();
                } else if (todate.getText().toString().equals("")) {
                    Toast.makeText(EmployeeDailyReport.this, "fill end date", Toast.LENGTH_SHORT).show();
                }else {
                    detail(namArr[pos]);
                }

            }
        });

        // The line chart and the list container start hidden until a search returns rows.
        lineChart.setVisibility(View.GONE);
        repll.setVisibility(View.GONE);

        // Asks once for any missing permissions when the screen opens. The boolean result is
        // discarded, so the screen loads the same way either way.
        checkAndRequestPermissions();

        // Opens the add-reading screen on top of this one. No result is awaited, so the list only
        // changes after another search.
        addfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(EmployeeDailyReport.this,AddDailyReport.class);
                startActivity(i);

            }
        });

        // Stores the position for the search button. Position 0 shows the placeholder image and
        // hides both charts. Any other position only hides the image, so the last drawn chart
        // stays until the next search.
        repname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                pos = position;
                if (position == 0) {
                    dataImage.setVisibility(View.VISIBLE);
                    lineChart.setVisibility(View.GONE);
                    barChart.setVisibility(View.GONE);

                } else {
                    dataImage.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });




        // Shows the up arrow, whose press is routed to onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



    }

    /**
     * Starts Dashboard without calling super or finish, so back and up both open the dashboard
     * rather than closing this activity.
     */
    @Override
    public void onBackPressed() {
        Intent mainIntent=new Intent(EmployeeDailyReport.this, Dashboard.class);
        startActivity(mainIntent);
    }

    /**
     * Sends the up arrow through the same path as back and returns true to mark the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }






    /**
     * Hides the charts and the list and shows both a progress bar and a modal dialog. It then
     * builds the GET URL from the report label, the session "id" and the two date strings,
     * concatenated as they are, and queues the request. The results are handled later on the main
     * thread by the listeners below, and detail returns at once.
     */
    public void detail(String name) {
        lineChart.setVisibility(View.GONE);
        barChart.setVisibility(View.GONE);

        ProgressBar progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        // final so that the response listener can dismiss it and the fab handler can show it again
        // later with a new message.
        final ProgressDialog progress = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progress.setIndeterminate(true);
        progress.setMessage("Loading...");
        progress.show();
        repll.setVisibility(View.GONE);

        SessionManager session = new SessionManager(this);
        // The map's "id" entry becomes the client_id parameter.
        HashMap<String, String> user = session.getUserDetails();

        String url = "https://vitals.example/api/client/filter_daily_report.php?name=" + name + "&client_id=" + user.get("id") + "&from=" + framdate.getText().toString() + "&to=" + todate.getText().toString();
        Log.d("url", "detail: " + url);

        // A new request queue is created on each search.
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closing the dialog and the progress bar first means they close whatever
                        // branch follows, including the JSON error branch.
                        progress.dismiss();
                        Log.d("response", "onResponse: " + response);
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // Only a response with a "data" key replaces the rows, clears the
                            // charts and resets the fab handler. Any other JSON object keeps the
                            // previous list and handler and only shows a toast.
                            if (jobj.has("data")) {
                                arUserData = new ArrayList<>();
                                progress.dismiss();
                                lineChart.invalidate();
                                barChart.invalidate();
                                // Clearing both charts drops the previous search's entries before
                                // one of them is drawn again below.
                                lineChart.clear();
                                barChart.clear();
                                repll.setVisibility(View.VISIBLE);
                                JSONArray aJobj = jobj.getJSONArray("data");
                                // Collects one summary object per row, with client and assistant
                                // ids prefixed "SVC" and "SVE", so a client_id of 12 becomes
                                // "SVC12".
                                JSONArray ja_data = new JSONArray();
                                for (int i = 0; i < aJobj.length(); i++) {
                                    JSONObject Jobj = aJobj.getJSONObject(i);
                                    // getString throws JSONException if any listed key is missing
                                    // from a row. The catch at the end then shows an error, and no
                                    // new adapter is set.
                                    HashMap<String, String> user = new HashMap<>();
                                    user.put("id", Jobj.getString("id"));
                                    user.put("name", Jobj.getString("name"));
                                    user.put("dates", Jobj.getString("dates"));
                                    // The stored image value is the full upload address, built by
                                    // prefixing the server's file name.
                                    user.put("image", "https://vitals.example/upload/" + Jobj.getString("image"));
                                    user.put("client_id", Jobj.getString("client_id"));
                                    user.put("user_id", Jobj.getString("user_id"));
                                    user.put("time", Jobj.getString("time"));
                                    // The raw "unit" is kept as "unit1" because the "unit" key is
                                    // overwritten below with the reading shown in the list, and
                                    // the bar chart needs the raw value.
                                    user.put("unit1", Jobj.getString("unit"));
                                    user.put("lowerunit", Jobj.getString("lowerunit"));
                                    user.put("item_value", Jobj.getString("item_value"));
                                    user.put("medicine", Jobj.getString("medicine"));
                                    user.put("time_status", Jobj.getString("time_status"));

                                    // An item_value of "0" marks a range reading, shown as
                                    // "lowerunit-unit", so 80 and 120 give "80-120". Any other
                                    // item_value is shown as is.
                                    if (Jobj.getString("item_value").equals("0"))
                                        user.put("unit", Jobj.getString("lowerunit") + "-" + Jobj.getString("unit"));
                                    else
                                        user.put("unit", Jobj.getString("item_value"));
                                    user.put("medicine", Jobj.getString("medicine"));



                                        JSONObject jo_data = new JSONObject();
                                        jo_data.put("CLIENT ID", "SVC"+Jobj.getString("client_id"));
                                        jo_data.put("ASSISTANT ID", "SVE"+Jobj.getString("user_id"));
                                        jo_data.put("NAME", Jobj.getString("name"));
                                        jo_data.put("READING", user.get("unit"));
                                        jo_data.put("DATE", Jobj.getString("dates"));
                                        jo_data.put("TIME", Jobj.getString("time"));

                                        ja_data.put(jo_data);

                                    arUserData.add(user);

                                }

                                // A grid with one column lays out the rows as a single vertical
                                // list. A new adapter is attached on every response.
                                final RecyclerView rv = (RecyclerView) findViewById(R.id.flower_grid);
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(EmployeeDailyReport.this, 1);
                                DailyReportAdapter adapter = new DailyReportAdapter(EmployeeDailyReport.this, arUserData);
                                rv.setItemViewCacheSize(25);
                                // Enables Drawing Cache
                                rv.setDrawingCacheEnabled(true);

                                // Sets Drawing Cache To High Quality
                                rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                rv.setLayoutManager(gridLayoutManager);
                                rv.setAdapter(adapter);

                                // An empty "data" array still shows the emptied list, along with
                                // this toast.
                                if (arUserData.size() == 0) {
                                    Toast.makeText(EmployeeDailyReport.this, "No report found.", Toast.LENGTH_SHORT).show();

                                }

                                // Assigned inside the response so that the handler uses this
                                // response's jobj. Each later search that returns "data" replaces
                                // it.
                                fab.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Reuses the same dialog, which cannot be cancelled while
                                        // the PDF is being built.
                                        progress.setMessage("Downloading file...");
                                        progress.show();
                                        progress.setCancelable(false);
                                        Log.d("lllll", "onClick: jh,vj");

                                       // The PDF goes in a "CareApp" folder under the external
                                       // storage root. mkdir's result is not checked, so an
                                       // existing folder is simply reused.
                                       File file = Environment.getExternalStorageDirectory();
                                        file = new File(file.getAbsoluteFile(), "CareApp");
                                        file.mkdir();
                                        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy hh mm ss");
                                        // The timestamp follows "Vital Reports" with no separator,
                                        // and its pattern has spaces and a 12-hour clock.
                                        File outputFile = new File(file.getAbsoluteFile(), "Vital Reports" + formatter.format(new Date()) + ".pdf");
                                        try {
                                            // The PDF content is the response's "result" string.
                                            // If that key is missing, getString throws before
                                            // create(), and the catch below closes the dialog and
                                            // reports the failure.
                                            new CreatePdf(EmployeeDailyReport.this)
                                                    .setPdfName(outputFile.getName().replace(".pdf", ""))
                                                    .openPrintDialog(false)
                                                    .setContentBaseUrl(null)
                                                    .setPageSize(PrintAttributes.MediaSize.ISO_A4)
                                                    .setContent(jobj.getString("result"))
                                                    .setFilePath(file.getPath())
                                                    .setCallbackListener(new CreatePdf.PdfCallbackListener() {
                                                        @Override
                                                        public void onFailure(@NotNull String errorMsg) {
                                                            progress.dismiss();
                                                            Toast.makeText(EmployeeDailyReport.this, "Failed to download file", Toast.LENGTH_SHORT).show();

                                                        }


                                                        @Override
                                                        public void onSuccess(@NotNull String filePath) {
                                                            progress.dismiss();
                                                            // Opens outputFile, not the filePath the callback
                                                            // receives, so the name and folder passed to the
                                                            // builder above must lead to the same file.
                                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                                            i.setDataAndType(Uri.fromFile(outputFile), "application/pdf");
                                                            // NO_HISTORY keeps the viewer out of the back stack
                                                            // once the user leaves it.
                                                            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                            Intent intent = Intent.createChooser(i, "Open File");
                                                            // If no app can open a PDF, the exception is ignored
                                                            // and the saved-path toast below still appears.
                                                            try {
                                                                startActivity(intent);
                                                            } catch (ActivityNotFoundException e) {
                                                                // No app available to open the PDF
                                                            }

                                                            Toast.makeText(EmployeeDailyReport.this, "Report Saved to " + outputFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();

                                                        }
                                                    })
                                                    .create();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            progress.dismiss();
                                            Toast.makeText(EmployeeDailyReport.this, "Failed to download file", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });



                                // Positions 1 and 6 draw paired low and high bars from "lowerunit"
                                // and "unit1". Every row must hold numeric strings there, because
                                // Float.parseFloat is applied to each.
                                if (repname.getSelectedItemPosition() == 1 || repname.getSelectedItemPosition() == 6) {
                                    lineChart.setVisibility(View.GONE);
                                    barChart.setVisibility(View.VISIBLE);
                                    ArrayList<BarEntry> BARENTRY1 = new ArrayList<>();
                                    ArrayList<BarEntry> BARENTRY2 = new ArrayList<>();

                                    // labels[i] holds row i's date and is read back by the x-axis
                                    // formatter.
                                    String[] labels = new String[arUserData.size()];
                                    for (int i = 0; i < arUserData.size(); i++) {

                                        labels[i] = arUserData.get(i).get("dates");
                                        BARENTRY1.add(new BarEntry(i + 1, Float.parseFloat(arUserData.get(i).get("lowerunit"))));
                                        BARENTRY2.add(new BarEntry(i + 1, Float.parseFloat(arUserData.get(i).get("unit1"))));
                                    }

                                    // "Low" bars come from lowerunit and "High" bars from the raw
                                    // unit. The two sets are grouped side by side for each row.
                                    BarDataSet BarDataSet1 = new BarDataSet(BARENTRY1, "Low");
                                    BarDataSet1.setColor(Color.parseColor("#1894c2"));

                                    BarDataSet BarDataSet2 = new BarDataSet(BARENTRY2, "High");

                                    BarDataSet2.setColors(new int[]{Color.parseColor("#EE8F26")});

                                    BarData data = new BarData(BarDataSet1, BarDataSet2);
                                    barChart.setData(data); // set the data and list of lables into chart
                                    XAxis xAxis = barChart.getXAxis();
                                    // IndexAxisValueFormatter turns an axis value into the labels
                                    // entry at that index.
                                    xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
                                    // The left axis starts at zero so that bar heights are
                                    // measured from zero.
                                    barChart.getAxisLeft().setAxisMinimum(0);
                                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                    xAxis.setGranularity(1.f);
                                    xAxis.setCenterAxisLabels(true);
                                    xAxis.setGranularityEnabled(true);


                                    // The bar width has to be set before getGroupWidth and
                                    // groupBars below, because both work from it.
                                    data.setBarWidth(0.15f); // set custom bar width
                                    barChart.getXAxis().setAxisMinimum(0);
                                    // Bar width 0.15, bar space 0.02 and group space 0.3 make one
                                    // group of two bars (0.15 + 0.02) * 2 + 0.3 = 0.64 wide. The
                                    // axis ends after one group per reading.
                                    barChart.getXAxis().setAxisMaximum(0 + barChart.getBarData().getGroupWidth(0.3f, 0.02f) * arUserData.size());
                                    // Must run after setData and setBarWidth. It lays the groups
                                    // out from x = 0 with the same group space and bar space used
                                    // for the axis maximum above.
                                    barChart.groupBars(0, 0.3f, 0.02f);


                                } else {
                                    // All other report types draw one line of "item_value". Rows
                                    // whose value is empty are skipped, and a value of "0" is
                                    // plotted at zero.
                                    lineChart.setVisibility(View.VISIBLE);
                                    barChart.setVisibility(View.GONE);


                                    int i;
                                    ArrayList<Entry> entries = new ArrayList<>();
                                    ArrayList<String> labels = new ArrayList<String>(arUserData.size());

                                    for (i = 0; i < arUserData.size(); i++) {
                                        if (!(arUserData.get(i).get("item_value") == null) &&
                                                !(arUserData.get(i).get("item_value").equals(""))) {
                                            // The x value is the row index i, so x only counts up
                                            // by one for each row that is kept when no rows are
                                            // skipped.
                                            float xVals1 = i;
                                            float yVals1 = Float.parseFloat(arUserData.get(i).get("item_value"));
                                            entries.add(new Entry(xVals1, yVals1));
                                            // Keeps the text before the last hyphen of "dates". A
                                            // value with no hyphen makes lastIndexOf return -1,
                                            // and substring then throws.
                                            labels.add(arUserData.get(i).get("dates").substring(0, arUserData.get(i).get("dates").lastIndexOf("-")));
                                        }
                                    }




                                    // No label is given because the legend is disabled below.
                                    LineDataSet dataset = new LineDataSet(entries, null);

                                    dataset.setLineWidth(2f);
                                    dataset.setCircleRadius(4f);
                                    dataset.setDrawValues(true);
                                    dataset.setColor(ContextCompat.getColor(EmployeeDailyReport.this, R.color.primary_dark));

                                    dataset.setCircleColor(ContextCompat.getColor(EmployeeDailyReport.this, R.color.primary_dark));

                                    dataset.setDrawValues(false);
                                    LineData data = new LineData(dataset);
                                    lineChart.setData(data);
                                    lineChart.getXAxis().setGranularityEnabled(true);
                                    lineChart.getXAxis().setGranularity(1f);


                                    lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                                    // Only the left axis shows value labels.
                                    lineChart.getAxisRight().setDrawLabels(false);
                                    lineChart.setHighlightPerTapEnabled(false);
                                    lineChart.setGridBackgroundColor(ContextCompat.getColor(EmployeeDailyReport.this, R.color.iron));
                                    lineChart.getDescription().setEnabled(false);

                                    Legend legend = lineChart.getLegend();
                                    legend.setEnabled(false);
                                    // The description paint is made transparent, on top of
                                    // disabling the description above.
                                    lineChart.getPaint(Chart.PAINT_DESCRIPTION).
                                            setColor(ContextCompat.getColor(EmployeeDailyReport.this, android.R.color.transparent));

                                    lineChart.setDrawGridBackground(false);

                                    // Moves the first and last x labels inward so that they are
                                    // not cut off at the chart edges.
                                    lineChart.getXAxis().setAvoidFirstLastClipping(true);
                                    lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));

                                    // invalidate redraws with the new data, and animateX then
                                    // replays the drawing over 750 ms.
                                    lineChart.invalidate();
                                    lineChart.animateX(750);

                                }


                            } else {
                                // Reached when the JSON object has no "data" key. The list stays
                                // hidden, since detail hid it before sending.
                                Toast.makeText(EmployeeDailyReport.this, "No Report Found..", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(EmployeeDailyReport.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());

                    }
                }, new Response.ErrorListener() {
            // Network and HTTP failures land here. The dialog is closed, and the list and charts
            // stay hidden as detail left them.
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();

                Toast.makeText(EmployeeDailyReport.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());

            }
        });
        // Queuing starts the request, and both listeners run later on the main thread.
        queue.add(stringRequest);
    }


    /**
     * Requests WRITE_EXTERNAL_STORAGE and ACCESS_COARSE_LOCATION when either is missing, and then
     * returns false. It returns true only when both are already granted. READ_PHONE_STATE and
     * ACCESS_FINE_LOCATION are checked but never requested. onCreate ignores the return value.
     */
    private boolean checkAndRequestPermissions() {
        int phoneStatePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int locationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Each missing permission is added to the request list, storage first and then coarse
        // location.
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The answer comes back tagged with REQUEST_ID_MULTIPLE_PERMISSIONS.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Request code 1 identifies this permission request in the result callback.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
}
