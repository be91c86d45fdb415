/*
 * Collects a test report for one client and uploads it as a multipart request, with text fields as
 * parameters and the cropped photo as a file part. The date field starts at today and opens a
 * picker limited to past dates. The time field starts at now. The crop result stores the cropper's
 * output file in the file field. Submit checks that all four text fields are filled and a file
 * exists, then calls uploadToSever. A "200" status opens Dashboard.
 */
package com.calbevik.pzii.Employee;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds one test report (name, date, time, result and a photo of it) for the client whose id comes
 * in the extra "id"; EmployeeTestReport lists what this writes.
 */
public class AddTestReport extends AppCompatActivity {
    /**
     * Log tag for the parameter dump in uploadToSever.
     */
    private static final String TAG = AddTestReport.class.getSimpleName();
    EditText name, date, time, unit;
    ImageView image;
    Button btnImage, submit;
    /**
     * The cropped photo on disk. It is null until a crop succeeds, and submit treats null as no
     * picture chosen.
     */
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_test_report_emp);
        getSupportActionBar().setTitle("Add Test Report");
        name = findViewById(R.id.name);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        unit = findViewById(R.id.unit);
        image = findViewById(R.id.image);
        btnImage = findViewById(R.id.btn_image);
        submit = findViewById(R.id.submit);

        // Date defaults to today and time to now ("hh:mm AM/PM"), as the daily report rows do.
        date.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        // Locale.US keeps the AM/PM marker in English whatever the device language. The date uses
        // the default locale, which only affects digits here.
        time.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()));
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar, so the picker always opens on today, not on the date already
                // in the field.
                final Calendar mcurrentDate = Calendar.getInstance();
                DatePickerDialog mDatePicker = new DatePickerDialog(AddTestReport.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        // selectedMonth is 0-based, as Calendar expects, so it can go straight
                        // into set. Picking March passes 2 and formats as "-03-".
                        mcurrentDate.set(selectedYear, selectedMonth, selectedDay);
                        date.setText(new SimpleDateFormat("dd-MM-yyyy").format(mcurrentDate.getTime()));
                    }
                }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));
                // Dates after now cannot be picked.
                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                mDatePicker.show();
            }
        });
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(AddTestReport.this);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equals("") does not trim, so a field holding only spaces counts as filled.
                if (name.getText().toString().equals("") || date.getText().toString().equals("") || time.getText().toString().equals("") || unit.getText().toString().equals("")) {
                    Toast.makeText(AddTestReport.this, "Fill All Fields First", Toast.LENGTH_SHORT).show();
                } else if (file == null) {
                    Toast.makeText(AddTestReport.this, "Pick Image First", Toast.LENGTH_SHORT).show();
                } else {
                    uploadToSever();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Uri resultUri = CropImage.getActivityResult(data).getUri();
            // The file is the cropper's own output and is uploaded as it is, without scaling or
            // re-encoding.
            file = new File(resultUri.getPath());
            // The preview is decoded from the same path at full size.
            image.setImageBitmap(BitmapFactory.decodeFile(resultUri.getPath()));
        }
    }

    /**
     * Multipart: the text fields as parameters and the cropped photo under the part name "image".
     * client_id is the extra "id", user_id the signed-in employee.
     */
    public void uploadToSever() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Adding Report...");
        progressDialog.show();
        // The dialog cannot be cancelled, so the user waits until one of the two callbacks
        // dismisses it.
        progressDialog.setCancelable(false);
        SessionManager sessionManager = new SessionManager(this);
        Map<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        params.put("name", name.getText().toString());
        params.put("dates", date.getText().toString());
        params.put("time", time.getText().toString());
        params.put("unit", unit.getText().toString());
        // The caller must pass the client id in the "id" extra.
        params.put("client_id", getIntent().getStringExtra("id"));
        // user_id is the "id" entry of the signed-in employee's session details.
        params.put("user_id", sessionManager.getUserDetails().get("id"));
        // The map key is the multipart part name, so the photo is sent as the "image" part.
        files.put("image", file);
        // Logs the text parameters only, not the file.
        Log.d(TAG, "uploadToSever: " + params);

        // The request is built, then sent by getAsJSONObject, which parses the reply as JSON and
        // calls one of the two listener methods.
        AndroidNetworking.upload("https://backend.example/portal/employee/add_test_report.php")
                .addMultipartFile(files)
                .addMultipartParameter(params)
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
                        progressDialog.dismiss();
                        try {
                            // Only the string "200" counts as success. A missing "status" key
                            // throws and is handled as a failure.
                            if (response.getString("status").equals("200")) {
                                Toast.makeText(AddTestReport.this, "Report Uploaded", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(AddTestReport.this, Dashboard.class));
                            } else {
                                Toast.makeText(AddTestReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AddTestReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network, HTTP or parse errors all end in the same retry toast.
                        error.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(AddTestReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
