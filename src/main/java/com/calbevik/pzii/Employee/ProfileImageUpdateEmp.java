/*
 * Lets the employee replace their profile picture. onCreate loads the current picture named by the
 * "image" extra, stores its Base64 PNG in strPro and wires select to open the cropper.
 * onActivityResult decodes the cropped image, scales it so the longer side is 1024, shows it and
 * rebinds select to upload. update then POSTs the session id and the Base64 picture as JSON and
 * opens Dashboard on a "200" status.
 */
package com.calbevik.pzii.Employee;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImageUpdateEmp extends AppCompatActivity {
    ImageView image;
    Button select;
    /**
     * Empty until a bitmap has been converted; the upload click checks for the empty string.
     */
    String strPro = "";
    /**
     * Picasso holds Targets only weakly, so keeping this one in a field stops it from being
     * collected before the load finishes.
     */
    Target proTarget;
    private static final String TAG = "ProfileImageUpdate";
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image_update);
    image=(ImageView)findViewById(R.id.image);
    select=(Button)findViewById(R.id.select);
    select.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(ProfileImageUpdateEmp.this);
        }
    });
Log.d(TAG, "onCreate: "+ "https://portal.example/upload/" +
        getIntent().getStringExtra("image"));
        Picasso.with(ProfileImageUpdateEmp.this).load( "https://portal.example/upload/" +
                getIntent().getStringExtra("image")).
        into(proTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The current picture is converted first, so strPro holds it even before a new one
                // is picked; the same URL is then loaded into the visible ImageView with a
                // placeholder.
                strPro = convert(bitmap);
                Picasso.with(ProfileImageUpdateEmp.this).load( "https://portal.example/upload/" +
                        getIntent().getStringExtra("image")).
                        placeholder(R.drawable.profile_png_1113533).into(image);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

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
        // Only a successful crop result is handled; a cancelled crop leaves select still opening
        // the cropper.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // Reads the cropped image back from the file path of the returned Uri before
                // scaling it.
                Bitmap bitmap = BitmapFactory.decodeFile(resultUri.getPath());
                bitmap = getResizedBitmap(bitmap, 1024);
                image.setImageBitmap(bitmap);
                select.setText("Upload Image");
                strPro = convert(bitmap);
                // Replacing the listener means that after the first crop, select uploads instead
                // of reopening the cropper.
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (strPro.equals("")) {
                            Toast.makeText(ProfileImageUpdateEmp.this, "Select Image First", Toast.LENGTH_SHORT).show();
                        } else {
                            update(strPro);
                        }
                    }
                });
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }

    }
    /**
     * Sends {"id": session id, "pic": Base64 PNG} as a JSON POST body; both listeners dismiss the
     * progress dialog.
     */
    public void update(final String pic) {
        final ProgressDialog progressDialog = new ProgressDialog(ProfileImageUpdateEmp.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating Profile Image...");
        progressDialog.show();

        String UrlRegister =  "https://portal.example/ServapiServ/employee/updateImage.php";

        RequestQueue requestQueue = Volley.newRequestQueue(ProfileImageUpdateEmp.this);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        SessionManager manager = new SessionManager(ProfileImageUpdateEmp.this);
        HashMap<String, String> data = manager.getUserDetails();
        try {
            jsonObject.put("id", data.get("id"));
            jsonObject.put("pic", pic);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "login: " + jsonObject.toString());
        jsonArray.put(jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, UrlRegister, jsonObject,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.d(TAG, "onResponse: "+response.toString());
                        try {
                            if (response.getString("status").equals("200")) {
                                progressDialog.dismiss();
                                Toast.makeText(ProfileImageUpdateEmp.this, "Profile Image Updated", Toast.LENGTH_SHORT).show();
                                // Dashboard is started without finishing this activity, so it
                                // remains in the back stack.
                                Intent intent = new Intent(ProfileImageUpdateEmp.this, Dashboard.class);
                                startActivity(intent);

                            }else {
                                Toast.makeText(ProfileImageUpdateEmp.this, "Profile Image Not Updated.", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ProfileImageUpdateEmp.this, "Profile Image Not Updated.", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ProfileImageUpdateEmp.this, "Profile Image Not Updated.", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());


            }
        });

        requestQueue.add(jsonObjectRequest);


    }
    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks
     * into the encoded text.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }
    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio, also enlarging small
     * images. E.g. 2000x1000 has ratio 2 and becomes 1024x512, 800x1600 has ratio 0.5 and becomes
     * 512x1024, and a square 300x300 takes the else branch and becomes 1024x1024.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
