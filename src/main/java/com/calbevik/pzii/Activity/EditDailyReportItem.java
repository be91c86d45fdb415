/*
 * Lets the user edit one existing daily health reading and send it back to a server as a multipart
 * upload. The caller passes the record as a string map; onCreate sets up the two spinners and the
 * date picker, fills the fields from that map, and downloads the record's stored image into a
 * local PNG file that becomes the upload's image part. Picking a new image through the crop screen
 * returns through onActivityResult, which shrinks it with getResizedBitmap and writes it to the
 * same file. Submit puts zero into blank number fields and calls uploadToSever, whose answer
 * decides between opening the user's home screen and staying on the form for a retry.
 */
package com.calbevik.pzii.Activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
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

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditDailyReportItem extends AppCompatActivity {

    EditText date, time, unit;
    Button submit;
    TextView srno;
    ImageView img;
    Button delete, btnImage;
    /**
     * File sent as the image part of the upload. It is set by the stored-image download or by a
     * finished crop. Both write the same file name, so whichever finishes last decides the image.
     * It is deleted only after an upload the server reports as successful.
     */
    File imagefile;
    // Picasso holds a Target only weakly; this field keeps the stored-image one alive until it loads
    Target stored;
    Spinner name, medicine;
    /**
     * Record handed over by the calling screen under the extra "map". The keys read here are name,
     * dates, time, item_value, lowerunit, unit1, medicine, image and id.
     */
    HashMap<String, String> hashMap;
    TextView unit1, unit2;
    LinearLayout ll1, ll2;
    EditText low, hieght;

    /**
     * Sent as the medicine field. The medicine spinner's listener sets it to "1" for Yes and "0"
     * for No.
     */
    String med = "1";
    private static final String TAG = "EditDailyReportItem";

    String image = "";

    /**
     * The order matters. Spinner positions drive the layout switch in the name listener, and the
     * selected position indexes back into this array when the upload is built.
     */
    String[] namArr = {"Blood Pressure", "Body Temperature", "Pulse", "Respiratory Rate", "Sugar", "Kidney"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_daily_report_item);

        name = findViewById(R.id.name);
        srno = findViewById(R.id.srno);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        unit = findViewById(R.id.unit);
        img = findViewById(R.id.image);
        delete = findViewById(R.id.delete);
        btnImage = findViewById(R.id.btn_image);
        medicine = findViewById(R.id.med);
        unit1 = findViewById(R.id.unit1);
        unit2 = findViewById(R.id.unit2);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        low = findViewById(R.id.low);
        hieght = findViewById(R.id.high);

        getSupportActionBar().setTitle("Edit Report");
        srno.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);

        hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");

        ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.feedbackspin_item, namArr);
        name.setAdapter(dataAdapter);
        // Positions 0 (Blood Pressure) and 5 (Kidney) show the two-value row ll2 with its unit in
        // unit2. Positions 1 to 4 show the single-value row ll1 with its unit in unit1. Reordering
        // namArr without changing these branches would show the wrong row and label.
        name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    unit2.setText("mm Hg");
                } else if (position == 1) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    unit1.setText("Temp(F)");
                } else if (position == 2) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    unit1.setText("Beat/Min");
                } else if (position == 3) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    unit1.setText("Breath/Min");
                } else if (position == 4) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    unit1.setText("mg/dl");
                } else if (position == 5) {
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    unit2.setText("eGFR");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Current time in 12-hour format
        Calendar rightNow = Calendar.getInstance();
        int hours = rightNow.get(Calendar.HOUR_OF_DAY);
        int min = rightNow.get(Calendar.MINUTE);
        String currentTime;
        // Turns the 24-hour clock into a 12-hour label. For example, 14:30 becomes 2:30 PM, 12:15
        // stays 12:15 PM and 9:45 gives 9:45 AM. The record's own time, filled in from the map
        // below, replaces this value.
        if (hours < 0 || hours >= 12) {
            if (hours == 12) {
                currentTime = "" + hours + ":" + min + " PM";
            } else {
                hours = hours - 12;
                currentTime = "" + hours + ":" + min + " PM";
            }

        } else {

            currentTime = "" + hours + ":" + min + " AM";

        }

        time.setText(currentTime);

        // The year, month and day are read once here, so the picker opens on today's date each
        // time, even after a date was chosen. Choosing a date changes only mcurrentDate.
        final Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog mDatePicker = new DatePickerDialog(EditDailyReportItem.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    // The month from the picker is zero-based, and the dd-MM-yyyy pattern renders
                    // it one-based. Day 5 with month index 2 becomes 05-03 followed by the
                    // four-digit year.
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        SimpleDateFormat sdfe = new SimpleDateFormat("dd-MM-yyyy");
                        mcurrentDate.set(Calendar.YEAR, selectedyear);
                        mcurrentDate.set(Calendar.MONTH, selectedmonth);
                        mcurrentDate.set(Calendar.DAY_OF_MONTH, selectedday);
                        String sdate = sdfe.format(mcurrentDate.getTime());
                        date.setText(sdate);

                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select date");
                // A max date of now stops the user from picking a future date.
                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                mDatePicker.show();
            }
        });

        String[] medint = {"Yes", "No"};
        ArrayAdapter medad = new ArrayAdapter(this, R.layout.spinner_item_emp, medint);
        medicine.setAdapter(medad);
        medicine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is Yes and anything else is No. This matches the reverse mapping used
                // when the spinner is filled from the record.
                if (position == 0) {
                    med = "1";
                } else {
                    med = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the crop library's screen with guidelines on. Its result comes back
                // through onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(EditDailyReportItem.this);
            }
        });

        // Selects the spinner entry whose text exactly equals the record's name. If nothing
        // matches, or the key is absent, the spinner stays on position 0.
        for (int i = 0; i < namArr.length; i++) {
            if (namArr[i].equals(hashMap.get("name"))) {
                name.setSelection(i);
                break;
            }
        }


        date.setText(hashMap.get("dates"));
        time.setText(hashMap.get("time"));
        unit.setText(hashMap.get("item_value"));
        low.setText(hashMap.get("lowerunit"));
        // The upper value is read from the record's unit1 key but is sent back as upperunit. The
        // lower value is read and sent as lowerunit.
        hieght.setText(hashMap.get("unit1"));
        // A stored "0" selects No (index 1). Any other value selects Yes (index 0).
        medicine.setSelection(hashMap.get("medicine").equals("0") ? 1 : 0);


        // Downloads the record's current image so that an edit without a new picture still uploads
        // one. The bitmap is written to pippo.png in the external storage root, becomes imagefile,
        // and is shown in img from that file. If the download fails, imagefile keeps its earlier
        // value.
        Picasso.with(this).load(hashMap.get("image")).into(stored = new com.squareup.picasso.Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                File root = Environment.getExternalStorageDirectory();
                File file = new File(root, "pippo.png");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so Android ignores the quality argument of 90.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imagefile = file;
                Picasso.with(EditDailyReportItem.this).load(imagefile).into(img);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {


            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        submit = findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank number fields are set to "0" before uploading, so none of these three is
                // sent empty.
                if (unit.getText().toString().equals("")) {
                    unit.setText("0");
                }
                if (hieght.getText().toString().equals("")) {
                    hieght.setText("0");
                }
                if (low.getText().toString().equals("")) {
                    low.setText("0");
                }
                try {
                    // A JSONException from building the request is only printed. The progress
                    // dialog has already been shown by then.
                    uploadToSever();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up uses the same path as Back. Returning true reports that the navigation was handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back and Up both open the signed-in user's home as a new activity.
        Intent i = new Intent(EditDailyReportItem.this, new SessionManager(EditDailyReportItem.this).homeScreen());
        startActivity(i);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful crop result. Any other request or result code leaves imagefile
        // and the preview unchanged.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                // Decodes the cropped image from the path the crop library returned. It then
                // scales the image so its longer side is 1024 pixels and writes it to the same
                // pippo.png used for the stored image, replacing it.
                Bitmap myBitmap = BitmapFactory.decodeFile(resultUri.getPath());
                Bitmap updatedBitMap = getResizedBitmap(myBitmap, 1024);
                File root = Environment.getExternalStorageDirectory();
                File file = new File(root, "pippo.png");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    updatedBitMap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                imagefile = file;
                Picasso.with(this).load(imagefile).into(img);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Compresses to PNG and returns Base64 text. Android's DEFAULT flag inserts line breaks in the
     * output.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    // Scales the bitmap so that its longer side equals maxSize, keeping the aspect ratio
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        // A ratio above 1 means landscape, so the width is fixed. For example, 3000x2000 gives
        // ratio 1.5 and becomes 1024x682, since 682.67 is truncated. Portrait and square images
        // fix the height instead: 2000x3000 becomes 682x1024 and 800x800 becomes 1024x1024.
        // Smaller images are scaled up, so 500x400 becomes 1024x819.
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
     * Sends the edited fields and imagefile in one multipart request. The answer arrives
     * asynchronously in onResponse or onError, and each of them dismisses the progress dialog.
     */
    public void uploadToSever() throws JSONException {

        // Not cancelable, so the user stays on this screen until the answer or the error dismisses the dialog.
        final ProgressDialog mProgressDialog = new ProgressDialog(EditDailyReportItem.this, R.style.AppTheme_Dark_Dialog);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Adding Report...");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);

        Volley.newRequestQueue(EditDailyReportItem.this);

        new SessionManager(EditDailyReportItem.this);

        JSONObject sendScanObject = new JSONObject();

        Map<String, String> stringStringMap = new HashMap<>();
        // The spinner's adapter is built from namArr, so its position maps straight back to the
        // display name that is sent.
        stringStringMap.put("name", namArr[name.getSelectedItemPosition()]);
        stringStringMap.put("dates", date.getText().toString());
        stringStringMap.put("time", time.getText().toString());
        stringStringMap.put("item_value", unit.getText().toString());
        stringStringMap.put("upperunit", hieght.getText().toString());
        stringStringMap.put("lowerunit", low.getText().toString());
        stringStringMap.put("medicine", med);
        // The record's id from the passed map tells the server which existing report to update.
        stringStringMap.put("id", hashMap.get("id"));

        Log.d(TAG, "uploadToSever: " + stringStringMap);

        // The image part and the string fields travel together in one multipart body. The listener
        // results are delivered on the main thread, which is why the callbacks can touch the
        // dialog and show toasts directly.
        AndroidNetworking.upload("https://reports.example/ServapiServ/employee/edit_daily_report.php")
                .addMultipartFile("image", imagefile)
                .addMultipartParameter(stringStringMap)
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
                        // The dialog is dismissed before the status is parsed, so it also closes
                        // when parsing fails.
                        mProgressDialog.dismiss();
                        Log.d(TAG, "onResponse: " + response.toString());
                        try {
                            // The status is compared as a string. Only "200" counts as success. On
                            // success the local image file is deleted and the signed-in user's home opens. Any
                            // other status, or a missing status, shows a retry toast and keeps the
                            // form.
                            if (response.getString("status").equals("200")) {
                                mProgressDialog.dismiss();
                                // The local copy is removed only after the server has accepted it.
                                // On any failure the file stays, so pressing submit again resends
                                // the same image.
                                if (imagefile != null) imagefile.delete();
                                Toast.makeText(EditDailyReportItem.this,
                                        "Report Uploaded", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(EditDailyReportItem.this, new SessionManager(EditDailyReportItem.this).homeScreen());
                                startActivity(i);
                            } else if(response.getString("status").equals("100")) {
                                Toast.makeText(EditDailyReportItem.this,
                                        "Retry!!! Some Problem Occurred", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(EditDailyReportItem.this,
                                        "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(EditDailyReportItem.this,
                                    "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(EditDailyReportItem.this,
                                "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                    }
                });
        Log.d(TAG, "sendPass: " + sendScanObject);

    }
}
