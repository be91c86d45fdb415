/*
 * Presents a form for recording a medical report (doctor, hospital, care setting, record type,
 * date and notes) together with a file picked from device storage, and sends them to a server.
 * onCreate binds the views, keeps healthcare and recordType in step with the two spinners, opens a
 * date picker from the date field, and stores the chosen path in file from the storage chooser. On
 * submit, an empty text field, a missing file or an unaccepted extension stops with a toast;
 * otherwise uploadToSever posts a multipart request and opens the Dashboard when the reply status
 * is "200". sendDAta posts the same fields as a JSON body after a connectivity check and shows
 * showErrorDialog when no network is active.
 */
package com.calbevik.pzii.Activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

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
import com.codekidlabs.storagechooser.StorageChooser;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMedicalReport extends AppCompatActivity {
    /**
     * View references are bound in onCreate, and every listener and both send methods read them,
     * so they must be looked up before any listener runs.
     */
    EditText tvRecDate, tvDeasc, tvHospital, tvdoctName, tvDownLink;
    NiceSpinner tvRecType, tvHeathcare;
    Button btnImage, submit;
    ImageView image;
    TextView path;
    /**
     * healthcare and recordType hold the current selections. onCreate sets them to the
     * first entries, so they are never empty when the form is sent.
     */
    String imgstr = "", exe = "", healthcare = "", recordType = "";
    /**
     * checkInternetConnection fills these, and sendDAta reads activeNetwork right after that call,
     * so the value reflects the moment of the send.
     */
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
/**
 * Null until the storage chooser reports a path. Submit checks it before testing the extension,
 * and uploadToSever sends it as the multipart part "image".
 */
File file;
    private static final String TAG = "AddMedicalReport";
    /**
     * Spinner entries, copied into lists in onCreate; the position a spinner listener reports is
     * an index into the matching copy.
     */
    String healcare[] = {"OPD/Clinic", "IPD/Ward Admission", "Laboratory/Scan Center"};
    String rectype[] = {"OPD Slip", "Doctor's prescription", "Hospital discharge summary", "Patient treatment chart", "Immunization record and chart", "Blood reports", "Urine reports", "Sputum report", "Swab/pus report",
            "X Ray Image & report", "CT Scan image & report", "MRI Scan image & Report", "Echocardiography Image & report", "Ultrasonography/Ultrasound Image & Report", "Angiography Image & Report",
            "Endoscopy Imaging & report", "PET Scan Imaging & Report", "Other Healthcare Documents"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medical_report);
        tvdoctName = (EditText) findViewById(R.id.tvdoctName);
        tvHospital = (EditText) findViewById(R.id.tvHospital);
        tvRecType = (NiceSpinner) findViewById(R.id.tvRecType);
        tvRecDate = (EditText) findViewById(R.id.tvRecDate);
        tvDeasc = (EditText) findViewById(R.id.tvDeasc);
        tvHeathcare = (NiceSpinner) findViewById(R.id.tvHealthcare);
        path = (TextView) findViewById(R.id.path);
        image = (ImageView) findViewById(R.id.image);
        btnImage = (Button) findViewById(R.id.btn_image);
        submit = (Button) findViewById(R.id.btn_add);

        // Mutable copies are given to the spinners, and the listeners below index into these same
        // lists by position.
        final List<String> heal = new LinkedList<>(Arrays.asList(healcare));
        final List<String> rept = new LinkedList<>(Arrays.asList(rectype));

        tvHeathcare.attachDataSource(heal);
        tvRecType.attachDataSource(rept);
        recordType=rept.get(0);
        healthcare=heal.get(0);
        tvRecType.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                recordType = rept.get(position);
            }
        });
        tvHeathcare.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                healthcare = heal.get(position);
            }
        });

        tvRecDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One Calendar serves two purposes: it supplies today's year, month and day as the
                // picker's start values, and onDateSet later overwrites it with the chosen day
                // before formatting.
                final Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(AddMedicalReport.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        // The picker reports a zero-based month and Calendar.set takes the same
                        // zero-based value, so the "MM" pattern prints the usual 1-based month in
                        // the dd-MM-yyyy text.
                        mcurrentDate.set(selectedyear, selectedmonth, selectedday);
                        String date = sdf.format(mcurrentDate.getTime());
                        tvRecDate.setText(date);
                    }
                }, mYear, mMonth, mDay);
                // Caps the picker at the current moment so a future day cannot be chosen.
                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                mDatePicker.show();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every text field must be non-empty. The spinner checks read their shown text,
                // which onCreate seeds with the first entries.
                if (tvdoctName.getText().toString().equals("") || tvHospital.getText().toString().equals("") ||
                        tvRecType.getText().toString().equals("") || tvRecDate.getText().toString().equals("") ||
                        tvDeasc.getText().toString().equals("") ||
                        tvHeathcare.getText().toString().equals("")) {
                    Toast.makeText(AddMedicalReport.this, "Fill All Fields First...", Toast.LENGTH_SHORT).show();
                } else {
               // A file must be picked before the extension test, because the test reads file's
               // path.
               if(file==null){
                   Toast.makeText(AddMedicalReport.this, "Select File First", Toast.LENGTH_SHORT).show();
               }
               else{
                   final String f=  file.getAbsolutePath();
                   // extension of the selected file
                   String extension= f.substring(f.lastIndexOf(".")+1);
                   // Matching is exact and case-sensitive, so "scan.PDF" yields "PDF" and is
                   // rejected. A path with no dot gives lastIndexOf -1, so substring(0) returns
                   // the whole path, which matches none of the accepted names.
                   if(extension.equals("pdf") || extension.equals("xml") || extension.equals("doc")|| extension.equals("docx") || extension.equals("jpg") ||extension.equals("jpeg") || extension.equals("png")){
                       try {
                           // A JSONException is only printed; no toast is shown and the form stays
                           // as filled in.
                           uploadToSever();
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }

                   }
                   else{
                       Toast.makeText(AddMedicalReport.this, "Invalid file", Toast.LENGTH_SHORT).show();

                   }

              }

                }
            }
        });
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is set to pick files rather than folders, shows a memory bar and
                // lets the user enter a custom path.
                StorageChooser chooser = new StorageChooser.Builder()
                        .withActivity(AddMedicalReport.this)
                        .withFragmentManager(getFragmentManager())
                        .withMemoryBar(true)
                        .allowCustomPath(true)
                        .setType("file")
                        .build();

                chooser.show();
                // get path that the user has chosen
                chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                    @Override
                    public void onSelect(final String selectedPath) {
                        // Each selection replaces the previous file, and the label shows the full
                        // chosen path.
                        file=new File(selectedPath);
                        path.setText("Selected File : " + selectedPath);

                        Log.e("SELECTED_PATH", selectedPath);
                    }
                });
            }
        });

        // Shows the up arrow in the action bar; onSupportNavigateUp handles the tap.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back key, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
    }


    /**
     * Compresses to PNG, which is lossless, so the quality value 100 has no effect. Base64.DEFAULT
     * inserts line breaks into the encoded text.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Scales the longer side to maxSize and keeps the aspect ratio. For example, 1024x768 has
     * ratio 1.333, so width becomes 512 and height becomes (int)(512/1.333) = 384. A square image
     * takes the else branch and becomes maxSize by maxSize. Images smaller than maxSize are
     * enlarged.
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

    public void sendDAta() {

        // Refreshes activeNetwork; null means no active network, which leads to the offline dialog
        // instead of a request.
        checkInternetConnection();
        if (activeNetwork != null) {

            // Both the success and error listeners dismiss this dialog, so it stays up until the
            // request ends.
            final ProgressDialog progressDialog = new ProgressDialog(AddMedicalReport.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Adding Record...");
            progressDialog.show();
            // Builds a new queue on each call, and the request added below is processed on it.
            RequestQueue queue = Volley.newRequestQueue(this);
            SessionManager session = new SessionManager(AddMedicalReport.this);

            JSONObject post_dict = new JSONObject();
            try {
                post_dict.put("name", tvdoctName.getText().toString());
                post_dict.put("hospital", tvHospital.getText().toString());
                post_dict.put("healthcare", healthcare);
                post_dict.put("dates", tvRecDate.getText().toString());
                post_dict.put("tofrec", recordType);
                post_dict.put("tellus_more", tvDeasc.getText().toString());
                // client_id is the "id" entry from the logged-in session's details.
                post_dict.put("client_id", session.getUserDetails().get("id"));
                post_dict.put("image", imgstr);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("loggggg", "sendPass: " + post_dict);
            JsonObjectRequest jsonObjectRequest = null;
            String url = "https://medrecords.example/api/employee/addmed_rec.php";


            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, post_dict,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            progressDialog.dismiss();
                            Log.d("loggggg", "onResponse: " + response.toString());
                            try {
                                // status is compared as a string. A reply without status makes
                                // getString throw, which is caught below and shows the same retry
                                // toast as any other failure.
                                if (response.getString("status").equals("200")) {

                                    progressDialog.dismiss();
                                    Toast.makeText(AddMedicalReport.this, "Report Uploaded", Toast.LENGTH_SHORT).show();
                                    // On success the Dashboard is started, but this activity is
                                    // not finished and stays on the back stack.
                                    Intent in = new Intent(AddMedicalReport.this, Dashboard.class);
                                    startActivity(in);
                                } else if (response.getString("status").equals("100")) {
                                    Toast.makeText(AddMedicalReport.this, "Retry!!! Some Problem Occurred", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AddMedicalReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(AddMedicalReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();

                            }

                            Log.d("resp", response.toString());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // hide the progress dialog

                    progressDialog.dismiss();
                    Toast.makeText(AddMedicalReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });
            queue.add(jsonObjectRequest);
            // 60000 ms timeout with 0 retries, so one failed or slow attempt goes straight to
            // onErrorResponse.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } else {
            showErrorDialog();
        }

    }
    public void uploadToSever() throws JSONException {

        // The dialog cannot be cancelled by the user and closes only when onResponse or onError
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(AddMedicalReport.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Adding Record...");
        progressDialog.show();
        progressDialog.setCancelable(false);

        Volley.newRequestQueue(this);
        SessionManager session = new SessionManager(AddMedicalReport.this);
        // Params holds the text fields sent as multipart parameters, and imagemy maps the part
        // name "image" to the picked file.
        Map < String, String> Params = new HashMap<>();
        Map < String, File> imagemy = new HashMap<>();
        Params.put("name", tvdoctName.getText().toString());
        Params.put("hospital", tvHospital.getText().toString());
        Params.put("healthcare", healthcare);
        Params.put("dates", tvRecDate.getText().toString());
        Params.put("tofrec", recordType);
        Params.put("tellus_more", tvDeasc.getText().toString());
        // Same client_id source as in sendDAta: the session's "id".
        Params.put("client_id", session.getUserDetails().get("id"));
        imagemy.put("image", file);
        String url = "https://medrecords.example/api/employee/addmed_rec.php";
        Log.d(TAG, "uploadToSever: "+Params);
        Log.d(TAG, "uploadToSever: "+ imagemy);

        // Sends a multipart POST through AndroidNetworking. The progress callback is empty, so no
        // upload percentage is shown, and the reply is parsed as a JSONObject.
        AndroidNetworking.upload(url)
                .addMultipartFile(imagemy)
                .addMultipartParameter(Params)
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
                        Log.d(TAG, "onResponse: "+response.toString());
                        try {
                            // Uses the same status handling as sendDAta: only "200" leads to the
                            // Dashboard, and every other value or a missing key leaves the form
                            // open with a toast.
                            if (response.getString("status").equals("200")) {

                                progressDialog.dismiss();
                                Toast.makeText(AddMedicalReport.this, "Record Uploaded", Toast.LENGTH_SHORT).show();
                                Intent in = new Intent(AddMedicalReport.this, Dashboard.class);
                                startActivity(in);
                            } else if (response.getString("status").equals("100")) {
                                Toast.makeText(AddMedicalReport.this, "Retry!!! Some Problem Occurred", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddMedicalReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AddMedicalReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();

                        }

                        Log.d("resp", response.toString());
                    }

                    @Override
                    public void onError(ANError error) {
                        // Any network or parse error ends here, so the dialog is dismissed and the
                        // form remains as it is.
                        error.printStackTrace();
                        // hide the progress dialog
                        progressDialog.dismiss();
                        Toast.makeText(AddMedicalReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                    }
                });


        Log.d(TAG, "sendPass: " + Params);

    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, and the callers read
     * that result from the field.
     */
    void checkInternetConnection() {
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();

    }

    /**
     * Builds an untitled dialog that cannot be cancelled with back or an outside tap; only its OK
     * button closes it.
     */
    private void showErrorDialog() {
        final Dialog dialog = new Dialog(AddMedicalReport.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        dialog.setCancelable(false);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        TextView msg = (TextView) dialog.findViewById(R.id.error_msg);
        msg.setText("Please Check Your Internet Connection");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
