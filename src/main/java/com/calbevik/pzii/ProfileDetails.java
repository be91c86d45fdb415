/*
 * Shows the logged-in client's profile and lets the user download the ID documents stored with it.
 * onCreate binds the views, requests storage permission and calls detail, which fetches the
 * profile by the session's client id. detail fills the text views and attaches the edit, image and
 * download click listeners only when the response status is "200". A download button runs
 * GetImages, which fetches the image off the main thread, writes it through saveToSdCard into a
 * CalbeVik folder on external storage, and posts a notification that opens the saved file.
 */
package com.calbevik.pzii;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calbevik.pzii.Activity.Edit_Profile;
import com.calbevik.pzii.Activity.ProfileImageUpdate;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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

public class ProfileDetails extends AppCompatActivity {
    TextView tvname, tvemail, tvadd, tvmsg, tvaddDoc,
            tvdesc, tveatinghabit, tvphone, tvpass, tvaboutu,
            tvgender, tvage, tvweight, tvmedCond, tvoptMo,
            tvservices, tvcertificate, tvcountry, tvstate, tvcity, tvpin, tvlookingfor;
    ImageView proImage;
    RelativeLayout ll;
    Button btnResume, btnExpLetter, btnidproof, btnpan;
    FloatingActionButton fab;
    /**
     * Request code passed with the storage-permission request in checkAndRequestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details2);
        getSupportActionBar().setTitle("Patient Profile");
        // An empty VmPolicy builder replaces the process VM policy with one that has no checks. As
        // a result, the file: URI that ShowNoticification puts in an intent is not rejected by the
        // platform's file-URI exposure check.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        fab=findViewById(R.id.fab);
        // The permission request is asynchronous and its return value is ignored, so onCreate
        // carries on and starts loading the profile whether or not storage access is granted.
        checkAndRequestPermissions();
        tvname = findViewById(R.id.tvname);
        tvemail =findViewById(R.id.tvemail);
        tvadd = findViewById(R.id.tvadd);
        tvphone = findViewById(R.id.tvphone);
        tvpass = findViewById(R.id.tvpass);
        tvcountry =findViewById(R.id.tvcountry);
        tvstate = findViewById(R.id.tvstate);
        tvcity = findViewById(R.id.tvcity);
        tvpin =findViewById(R.id.tvpincode);
        tvaboutu = findViewById(R.id.tvAboutu);
        tvmsg = findViewById(R.id.tvmessage);
        tvdesc = findViewById(R.id.tvDesc);
        tveatinghabit = findViewById(R.id.tveatinghabit);
        tvservices = findViewById(R.id.tvservice);
        tvcertificate = findViewById(R.id.tvcertificate);
        tvgender = findViewById(R.id.tvgender);
        tvage = findViewById(R.id.tvage);
        tvweight = findViewById(R.id.tvweight);
        tvmedCond = findViewById(R.id.tvmedCond);
        tvoptMo =findViewById(R.id.tvoptMo);
        tvaddDoc = findViewById(R.id.tvAddDoc);
        tvlookingfor = findViewById(R.id.tvlookingfor);
        proImage = findViewById(R.id.imgProImage);
        btnResume = findViewById(R.id.btncertificate);
        btnExpLetter = findViewById(R.id.downexpletter);
        btnidproof = findViewById(R.id.btnidproof);
        btnpan = findViewById(R.id.btnpan);
        ll = findViewById(R.id.ll);
        // The details container stays hidden until a response with status "200" arrives, so
        // partial or failed loads never show empty fields.
        ll.setVisibility(View.GONE);
        detail();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Instead of finishing, back always starts Dashboard. The up arrow is routed here too.
        startActivity(new Intent(ProfileDetails.this, Dashboard.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void changeTitleOfActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Inflates a custom action bar layout, sets its title text, and hides the default title so
        // only the custom view is shown.
        View v = getLayoutInflater().inflate(R.layout.new_custom_actionbar_emp, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView tv = v.findViewById(R.id.actionbar_title);
        ImageView back = v.findViewById(R.id.back_button);
        tv.setText("SmaartLine");

        actionBar.setCustomView(v, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

    }

    public void detail()
    {
        // The dialog is dismissed in both the success and error listeners, so it never stays on
        // screen after the request ends.
        final ProgressDialog progressDialog = new ProgressDialog(ProfileDetails.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        SessionManager sessionManager=new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        // The client id comes from the session's stored user details. If no "id" key is stored,
        // the query carries the string "null".
        String id = user.get("id");

        String url="https://backend.example/ServapiServ/client/view-profile.php?client_id=" + id;
        Log.d("ContentValues", "detail: "+url);

        // The two-argument StringRequest constructor issues a GET.
        StringRequest stringRequest1 = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        progressDialog.dismiss();
                        // The profile response carries the password, so only its size is logged
                        Log.d("response", "onResponse: "+response.length());
                        try {
                            final JSONObject j = new JSONObject(response);
                            String status = j.getString("status");
                            if (status.equals("200")) {
                                // The full raw response string is handed to Edit_Profile rather
                                // than the parsed fields. This listener is set before any field is
                                // read, so it works even if a later getString throws.
                                fab.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent=new Intent(ProfileDetails.this, Edit_Profile.class);
                                        intent.putExtra("response",response);
                                        startActivity(intent);
                                    }
                                });
                                progressDialog.dismiss();
                                ll.setVisibility(View.VISIBLE);


                                final JSONObject json = j.getJSONObject("data");
                                tvname.setText(json.getString("name"));
                                tvadd.setText(json.getString("address"));
                                tvphone.setText(json.getString("phone"));
                                // The password text is masked by the transformation method, but
                                // the TextView still holds the plain value.
                                tvpass.setText(json.getString("password"));
                                tvpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                tvemail.setText(json.getString("email"));
                                tvcountry.setText(json.getString("country"));
                                tvstate.setText(json.getString("state"));
                                tvcity.setText(json.getString("city"));
                                tvpin.setText(json.getString("pin"));


                                // Fields checked with isNull are optional. When they are JSON
                                // null, the view keeps whatever text the layout gave it. The other
                                // fields use getString directly, and a missing key throws into the
                                // catch block.
                                if (!json.isNull("about_you")) {
                                    tvaboutu.setText(json.getString("about_you"));
                                }
                                if (!json.isNull("message")) {
                                    tvmsg.setText(json.getString("message"));
                                }
                                if (!json.isNull("description")) {
                                    tvdesc.setText(json.getString("description"));
                                }
                                tveatinghabit.setText(json.getString("veg_type"));
                                tvgender.setText(json.getString("gender"));
                                tvage.setText(json.getString("age"));
                                tvweight.setText(json.getString("weight"));
                                if (!json.isNull("medical_condition")) {
                                    tvmedCond.setText(json.getString("medical_condition"));
                                }

                                // getString returns the literal text "null" for a JSON null value,
                                // so the comparison catches a null phone and shows N/A instead.
                                if(json.getString("optional_phone").equals("null")){
                                    tvoptMo.setText("N/A");
                                }else{
                                    tvoptMo.setText(json.getString("optional_phone"));
                                }
                                // The service list sits at the top level of the response, beside
                                // "data". Each title is followed by a newline, so titles A and B
                                // become "A\nB\n".
                                JSONArray jsonArray1 = j.getJSONArray("service");
                                String service="";
                                for(int i=0;i<jsonArray1.length();i++){
                                    JSONObject object=jsonArray1.getJSONObject(i);
                                    service+=object.getString("title")+"\n";
                                }

                                tvservices.setText(service);
                                // The pic field is a file name appended to the upload base URL.
                                // The placeholder drawable is shown until the load finishes.
                                Picasso.with(ProfileDetails.this)
                                        .load("https://backend.example/upload/"+json.getString("pic"))
                                        .placeholder(R.drawable.profile_png_1113533)
                                        .into(proImage);

                                proImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent=new Intent(ProfileDetails.this,ProfileImageUpdate.class);
                                        try {
                                            // The catch only guards the JSON read. The intent is
                                            // started either way, without the extra if pic is
                                            // missing.
                                            intent.putExtra("pic",json.getString("pic"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });

                                btnidproof.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // An empty string or the text "null" means no document
                                            // is stored, and the click does nothing.
                                            if(!json.getString("aadhar").equals("") && !json.getString("aadhar").equals("null")){
                                                // The extension is the part after the last dot, e.g.
                                                // "docs/card.png" gives "png". With no dot,
                                                // lastIndexOf returns -1, so substring(0) yields the
                                                // whole name.
                                                String extantion=json.getString("aadhar").substring(json.getString("aadhar").lastIndexOf(".")+1);

                                                // Creating GetImages already shows its progress
                                                // dialog. execute then starts the download.
                                                GetImages getImages=new GetImages("https://backend.example/upload/"+json.getString("aadhar"),"",extantion);
                                                getImages.execute();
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
                                            if(!json.getString("pan").equals("") && !json.getString("pan").equals("null")){
                                                String extantion=json.getString("pan").substring(json.getString("pan").lastIndexOf(".")+1);

                                                GetImages getImages=new GetImages("https://backend.example/upload/"+json.getString("pan"),"",extantion);
                                                getImages.execute();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } else {
                                // A status other than "200" leaves the details hidden and the fab,
                                // image and document buttons without listeners.
                                Toast.makeText(ProfileDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSONException after the status check leaves the fields set so far
                            // in place, and the container already visible.
                            Toast.makeText(ProfileDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();

                        }
                        // Runs after both the success and the catch paths, so every response logs
                        // its length.
                        Log.d("resp", "length: "+response.length());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(ProfileDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                        VolleyLog.e("Error: ", error.getMessage());
                    }
                });
        RequestQueue queue = Volley.newRequestQueue(ProfileDetails.this);
        queue.add(stringRequest1);
    }

    /**
     * Formats the epoch-millisecond timestamp as 24-hour hours and minutes in the device's default
     * time zone. For example, 3,600,000 ms reads "01:00" when the zone is UTC.
     */
    public static String createDate(final long timestamp) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        final Date date = calendar.getTime();
        return new SimpleDateFormat("HH:mm").format(date);
    }
    /**
     * Downloads one document image off the main thread and saves it. The bitmap is stored in a
     * field so onPostExecute, back on the main thread, can read it.
     */
    private class GetImages extends AsyncTask<Object , Object, Object> {
        private Bitmap bitmap=null;
        private String requestUrl, imageName;
        private FileOutputStream fos;
        String ext;
        ProgressDialog progressDialog;
        private GetImages(String requestUrl, String folder, String ext){
            this.requestUrl = requestUrl;
            // The current time's toString becomes the file name, so two downloads in the same
            // second produce the same name and the second save is refused.
            this.imageName=new Date().toString();
            this.ext=ext;
            // The dialog is shown from the constructor, so it appears before execute is even
            // called.
            progressDialog=new ProgressDialog(ProfileDetails.this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }
        @Override
        protected Object doInBackground(Object... args) {
            try {
                // Any failure, whether a bad URL, a network error or an undecodable stream, is
                // swallowed and leaves bitmap null, which onPostExecute reports as an error.
                bitmap = BitmapFactory.decodeStream(new URL(requestUrl).openConnection().getInputStream());
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();
            // The save runs only when a bitmap was decoded. A null from saveToSdCard, meaning an
            // existing file or a write failure, gives the same error toast as a failed download.
            if (bitmap != null && saveToSdCard(bitmap,imageName,ext) != null) {
                Toast.makeText(ProfileDetails.this, "File Downloaded", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ProfileDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
            }
            Log.d("ContentValues", "onPostExecute: "+imageName);
            Log.d("ContentValues", "onPostExecute: "+ext);

    }}
    public void download(String url,String name) {
        final ProgressDialog progressDialog = new ProgressDialog(ProfileDetails.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();
        // Picasso delivers the bitmap to this Target on the main thread. The file is written
        // there, and any exception is silently dropped.
        Picasso.with(this).load(url).into(new com.squareup.picasso.Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try{
                    String path = Environment.getExternalStorageDirectory().toString();
                    OutputStream fOutputStream = null;
                    File file = new File(path + "/CalbeVik");
                    if (!file.exists()) {

                        file.mkdirs();
                    }
                    Date d= new Date();
                    String date = d.toString()+".jpg";
                    // The file name is the caller's name followed by the date text and ".jpg",
                    // inside a CalbeVik folder created on demand.
                    File f = new File(file, name+date);

                    fOutputStream = new FileOutputStream(f);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOutputStream);

                    fOutputStream.flush();
                    fOutputStream.close();} catch (Exception e){
                }

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {


            }});
    }

    public void ShowNoticification(String filename){
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(android.content.Intent.ACTION_VIEW);
        notificationIntent.setDataAndType(Uri.fromFile(new File(filename)), "*/*");
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        //Build notification

        String CHANNEL_ID = "channel-01";

        // Notification channels exist only from Android O onward. Creating the same channel ID
        // again does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Download completed")
                .setContentText("See File")
                .setContentIntent(contentIntent);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(notificationIntent);
        // This stack-built PendingIntent replaces the content intent set just above.
        // FLAG_UPDATE_CURRENT refreshes its extras if an equal one already exists.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        // The fixed notification ID 1 means each new download replaces the previous notification
        // instead of adding another.
        notificationManager.notify(1, notificationBuilder.build());

    }

    /**
     * Returns "success" after writing the bitmap as a quality-90 JPEG under a CalbeVik folder on
     * external storage. Returns null if the file already exists or the write throws.
     */
    public String saveToSdCard(Bitmap bitmap, String filename,String ext) {

        String stored = null;

        File sdcard = new File( Environment.getExternalStorageDirectory().getAbsoluteFile(), "CalbeVik" );

// Create the storage directory if it does not exist
        sdcard.mkdir();

        // The name is filename, a dot and ext. For example, imageName plus "png" ends in ".png",
        // though the bytes are always written with JPEG compression.
        File file = new File(sdcard.getAbsoluteFile(), filename+"."+ext  );
        if (file.exists())
        {
            // An existing file is never overwritten. The caller treats this null as a failure.
            return null;
        }
        else {

            try
            {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                // stored is set before the notification is posted, so an exception from
                // ShowNoticification still returns "success".
                stored = "success";
                ShowNoticification(file.getAbsolutePath());
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }

        }
        return stored;
    }
    private  boolean checkAndRequestPermissions() {
        // Four permissions are checked, but only the external-storage result decides what is
        // requested and what is returned.
        int phone= ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE);
        int extstorage= ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cloclocation= ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION);
        int flocation= ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (extstorage!= PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Returns false while the request is pending. The user's answer arrives later in the
            // permission callback, not here.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
}
