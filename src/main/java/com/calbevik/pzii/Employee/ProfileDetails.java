/*
 * Shows the logged-in employee's profile from the server and lets them download their stored
 * documents or go on to edit the profile or the picture. onCreate binds the views, hides the
 * container, asks for storage write permission and calls detail(), which sends a Volley GET keyed
 * by the session id. Only a "200" status fills the text views, shows the container and wires the
 * image, document and edit listeners, all of which close over the parsed "data" object. Each
 * document button starts a GetImages task, whose background thread calls saveToSdCard to copy the
 * file into a CareDocs folder on external storage, and that in turn calls ShowNoticification.
 */
package com.calbevik.pzii.Employee;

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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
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

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDetails extends AppCompatActivity{

    TextView tvname, tvadd, tvemail, tvphone, tvpass, tvstate, tvcountry, tvcity, tvpin,
            tvdesc, tvaboutu, tvservices, tvgender, tvage, tveatinghabit, tvcertificate, tvaddDoc, tvlookingfor;
    FloatingActionButton fab;
    ImageView proImage;
    /**
     * Container for the profile content; it stays GONE until detail() gets a "200" status, so a
     * failed load never shows empty fields.
     */
    RelativeLayout ll;
Button btnExpLetter, btnResume,btnidproof,btnpan;
    /**
     * Request code that checkAndRequestPermissions passes to requestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details_emp2);
        getSupportActionBar().setTitle("Profile Details");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
       fab = (FloatingActionButton) findViewById(R.id.fab);
        // The permission prompt is asynchronous and the result is ignored here, so onCreate goes
        // on and the buttons can be pressed before the user answers.
        checkAndRequestPermissions();
        tvservices = (TextView) findViewById(R.id.tvservice);
        tvname = (TextView) findViewById(R.id.tvname);
        tvemail = (TextView) findViewById(R.id.tvemail);
        tvadd = (TextView) findViewById(R.id.tvadd);
        tvphone = (TextView) findViewById(R.id.tvphone);
        tvpass = (TextView) findViewById(R.id.tvpass);
        tvcountry = (TextView) findViewById(R.id.tvcountry);
        tvstate = (TextView) findViewById(R.id.tvstate);
        tvcity = (TextView) findViewById(R.id.tvcity);
        tvpin = (TextView) findViewById(R.id.tvpincode);
        tvaboutu = (TextView) findViewById(R.id.tvAboutu);
        tvdesc = (TextView) findViewById(R.id.tvDesc);
        tvgender = (TextView) findViewById(R.id.tvgender);
        tvage = (TextView) findViewById(R.id.tvage);
        tveatinghabit = (TextView) findViewById(R.id.tveatinghabit);
        tvcertificate = (TextView) findViewById(R.id.tvcertificate);
        tvaddDoc = (TextView) findViewById(R.id.tvAddDoc);
tvlookingfor=(TextView)findViewById(R.id.tvlookingfor);
        proImage = findViewById(R.id.imgProImage);
        btnResume = (Button) findViewById(R.id.downresume);
        btnExpLetter = (Button) findViewById(R.id.downexpletter);
        btnidproof=(Button)findViewById(R.id.btnidproof);
        btnpan=(Button)findViewById(R.id.btnpan);
ll=(RelativeLayout)findViewById(R.id.ll);
       ll.setVisibility(View.GONE);

        detail();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Makes the action bar's up arrow behave like back; returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Replaces the action bar title with an inflated custom view whose centred text is set here,
     * and turns the default title off so the two don't show together.
     */
    private void changeTitleOfActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        View mCustomView = getLayoutInflater().inflate(R.layout.new_custom_actionbar_emp, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER); //Center the custom view in the ActionBar
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_title);
        ImageView imageView = (ImageView) mCustomView.findViewById(R.id.back_button);
        mTitleTextView.setText("CareDesk");
        mActionBar.setCustomView(mCustomView, params);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Fetches the profile and wires every listener that depends on it. The progress dialog is
     * dismissed by both the success and the error listener, so it never outlives the request.
     */
    public void detail() {

        final ProgressDialog progressDialog = new ProgressDialog(ProfileDetails.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        SessionManager manager = new SessionManager(ProfileDetails.this);
        HashMap<String, String> data = manager.getUserDetails();
        // If the session holds no "id", string concatenation appends the text "null" to the query.
        String id = data.get("id");

        String urlLogin = "https://portal.example/ServapiServ/employee/emp-profile.php?eid=" + id;

        // A new request queue is created on each call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(ProfileDetails.this);
        Log.d("ContentValues", "detail: "+urlLogin);

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, urlLogin,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {

                            // A body that isn't a JSON object throws JSONException, which the
                            // outer catch turns into the generic error toast.
                            JSONObject jsonObject = new JSONObject(response);
                            // getString coerces numbers, so a status sent as the string "200" or
                            // the number 200 both match.
                            if (jsonObject.getString("status").equals("200")) {
                                progressDialog.dismiss();
                                ll.setVisibility(View.VISIBLE);
                                JSONObject data = jsonObject.getJSONObject("data");
                                tvname.setText(data.getString("name"));
                                tvadd.setText(data.getString("address"));
                                tvphone.setText(data.getString("phone"));
                                tvpass.setText(data.getString("password"));
                                tvemail.setText(data.getString("email"));
                                tvcountry.setText(data.getString("country"));
                                tvstate.setText(data.getString("state"));
                                tvcity.setText(data.getString("city"));
                                // Android's org.json returns the text "null" from getString for a
                                // JSON null, which is why these three fields compare against
                                // "null" and show "N/A" instead.
                                if(data.getString("pin_code").equals("null")){
                                    tvpin.setText("N/A");
                                }else{
                                    tvpin.setText(data.getString("pin_code"));
                                }
                                if(data.getString("about_you").equals("null")){
                                    tvaboutu.setText("N/A");
                                }else{
                                    tvaboutu.setText(data.getString("about_you"));
                                }
                                if(data.getString("description").equals("null")){
                                    tvdesc.setText("N/A");
                                }else{
                                    tvdesc.setText(data.getString("description"));
                                }

                                // "service" is read from the top-level object beside "data", not
                                // from inside it. Titles are joined one per line with a trailing
                                // newline, e.g. [{"title":"A"},{"title":"B"}] gives "A\nB\n"; an
                                // empty array gives empty text.
                                JSONArray jsonArray=jsonObject.getJSONArray("service");
                                String ser="";
for(int s=0;s<jsonArray.length();s++){
    ser+=jsonArray.getJSONObject(s).getString("title")+"\n";
}
                                tvservices.setText(ser);
                                // These fields are shown exactly as returned, without the "N/A"
                                // substitution used above.
                                tveatinghabit.setText(data.getString("veg_type"));
                                tvgender.setText(data.getString("gender"));
                                tvage.setText(data.getString("age"));
// The "image" value is a file name appended to the upload base path; the placeholder drawable
// shows while Picasso loads.
Picasso.with(ProfileDetails.this).load("https://portal.example/upload/"+data.getString("image")).placeholder(R.drawable.profile_png_1113533).into(proImage);
                                // Opens the picture-update screen and passes the current file name
                                // as the "image" extra, which that screen uses to reload the
                                // existing picture.
                                proImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent =new Intent(ProfileDetails.this, ProfileImageUpdateEmp.class);
                                        try {
                                            intent.putExtra("image",data.getString("image"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });




                                // An empty or "null" id_proff makes the click do nothing. The
                                // extension is the text after the last dot, e.g. "docs/id.pdf"
                                // gives "pdf"; with no dot lastIndexOf returns -1, so the whole
                                // name becomes the extension.
                                btnidproof.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if(!data.getString("id_proff").equals("") && !data.getString("id_proff").equals("null")) {
                                                String ext = data.getString("id_proff").substring(data.getString("id_proff").lastIndexOf(".") + 1);
                                                // The empty second argument is ignored, since the
                                                // GetImages constructor names the file from the
                                                // current date.
                                                new GetImages("https://portal.example/upload/" + data.getString("id_proff"), "", ext).execute();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                // Same check, extension extraction and download as the ID proof
                                // button, applied to the pan_card field.
                                btnpan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if(!data.getString("pan_card").equals("") && !data.getString("pan_card").equals("null")){
                                                String ext=data.getString("pan_card").substring(data.getString("pan_card").lastIndexOf(".")+1);
                                                new GetImages("https://portal.example/upload/"+data.getString("pan_card"),"",ext).execute();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Same pattern for exp_letter.
                                btnExpLetter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if(!data.getString("exp_letter").equals("") && !data.getString("exp_letter").equals("null")){
                                                String ext=data.getString("exp_letter").substring(data.getString("exp_letter").lastIndexOf(".")+1);
                                                new GetImages("https://portal.example/upload/"+data.getString("exp_letter"),"",ext).execute();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                // Same pattern for resume.
                                btnResume.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if(!data.getString("resume").equals("") && !data.getString("resume").equals("null")){
                                                String ext=data.getString("resume").substring(data.getString("resume").lastIndexOf(".")+1);
                                                new GetImages("https://portal.example/upload/"+data.getString("resume"),"",ext).execute();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                                // Passes the whole raw response string as the "response" extra, so
                                // the edit screen gets the data without a second request.
                                fab.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent getin = new Intent(ProfileDetails.this, Edit_Profile.class);
                                        getin.putExtra("response", response);
                                        startActivity(getin);
                                    }
                                });

                            } else {
                                // A non-"200" status leaves the container hidden and the buttons
                                // without listeners.
                                Toast.makeText(ProfileDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ProfileDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the container also stays hidden and no listeners are
                // set.
                progressDialog.dismiss();
                Toast.makeText(ProfileDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());

            }

        });


        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Formats an epoch-millisecond timestamp as 24-hour hours and minutes in the device's default
     * time zone, dropping the date; e.g. 0 in a UTC zone gives "00:00".
     */
    public static String createDate(long timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        Date mDate = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String date = sdf.format(mDate);
        return date;

    }

    /**
     * Loads an image with Picasso into an anonymous Target and, once the bitmap arrives, writes it
     * as JPEG at quality 90 into a CareDocs folder, named nm followed by the current
     * Date.toString() and ".jpg".
     */
    public void download(final String url, final String nm) {

        final ProgressDialog progressDialog = new ProgressDialog(ProfileDetails.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();

        Picasso.with(ProfileDetails.this).load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                try {
                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(extStorageDirectory + "/CareDocs");
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    // The date text makes the name differ between downloads made in different
                    // seconds.
                    String name = new Date().toString() + ".jpg";
                    myDir = new File(myDir, nm + name);
                    FileOutputStream out = new FileOutputStream(myDir);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                    out.flush();
                    out.close();

                } catch (Exception e) {
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });

    }

    public void ShowNoticification(String filePath) {

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent();
        intent1.setAction(android.content.Intent.ACTION_VIEW);
        intent1.setDataAndType(Uri.fromFile(new File(filePath)), "*/*");
        // This content intent is replaced below by the one from TaskStackBuilder, since the last
        // setContentIntent call wins.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent1, 0);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only on API 26+
            String channelId = "channel-01";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }


        // The channel id has to match the one created above for the notification to show on API
        // 26+.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ProfileDetails.this, "channel-01")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Download completed")
                .setContentText("See File")
                .setContentIntent(pendingIntent);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ProfileDetails.this);

        stackBuilder.addNextIntent(intent1);

        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));



        manager.notify(1, builder.build());
    }

    /**
     * Runs on the GetImages background thread because it does blocking network and file I/O. It
     * returns the saved file's absolute path, or null when a file of that name already exists or
     * an IOException (including FileNotFoundException) occurs. mkdir creates only the last folder
     * level and its result is not checked.
     */
    public String saveToSdCard(String imageurl, String nm, String ext) {
        int totalSize = 0;
        File newp = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "CareDocs");
        newp.mkdir();

        File file = new File(newp.getAbsoluteFile(), nm+"."+ext);

        // An existing file returns null, which onPostExecute reports as a failed download.
        if (file.exists()) {
            return null;
        }
        try {
            URL url = new URL(imageurl);
            URLConnection urlConnection = url.openConnection();

            // read the whole response into a buffer of the reported size
            totalSize = urlConnection.getContentLength();
            DataInputStream stream = new DataInputStream(url.openStream());

            byte[] buffer = new byte[totalSize];
            stream.readFully(buffer);
            stream.close();
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(file));
            fos.write(buffer);
            fos.flush();
            fos.close();




        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }


        // The notification is posted only after the write has completed.
        ShowNoticification(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Four permission states are read, but only WRITE_EXTERNAL_STORAGE decides the result: if it
     * isn't granted it is requested and false is returned, otherwise true. onCreate ignores the
     * return value.
     */
    private boolean checkAndRequestPermissions() {
        int phonestate = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        int writestorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int coarselocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int finelocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writestorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }



    /**
     * Downloads one document off the UI thread. The constructor runs on the caller's UI thread and
     * shows the dialog there, doInBackground calls saveToSdCard, and onPostExecute runs back on
     * the UI thread to dismiss the dialog and report the outcome.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        private String requestUrl, imageName, ext;
        private Bitmap bitmap;
        private FileOutputStream fos;
        ProgressDialog progressDialog;

        private GetImages(String requestUrl, String name, String ext) {
            this.requestUrl = requestUrl;
            // The name argument is ignored; the file is named from Date.toString() at construction
            // plus the extension, e.g. ext "pdf" gives "<date text>.pdf".
            this.imageName = new Date().toString();
            this.ext = ext;
            progressDialog = new ProgressDialog(ProfileDetails.this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {

            try {

                // Runtime exceptions from saveToSdCard, such as the negative-size array, fall into
                // the catch below and produce null.
                return saveToSdCard(requestUrl, imageName, ext);


            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object s) {



            progressDialog.dismiss();
            // Null covers an already existing file, a network error and a write error alike.
            if (s != null) {
                Toast.makeText(ProfileDetails.this,"File Downloaded",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ProfileDetails.this,"Failed to download file",Toast.LENGTH_SHORT).show();
            }
        Log.d("ContentValues", "onPostExecute: "+imageName);
        Log.d("ContentValues", "onPostExecute: "+ext);


        }
    }

}
