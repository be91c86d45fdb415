/*
 * Collects a medical record form (doctor, hospital, healthcare type, record type, date,
 * description) plus one picked file, and posts it as a multipart upload whose JSON reply decides
 * what happens next. onCreate binds the views, fills both spinners and wires every listener. The
 * date field opens a picker capped at today, and the file button stores the chosen path in the
 * file field. Submit checks the fields, the file and its extension, then calls uploadToSever,
 * which opens Dashboard when the server answers status "200". sendDAta is a second JSON route that
 * sends imgstr, the Base64 image that onActivityResult builds from a cropped picture.
 */
package com.calbevik.pzii.Employee;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.theartofdev.edmodo.cropper.CropImage;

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
    private static final String TAG = AddMedicalReport.class.getSimpleName();
    Button submit;
    EditText tvdoctName, tvHospital, tvRecDate, tvDeasc, tvDownLink;
    NiceSpinner tvHeathcare, tvRecType;
    /**
     * imgstr stays empty until a crop result arrives in onActivityResult, so sendDAta sends an
     * empty image string if nothing was cropped.
     */
    String imgstr = "", exe = "";
    ImageView image;
    TextView path;
    /**
     * Null until the storage chooser reports a path, and the submit handler refuses to upload
     * while it is null.
     */
    File file;
    Button btnImage;
    /**
     * Both selections are seeded in onCreate with the first list entries, so a user who never
     * touches a spinner still sends a real label.
     */
    String selectedHealthcare = "", selectedRecType = "";
    /**
     * Element order matters: the spinner listeners turn a selected position back into a label by
     * indexing the lists built from these arrays.
     */
    String[] healcare = {"OPD/Clinic", "IPD/Ward Admission", "Laboratory/Scan Center"};
    String[] rectype = new String[]{"OPD Slip", "Doctor's prescription", "Hospital discharge summary", "Patient treatment chart",
            "Immunization record and chart", "Blood reports", "Urine reports", "Sputum report", "Swab/pus report",
            "X Ray Image & report", "CT Scan image & report", "MRI Scan image & Report", "Echocardiography Image & report",
            "Ultrasonography/Ultrasound Image & Report", "Angiography Image & Report", "Endoscopy Imaging & report", "PET Scan Imaging & Report", "Other Healthcare Documents"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medical_report);
        tvdoctName = findViewById(R.id.tvdoctName);
        tvHospital = findViewById(R.id.tvHospital);
        tvRecDate = findViewById(R.id.tvRecDate);
        tvDeasc = findViewById(R.id.tvDeasc);
        tvHeathcare = findViewById(R.id.tvHealthcare);
        tvRecType = findViewById(R.id.tvRecType);
        path = findViewById(R.id.path);
        image = findViewById(R.id.image);
        btnImage = findViewById(R.id.btn_image);
        submit = findViewById(R.id.btn_add);
        // The lists handed to the spinners are the same ones the listeners read, so a position
        // reported by a spinner maps to the label it showed.
        List<String> heal = new LinkedList<>(Arrays.asList(healcare));
        List<String> rept = new LinkedList<>(Arrays.asList(rectype));
        tvHeathcare.attachDataSource(heal);
        tvRecType.attachDataSource(rept);
        selectedRecType = rept.get(0);
        selectedHealthcare = heal.get(0);
        tvRecType.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Assumes the position indexes the list attached above, so this list and the
                // spinner's data must stay the same object.
                selectedRecType = rept.get(position);
            }
        });
        tvHeathcare.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                selectedHealthcare = heal.get(position);
            }
        });
        tvRecDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One Calendar serves twice: its current fields seed the picker's starting date,
                // then onDateSet overwrites it with the chosen date for formatting.
                final Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mDatePicker = new DatePickerDialog(AddMedicalReport.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        // Calendar months are zero-based, so a selected month index of 2 with day
                        // 5 formats as 05-03 followed by the four-digit year.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        mcurrentDate.set(selectedYear, selectedMonth, selectedDay);
                        String selectedDate = formatter.format(mcurrentDate.getTime());
                        tvRecDate.setText(selectedDate);
                    }
                }, mYear, mMonth, mDay);
                // Caps the picker at the current moment, so a record date can never be in the
                // future.
                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                mDatePicker.show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All six fields must be non-empty, the two spinners included; the text is not
                // trimmed, so a field holding only spaces passes.
                if (!tvdoctName.getText().toString().equals("") && !tvHospital.getText().toString().equals("") && !tvRecType.getText().toString().equals("") && !tvRecDate.getText().toString().equals("") && !tvDeasc.getText().toString().equals("") && !tvHeathcare.getText().toString().equals("")) {
                    if (file == null) {
                        Toast.makeText(AddMedicalReport.this, "Select File First", Toast.LENGTH_SHORT).show();
                    } else {
                        String path = file.getAbsolutePath();
                        // The extension is the text after the last dot and is compared
                        // case-sensitively: "/docs/a.report.pdf" gives "pdf", but "A.PDF" gives
                        // "PDF" and is rejected, and a path with no dot yields the whole path.
                        String exe = path.substring(path.lastIndexOf(".") + 1);
                        if (exe.equals("pdf") || exe.equals("xml") || exe.equals("doc") || exe.equals("docx") || exe.equals("jpg") || exe.equals("jpeg") || exe.equals("png")) {

                            try {
                                // uploadToSever declares JSONException, so the call must sit in
                                // this try block.
                                uploadToSever();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(AddMedicalReport.this, "Invalid file", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(AddMedicalReport.this, "Fill All Fields First...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Configured as a file picker that also lets the user browse custom paths; the
                // chosen path arrives later through the select listener.
                StorageChooser chooser = new StorageChooser.Builder()
                        .withActivity(AddMedicalReport.this)
                        .withFragmentManager(getFragmentManager())
                        .withMemoryBar(true)
                        .allowCustomPath(true)
                        .setType(StorageChooser.FILE_PICKER)
                        .build();

                chooser.show();

                // get path that the user has chosen
                chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                    @Override
                    public void onSelect(String path) {
                        // Each selection replaces the previous file; the qualified this.path
                        // reaches the TextView field, because the parameter named path hides it.
                        file = new File(path);
                        AddMedicalReport.this.path.setText("Selected File : " + path);
                        Log.e("SELECTED_PATH", path);
                    }
                });
            }
        });
        // Shows the up arrow, which onSupportNavigateUp routes to the back action.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back, and returning true tells the framework the navigation was
        // handled.
        onBackPressed();
        return true;
    }

    /**
     * Filled by checkInternetConnection and read straight afterwards by sendDAta; a null
     * activeNetwork means no active network.
     */
    ConnectivityManager cm;
    NetworkInfo activeNetwork;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only crop results are processed; any other request code is left to the superclass call
        // above.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // Decodes the cropped file, shrinks it so its longer side is 512 px, then both
                // shows it and stores its Base64 form for sendDAta.
                Bitmap bitmap = BitmapFactory.decodeFile(resultUri.getPath());
                bitmap = getResizedBitmap(bitmap, 512);
                image.setImageBitmap(bitmap);
                imgstr = convert(bitmap);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Compresses to PNG, which is lossless so the quality argument has no effect, then
     * Base64-encodes with DEFAULT flags, which insert line breaks in the output.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio. With maxSize 512, a
     * 2000x1000 image (ratio 2) becomes 512x256 and a 1000x2000 image becomes 256x512. A square
     * takes the else branch and becomes 512x512, and smaller images are enlarged.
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
     * Volley route that sends every field as one JSON body, with the image as the imgstr string
     * instead of a file part; it only sends when a network is active and otherwise shows the error
     * dialog.
     */
    public void sendDAta() {
        checkInternetConnection();
        if (activeNetwork != null) {
            // The same dialog instance is dismissed in both the response and the error callback,
            // so it closes whichever way the request ends.
            final ProgressDialog progressDialog = new ProgressDialog(this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Adding Record...");
            progressDialog.show();
            String url = "https://records.example/api/employee/addmed_rec.php";
            // A new request queue is created on every call rather than shared.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            SessionManager sessionManager = new SessionManager(this);
            JSONObject jsonBody = new JSONObject();
            try {

                jsonBody.put("name", tvdoctName.getText().toString());
                jsonBody.put("hospital", tvHospital.getText().toString());
                jsonBody.put("healthcare", tvHeathcare.getText().toString());
                jsonBody.put("dates", tvRecDate.getText().toString());
                jsonBody.put("tofrec", tvRecDate.getText().toString());
                jsonBody.put("tellus_more", tvDeasc.getText().toString());
                // client_id comes from the "id" extra of the launching intent and user_id from the
                // session's stored user details.
                jsonBody.put("client_id", getIntent().getStringExtra("id"));
                jsonBody.put("user_id", sessionManager.getUserDetails().get("id"));
                jsonBody.put("image", imgstr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("loggggg", "sendPass: " + jsonBody);
            // The reply's status is compared as a string: "200" shows success and opens Dashboard,
            // and any other value, or a missing status that throws JSONException, shows a retry
            // toast.
            JsonObjectRequest postRequest = new
                    JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    progressDialog.dismiss();
                    Log.d("loggggg", "onResponse: " + response.toString());
                    try {
                        if (response.getString("status").equals("200")) {
                            progressDialog.dismiss();
                            Toast.makeText(AddMedicalReport.this, "Report Uploaded", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AddMedicalReport.this, Dashboard.class);
                            startActivity(intent);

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
                    progressDialog.dismiss();
                    Toast.makeText(AddMedicalReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });

            // Add the request to the RequestQueue.
            requestQueue.add(postRequest);
            // Sets a 60000 ms timeout with zero retries, so a slow server is never sent the same
            // record twice.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            showErrorDialog();
        }
    }

    /**
     * Stores the results in fields instead of returning them; getActiveNetworkInfo returns null
     * when no default network exists.
     */
    void checkInternetConnection() {
        cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();
    }


    /**
     * Cannot be cancelled with back or an outside tap; only the OK button closes it.
     */
    private void showErrorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        dialog.setCancelable(false);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        TextView error = dialog.findViewById(R.id.error_msg);
        error.setText("Please Check Your Internet Connection");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        dialog.show();
    }

    /**
     * Multipart upload route used by the submit button after validation. Unlike sendDAta it does
     * not check connectivity first, so network failures surface through onError. The progress
     * dialog is non-cancelable, so the user waits until a callback dismisses it.
     */
    public void uploadToSever() throws JSONException {
        final ProgressDialog progressDialog = new ProgressDialog(this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Adding Record...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        String url = "https://records.example/api/employee/addmed_rec.php";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        SessionManager sessionManager = new SessionManager(this);
        Map<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        params.put("name", tvdoctName.getText().toString());
        params.put("hospital", tvHospital.getText().toString());
        // Sends the labels tracked by the spinner listeners rather than reading the spinner text
        // as sendDAta does.
        params.put("healthcare", selectedHealthcare);
        params.put("dates", tvRecDate.getText().toString());
        params.put("tofrec", selectedRecType);
        params.put("tellus_more", tvDeasc.getText().toString());
        params.put("client_id", getIntent().getStringExtra("id"));
        params.put("user_id", sessionManager.getUserDetails().get("id"));

        // The file goes out under the part name "image" whatever its type, so a PDF or DOC is also
        // sent as "image".
        files.put("image", file);
        Log.d(TAG, "uploadToSever: " + params);
        Log.d(TAG, "uploadToSever: " + files);

        AndroidNetworking.upload(url)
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
                        Log.d(TAG, "onResponse: " + response.toString());
                        try {
                            // Status handling mirrors sendDAta: only the string "200" counts as
                            // success.
                            if (response.getString("status").equals("200")) {
                                progressDialog.dismiss();
                                Toast.makeText(AddMedicalReport.this, "Record Uploaded", Toast.LENGTH_SHORT).show();
                                // The associate's home, as in sendDAta.
                                Intent intent = new Intent(AddMedicalReport.this, Dashboard.class);
                                startActivity(intent);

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
                        error.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(AddMedicalReport.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                    }
                });

        // The request is asynchronous, so this log line runs before any response arrives.
        Log.d(TAG, "sendPass: " + params);
    }
}
