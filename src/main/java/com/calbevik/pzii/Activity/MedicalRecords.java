/*
 * Shows one medical record that arrives as a map extra, and lets the user download its attached
 * file into a "CareRecords" folder on external storage. onCreate fills the text views from the map
 * and sets the floating button to start a GetImages task. That task opens the file URL in the
 * background and, on success, passes the same URL to saveToSdCard, which runs an Ion download and
 * then posts a notification that opens the saved file. getBlogs fetches the record from the server
 * by the session's client id instead, and rewires the button to call saveToSdCard directly.
 */
package com.calbevik.pzii.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalRecords extends AppCompatActivity {

    SessionManager sessionManager;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    FloatingActionButton fab;
    ShimmerFrameLayout container;
    TextView tvdoctName,tvHospital,tvRecType,tvDeasc,tvRecDate,tvDownLink,tvHeathcare;
    /**
     * Record fields keyed "name", "healthcare", "hospital", "tofrec", "dates", "tellus_more" and
     * "image", read once in onCreate.
     */
    HashMap<String, String> hm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_records);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = getIntent();
        // The "map" extra must be present: without it hm is null and the first setText below
        // throws.
        hm = (HashMap<String, String>) intent.getSerializableExtra("map");

        tvdoctName = findViewById(R.id.tvdoctName);
        tvHospital = findViewById(R.id.tvHospital);
        tvRecType = findViewById(R.id.tvRecType);
        tvRecDate = findViewById(R.id.tvRecDate);
        tvDeasc = findViewById(R.id.tvDeasc);
        tvDownLink = findViewById(R.id.tvDownLink);
        tvHeathcare = findViewById(R.id.tvHealthcare);
        fab = findViewById(R.id.fab);

        tvdoctName.setText(hm.get("name"));
        tvHeathcare.setText(hm.get("healthcare"));
        tvHospital.setText(hm.get("hospital"));
        tvRecType.setText(hm.get("tofrec"));
        tvRecDate.setText(hm.get("dates"));
        tvDeasc.setText(hm.get("tellus_more"));
        // The download label reuses the "name" value; the file path itself is only kept in link.
        tvDownLink.setText(hm.get("name"));
        // link is the file path relative to the upload folder on the server, and it is final so
        // the click listener can capture it.
        final String link = hm.get("image");

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extension is everything after the last dot, so "scan.report.pdf" gives
                // "pdf". With no dot, lastIndexOf returns -1, the substring starts at 0, and the
                // whole link is used.
                String ext = link.substring(link.lastIndexOf(".") + 1);
                // The empty imageName passed here is ignored, because the GetImages constructor
                // names the file from the current Date text instead.
                GetImages get = new GetImages("https://api.example/upload/"+link,"",ext);
                get.execute();
            }
        });
        // The shimmer is started, stopped and hidden straight away, so the record fields from the
        // map show at once; getBlogs hides it again when a response arrives.
        container = findViewById(R.id.shimmer_view_container);
        container.bringToFront();
        container.startShimmer();
        container.stopShimmer();
        container.setVisibility(View.GONE);

        //toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Requests the records of the logged-in client, using the id stored by SessionManager, and
     * shows only element 0 of the "data" array. Only a "status" of "200" updates the views; any
     * other status leaves the map values showing. A JSONException is only logged, and a network
     * error opens the showError dialog.
     */
    public void getBlogs() {
        RequestQueue queue = Volley.newRequestQueue(this);
        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String id = user.get("id");
        String url = "https://api.example/api/client/addmed_rec.php?client_id=" + id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.d("response", response);
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    final JSONObject jsonObject = new JSONObject(response);
                    // getString turns a numeric status into text, so both 200 and "200" in the
                    // JSON pass this check.
                    if (jsonObject.getString("status").equals("200")) {
                        tvdoctName.setText(jsonObject.getJSONArray("data").getJSONObject(0).getString("name"));
                        tvHeathcare.setText(jsonObject.getJSONArray("data").getJSONObject(0).getString("healthcare"));
                        tvHospital.setText(jsonObject.getJSONArray("data").getJSONObject(0).getString("hospital"));
                        tvRecType.setText(jsonObject.getJSONArray("data").getJSONObject(0).getString("tofrec"));
                        tvRecDate.setText(jsonObject.getJSONArray("data").getJSONObject(0).getString("dates"));
                        tvDeasc.setText(jsonObject.getJSONArray("data").getJSONObject(0).getString("tellus_more"));
                        tvDownLink.setText(jsonObject.getJSONArray("data").getJSONObject(0).getString("name"));
                        final String link = jsonObject.getJSONArray("data").getJSONObject(0).getString("image");
                        // Replaces the listener set in onCreate. After a successful response the
                        // button calls saveToSdCard directly and skips the GetImages pass; the
                        // local named filename holds the extension, and the current Date text
                        // becomes the file name.
                        fab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String filename = link.substring(link.lastIndexOf(".") + 1);
                                saveToSdCard("https://api.example/upload/" + link, new Date().toString(),filename);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showError();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * A dialog without a title that cannot be cancelled. OK dismisses it and starts Dashboard
     * without finishing this activity, so Back returns here.
     */
    private void showError() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog);
        dialog.setCancelable(false);
        Button ok = dialog.findViewById(R.id.ok);
        TextView msg = (TextView) dialog.findViewById(R.id.error_msg);
        msg.setText("Something Went Wrong !!! ");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(MedicalRecords.this, Dashboard.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    public void ShowNoticification(String path){
        //notification

        NotificationManager notificationManager = (NotificationManager) getSystemService(MedicalRecords.NOTIFICATION_SERVICE);

        //create intent to open file
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(Intent.ACTION_VIEW);
        notificationIntent.setDataAndType(Uri.fromFile(new File(path)),"*/*");
        PendingIntent pendingIntent = PendingIntent.getActivity(MedicalRecords.this, 0, notificationIntent, 0);
        // build notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // From Android O on, a notification can only be posted to a registered channel.
            // Creating "channel-01" again with the same id does not add a second channel.
            NotificationChannel channel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(MedicalRecords.this, "channel-01")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Download completed")
                .setContentText("See File")
                .setContentIntent(pendingIntent);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(MedicalRecords.this);
        stackBuilder.addNextIntent(notificationIntent);
        notification.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        notificationManager.notify(1, notification.build());
    }

    /**
     * Builds the same file-opening notification as ShowNoticification, but under id 0, so it does
     * not replace a notification posted with id 1.
     */
    public void notifyDownloadCompleted(String path) {


        Intent notificationIntent = new Intent();

        notificationIntent.setAction(Intent.ACTION_VIEW);
        notificationIntent.setDataAndType(Uri.fromFile(new File(path)),"*/*");


        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification n = new NotificationCompat.Builder(this)
                .setContentTitle("Download completed")
                .setContentText("See File")
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(pendingIntent)
                .build();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "100";
            String channelName = "Foreground Service Channel";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(chan);
        }else {
            NotificationManager manager = (NotificationManager) getSystemService(MedicalRecords.NOTIFICATION_SERVICE);
            manager.notify(0, n);
        }
    }

    /**
     * Opens the URL and decodes it into the bitmap field behind an indeterminate dialog; the file
     * on disk is written afterwards by saveToSdCard from the same URL, unless the fetch failed.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        private String requestUrl, imageName;
        ProgressDialog progressDialog;
        String ext;
        private Bitmap bitmap;
        private FileOutputStream fos;

        private GetImages(String requestUrl, String imageName,String ext) {
            this.requestUrl = requestUrl;
            // Date.toString has one-second resolution, so two taps within the same second produce
            // the same name, and saveToSdCard then skips the second one because the file already
            // exists.
            this.imageName = (new Date().toString());
            this.ext = ext;
            // The dialog is shown from the constructor, so the task must be created on the UI
            // thread; onPostExecute dismisses it on both success and failure.
            this.progressDialog = new ProgressDialog(MedicalRecords.this, R.style.AppTheme_Dark_Dialog);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Downloading...");
            this.progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            URLConnection urlConnection;

            try {
                URL url = new URL(requestUrl);
                urlConnection = url.openConnection();
                // decodeStream returns null for content that is not an image instead of throwing,
                // so a PDF still counts as success. Only a bad URL or a failed connection or read
                // reaches the catch.
                bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());

            } catch (Exception e) {
                // The exception is returned as the result to tell onPostExecute the fetch failed;
                // null means success.
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            progressDialog.dismiss();
            if (result != null) {
                Toast.makeText(MedicalRecords.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                return;
            }
            // This toast appears before anything is written to disk; saveToSdCard then fetches the
            // URL again through Ion.
            Toast.makeText(MedicalRecords.this, "File Downloaded", Toast.LENGTH_SHORT).show();

            //save to external memory
            saveToSdCard(requestUrl,imageName,ext);
            Log.d("ContentValues", "onPostExecute: "+imageName);
            Log.d("ContentValues", "onPostExecute: "+ext);
        }
    }


    /**
     * Downloads url to <external storage>/CareRecords/<name>.<extention>; for example, name "X"
     * with "pdf" gives CareRecords/X.pdf. Every path returns null, so callers learn the outcome
     * only from the toasts and the notification.
     */
    public String saveToSdCard(String url, String name,String extention) {
        File sdCard = Environment.getExternalStorageDirectory();
        final ProgressBar progressBar = new ProgressBar(this);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        File dir = new File(sdCard.getAbsoluteFile(), "CareRecords");
        // The mkdir result is ignored; if the folder is missing the Ion write fails and onCompleted
        // shows the error toast.
        dir.mkdir();
        final File output = new File(dir.getAbsoluteFile(), name+"."+extention);
        // Stops without downloading when the resolved target lies outside CareRecords, for example
        // a name containing "../".
        if (!isInsideFolder(dir, output)) {
            return null;
        }
        // An existing file is left alone, and the method returns without any message.
        if (output.exists()) {
            return null;
        }
        Ion.with(this)
                .load(url)
                .progressBar(progressBar)
                .progressDialog(progressDialog)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // Displays current progress
                        System.out.println("" + downloaded + " / " + total);
                    }
                })
                .write(new File(output.getPath()))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        if (e != null) {
                            Toast.makeText(MedicalRecords.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(MedicalRecords.this, "Download Completed", Toast.LENGTH_SHORT).show();
                        ShowNoticification(output.getAbsolutePath());
                    }
                });

        return null;
    }

    /**
     * Both paths are made canonical, so ".." segments and symlinks are resolved before comparing
     * them. The separator is appended to the base so that a sibling such as "CareRecords2/x" does
     * not match the prefix "CareRecords". An IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void createNotificationChannel() {

    }

    //for multiple permission
    private boolean checkAndRequestPermissions() {
        // Only the storage result decides the outcome; the phone and location results are read but
        // never added to the request list.
        int phone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int Courselocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int Finelocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Returns true only when storage access is already granted. Otherwise it requests it with
        // code 1 and returns false, and the user's answer arrives later through
        // onRequestPermissionsResult.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

}
