/*
 * Lets a doctor replace their profile picture. onCreate fetches the current picture named by the
 * "pic" extra into a Picasso Target, which also fills strPro and profileBitmap, while the select
 * button opens a cropping screen. After a successful crop, onActivityResult shrinks the result to
 * at most 1024 pixels on its longer side, shows it and rewires the same button to upload. The
 * upload writes profileBitmap as a JPEG file, posts it as multipart data with the session's doctor
 * id, and opens DocDashboard when the reply's status is "200"; update() posts a Base64 string in a
 * JSON body to the same endpoint instead.
 */
package com.calbevik.pzii.Doctor;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImageUpdate extends AppCompatActivity {
    Button select;
    ImageView image;
    String path = "";
    /**
     * Base64 PNG of the shown picture; stays empty until the server picture arrives or a crop
     * finishes, and the upload click refuses to run while it is empty.
     */
    String strPro = "";
    private static final String TAG = "ProfileImageUpdate";
    /**
     * The picture that saveToSdCard writes and uploads; replaced by the resized crop in
     * onActivityResult.
     */
    Bitmap profileBitmap = null;
    // Picasso holds a Target only weakly: this keeps the load of the current picture alive.
    Target current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image_update);

        image=findViewById(R.id.image);
        select=findViewById(R.id.select);


        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropper reports back through onActivityResult with
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON) // enable image guidlines
                        .start(ProfileImageUpdate.this);
            }
        });

        Log.d(TAG, "onCreate: https://clinic-portal.example/upload/"+getIntent().getStringExtra("pic"));

        // Assigning the Target to current inside the call keeps a strong reference to it for as
        // long as the activity object lives.
        Picasso.with(this).load("https://clinic-portal.example/upload/"+getIntent().getStringExtra("pic")).into(current = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // Filling strPro and profileBitmap from the server image lets them hold data before any
                // crop.
                strPro=convert(bitmap);
                profileBitmap=bitmap;
                // The ImageView gets its own load with a placeholder; the Target above only
                // receives the bitmap and does not display it.
                Picasso.with(ProfileImageUpdate.this).load("https://clinic-portal.example/upload/"+getIntent().getStringExtra("pic")).placeholder(R.drawable.profile_png_1113533).into(image);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = android.os.Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled crops and other request codes are ignored, so the button keeps opening the
        // cropper.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropper returns a file URI, so its path is decoded straight from storage.
                profileBitmap = BitmapFactory.decodeFile(result.getUri().getPath());
                // For example a 3000x2000 crop becomes 1024x682.
                profileBitmap = getResizedBitmap(profileBitmap, 1024);
                image.setImageBitmap(profileBitmap);
                select.setText("Upload Image");
                // Recomputed so that strPro matches the new picture rather than the server one.
                strPro = convert(profileBitmap);
                // Replaces the crop listener: from here on, each click uploads, and the cropper
                // cannot be reopened from this button.
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (strPro.equals("")) {
                            Toast.makeText(ProfileImageUpdate.this, "Select Image First", Toast.LENGTH_SHORT).show();
                        } else {
                            saveToSdCard(profileBitmap, "profile", "jpg");
                        }
                    }
                });
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * Overwrites <external storage>/ClinicPortal/profile.jpg as JPEG at quality 90, then uploads
     * that file. If the write throws, the failure is shown and nothing is uploaded.
     */
    public void saveToSdCard(Bitmap bitmap, String filename, String ext) {
        File sdCard = Environment.getExternalStorageDirectory();
        File folder = new File(sdCard.getAbsoluteFile(), "ClinicPortal");
        // The result of mkdir is not checked; an existing folder is fine, and a folder that cannot
        // be made surfaces as an exception when the file is opened below.
        folder.mkdir();

        File file = new File(folder.getAbsoluteFile(), filename + "." + ext);

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ProfileImageUpdate.this, "Profile Image Not Updated.", Toast.LENGTH_SHORT).show();
            return;
        }



        // The doctor id comes from the stored session's "id" entry and is sent as the doc_id form
        // field.
        SessionManager sessionManager=new SessionManager(ProfileImageUpdate.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("doc_id", sessionManager.getUserDetails().get("id"));

        // Not cancelable, so the screen stays blocked until onResponse or onError dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(ProfileImageUpdate.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating Profile Image...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Multipart request: doc_id as a text part and the JPEG written above as the "image" file
        // part.
        AndroidNetworking.upload("https://clinic-portal.example/api/doctor/updateImage.php")
                .addMultipartParameter(params)
                .addMultipartFile("image", file)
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
                            String status;
                            // A reply without a "status" key throws JSONException, which the catch
                            // below reports as a failed update.
                            status = response.getString("status");
                            if ((status.equals("200"))) {
                                progressDialog.dismiss();
                                Toast.makeText(ProfileImageUpdate.this, "Profile Image Updated", Toast.LENGTH_SHORT).show();
                                // DocDashboard is started without finishing this activity, so Back
                                // returns here.
                                Intent intent = new Intent(ProfileImageUpdate.this, DocDashboard.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(ProfileImageUpdate.this, "Profile Image Not Updated.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ProfileImageUpdate.this, "Profile Image Not Updated.", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());

                        Log.d("resp", response.toString());

                    }

                    @Override
                    public void onError(ANError error) {
                        // Network or server errors only close the dialog; no message is shown.
                        progressDialog.dismiss();
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Sends encodedata, expected to be Base64 text such as convert returns, inside a JSON body
     * with doc_id, and handles the reply the same way as the multipart upload.
     */
    public void update(String encodedata) {

        final ProgressDialog progressDialog = new ProgressDialog(ProfileImageUpdate.this, R.style.AppTheme_Dark_Dialog);

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating Profile Image...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String URL = "https://clinic-portal.example/api/doctor/updateImage.php";

        // A new Volley queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        JSONObject parent = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        SessionManager sessionManager=new SessionManager(this);

        HashMap<String, String> params = new HashMap<>();


        try {
            parent.put("doc_id", sessionManager.getUserDetails().get("id"));
            params.put("doc_id", sessionManager.getUserDetails().get("id"));
            parent.put("image", encodedata);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d(TAG, "login: " + parent.toString());
        jsonArray.put(parent);

        // Volley posts parent as the JSON request body and parses the reply as a JSONObject.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, parent,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        progressDialog.dismiss();
                        Log.d(TAG, "onResponse: " + response.toString());
                        try {
                            String status;
                            status = response.getString("status");
                            if ((status.equals("200"))) {
                                progressDialog.dismiss();
                                Toast.makeText(ProfileImageUpdate.this, "Profile Image Updated", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ProfileImageUpdate.this, DocDashboard.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(ProfileImageUpdate.this, "Profile Image Not Updated.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ProfileImageUpdate.this, "Profile Image Not Updated.", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the multipart path, Volley errors also show the failure toast.
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(ProfileImageUpdate.this, "Profile Image Not Updated.", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        requestQueue.add(jsonObjReq);
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect; Base64.DEFAULT wraps the text
     * with line breaks.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }
    // scales so that the longer side equals bitmapWidth, keeping the aspect ratio
    public Bitmap getResizedBitmap(Bitmap image, int bitmapWidth) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Float division keeps the fraction: with ints, 3000/2000 would give 1 and the landscape
        // case would be missed.
        float bitmapRatio = (float)width / (float) height;
        // A square picture takes the else branch and becomes bitmapWidth on both sides.
        if (bitmapRatio > 1) {
            width = bitmapWidth;
            // The int cast truncates, so the shorter side can be up to one pixel below the exact
            // ratio.
            height = (int) (width / bitmapRatio);
        } else {
            height = bitmapWidth;
            width = (int) (height * bitmapRatio);
        }
        // Passing true turns on bilinear filtering when scaling.
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
