/*
 * Collects one or more vital-sign readings as rows of a list and sends them to the server in one
 * upload. Ten parallel lists, indexed by row, hold each row's Base64 image, sign name, date, time,
 * value, lower and upper values, medicine flag, preview bitmap and cropped file. The inner Adapter
 * binds those lists to the rows and writes user edits back into them. The activity adds and
 * deletes whole rows across all ten lists. When the user taps submit, the lists are read and
 * posted as a multipart request through uploadToSever, with the cropped images attached as files.
 */
package com.calbevik.pzii.Employee;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDailyReport extends AppCompatActivity {
    /**
     * Log tag used by every Log.d call in the activity.
     */
    private static final String TAG = "AddKycDocument";
    /**
     * Set by checkInternetConnection and read right after it in sendDoc; null means no active
     * network was reported.
     */
    NetworkInfo activeNetwork;
    /**
     * Base64 PNG text of each row's cropped image, or "" until one is chosen. Its size is the row
     * count that getItemCount returns.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Sign name of each row, written from the name spinner as an entry of namArr; "" until the
     * spinner reports a selection.
     */
    ArrayList<String> names = new ArrayList<>();
    /**
     * Date text of each row in dd-MM-yyyy form, filled through the date field's watcher.
     */
    ArrayList<String> date = new ArrayList<>();
    /**
     * Time text of each row, as a 12-hour label such as "09:07 AM" unless the user edits it.
     */
    ArrayList<String> time = new ArrayList<>();
    /**
     * Single reading of each row; submit replaces "" with "0" before sending.
     */
    ArrayList<String> unit = new ArrayList<>();
    /**
     * Lower reading of each row for two-value signs; submit replaces "" with "0".
     */
    ArrayList<String> lowu = new ArrayList<>();
    /**
     * Upper reading of each row for two-value signs; submit replaces "" with "0".
     */
    ArrayList<String> high = new ArrayList<>();
    /**
     * Medicine answer of each row: "1" for Yes (spinner index 0) and "0" for No. New rows start as
     * "1".
     */
    ArrayList<String> medicine = new ArrayList<>();
    /**
     * Scaled preview of each row's cropped image, or null, drawn into the row's ImageView.
     */
    ArrayList<Bitmap> bitmap = new ArrayList<>();
    /**
     * Cropped image file of each row, or null. The list is attached as the multipart file list on
     * upload.
     */
    ArrayList<File> files = new ArrayList<>();

    RecyclerView recyclerView;
    Adapter adapter;
    Button submit;
    FloatingActionButton fab;
    /**
     * Row index whose image button started the crop activity. onActivityResult stores the result
     * at this index, so it must be set before the crop starts.
     */
    int key = 0;
    ConnectivityManager cm;
    /**
     * One adapter shared by every row's name spinner; its entries come from namArr.
     */
    ArrayAdapter namAd;
    /**
     * The order matters: the name spinner's index picks the input layout and unit label in
     * onItemSelected, so reordering this array also needs a change to that index chain.
     */
    String[] namArr = {"Blood Pressure", "Body Temperature", "Pulse", "Respiratory Rate", "Sugar", "Kidney"};
    /**
     * Seeds one empty row, wires the list and the submit button, and enables the up arrow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_kyc_document_emp);

        fab = findViewById(R.id.fab);
        submit = findViewById(R.id.submit);

        namAd = new ArrayAdapter(AddDailyReport.this, R.layout.feedbackspin_item, namArr);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Seeds the first row. Every list gets exactly one entry so that index 0 is valid in all
        // ten lists before the adapter binds.
        arrayList.add("");
        names.add("");
        date.add("");
        time.add("");
        lowu.add("");
        high.add("");
        unit.add("");
        medicine.add("1");
        bitmap.add(null);
        files.add(null);
        adapter = new Adapter(AddDailyReport.this);
        // A grid with one column lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(AddDailyReport.this, 1));
        recyclerView.setAdapter(adapter);


        // Appends one blank row to all ten lists together, matching the menu's add action. Adding
        // to only some of the lists would make the adapter read past the end of the shorter ones.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arrayList.add("");
                names.add("");
                date.add("");
                time.add("");
                unit.add("");
                lowu.add("");
                high.add("");
                medicine.add("1");
                bitmap.add(null);
                files.add(null);
                adapter.notifyDataSetChanged();
            }
        });

        // The button is hidden, so rows are added only through the menu's add item.
        fab.setVisibility(View.GONE);


        // Fills blank numeric fields with "0", checks that names, dates and times are filled, and
        // starts the upload only when every check passes.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: " + arrayList.toString());
                Log.d(TAG, "onClick: " + names.toString());
                Log.d(TAG, "onClick: " + date.toString());
                Log.d(TAG, "onClick: " + bitmap.toString());
                // For example, a row with low "", high "120" and unit "" is sent as low "0", high
                // "120" and unit "0".
                for (int i = 0; i < unit.size(); i++) {
                    if (unit.get(i).equals("")) {
                        unit.set(i, "0");
                    }
                }

                for (int i = 0; i < high.size(); i++) {
                    if (high.get(i).equals("")) {
                        high.set(i, "0");
                    }
                }

                for (int i = 0; i < lowu.size(); i++) {
                    if (lowu.get(i).equals("")) {
                        lowu.set(i, "0");
                    }
                }

                // The checks run in a fixed order and only the first missing field is reported;
                // nothing is sent until all of them pass.
                if (names.contains("")) {
                    Toast.makeText(AddDailyReport.this, "Fill All Names", Toast.LENGTH_SHORT).show();
                } else if (date.contains("")) {
                    Toast.makeText(AddDailyReport.this, "Fill All Dates", Toast.LENGTH_SHORT).show();
                } else if (time.contains("")) {
                    Toast.makeText(AddDailyReport.this, "Fill All Times", Toast.LENGTH_SHORT).show();
                } else if (unit.contains("")) {
                    Toast.makeText(AddDailyReport.this, "Fill All Units", Toast.LENGTH_SHORT).show();

                } else {
                            // uploadToSever declares JSONException, so it is caught here and only
                            // its stack trace is printed.
                            try {
                                uploadToSever();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                }

            }
        });

        // Shows the up arrow in the action bar; onSupportNavigateUp handles the tap.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Treats the up arrow like the back button and returns true to mark the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Receives the cropped image, scales it, and stores it in the row given by key.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // Decodes the bitmap from the local file path of the crop result Uri.
                    Bitmap m = BitmapFactory.decodeFile(resultUri.getPath());
                    // The longer side becomes 400 pixels, so the Base64 text and the preview stay
                    // small.
                    Bitmap m1 = getResizedBitmap(m, 400);
                    // All three image lists are updated at the same index, so they stay in step
                    // for that row.
                    arrayList.set(key, convert(m1));
                    bitmap.set(key, m1);
                    files.set(key, new File(resultUri.getPath()));
                    adapter.notifyDataSetChanged();
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }
        }
    }


    /**
     * Encodes the bitmap as PNG bytes and returns them as Base64 text. PNG is lossless, so the
     * quality value of 100 has no effect. Base64.DEFAULT wraps the output with line breaks.
     */
    public static String convert(Bitmap bitmap)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    // Scales the image so that its longer side equals maxSize, keeping the aspect ratio.
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // For example, 800x600 gives a ratio of 1.33 and a result of 400x300; 600x800 gives 0.75
        // and 300x400; a square 500x500 has a ratio of exactly 1, takes the else branch and gives
        // 400x400.
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        // The last argument turns on filtering, which smooths the scaled image.
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


    /**
     * Inflates the menu that holds the add-row item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kyc_menu, menu);
        return true;
    }

    /**
     * The add item appends one blank row to all ten lists, like the hidden floating button, then
     * redraws the list. Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {

            arrayList.add("");
            names.add("");
            date.add("");
            time.add("");
            unit.add("");
            lowu.add("");
            high.add("");
            medicine.add("1");
            bitmap.add(null);
            files.add(null);
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts the rows as a JSON body through Volley after checking that a network is active, or
     * shows the connection dialog if it is not.
     */
    public void sendDoc() {
        checkInternetConnection();
        if (activeNetwork != null) {

            final ProgressDialog progressDialog = new ProgressDialog(AddDailyReport.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Adding Report...");
            progressDialog.show();
            // The dialog cannot be cancelled, so it stays on screen until one of the response
            // callbacks dismisses it.
            progressDialog.setCancelable(false);

            RequestQueue queue = Volley.newRequestQueue(AddDailyReport.this);

            SessionManager sessionManager = new SessionManager(AddDailyReport.this);

            JSONArray jsonArray = new JSONArray();
            JSONObject params = new JSONObject();
            try {
                JSONArray images = new JSONArray();
                JSONArray jsonnames = new JSONArray();
                JSONArray jsondates = new JSONArray();
                JSONArray jsontime = new JSONArray();
                JSONArray jsonunit = new JSONArray();
                JSONArray jsonmed = new JSONArray();
                JSONArray jsonlow = new JSONArray();
                JSONArray jsonhigh = new JSONArray();
                // Walks the rows by the size of arrayList and reads the same index from the other
                // lists, which relies on all ten having the same length.
                for (int j = 0; j < arrayList.size(); j++) {
                    images.put(arrayList.get(j));
                    jsonnames.put(names.get(j));
                    jsondates.put(date.get(j));
                    jsontime.put(time.get(j));
                    jsonunit.put(unit.get(j));
                    jsonlow.put(lowu.get(j));
                    jsonhigh.put(high.get(j));
                    jsonmed.put(medicine.get(j));

                }

                // Each key holds an array with one entry per row. The times go under "image", the
                // Base64 pictures under "pic", and the lower and upper readings under "lowerunit"
                // and "upperunit".
                params.put("name", jsonnames);
                params.put("dates", jsondates);
                params.put("pic", images);
                params.put("image", jsontime);
                params.put("item_value", jsonunit);
                params.put("upperunit", jsonhigh);
                params.put("lowerunit", jsonlow);
                params.put("medicine", jsonmed);
                // The user id comes from the stored session, and client_id is the "id" string
                // extra of the Intent that opened this activity.
                params.put("user_id", sessionManager.getUserDetails().get("id"));
                params.put("client_id", getIntent().getStringExtra("id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "sendPass: " + params);
            jsonArray.put(params);
            JsonObjectRequest request1 = new JsonObjectRequest(Request.Method.POST,
                    "https://reports.example/ServapiServ/employee/add-daily-report.php", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    Log.d(TAG, "onResponse: " + response.toString());
                    try {
                        // A status of "200" counts as success and opens Dashboard. Any other
                        // status, or a missing status key, shows a retry toast and keeps the form
                        // open.
                        if (response.getString("status").equals("200")) {
                            progressDialog.dismiss();
                            Toast.makeText(AddDailyReport.this, "Report Uploaded", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(AddDailyReport.this, Dashboard.class);
                            startActivity(intent);
                        } else if (response.getString("status").equals("100")) {
                            Toast.makeText(AddDailyReport.this, "Retry!!! Some Problem Occurred", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddDailyReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(AddDailyReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                    }
                    Log.d("resp", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(AddDailyReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });

            queue.add(request1);
            // Sets a 120 second timeout and zero retries, so a slow request fails once instead of
            // being sent again.
            request1.setRetryPolicy(new DefaultRetryPolicy(120000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            showErrorDialog();
        }
    }

    /**
     * Sends every row as multipart form fields through AndroidNetworking. The cropped files are
     * attached under "image[]", and the server's status field decides whether the app moves on to
     * Dashboard.
     */
    public void uploadToSever() throws JSONException {
        final ProgressDialog progressDialog = new ProgressDialog(AddDailyReport.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Adding Report...");
        progressDialog.show();
        progressDialog.setCancelable(false);

        RequestQueue queue = Volley.newRequestQueue(AddDailyReport.this);

        SessionManager sessionManager = new SessionManager(AddDailyReport.this);

        JSONObject params = new JSONObject();
        JSONArray images = new JSONArray();
        JSONArray jsonnames = new JSONArray();
        JSONArray jsondates = new JSONArray();
        JSONArray jsontime = new JSONArray();
        JSONArray jsonunit = new JSONArray();
        JSONArray jsonmed = new JSONArray();
        JSONArray jsonlow = new JSONArray();
        JSONArray jsonhigh = new JSONArray();
        Map<String, String> map = new HashMap<>();

        // Field names carry the row index, so two rows give keys such as name[0] and name[1].
        // user_id and client_id are repeated for each row.
        for (int j = 0; j < arrayList.size(); j++) {
            map.put("name[" + j + "]", names.get(j));
            map.put("dates[" + j + "]", date.get(j));
            map.put("time[" + j + "]", time.get(j));
            map.put("item_value[" + j + "]", unit.get(j));
            map.put("upperunit[" + j + "]", high.get(j));
            map.put("lowerunit[" + j + "]", lowu.get(j));
            map.put("medicine[" + j + "]", medicine.get(j));
            map.put("user_id[" + j + "]", sessionManager.getUserDetails().get("id"));
            map.put("client_id[" + j + "]", getIntent().getStringExtra("id"));
        }

        Log.d(TAG, "uploadToSever: " + map);
        Log.d(TAG, "uploadToSever: " + files.toString());

        // The files list is added as a multipart file list in row order, so file j pairs with the
        // fields whose index is j.
        AndroidNetworking.upload("https://reports.example/ServapiServ/employee/add-daily-report.php")
                .addMultipartFileList("image[]", files)
                .addMultipartParameter(map)
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {

                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog is dismissed on every outcome, in this callback and
                        // in onError, because it was made non-cancelable.
                        progressDialog.dismiss();
                        Log.d(TAG, "onResponse: " + response.toString());
                        try {
                            // Same status rule as sendDoc: only "200" reports success and moves on
                            // to Dashboard.
                            if (response.getString("status").equals("200")) {
                                progressDialog.dismiss();
                                Toast.makeText(AddDailyReport.this, "Report Uploaded", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(AddDailyReport.this, Dashboard.class);
                                startActivity(intent);
                            } else if (response.getString("status").equals("100")) {
                                Toast.makeText(AddDailyReport.this, "Retry!!! Some Problem Occurred", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddDailyReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AddDailyReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(AddDailyReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                    }
                });
        Log.d(TAG, "sendPass: " + params);
    }

    /**
     * Stores the current network info in the fields, so the caller reads activeNetwork right after
     * this call.
     */
    void checkInternetConnection() {
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();
    }

    /**
     * Shows a non-cancelable dialog with the connection message, which closes only through its ok
     * button.
     */
    private void showErrorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        dialog.setCancelable(false);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        TextView textView = (TextView) dialog.findViewById(R.id.error_msg);
        textView.setText("Please Check Your Internet Connection");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Binds each row to the activity's parallel lists, reading stored values into the views and
     * writing edits back at the row's index.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.myViewHolder> {
        Context context;
        int count;

        public Adapter(Context context) {
            this.context = context;
        }

        /**
         * Each holder is marked non-recyclable, so RecyclerView does not put it in the recycled
         * view pool for reuse.
         */
        @Override
        public Adapter.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_daily_report_item_emp, parent, false);
            myViewHolder holder = new myViewHolder(view);
            holder.setIsRecyclable(false);
            return holder;
        }

        /**
         * The text watchers are attached before the stored values are set into the fields, so
         * those setText calls write the same values back to the lists. The auto-filled time below
         * is saved the same way.
         */
        @Override
        public void onBindViewHolder(@NonNull final myViewHolder holder, final int position) {


            // Each watcher copies the whole field text into its list at this row's position on
            // every change.
            holder.date.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    date.set(position, charSequence + "");
                    Log.d("textchange", "onTextChanged: " + position);
                    Log.d("textchange", "onTextChanged: " + charSequence);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            holder.low.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    lowu.set(position, charSequence + "");
                    Log.d("textchange", "onTextChanged: " + position);
                    Log.d("textchange", "onTextChanged: " + charSequence);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            holder.hieght.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    high.set(position, charSequence + "");
                    Log.d("textchange", "onTextChanged: " + position);
                    Log.d("textchange", "onTextChanged: " + charSequence);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            holder.time.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    time.set(position, charSequence + "");
                    Log.d("textchange", "onTextChanged: " + position);
                    Log.d("textchange", "onTextChanged: " + charSequence);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            holder.unit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    unit.set(position, charSequence + "");
                    Log.d("textchange", "onTextChanged: " + position);
                    Log.d("textchange", "onTextChanged: " + charSequence);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Row numbers are one-based: position 0 shows "1.".
            holder.srno.setText(position + 1 + ".");

            // Records this row in key before starting the crop activity, so the result is stored
            // in the row that asked for it.
            holder.btnImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    key = position;
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(AddDailyReport.this);
                }
            });

            // The first row has no delete button, so the list always keeps at least one row.
            if (position == 0) {
                holder.delete.setVisibility(View.GONE);
            }

            // After the user confirms, this row is removed from all ten lists at the same position
            // and the list is redrawn, so the rows below move up one index.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AddDailyReport.this, R.style.dialog);

                    builder.setTitle("Delete Item")
                            .setMessage("Are you sure you want to delete?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    arrayList.remove(position);
                                    names.remove(position);
                                    date.remove(position);
                                    time.remove(position);
                                    unit.remove(position);
                                    medicine.remove(position);
                                    lowu.remove(position);
                                    high.remove(position);
                                    bitmap.remove(position);
                                    files.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            });

            // The shared adapter is set before the loop below, so setSelection has entries to
            // point at.
            holder.name.setAdapter(namAd);

            // Selects the stored name if it matches an entry. A blank or unknown name leaves the
            // spinner at its first entry.
            for (int i = 0; i < namArr.length; i++) {
                if (namArr[i].equals(names.get(position))) {
                    holder.name.setSelection(i);
                    break;
                }
            }

            holder.low.setText(lowu.get(position));
            holder.hieght.setText(high.get(position));

            holder.date.setText(date.get(position));
            holder.time.setText(time.get(position));
            holder.unit.setText(unit.get(position));

            // Index 0 is "Yes" and index 1 is "No", matching the "1" and "0" values kept in the
            // medicine list.
            ArrayAdapter arrayAdapter = new ArrayAdapter(AddDailyReport.this, R.layout.spinner_item_emp, new String[]{"Yes", "No"});
            holder.medicine.setAdapter(arrayAdapter);
            // A stored "0" selects No (index 1); any other value selects Yes (index 0).
            holder.medicine.setSelection(medicine.get(position).equals("0") ? 1 : 0);
            holder.medicine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 0) {
                        medicine.set(position, "1");
                    } else {
                        medicine.set(position, "0");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            // A null bitmap leaves the ImageView as the layout defines it.
            if (bitmap.get(position) != null) {
                holder.img.setImageBitmap(bitmap.get(position));
            }

            // Today's year, month and day become the starting values of the date picker.
            Calendar mcurrentDate = Calendar.getInstance();
            final int mYear = mcurrentDate.get(Calendar.YEAR);
            final int mMonth = mcurrentDate.get(Calendar.MONTH);
            final int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

            holder.date.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    DatePickerDialog mDatePicker = new DatePickerDialog(AddDailyReport.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                            String pattern = "dd-MM-yyyy";
                            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                            // Calendar months start at zero, as the picker reports them, and the
                            // MM pattern prints them starting at one. Setting the field's text
                            // fires the date watcher, which stores it in the list.
                            mcurrentDate.set(selectedyear, selectedmonth, selectedday);
                            String selectedDate = sdf.format(mcurrentDate.getTime());
                            holder.date.setText(selectedDate);

                        }
                    }, mYear, mMonth, mDay);
                    mDatePicker.setTitle("Select date");
                    // The maximum is the current moment, so days after today cannot be picked.
                    mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                    mDatePicker.show();
                }
            });

            // The hour uses 24-hour values from 0 to 23 and feeds the 12-hour label built below.
            Calendar currentTime = Calendar.getInstance();
            int hourmin = currentTime.get(Calendar.HOUR_OF_DAY);
            int minute = currentTime.get(Calendar.MINUTE);
            DecimalFormat mFormat = new DecimalFormat("00");
            holder.time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Current time in 12-hour format
            String timestamp = "";
            // Builds a 12-hour label from the current time. 09:07 gives "09:07 AM", 12:30 gives
            // "12:30 PM", 13:05 gives "01:05 PM". Hour 0 is 12, so 00:15 gives "12:15 AM".
            if (hourmin >= 0 && hourmin < 12) {
                // Hours 1 to 11 keep their value. Only hour 0 is shown as 12 and marked AM.
                timestamp = String.format("%02d", hourmin == 0 ? 12 : hourmin) + ":" + String.format("%02d", minute) + " AM";

            } else if (hourmin == 12) {

                // Noon keeps 12 and is marked PM.
                timestamp = String.format("%02d", hourmin) + ":" + String.format("%02d", minute) + " PM";

            } else {
                // Hours 13 to 23 lose 12, giving 1 to 11 PM; for example 23:59 gives "11:59 PM".
                timestamp = String.format("%02d", hourmin - 12) + ":" + String.format("%02d", minute) + " PM";

            }

            // Only a row whose time is still empty gets the current time; the watcher stores it.
            if (time.get(position).isEmpty()) {
                holder.time.setText(timestamp);
            }

            // Indices 0 and 5 show the two-value group ll2 with the unit2 label. Indices 1 to 4
            // show the one-value group ll1 with the unit1 label. The chosen name is then stored in
            // the names list for this row.
            holder.name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 0) {
                        holder.ll1.setVisibility(View.GONE);
                        holder.ll2.setVisibility(View.VISIBLE);
                        holder.unit2.setText("mm Hg");
                    } else if (i == 1) {
                        holder.ll1.setVisibility(View.VISIBLE);
                        holder.ll2.setVisibility(View.GONE);
                        holder.unit1.setText("Temp(F)");
                    } else if (i == 2) {
                        holder.ll1.setVisibility(View.VISIBLE);
                        holder.ll2.setVisibility(View.GONE);
                        holder.unit1.setText("Beat/Min");
                    } else if (i == 3) {
                        holder.ll1.setVisibility(View.VISIBLE);
                        holder.ll2.setVisibility(View.GONE);
                        holder.unit1.setText("Breath/Min");
                    } else if (i == 4) {
                        holder.ll1.setVisibility(View.VISIBLE);
                        holder.ll2.setVisibility(View.GONE);
                        holder.unit1.setText("mg/dl");
                    } else if (i == 5) {
                        holder.ll1.setVisibility(View.GONE);
                        holder.ll2.setVisibility(View.VISIBLE);
                        holder.unit2.setText("eGFR");
                    }
                    // A Spinner also reports its first selection to this listener, so a new row
                    // stores namArr[0] unless the user picks another entry.
                    names.set(position, namArr[i]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }

        /**
         * Row count is the size of arrayList, which stays equal to the other nine lists because
         * rows are always added and removed from all ten together.
         */
        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Holds the views of one row, found by id in the inflated row layout.
         */
        public class myViewHolder extends RecyclerView.ViewHolder {
            TextView srno;
            Spinner name;
            EditText date, time, unit;
            ImageView img;
            Button delete, btnImage;
            Spinner medicine;
            TextView unit1, unit2;
            LinearLayout ll1, ll2;
            EditText low, hieght;

            /**
             * Finds each view once, when the holder is created, so onBindViewHolder can use the
             * fields directly.
             */
            public myViewHolder(View view) {
                super(view);

                name = view.findViewById(R.id.name);
                srno = view.findViewById(R.id.srno);
                date = view.findViewById(R.id.date);
                time = view.findViewById(R.id.time);
                unit = view.findViewById(R.id.unit);
                img = view.findViewById(R.id.image);
                delete = view.findViewById(R.id.delete);
                btnImage = view.findViewById(R.id.btn_image);
                medicine = view.findViewById(R.id.med);
                unit1 = view.findViewById(R.id.unit1);
                unit2 = view.findViewById(R.id.unit2);
                ll1 = view.findViewById(R.id.ll1);
                ll2 = view.findViewById(R.id.ll2);
                low = view.findViewById(R.id.low);
                hieght = view.findViewById(R.id.high);

            }
        }


    }

}
