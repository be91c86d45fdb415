/*
 * Lets a user enter a list of health readings and posts them to a server. Each row holds a vital
 * name, a date, a time, value fields, a Yes/No medicine choice and an optional cropped photo. Row
 * state lives in ten parallel lists on the activity, and the inner Adapter both renders them and
 * writes every edit straight back into the slot for its position. Adding a row appends a default
 * to every list and deleting removes the same index from every list, so index i names one row
 * across all ten. The photo crosses activities: a row's button stores its index in key and starts
 * the crop screen, and onActivityResult writes the result into that index. Submit fills blank
 * numbers with "0", checks the required fields, then uploadToSever sends a multipart request and
 * opens Dashboard when the status is "200".
 */
package com.calbevik.pzii.Activity;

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
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDailyReport extends AppCompatActivity {
    RecyclerView recyclerView;
    Adapter adapter;
    FloatingActionButton fab;
    /**
     * Holds the Base64 PNG text of each row's cropped photo, empty until one is picked. Its size
     * is the row count the adapter reports. The ten lists from here through files are parallel.
     * onCreate, the fab, the menu action and the delete dialog each touch all ten together. A new
     * per-row list must be added in all four places, or the indexes drift apart and rows mix up
     * their data.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> time = new ArrayList<>();
    /**
     * unit, lowu and high hold the raw text of each row's unit, low and hieght fields. They start
     * empty, and submit replaces any blank entry with "0".
     */
    ArrayList<String> unit = new ArrayList<>();
    ArrayList<String> lowu = new ArrayList<>();
    ArrayList<String> high = new ArrayList<>();
    /**
     * "1" means the Yes entry (spinner index 0) and "0" means No. New rows start at "1", which
     * matches the spinner's first entry.
     */
    ArrayList<String> medicine = new ArrayList<>();

    /**
     * bitmap keeps the resized preview shown in the row, and files keeps the cropped file that is
     * uploaded. Both stay null for a row until a crop for that row succeeds.
     */
    ArrayList<Bitmap> bitmap = new ArrayList<>();
    ArrayList<File> files = new ArrayList<>();
    Button submit;

    /**
     * Index of the row whose image button was pressed last. The crop screen runs as a separate
     * activity, so this value is the only link telling onActivityResult which row receives the
     * picture.
     */
    int key =0;
    /**
     * The order matters because spinner positions index into this array. The name listener picks
     * the value layout by position (0 and 5 show ll2, 1 to 4 show ll1) and stores namArr[pos].
     * Reordering entries requires changing that listener too.
     */
    String[] namArr = {"Blood Pressure", "Body Temperature", "Pulse", "Respiratory Rate", "Sugar", "Kidney"};
    ArrayAdapter namAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_kyc_document_emp);
        fab = findViewById(R.id.fab);
        submit = findViewById(R.id.submit);
        namAd = new ArrayAdapter(this, R.layout.feedbackspin_item, namArr);

        recyclerView = findViewById(R.id.recyclerview);
        // Seeds exactly one empty row so the form opens with something to fill in. This row sits
        // at position 0, whose delete button is hidden.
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
        adapter = new Adapter(this);
        // A one-column grid, so each reading takes a full-width row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        // Appends one default row to all ten lists, then refreshes the adapter.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                adapter.notifyDataSetChanged();
            }
        });
        // Nothing in this class makes the button visible again, so rows are added through the
        // action_add menu item instead.
        fab.setVisibility(View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: "+arrayList.toString());
                Log.d(TAG, "onClick: "+names.toString());
                Log.d(TAG, "onClick: "+date.toString());
                Log.d(TAG, "onClick: "+bitmap.toString());
                // Blank unit, high and low entries become "0" before any check, so an empty
                // numeric field is sent as zero.
                for (int i = 0; i <unit.size() ; i++) {
                    if(unit.get(i).equals(""))
                        unit.set(i,"0");
                }
                for (int i = 0; i <high.size() ; i++) {
                    if(high.get(i).equals(""))
                        high.set(i,"0");
                }
                for (int i = 0; i <lowu.size() ; i++) {
                    if(lowu.get(i).equals(""))
                        lowu.set(i,"0");
                }
                // The checks run in this order and stop at the first list that still holds an
                // empty string, showing one toast. The upload starts only when none of them match.
                // A name is filled only once a row's spinner reports a selection.
                if(names.contains("")) {
                    Toast.makeText(AddDailyReport.this, "Fill All Names", Toast.LENGTH_SHORT).show();
                }else if(date.contains("")){
                    Toast.makeText(AddDailyReport.this, "Fill All Dates", Toast.LENGTH_SHORT).show();
                }else if(time.contains("")){
                    Toast.makeText(AddDailyReport.this, "Fill All Times", Toast.LENGTH_SHORT).show();
                }else if(unit.contains("")){
                    Toast.makeText(AddDailyReport.this, "Fill All Units", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        // A JSONException from building the request is only printed, so the user
                        // sees no message for it.
                        uploadToSever();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow act like the back button.
        onBackPressed();
        return true;
    }

    private static final String TAG = "AddKycDocument";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only a successful crop result is handled. A cancelled crop or any other request code
        // leaves every row unchanged.
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(result);
            if (resultCode == RESULT_OK) {
                Uri resultUri = cropResult.getUri();
                // The cropped file is decoded and scaled so its longer side is 400 px. The result
                // is then stored three ways at index key: Base64 text, a preview bitmap and the
                // File that gets uploaded. For example, a 1200x800 crop becomes 400x266.
                Bitmap bit = BitmapFactory.decodeFile(resultUri.getPath());
                bit = getResizedBitmap(bit, 400);
                arrayList.set(key, convert(bit));
                bitmap.set(key,bit);
                files.set(key,new File(resultUri.getPath()));
                adapter.notifyDataSetChanged();
            } else if (resultCode ==  CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = cropResult.getError();
            }
        }

    }
    /**
     * Compresses the bitmap as PNG, which is lossless, so the quality argument has no effect, then
     * Base64-encodes the bytes. Base64.DEFAULT inserts line breaks into long output.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Scales the image so its longer side equals maxSize and keeps the aspect ratio, truncating
     * the shorter side. An 800x1200 image has ratio 0.667, so height becomes 400 and width
     * (int)266.7 = 266. A square image takes the else branch and becomes 400x400. Smaller images
     * are scaled up the same way: 200x100 becomes 400x200.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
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
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Receives byte counts from the multipart upload but does nothing with them. The progress
     * dialog stays indeterminate throughout.
     */
    UploadProgressListener uploadProgressListener = new UploadProgressListener() {
        @Override
        public void onProgress(long bytesUploaded, long totalBytes) {

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kyc_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Adds one row with the same defaults as onCreate, across all ten lists, and consumes the
        // menu event.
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
     * Inner, non-static adapter that reads and writes the activity's lists directly. The row count
     * comes from arrayList, and the other lists are indexed by the same position.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.myViewHolder> {
        Context context;
        int count;

        public Adapter(Context context) {
            this.context = context;
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_daily_report_item_emp, parent, false);
            myViewHolder myViewHolder = new myViewHolder(view);
            // Watchers and click listeners are added in onBindViewHolder and never removed, and
            // they capture the bound position. A reused holder would keep old watchers that write
            // into another row's index, and this flag prevents that reuse.
            myViewHolder.setIsRecyclable(false);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final myViewHolder holder, final int position) {

            // Each watcher copies its field's text into the list slot for the bound position on
            // every change, so submit reads the lists without touching views. The watchers are
            // attached before the setText calls further down. Those calls therefore fire them too,
            // writing the stored value back unchanged, and the time prefill is stored the same
            // way.
            holder.date.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    date.set(position, s + "");
                    Log.d("textchange", "onTextChanged: " + position);
                    Log.d("textchange", "onTextChanged: " + s);

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The low field feeds the lowu list.
            holder.low.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    lowu.set(position, s + "");
                    Log.d("textchange", "onTextChanged: " + position);
                    Log.d("textchange", "onTextChanged: " + s);

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The hieght field feeds the high list.
            holder.hieght.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    high.set(position, s + "");
                    Log.d("textchange", "onTextChanged: " + position);
                    Log.d("textchange", "onTextChanged: " + s);

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            holder.time.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    time.set(position, s + "");
                    Log.d("textchange", "onTextChanged: " + position);
                    Log.d("textchange", "onTextChanged: " + s);

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            holder.unit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    unit.set(position, s + "");
                    Log.d("textchange", "onTextChanged: " + position);
                    Log.d("textchange", "onTextChanged: " + s);

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The int addition happens before the concatenation, so position 0 shows "1." and
            // position 4 shows "5.".
            holder.srno.setText(position + 1 + ".");
            holder.btnImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row index must be recorded before the crop screen starts, because the
                    // result comes back later through onActivityResult with no row information.
                    key = position;
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(AddDailyReport.this);
                }
            });
            // Row 0 gets no visible delete button, so deleting from the list always leaves the
            // first row in place.
            if (position == 0) {
                holder.delete.setVisibility(View.GONE);
            }
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddDailyReport.this, R.style.dialog);
                    builder.setTitle("Delete Item");
                    builder.setMessage("Are you sure you want to delete?");
                    // On confirmation, the same index is removed from all ten lists, and then a
                    // full refresh rebinds every row with new positions. For example, in a
                    // four-row list, deleting the row labelled "3." (position 2) turns the old
                    // "4." into "3.".
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            arrayList.remove(position);
                            names.remove(position);
                            date.remove(position);
                            time.remove(position);
                            unit.remove(position);
                            lowu.remove(position);
                            high.remove(position);
                            medicine.remove(position);
                            bitmap.remove(position);
                            files.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    });

                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });

            // Every row shares one name adapter. The stored name is matched against namArr to
            // restore the selection. An empty name matches nothing, so the spinner keeps its
            // default first entry.
            holder.name.setAdapter(namAd);
            for (int i = 0; i <namArr.length ; i++) {
                if(namArr[i].equals(names.get(position))){
                    holder.name.setSelection(i);
                    break;
                }
            }
            holder.low.setText(lowu.get(position));
            holder.hieght.setText(high.get(position));
            holder.date.setText(date.get(position));
            holder.time.setText(time.get(position));
            holder.unit.setText(unit.get(position));
            // Index 0 ("Yes") maps to "1" and index 1 ("No") maps to "0". A stored "0" selects No,
            // and any other value selects Yes.
            ArrayAdapter ad = new ArrayAdapter(AddDailyReport.this, R.layout.spinner_item_emp, new String[]{"Yes", "No"});
            holder.medicine.setAdapter(ad);
            holder.medicine.setSelection(medicine.get(position).equals("0") ? 1 : 0);

            holder.medicine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (pos == 0)
                        medicine.set(position, "1");
                    else
                        medicine.set(position, "0");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // A preview is set only for rows that have a cropped bitmap. Other rows keep the
            // layout's default image.
            if(bitmap.get(position)!=null)holder.img.setImageBitmap(bitmap.get(position));
            // The picker opens at today's date. Its callback reuses this Calendar to format the
            // chosen day as dd-MM-yyyy. selectedmonth is zero-based, so index 2 is written as 03.
            Calendar mcurrentDate = Calendar.getInstance();
            final int mYear = mcurrentDate.get(Calendar.YEAR);
            final int mMonth = mcurrentDate.get(Calendar.MONTH);
            final int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

            holder.date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    DatePickerDialog mDatePicker = new DatePickerDialog(AddDailyReport.this,R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                            mcurrentDate.set(selectedyear, selectedmonth, selectedday);
                            String formattedDate = format.format(mcurrentDate.getTime());
                            // Setting the text fires the date watcher, which stores the formatted
                            // date in the date list.
                            holder.date.setText(formattedDate);

                        }
                    }, mYear, mMonth, mDay);
                    mDatePicker.setTitle("Select date");
                    // Limits the picker to today and earlier, so a future date cannot be chosen.
                    mDatePicker.getDatePicker().setMaxDate(new Date().getTime());

                    mDatePicker.show();
                }
            });

            // Pre-fill the current time in 12-hour format
            Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMin = c.get(Calendar.MINUTE);

            String currentTime;
            // Builds 12-hour text with two-digit hours and minutes. Hour 0 shows as "12 AM", hour 12
            // as "12 PM", and 15:07 as "03:07 PM".
            if (mHour >= 0 && mHour<12) currentTime=String.format("%02d",mHour == 0 ? 12 : mHour)+":"+String.format("%02d",mMin)+" AM";
            else if (mHour == 12) currentTime= String.format("%02d", mHour) + ":" + String.format("%02d", mMin) + " PM";
            else {
                // Afternoon hours drop by 12, so 23 becomes 11 and shows as "11:xx PM".
                int n = mHour - 12;
                currentTime=String.format("%02d", n) + ":" + String.format("%02d", mMin) + " PM";
            }
            // Only a row whose time is still empty gets the clock time; the watcher stores it.
            if (time.get(position).isEmpty()) holder.time.setText(currentTime);

            // The selected position picks which value layout is visible and sets its unit label.
            // Positions 0 and 5 show ll2 with unit2, and positions 1 to 4 show ll1 with unit1. The
            // chosen name is then stored for the row, which is what clears the "Fill All Names"
            // check.
            holder.name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    if (pos == 0) {
                        holder.ll1.setVisibility(View.GONE);
                        holder.ll2.setVisibility(View.VISIBLE);
                        holder.unit2.setText("mm Hg");
                    } else if (pos == 1) {
                        holder.ll1.setVisibility(View.VISIBLE);
                        holder.ll2.setVisibility(View.GONE);
                        holder.unit1.setText("Temp(F)");
                    } else if (pos == 2) {
                        holder.ll1.setVisibility(View.VISIBLE);
                        holder.ll2.setVisibility(View.GONE);
                        holder.unit1.setText("Beat/Min");
                    } else if (pos == 3) {
                        holder.ll1.setVisibility(View.VISIBLE);
                        holder.ll2.setVisibility(View.GONE);
                        holder.unit1.setText("Breath/Min");
                    } else if(pos == 4){
                        holder.ll1.setVisibility(View.VISIBLE);
                        holder.ll2.setVisibility(View.GONE);
                        holder.unit1.setText("mg/dl");
                    }else if(pos == 5){
                        holder.ll1.setVisibility(View.GONE);
                        holder.ll2.setVisibility(View.VISIBLE);
                        holder.unit2.setText("eGFR");
                    }
                    names.set(position,namArr[pos]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // All ten lists share this size, so it is also the number of entries sent on upload.
            return arrayList.size();
        }

        /**
         * Looks up each row's views once. low and hieght are the inputs behind the lowu and high
         * lists.
         */
        public class myViewHolder extends RecyclerView.ViewHolder {
            Spinner name;
            TextView srno;
            EditText date;
            EditText time;
            EditText unit;
            ImageView img;
            Button delete;
            Button btnImage;
            Spinner medicine;
            TextView unit1;
            TextView unit2;
            LinearLayout ll1;
            LinearLayout ll2;
            EditText low,hieght;

            public myViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                srno = itemView.findViewById(R.id.srno);

                date = itemView.findViewById(R.id.date);
                time = itemView.findViewById(R.id.time);
                unit = itemView.findViewById(R.id.unit);
                img = itemView.findViewById(R.id.image);
                delete = itemView.findViewById(R.id.delete);
                btnImage = itemView.findViewById(R.id.btn_image);
                medicine = itemView.findViewById(R.id.med);
                unit1 = itemView.findViewById(R.id.unit1);
                unit2 = itemView.findViewById(R.id.unit2);
                ll1 = itemView.findViewById(R.id.ll1);
                ll2 = itemView.findViewById(R.id.ll2);
                low = itemView.findViewById(R.id.low);
                hieght = itemView.findViewById(R.id.high);

            }
        }
    }

    /**
     * Sends the rows as one JSON body through Volley, after first checking for an active network.
     * With no network it shows the error dialog instead. Each field becomes a JSON array in row
     * order. Photos go under "pic" as Base64, and the time values go under the "image" key.
     */
    public void sendDoc() {
        checkInternetConnection();
        if (activeNetwork != null) {
            final String url = "https://reports.example/api/employee/add-daily-report.php";
            final ProgressDialog progressDialog = new ProgressDialog(AddDailyReport.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Adding Report...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            RequestQueue mRequestQueue = Volley.newRequestQueue(this);

            SessionManager sessionManager = new SessionManager(this);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray pics = new JSONArray();
                JSONArray name = new JSONArray();
                JSONArray date = new JSONArray();
                JSONArray time = new JSONArray();
                JSONArray unit = new JSONArray();
                JSONArray medicine = new JSONArray();
                JSONArray highup = new JSONArray();
                JSONArray lowu = new JSONArray();
                // Loops over arrayList's size and indexes every other list with i, which relies on
                // all ten lists having equal length.
                for (int i = 0; i < arrayList.size(); i++) {
                    pics.put(arrayList.get(i));
                    name.put(names.get(i));
                    date.put(this.date.get(i));
                    time.put(this.time.get(i));
                    unit.put(this.unit.get(i));
                    lowu.put(this.lowu.get(i));
                    highup.put(high.get(i));
                    medicine.put(this.medicine.get(i));
                }
                jsonObject.put("name", name);
                jsonObject.put("dates", date);
                jsonObject.put("pic", pics);
                jsonObject.put("image", time);
                jsonObject.put("item_value", unit);
                jsonObject.put("upperunit", highup);
                jsonObject.put("lowerunit", lowu);
                jsonObject.put("medicine", medicine);
                // user_id comes from the session and client_id from the launching intent's "id"
                // extra. If that extra is absent, put with a null value leaves the key out of the
                // body.
                jsonObject.put("user_id", sessionManager.getUserDetails().get("id"));
                jsonObject.put("client_id", getIntent().getStringExtra("id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "sendPass: " + jsonObject);
            jsonArray.put(jsonObject);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            Log.d(TAG, "onResponse: " + response.toString());
                            try {
                                // The status is compared as a string. Only "200" shows success and
                                // opens Dashboard. "100", any other value, or a missing status
                                // (which makes getString throw) shows the retry toast and keeps
                                // the form open.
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
            mRequestQueue.add(jsObjRequest);
            // 120 s timeout with zero retries, so a slow POST is never sent a second time.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    (int) TimeUnit.SECONDS.toMillis(120),
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            showErrorDialog();
        }
    }

    /**
     * Posts all rows as one multipart request, without a connectivity check. Each field is sent
     * with an indexed key, so two rows produce name[0], name[1], dates[0], dates[1] and so on:
     * eight keys per row. The files list goes under "image[]", one part per row, in row order. The
     * progress dialog cannot be cancelled and closes only in onResponse or onError.
     */
    public void uploadToSever() throws JSONException {

            final String url = "https://reports.example/api/employee/add-daily-report.php";
            final ProgressDialog progressDialog = new ProgressDialog(AddDailyReport.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Adding Report...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            RequestQueue mRequestQueue = Volley.newRequestQueue(this);

            SessionManager sessionManager = new SessionManager(this);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
        JSONArray name = new JSONArray();
        JSONArray date = new JSONArray();
        JSONArray time = new JSONArray();
        JSONArray unit = new JSONArray();
        JSONArray medicine = new JSONArray();

        JSONArray highup = new JSONArray();
        JSONArray lowu = new JSONArray();
        Map<String, String> mapParams = new HashMap<>();
            for (int i = 0; i < arrayList.size(); i++) {
                   mapParams.put("name[" + i + "]", this.names.get(i));
                   mapParams.put("dates[" + i + "]", this.date.get(i));
                   mapParams.put("time[" + i + "]", this.time.get(i));
                   mapParams.put("item_value[" + i + "]", this.unit.get(i));
                   mapParams.put("upperunit[" + i + "]", this.high.get(i));
                   mapParams.put("lowerunit[" + i + "]", this.lowu.get(i));
                   mapParams.put("medicine[" + i + "]", this.medicine.get(i));
                   // Every row's client_id entry carries the session user's id, not the intent
                   // extra that sendDoc uses.
                   mapParams.put("client_id[" + i + "]", sessionManager.getUserDetails().get("id"));
            }


            Log.d(TAG, "uploadToSever: "+mapParams);
            Log.d(TAG, "uploadToSever: "+files.toString());
            AndroidNetworking.upload(url)
                    .addMultipartFileList("image[]",files)

                    .addMultipartParameter(mapParams)
                    .setPriority(Priority.HIGH)
                    .build()
                    .setUploadProgressListener(uploadProgressListener)
                    .getAsJSONObject(new JSONObjectRequestListener() {
                                          @Override
                                          public void onResponse(JSONObject response) {
                                              // Same status handling as sendDoc: only "200" counts
                                              // as success and moves on to Dashboard.
                                              progressDialog.dismiss();
                                              Log.d(TAG, "onResponse: " + response.toString());
                                              try {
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
            Log.d(TAG, "sendPass: " + jsonObject);
        }

    /**
     * Filled by checkInternetConnection. A null value means the device reports no active network.
     */
    NetworkInfo activeNetwork;
    ConnectivityManager cm;

    /**
     * Must run before activeNetwork is read, since it refreshes the field from the system
     * connectivity service.
     */
    void checkInternetConnection() {
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();


    }

    /**
     * The dialog cannot be cancelled, so the OK button is the only way to close it.
     */
    private void showErrorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        dialog.setCancelable(false);

        Button ok_button = dialog.findViewById(R.id.ok);

        TextView msg = dialog.findViewById(R.id.error_msg);
        msg.setText("Please Check Your Internet Connection");

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
