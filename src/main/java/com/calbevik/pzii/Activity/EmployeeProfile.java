/*
 * Shows one employee's profile, fetched from a remote endpoint using the "id" extra of the
 * launching intent, and lets the user save that employee's uploaded documents as image files on
 * external storage. onCreate binds the views, hides the content container, asks for storage-write
 * permission and calls detail(). When detail() gets a "200" status it fills the views, wires the
 * four document buttons and then calls getVerified(), which labels and wires the verification
 * button. Each document button starts a GetImages task that decodes the remote file as a bitmap
 * off the main thread, then hands it to saveToSdCard, which writes it and posts a notification
 * that opens the saved file.
 */
package com.calbevik.pzii.Activity;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeProfile extends AppCompatActivity {

    /**
     * Bound once in onCreate and filled only from detail()'s response callback, so they must be
     * assigned before detail() runs.
     */
    TextView tvname,tvadd,tvemail,tvphone,tvpass,tvcountry,tvstate,tvcity,tvpin,tvservices,tvaboutu,tvdesc,tvgender,tvage,tveatinghabit,tvcertificate,tvaddDoc,tvlookingfor;
    ImageView proImage;
    Button btn,btnResume,btnExpLetter, btnidproof,btnpan;
    /**
     * Edit button: hidden in onCreate, and nothing in this class shows it again; detail() still
     * attaches its click listener.
     */
    FloatingActionButton fab;
    /**
     * Container for the profile content; it stays GONE until a response with status "200" arrives.
     */
    RelativeLayout ll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_profile);
        getSupportActionBar().setTitle("Profile Details");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        fab = findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        // Asks for storage-write permission up front, because saveToSdCard writes to external
        // storage. If the user refuses, writing throws, saveToSdCard returns null and the download
        // shows the error toast.
        checkAndRequestPermissions();

        tvservices =findViewById(R.id.tvservice);
        tvname = findViewById(R.id.tvname);
        tvemail = findViewById(R.id.tvemail);
        tvadd = findViewById(R.id.tvadd);
        tvphone = findViewById(R.id.tvphone);
        tvpass = findViewById(R.id.tvpass);
        tvcountry = findViewById(R.id.tvcountry);
        tvstate = findViewById(R.id.tvstate);
        tvcity = findViewById(R.id.tvcity);
        tvpin = findViewById(R.id.tvpincode);
        tvaboutu= findViewById(R.id.tvAboutu);
        btn = findViewById(R.id.btnverified);
        tvdesc = findViewById(R.id.tvDesc);
        tvgender = findViewById(R.id.tvgender);
        tvage = findViewById(R.id.tvage);
        tveatinghabit = findViewById(R.id.tveatinghabit);
        tvcertificate = findViewById(R.id.tvcertificate);
        tvaddDoc = findViewById(R.id.tvAddDoc);
        tvlookingfor = findViewById(R.id.tvlookingfor);
        proImage = findViewById(R.id.imgProImage);
        btnResume =findViewById(R.id.downresume);
        btnExpLetter =findViewById(R.id.downexpletter);
        btnidproof =findViewById(R.id.btnidproof);
        btnpan =findViewById(R.id.btnpan);
        ll = findViewById(R.id.ll);
        // Hidden so that empty labels are not shown while the profile request is in flight.
        ll.setVisibility(View.GONE);

        // Must come after every findViewById above, because the response callbacks write straight
        // into these fields.
        detail();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onSupportNavigateUp() {

        // Makes the action-bar up arrow act exactly like the back button, closing this screen
        // instead of navigating to a declared parent.
        onBackPressed();

        return true;
    }


    /**
     * Swaps the standard action-bar title for an inflated custom view stretched across the bar and
     * centered. Turning the standard title off keeps the two titles from overlapping.
     */
    private void changeTitleOfActionBar(){
        ActionBar actionBar = getSupportActionBar();
        View v1 = getLayoutInflater().inflate(R.layout.new_custom_actionbar_emp,null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView Title = v1.findViewById(R.id.actionbar_title);
        ImageView backBtn = v1.findViewById(R.id.back_button);
        Title.setText("Sample App");
        actionBar.setCustomView(v1, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }



    /**
     * Fetches the profile with a Volley GET and fills the screen from the JSON. Fields come from
     * the "data" object and services from the top-level "service" array. After a successful fill
     * it wires the document and edit buttons, then chains to getVerified(). Any other status, a
     * parse failure or a network error shows the same error toast.
     */
    public void detail(){
        final ProgressDialog progressDialog = new ProgressDialog(EmployeeProfile.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        SessionManager manager = new SessionManager(EmployeeProfile.this);
        manager.getUserDetails();

        // The extra is appended as it is; if the intent has no "id" extra, getStringExtra returns
        // null and the query ends in "eid=null".
        String url = "https://api.example/ServapiServ/employee/emp-profile.php?eid=" + getIntent().getStringExtra("id");
        // A new request queue is created on each call rather than shared across requests.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        Log.d("ContentValues", "detail: "+url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Dismissed before parsing so the dialog closes even when the JSON below
                        // throws and control goes to the catch.
                        progressDialog.dismiss();
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // getString converts a numeric status to text, so both 200 and "200"
                            // in the JSON pass this check.
                            if (jsonObject.getString("status").equals("200")) {
                                progressDialog.dismiss();
                                ll.setVisibility(View.VISIBLE);


                                // Declared final because the button listeners below capture it and
                                // read it again on each click.
                                final JSONObject data = jsonObject.getJSONObject("data");

                                tvname.setText(data.getString("name"));
                                tvadd.setText(data.getString("address"));
                                tvphone.setText(data.getString("phone"));
                                tvpass.setText(data.getString("password"));
                                // Masks the displayed text with dots; the underlying text is still
                                // the value from the server.
                                tvpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                tvemail.setText(data.getString("email"));
                                tvcountry.setText(data.getString("country"));
                                tvstate.setText(data.getString("state"));
                                tvcity.setText(data.getString("city"));
                                // Overrides the value just set whenever it contains the word
                                // "Select", so a placeholder choice saved as the city is shown as
                                // "N/A". The state check below works the same way.
                                if (data.getString("city").contains("Select")){
                                    tvcity.setText("N/A");
                                }
                                if (data.getString("state").contains("Select")){
                                    tvstate.setText("N/A");
                                }
                                // isNull is true both for a JSON null and for a missing key, so
                                // either shows "N/A" instead of throwing.
                                if(data.isNull("pin_code")){
                                    tvpin.setText("N/A");
                                }
                                else {
                                    tvpin.setText(data.getString("pin_code"));
                                }
                                if(data.isNull("about_you")){
                                    tvaboutu.setText("N/A");
                                }
                                else {
                                    tvaboutu.setText(data.getString("about_you"));
                                }
                                // Compares against the text "null", which is what getString yields
                                // for a JSON null. A missing "description" key still throws and
                                // lands in the outer catch.
                                if(data.getString("description").equals("null")){
                                    tvdesc.setText("N/A");
                                }
                                else {
                                    tvdesc.setText(data.getString("description"));
                                }

                                // Read from the top-level response, not from "data". Each title is
                                // followed by a newline, so [{title:"A"},{title:"B"}] gives
                                // "A\nB\n", and an empty array leaves the label empty.
                                JSONArray jsonArray = jsonObject.getJSONArray("service");

                                String ls = "";
                                for (int k = 0; k < jsonArray.length(); k++){
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(k);
                                    ls = ls + jsonObject1.getString("title") + "\n";
                                }
                                tvservices.setText(ls);

                                tveatinghabit.setText(data.getString("veg_type"));
                                tvgender.setText(data.getString("gender"));
                                tvage.setText(data.getString("age"));
                                // The stored image name is appended to the upload base URL; the
                                // placeholder drawable shows until the load finishes.
                                Picasso.with(EmployeeProfile.this)
                                        .load("https://api.example/upload/" + data.getString("image"))
                                        .placeholder(R.drawable.profile_png_1113533)
                                        .into(proImage);


       // Downloads the ID-proof file when the field is neither empty nor "null". The extension is
       // the text after the last dot, so "scan.pdf" gives "pdf"; with no dot, lastIndexOf returns
       // -1 and the whole name becomes the extension.
       btnidproof.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               try {
                   // Reading from the captured JSON can still throw here, so each click handler
                   // has its own try, separate from the response's.
                   if (!data.getString("id_proff").equals("") && !data.getString("id_proff").equals("null")) {


                       String nam = data.getString("id_proff");
                       String ext = nam.substring(nam.lastIndexOf(".") + 1);


                       new GetImages("https://api.example/upload/" + data.getString("id_proff"), "", ext).execute();
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }

           }
       });
       // Same flow as the ID-proof button, driven by the "pan_card" field.
       btnpan.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               try {
                   if (!data.getString("pan_card").equals("") && !data.getString("pan_card").equals("null")) {


                       String nam = data.getString("pan_card");
                       String ext = nam.substring(nam.lastIndexOf(".") + 1);


                       new GetImages("https://api.example/upload/" + data.getString("pan_card"), "", ext).execute();
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }

           }
       });
        // Same flow as the ID-proof button, driven by the "exp_letter" field.
        btnExpLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                     if (!data.getString("exp_letter").equals("") && !data.getString("exp_letter").equals("null")) {

                        String nam = data.getString("exp_letter");
                        String ext = nam.substring(nam.lastIndexOf(".") + 1);


                        new GetImages("https://api.example/upload/" + data.getString("exp_letter"), "", ext).execute();
                  }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
                                // Same flow as the ID-proof button, driven by the "resume" field.
                                btnResume.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {
                                            if (!data.getString("resume").equals("") && !data.getString("resume").equals("null")) {


                                                String nam = data.getString("resume");
                                                String ext = nam.substring(nam.lastIndexOf(".") + 1);


                                                new GetImages("https://api.example/upload/" + data.getString("resume"), "", ext).execute();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }




                                });

                                // Passes the raw response string to the edit screen, so that
                                // screen parses the same JSON again rather than receiving the
                                // filled views.
                                fab.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(EmployeeProfile.this, Edit_Profile.class);
                                        intent.putExtra("response", response);
                                        startActivity(intent);
                                    }
                                });
                                // Runs only after a successful profile load, so the verification
                                // request never starts when the profile request fails.
                                getVerified();
                            } else {
                                // A non-"200" status leaves the container hidden, so the user sees
                                // only this toast.
                                Toast.makeText(EmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Covers a missing key or malformed JSON anywhere above. Views filled
                            // before the failing line keep their values.
                            Toast.makeText(EmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(EmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                // Network and HTTP errors reach only this listener, never the response listener.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        requestQueue.add(stringRequest);
    }


    /**
     * Requests the employee's verification record and turns the verify button into a link to
     * VerifiedLevelActivity, labelled with the record's "level". It uses the SessionManager from
     * the Utils package, not the Employee one used in detail().
     */
    public void getVerified(){
        final ProgressDialog progressDialog = new ProgressDialog(EmployeeProfile.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        com.calbevik.pzii.Utils.SessionManager manager = new com.calbevik.pzii.Utils.SessionManager(EmployeeProfile.this);
        manager.getUserDetails();

        // Same "id" extra as detail(), sent here as emp_id.
        String url = "https://api.example/ServapiServ/client/verify_user.php?emp_id=" + getIntent().getStringExtra("id");
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        // Dismissed first so every branch below, including the catch, leaves no
                        // dialog on screen.
                        progressDialog.dismiss();
                        Log.d("response", "onResponse: " + response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("status").equals("200")) {
                                progressDialog.dismiss();
                                ll.setVisibility(View.VISIBLE);

                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // Only the first record is used. An empty array makes
                                // getJSONObject(0) throw, which ends in the catch and shows the
                                // error toast.
                                final JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                                // The button text becomes the server's level value, for example
                                // whatever string "level" holds, with no mapping.
                                btn.setText(jsonObject1.getString("level"));
                                btn.setOnClickListener(new View.OnClickListener(){

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(EmployeeProfile.this, VerifiedLevelActivity.class);
                                        // The whole response, not just the first record, is handed
                                        // to the next screen to parse again.
                                        intent.putExtra("response", response);
                                        startActivity(intent);


                                    }
                                });
                            } else {
                                // Any status other than "200" hides the button entirely instead of
                                // showing an error.
                                btn.setVisibility(View.GONE);
                                  }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(EmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();

                        }
                        // Runs after both the success and failure branches, so every response is
                        // logged.
                        Log.d("resp",response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(EmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Formats a millisecond epoch timestamp as 24-hour "HH:mm" in the device's default time zone;
     * 3600000 gives "01:00" when that zone is UTC.
     */
    public static String createDate(long timeStamp){

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        Date date = cal.getTime();
        String dateString = new SimpleDateFormat("HH:mm").format(date);
        return dateString;
    }

    /**
     * Loads the image at url with Picasso and writes it as JPEG into an "AppFiles" folder on
     * external storage. The file is named nam followed by the current Date's toString and ".jpg".
     * Failures in writing or loading leave no trace beyond the callbacks.
     */
    public void download(String url, final String nam){

        final ProgressDialog progressDialog = new ProgressDialog(EmployeeProfile.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();
        Picasso.with(this).load(url).into(new Target() {
            @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {

                    // The folder sits at the root of external storage, the same folder
                    // saveToSdCard uses.
                    String root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(root + "/AppFiles");
                    // mkdirs creates any missing parent directories as well, unlike the
                    // single-level mkdir in saveToSdCard.
                    if(!myDir.exists())
                        myDir.mkdirs();
                    Date date = new Date();
                    // Date.toString has one-second resolution, so two saves in the same second
                    // with the same nam would aim at the same file.
                    String fname = date.toString()+".jpg";
                    File file = new File (myDir, nam+fname);
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch(Exception e){
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
        });
    }

    /**
     * Downloads one remote file and saves it through saveToSdCard. The dialog is shown in the
     * constructor on the calling thread, the fetch and decode run in doInBackground, and
     * onPostExecute saves on the main thread and reports the outcome with a toast.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        private String requestUrl,ext;
        private Bitmap bitmap;
        private FileOutputStream fos;
        private String imageName;
        ProgressDialog progressDialog;

        /**
         * The second argument is accepted but not stored. The saved name is the construction
         * time's Date.toString plus ".ext", so two downloads with the same extension started in
         * the same second share a name, and saveToSdCard rejects the second because the file
         * exists.
         */
        private GetImages(String requestUrl,String value,String ext){
            this.requestUrl = requestUrl;
            imageName = (new Date()).toString();
            this.ext = ext;
            progressDialog = new ProgressDialog(EmployeeProfile.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                URL url = new URL(requestUrl);
                // BitmapFactory returns null for content it cannot decode as an image, such as a
                // PDF, and any exception is swallowed; either way bitmap stays null and
                // onPostExecute shows the error toast.
                bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            }catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();

            // Short-circuit order matters: saveToSdCard runs only when a bitmap exists, and a null
            // return from it (file already present or write failure) also shows the error toast.
            if (bitmap != null && saveToSdCard(bitmap,imageName,ext) != null) {
                Toast.makeText(EmployeeProfile.this, "File Downloaded", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(EmployeeProfile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
            }
            Log.d("ContentValues", "onPostExecute: "+imageName);
            Log.d("ContentValues", "onPostExecute: "+ext);
        }
    }

    /**
     * Posts a high-importance notification whose tap opens the given file with ACTION_VIEW. The
     * content intent is built through a TaskStackBuilder so it replaces the plain PendingIntent
     * set on the builder.
     */
    public  void  ShowNoticification(String  filePath){
        NotificationManager  mNotifyMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Intent  intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)),"*/*");
        PendingIntent  pendingIntent = PendingIntent.getActivity(this,0,intent,0);

        // Notification channels exist only from Android O; creating a channel whose id already
        // exists leaves the existing one in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel_01 = new NotificationChannel("channel-01", "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(channel_01);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"channel-01")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Download completed")
                .setContentText("See File")
                .setContentIntent(pendingIntent);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);
        // Overrides the content intent set above; FLAG_UPDATE_CURRENT refreshes the extras of a
        // matching pending intent with request code 0.
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        // The fixed id means each new download notification replaces the previous one instead of
        // stacking.
        mNotifyMgr.notify(01, builder.build());
    }

    /**
     * Returns "success" once the file is written and a notification posted, or null when the file
     * already exists or writing fails. The bytes are always JPEG-encoded at quality 90, whatever
     * ext says.
     */
    public String saveToSdCard(Bitmap bitmap, String filename, String ext) {

        String stored = null;

        File sdcard = Environment.getExternalStorageDirectory().getAbsoluteFile();
        File folder = new File(sdcard, "AppFiles");

        // Creates only the last directory level; its result is ignored, so an existing folder is
        // fine.
        folder.mkdir();

        // A name like "Mon ... 2024.pdf" keeps the original extension even though the content
        // written is JPEG.
        File file = new File(folder.getAbsoluteFile(), filename+"."+ext);

        // An existing file is never overwritten; returning null makes the caller show the error
        // toast.
        if(file.exists()){
            return null;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

            stored = "success";
            // Reached only after the stream closes without error, so the notification always
            // points at a fully written file.
            ShowNoticification(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stored;
    }


    /**
     * Request code passed to requestPermissions; a result callback would match on it.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Returns true when storage-write permission is already granted. Otherwise it starts the
     * system request and returns false; the location and phone-state checks do not affect the
     * result.
     */
    private boolean checkAndRequestPermissions() {
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The request is asynchronous; the dialog appears over the screen while onCreate
            // continues loading the profile.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;

    }

}
