/*
 * Lets the signed-in client replace the profile photo using two taps of one button. The first tap,
 * while strPro is empty, opens the crop screen. onActivityResult then decodes the cropped file,
 * scales it, shows it, stores its encoded form in strPro and relabels the button. The next tap
 * calls update, which posts the client id and the encoded image as JSON and goes to the Dashboard
 * on a "200" status.
 */
package com.calbevik.pzii.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.Employee.ProfileImageUpdateEmp;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the client's photo: shows the current one (extra "pic"), crops a new one and uploads it.
 */
public class ProfileImageUpdate extends AppCompatActivity {
    ImageView image;
    Button select;
    /**
     * Encoded cropped image. Empty means nothing has been picked yet, and that decides what the
     * button does.
     */
    String strPro = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image_update);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        image = findViewById(R.id.image);
        select = findViewById(R.id.select);
        // Loads the current photo by the file name given in the extras, showing a placeholder
        // until it arrives.
        Picasso.with(this).load("https://app.example/upload/" + getIntent().getStringExtra("pic")).placeholder(R.drawable.profile_png_1113533).into(image);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a crop is stored, the same button uploads instead of cropping again.
                if (strPro.equals("")) {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(ProfileImageUpdate.this);
                } else {
                    update();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled crops and results for other requests are ignored, leaving strPro and the
        // button unchanged.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Bitmap bitmap = BitmapFactory.decodeFile(CropImage.getActivityResult(data).getUri().getPath());
            // longer side 1024, as the associate's photo change does
            float scale = 1024f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            // For example, a 3000 x 2000 crop gives scale 0.3413 and a 1024 x 683 bitmap. A 512 x
            // 512 crop is enlarged to 1024 x 1024, since the scale can also exceed 1.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            image.setImageBitmap(bitmap);
            // Uses ProfileImageUpdateEmp.convert, so both photo screens send the same encoding.
            strPro = ProfileImageUpdateEmp.convert(bitmap);
            select.setText("Upload Image");
        }
    }

    public void update() {
        // Modal spinner that stays up until the request answers, either way.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating Profile Image...");
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // This endpoint takes the client id from the session under the key "id".
            jsonObject.put("id", new SessionManager(this).getUserDetails().get("id"));
            jsonObject.put("pic", strPro);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.POST, "https://app.example/ServapiServ/client/updateImage.php", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // optString yields an empty string when status is missing, and that counts
                        // as failure.
                        if (response.optString("status").equals("200")) {
                            Toast.makeText(ProfileImageUpdate.this, "Profile Image Updated", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ProfileImageUpdate.this, Dashboard.class));
                        } else {
                            Toast.makeText(ProfileImageUpdate.this, "Profile Image Not Updated.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on both paths. strPro is kept, so tapping the button
                // again retries the upload.
                progressDialog.dismiss();
                Toast.makeText(ProfileImageUpdate.this, "Profile Image Not Updated.", Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
