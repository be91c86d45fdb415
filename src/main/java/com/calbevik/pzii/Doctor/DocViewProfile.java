/*
 * Shows the signed-in doctor's own profile. onCreate binds the views, hides the content container
 * and calls detail(), which reads the doctor id from DocSessionManager, fetches the profile with
 * Volley and, on status "200", fills the text fields, loads the photo with Picasso and wires up
 * the buttons. Each of the four document buttons starts a GetImages task that pulls the file bytes
 * off the main thread. saveToSdCard then writes them to a CareHub folder on external storage, and
 * ShowNoticification posts a notification that opens the saved file. The profile photo opens
 * ProfileImageUpdate, and the floating button hands the raw response to DocEditProfile.
 */
package com.calbevik.pzii.Doctor;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calbevik.pzii.Doctor.Utils.DocSessionManager;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocViewProfile extends AppCompatActivity {
    TextView tvname, tvphone, tvemail, tvadd, tvpass, tvcountry, tvstate, tvcity, tvpin, tvaboutu,
            tvexperience, tvspecial, tvawards, tvAss, tveatinghabit, tvlookingfor, tvhosAdd, tvexpDetail,
            tvdesc, tvgender, tvage, tvcertificate, tvservices, tvaddDoc;
    Button btnResume, btnExpLetter, btnpan, btnidproof;
    ImageView proImage;
    FloatingActionButton fab;
    RelativeLayout ll;
    /**
     * Request code sent with the storage permission request so that its result can be told apart
     * from other permission results.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the one created in
     * download() strongly until the bitmap arrives.
     */
    Target downloadTarget;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_view_profile);

        getSupportActionBar().setTitle("Profile Details");

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        fab = findViewById(R.id.fab);
        // The storage permission is asked for up front and the answer is not awaited, so the
        // profile loads whether or not it is granted.
        checkAndRequestPermissions();

        tvservices = findViewById(R.id.tvservice);
        tvname = findViewById(R.id.tvname);
        tvemail = findViewById(R.id.tvemail);
        tvadd = findViewById(R.id.tvadd);
        tvphone = findViewById(R.id.tvphone);
        tvpass = findViewById(R.id.tvpass);
        // Shows the password field as dots rather than readable characters.
        tvpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tvcountry = findViewById(R.id.tvcountry);
        tvstate = findViewById(R.id.tvstate);
        tvcity = findViewById(R.id.tvcity);
        tvpin = findViewById(R.id.tvpincode);
        tvaboutu = findViewById(R.id.tvAboutu);
        tvexperience = findViewById(R.id.tvexperience);
        tvspecial = findViewById(R.id.tvspecial);
        tvawards = findViewById(R.id.tvawards);
        tvhosAdd = findViewById(R.id.tvhospAdd);
        tvAss = findViewById(R.id.tvassociation);
        tvexpDetail = findViewById(R.id.tvexpDetails);
        tvdesc = findViewById(R.id.tvDesc);
        tvgender = findViewById(R.id.tvgender);
        tvage = findViewById(R.id.tvage);
        tveatinghabit = findViewById(R.id.tveatinghabit);
        tvcertificate = findViewById(R.id.tvcertificate);
        tvaddDoc = findViewById(R.id.tvAddDoc);
        tvlookingfor = findViewById(R.id.tvlookingfor);
        proImage = findViewById(R.id.imgProImage);
        btnResume = findViewById(R.id.downresume);
        btnExpLetter = findViewById(R.id.downexpletter);
        btnidproof = findViewById(R.id.btnidproof);
        btnpan = findViewById(R.id.btnpan);
        ll = findViewById(R.id.ll);
        // The whole profile stays hidden until detail() gets a "200" response; on a network error
        // or another status it stays hidden.
        ll.setVisibility(View.GONE);
        detail();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void changeTitleOfActionBar() {

        ActionBar actionBar = getSupportActionBar();

        View view=getLayoutInflater().inflate(R.layout.new_custom_actionbar_emp,null);
        ActionBar.LayoutParams params=new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, //width
                ActionBar.LayoutParams.MATCH_PARENT, //height
                Gravity.CENTER //alignment
        );
        TextView title=(TextView)view.findViewById(R.id.actionbar_title);
        ImageView imgBack=(ImageView) view.findViewById(R.id.back_button);
        title.setText("CareDesk");
        actionBar.setCustomView(view, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

    }

    /**
     * Runs one GET for the session's doctor id and builds all of the screen's state inside the
     * response callback. The button listeners are only attached there, so the buttons do nothing
     * until a successful response has arrived.
     */
    public void detail() {
        final ProgressDialog progressDialog = new ProgressDialog(DocViewProfile.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        DocSessionManager sessionManager=new DocSessionManager(this);
        HashMap<String,String> data=sessionManager.getUserDetails();
        // If the session has no "id", string concatenation turns the null into the text "null" in
        // the query.
        String did=data.get("id");
        String url = "https://carehub.example/ServapiServ/doctor/doctors.php?did="+did;
        Log.d("ContentValues", "detail: "+url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissing here, before parsing, closes the dialog on both the success and the
                // parse-failure paths.
                progressDialog.dismiss();
                try {
                    // Declared final so the anonymous click listeners created below can capture it
                    // and read it later.
                    final JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("200")) {

                        progressDialog.dismiss();
                        ll.setVisibility(View.VISIBLE);
                        final JSONObject json = obj.getJSONObject("data");
                        // getString throws JSONException when a key is missing, which jumps to the
                        // catch and shows the error toast; ll is already visible by then, so
                        // fields after the missing one keep their layout text.
                        tvname.setText(json.getString("name"));
                        tvadd.setText(json.getString("address"));
                        tvphone.setText(json.getString("phone"));
                        tvpass.setText(json.getString("password"));
                        tvemail.setText(json.getString("email"));
                        tvcountry.setText(json.getString("country"));
                        tvstate.setText(json.getString("state"));
                        tvcity.setText(json.getString("city"));
                        tvexperience.setText(json.getString("experience"));
                        tvspecial.setText(json.getString("specialization"));
                        tvawards.setText(json.getString("awards"));
                        tvexpDetail.setText(json.getString("exp_details"));
                        tvAss.setText(json.getString("association"));
                        tvhosAdd.setText(json.getString("hospital_address"));

                        // Android's org.json getString turns a JSON null into the text "null", so
                        // this comparison catches server nulls and shows "N/A" instead.
                        if (json.getString("pin_code").equals("null")) {
                            tvpin.setText("N/A");
                        } else {
                            tvpin.setText(json.getString("pin_code"));
                        }
                        if (json.getString("about_you").equals("null")) {
                            tvaboutu.setText("N/A");
                        } else {
                            tvaboutu.setText(json.getString("about_you"));
                        }
                        if (json.getString("description").equals("null")) {
                            tvdesc.setText("N/A");
                        } else {
                            tvdesc.setText(json.getString("description"));
                        }

                        // Services are read from the top-level object, not from "data". Each title
                        // ends with a newline, so titles "A" and "B" give "A\nB\n". When the key
                        // is absent, the view keeps its layout text.
                        if (obj.has("service")) {
                            JSONArray jsonAr = obj.getJSONArray("service");
                            String service = "";
                            for (int i = 0; i < jsonAr.length(); i++) {
                                JSONObject jsonObject = jsonAr.getJSONObject(i);
                                service += jsonObject.getString("title") + "\n";
                            }
                            tvservices.setText(service);
                        }
                        tveatinghabit.setText(json.getString("veg_type"));
                        //------Personal Details
                        tvgender.setText(json.getString("gender"));
                        tvage.setText(json.getString("age"));
                        // The stored file name is appended to the upload base URL. The placeholder
                        // drawable shows until the photo loads.
                        Picasso.with(DocViewProfile.this)
                                .load("https://carehub.example/upload/" + json.getString("image"))
                                .placeholder(R.drawable.profile_png_1113533)
                                .into(proImage);

                        proImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes only the stored image file name, not the full URL, to
                                // ProfileImageUpdate.
                                Intent i = new Intent(DocViewProfile.this, ProfileImageUpdate.class);
                                try {
                                    i.putExtra("pic", json.getString("image"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(i);
                            }
                        });
                        btnidproof.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // An empty value or a JSON null ("null") makes the click do
                                    // nothing, so no download is attempted for a document that was
                                    // never uploaded.
                                    if (!json.getString("id_proff").equals("") && !json.getString("id_proff").equals("null")) {
                                        String image = json.getString("id_proff");
                                        // The extension is everything after the last dot, so
                                        // "scan.pdf" gives "pdf". With no dot, lastIndexOf returns
                                        // -1 and substring(0) returns the whole name.
                                        int i = image.lastIndexOf(".");

                                        String ext = json.getString("id_proff").substring(i + 1);
                                        // The trailing space in the label separates it from the
                                        // date text that GetImages appends.
                                        new GetImages("https://carehub.example/upload/" + json.getString("id_proff"), "ID Proof ", ext).execute();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        btnpan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                try {
                                    // Same rule as the ID proof button: empty or "null" means
                                    // there is nothing to fetch.
                                    if (!json.getString("pan_card").equals("") && !json.getString("pan_card").equals("null")) {
                                        String image = json.getString("pan_card");
                                        int i = image.lastIndexOf(".");

                                        String ext = json.getString("pan_card").substring(i + 1);
                                        new GetImages("https://carehub.example/upload/" + json.getString("pan_card"), "PAN Card ", ext).execute();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        btnExpLetter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    // Same empty/"null" guard and extension split as the other
                                    // document buttons, labelled "Experience Letter ".
                                    if (!json.getString("exp_letter").equals("") && !json.getString("exp_letter").equals("null")) {
                                        String image = json.getString("exp_letter");
                                        int i = image.lastIndexOf(".");

                                        String ext = json.getString("exp_letter").substring(i + 1);
                                        new GetImages("https://carehub.example/upload/" + json.getString("exp_letter"), "Experience Letter ", ext).execute();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        btnResume.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Same empty/"null" guard and extension split as the other
                                    // document buttons, labelled "Resume ".
                                    if (!json.getString("resume").equals("") && !json.getString("resume").equals("null")) {
                                        String image = json.getString("resume");
                                        int i = image.lastIndexOf(".");

                                        String ext = json.getString("resume").substring(i + 1);
                                        new GetImages("https://carehub.example/upload/" + json.getString("resume"), "Resume ", ext).execute();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        fab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(DocViewProfile.this, DocEditProfile.class);

                                // The unparsed response string is handed over, so DocEditProfile
                                // parses the same payload itself rather than getting separate
                                // fields.
                                i.putExtra("response", response);
                                startActivity(i);
                            }
                        });


                    } else {
                        // A parsed response whose status is not "200" only shows a toast; the
                        // content stays hidden.
                        Toast.makeText(DocViewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(DocViewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On transport or HTTP errors the dialog is closed and the content stays hidden.
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(DocViewProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        // A new request queue is created on every call instead of sharing one.
        RequestQueue rQueue = Volley.newRequestQueue(DocViewProfile.this);
        rQueue.add(stringRequest);
    }
    /**
     * Formats epoch milliseconds as a 24-hour "HH:mm" in the device's default time zone; for
     * example, 0 in a UTC zone gives "00:00".
     */
    public static String createDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date date = calendar.getTime();
        return new SimpleDateFormat("HH:mm").format(date);
    }


    /**
     * Downloads one document URL as raw bytes on a worker thread, then saves it on the main
     * thread. Each instance holds its own dialog, so several downloads can run at once.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        private String requestUrl, ext;
        private byte[] data;
        private FileOutputStream fos;
        private String imagename_;
        ProgressDialog progressDialog;

        private GetImages(String requestUrl, String name, String ext) {
            this.requestUrl = requestUrl;
            // The file name is the label plus Date.toString(), which resolves only to the second.
            // A second download of the same document within one second finds the file already
            // present, and the save fails.
            this.imagename_ = name + new Date().toString();
            this.ext = ext;
            // The constructor runs on the main thread from a click, so the dialog is shown before
            // execute() hands work to the background.
            progressDialog = new ProgressDialog(DocViewProfile.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            URL url;
            try {
                url = new URL(requestUrl);
                // Kept as served: a PDF or DOC is no image, and an image keeps its own format.
                InputStream in = url.openConnection().getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                in.close();
                data = out.toByteArray();
            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();
            // A failed fetch leaves data null, and a failed write returns null.
            if (data != null && saveToSdCard(data, imagename_, ext) != null) {
                Toast.makeText(DocViewProfile.this, "File Downloaded", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DocViewProfile.this, "Failed to download file", Toast.LENGTH_SHORT).show();
            }
            Log.d("ContentValues", "onPostExecute: " + imagename_);
            Log.d("ContentValues", "onPostExecute: " + ext);
        }
    }


    /**
     * Saves an image URL as a JPEG through Picasso; the bitmap callback runs on the main thread,
     * and the file is written there.
     */
    public void download(String url, String name) {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();

        // Saves image to local storage
        Picasso.with(this)
                .load(url)
                .into(downloadTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        progressDialog.dismiss();
                        try {
                            // Write the image into the disk.
                            String root = Environment.getExternalStorageDirectory().toString();
                            // Uses the same CareHub folder as saveToSdCard; mkdirs also creates
                            // any missing parent folders.
                            File myDir = new File(root + "/CareHub");
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }

                            //Date
                            Date date = new Date();
                            String fileName = date.toString();
                            String fileNameWithExt = fileName + ".jpg";
                            // The name is the caller's prefix, then the current Date.toString(),
                            // then ".jpg".
                            File file = new File(myDir, name + fileNameWithExt);

                            FileOutputStream out = new FileOutputStream(file);
                            // Every image is re-encoded as JPEG at quality 90, whatever its
                            // original format.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // On failure only the dialog closes; nothing is written and no message is
                        // shown.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

    /**
     * Posts a notification that opens the saved file in any app that accepts a view intent.
     */
    public void ShowNoticification(String filePath) {
        String channel_id = "channel-01";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "*/*");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // Notification channels exist only from Android O; creating a channel that already exists
        // leaves it unchanged, so repeating this on each download is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel =
                    new NotificationChannel(channel_id, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channel_id)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Download completed")
                .setContentText("See File")
                .setContentIntent(pendingIntent);
        // The task-stack pending intent replaces the one set on the builder just above, so this
        // one is what a tap fires.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        // The fixed id 1 means each completed download replaces the previous notification instead
        // of adding another.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Writes the bytes to CareHub/filename.ext on external storage. It returns "success" only
     * after a full write, and null when the file already exists or the write throws; only the
     * success path posts a notification.
     */
    public String saveToSdCard(byte[] data, String filename, String ext) {
        String stored = null;
        File sdcard = Environment.getExternalStorageDirectory().getAbsoluteFile();
        File folder = new File(sdcard, "CareHub");
        // mkdir creates only the last folder level. Its result is ignored; if the folder cannot be
        // made, the write below throws and is caught.
        folder.mkdir();
        File file = new File(folder.getAbsoluteFile(), filename + "." + ext);
        // An existing file is never overwritten; the null return makes the caller report failure.
        if (file.exists())
            return stored;
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            out.close();
            stored = "success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stored != null)
            ShowNoticification(file.getAbsolutePath());
        return stored;
    }

    /**
     * Reads four permission states, but only write-storage decides whether a request is made.
     * Returns false when a request dialog was started and true when the permission is already
     * granted.
     */
    private boolean checkAndRequestPermissions() {
        int permissionPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int permissionWriteStorate = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionAccessCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionAccessFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWriteStorate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }


        return true;
    }
}
