/*
 * Lets the user crop a photo, scales it down and sends it as Base64 PNG text, with a name and
 * today's date, to the gallery endpoint. onCreate fills the date field with the current date and
 * starts the cropper from the image button; onActivityResult turns the cropped file into imagStr
 * and a preview. Submit requires a name, a date and a non-empty imagStr before sendImage runs.
 * sendImage checks connectivity, posts JSON through Volley and, when the status is "200", opens
 * the screen returned by session.homeScreen().
 */
package com.calbevik.pzii.Activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Images extends AppCompatActivity {
    EditText name, date;
    Button btnImage;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    Button submit;
    ImageView img;
    /**
     * Empty until a crop succeeds. Submit treats an empty value as "no image picked", so only
     * onActivityResult unlocks sending.
     */
    String imagStr="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__images_emp);
        name = (EditText)findViewById(R.id.name);
        date = (EditText)findViewById(R.id.date);
        btnImage = (Button)findViewById(R.id.btn_image);
        submit = (Button)findViewById(R.id.submit);
        img = (ImageView) findViewById(R.id.image);

        // The date is set once, when the screen is created, in dd-MM-yyyy form.
        // setFocusable(false) stops the keyboard from editing it, and no picker is attached.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String date1 = sdf.format(new Date());

        date.setText(date1);
        date.setFocusable(false);
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start picker to get image for cropping and then use the image in cropping activity
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(Add_Images.this);
            }

        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both text fields are checked before the image, so an empty name is reported even
                // when an image is ready.
                if(name.getText().toString().isEmpty() || date.getText().toString().isEmpty()){
                    Toast.makeText(Add_Images.this, "Fill All Fields First", Toast.LENGTH_SHORT).show();
                }
                else{
                    if(imagStr.equals("")){
                        Toast.makeText(Add_Images.this, "Pick Image First", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        sendImage();
                    }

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
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the cropper's request code is handled, and every other
        // result is ignored.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {


            CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Decodes the cropped image from the file path in the cropper's result Uri.
                Bitmap bitmap = BitmapFactory.decodeFile(activityResult.getUri().getPath());
                // The longer side becomes 512. For example, a 2000x1500 crop has ratio 1.333 and
                // becomes 512x384.
                bitmap = getResizedBitmap(bitmap, 512);
                // Setting imagStr is what lets submit pass its image check, and the same scaled
                // bitmap is shown as the preview.
                imagStr = convert(bitmap);

                img.setImageBitmap(bitmap);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = activityResult.getError();
            }

        }
    }

    /**
     * Compresses the bitmap to lossless PNG, where the quality value has no effect, then
     * Base64-encodes it. Base64.DEFAULT adds line breaks to the text.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * For a portrait 600x900 image the ratio is 0.667, so height becomes 512 and width becomes
     * (int)(512*0.667) = 341. A ratio of exactly 1 takes the else branch.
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
     * An associate sends the client from the "id" extra and themselves from the session as user_id;
     * otherwise user_id comes from the extra and client_id from the session.
     */
    public void sendImage() {

        // A null activeNetwork after this call means there is no connection, and the offline
        // dialog is shown instead of a request.
        checkInternetConnection();
        if(activeNetwork!=null) {

            final ProgressDialog progressDialog = new ProgressDialog(Add_Images.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Adding Image...");
            progressDialog.show();
            RequestQueue queue = Volley.newRequestQueue(this);
            SessionManager session = new SessionManager(Add_Images.this);

            JSONArray post_str = new JSONArray();
            JSONObject post_dict = new JSONObject();
            try {
                // name, pic and dates are each sent as a one-element JSON array holding the single
                // value from the form.
                JSONArray nameArr = new JSONArray();
                JSONArray pic = new JSONArray();
                JSONArray dates = new JSONArray();

                nameArr.put(name.getText().toString());
                pic.put(imagStr);
                dates.put(date.getText().toString());

                post_dict.put("name", nameArr);
                post_dict.put("dates", dates);
                post_dict.put("pic", pic);
                boolean associate = session.isAssociate();
                post_dict.put("user_id", associate ? session.getUserDetails().get("id") : getIntent().getStringExtra("id"));
                post_dict.put("client_id", associate ? getIntent().getStringExtra("id") : session.getUserDetails().get("id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("loggggg", "sendPass: " + post_dict);
            post_str.put(post_dict);
            JsonObjectRequest jsonObjectRequest=null;
            String url = "https://medrecords.example/api/employee/add_gallery.php";
            // The request body is post_dict, and the dialog shown above is dismissed by both
            // callbacks.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, post_dict,
                    new Response.Listener < JSONObject >() {

                        @Override
                        public void onResponse(JSONObject response) {

                            progressDialog.dismiss();
                            Log.d("loggggg", "onResponse: "+response.toString());
                            try {
                                // status is compared as a string. A missing status throws, and the
                                // catch block shows the retry toast.
                                if(response.getString("status").equals("200")){

                                    progressDialog.dismiss();
                                    Toast.makeText(Add_Images.this, "Image Uploaded", Toast.LENGTH_SHORT).show();
                                    // The next screen is whatever class session.homeScreen()
                                    // returns, and this activity is not finished.
                                    Intent in = new Intent(Add_Images.this, session.homeScreen());
                                    startActivity(in);
                                }else if(response.getString("status").equals("100")){
                                    Toast.makeText(Add_Images.this, "Sorry Image can not be uploaded.", Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    Toast.makeText(Add_Images.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();                                    }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Add_Images.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();

                            }

                            Log.d("resp", response.toString());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // hide the progress dialog

                    progressDialog.dismiss();
                    Toast.makeText(Add_Images.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });
            queue.add(jsonObjectRequest);

        }
        else{
            showErrorDialog();
        }

    }

    /**
     * Reads the current active network, which is null when offline, into activeNetwork for
     * sendImage to test.
     */
    void checkInternetConnection(){
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();

    }
    /**
     * The dialog cannot be cancelled with back or an outside tap and closes only through its OK
     * button.
     */
    private void showErrorDialog() {
        final Dialog dialog = new Dialog(Add_Images.this);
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
