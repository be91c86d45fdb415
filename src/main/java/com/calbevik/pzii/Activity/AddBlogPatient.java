/*
 * Lets the client compose a blog post from a title, a description, a type picked from a fixed list
 * and a cropped picture, then post it as JSON under the client's stored name. The picture button
 * opens the cropper, and its result comes back through onActivityResult. There it is scaled and
 * turned into imagStr, which the submit check reads. Submit checks the text fields first, then the
 * picture, and only then calls sendBlog. sendBlog shows a progress dialog until the server replies
 * or the request fails.
 */
package com.calbevik.pzii.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client writes a blog: title, text, type and a cropped picture, posted under the client's
 * name.
 */
public class AddBlogPatient extends AppCompatActivity {
    EditText title, description;
    Spinner type;
    ImageView img;
    /**
     * Stays empty until a crop succeeds, so the submit check uses its emptiness to demand a
     * picture before anything is sent.
     */
    String imagStr = "";
    /**
     * Serves as both the spinner's items and the value sent as type, so a spinner position indexes
     * straight into this array and the two cannot drift apart.
     */
    String[] types = {"Reading", "Outdoor", "Other"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_blog_patient);
        getSupportActionBar().setTitle("Add Blog");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = findViewById(R.id.title);
        description = findViewById(R.id.desc);
        type = findViewById(R.id.type);
        img = findViewById(R.id.image);
        type.setAdapter(new ArrayAdapter<String>(this, R.layout.feedbackspin_item, types));
        findViewById(R.id.btn_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cropper's result arrives in onActivityResult under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(AddBlogPatient.this);
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text fields are checked before the picture, so a form missing both shows
                // only the fields message; text made only of spaces counts as filled.
                if (title.getText().toString().isEmpty() || description.getText().toString().isEmpty()) {
                    Toast.makeText(AddBlogPatient.this, "Fill All Fields First", Toast.LENGTH_SHORT).show();
                } else if (imagStr.equals("")) {
                    Toast.makeText(AddBlogPatient.this, "Pick Image First", Toast.LENGTH_SHORT).show();
                } else {
                    sendBlog();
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
        // A cancelled crop, or any other request code, leaves imagStr and the preview unchanged.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Bitmap bitmap = BitmapFactory.decodeFile(CropImage.getActivityResult(data).getUri().getPath());
            // longer side 512, as Add_Images sends
            float scale = 512f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Example: a 2048x1536 crop gives scale 0.25 and becomes 512x384, while a 256x128 crop
            // gives scale 2 and is enlarged to 512x256.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            imagStr = Add_Images.convert(bitmap);
            img.setImageBitmap(bitmap);
        }
    }

    public void sendBlog() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Adding Blog...");
        progressDialog.show();
        JSONObject body = new JSONObject();
        try {
            body.put("title", title.getText().toString());
            body.put("description", description.getText().toString());
            body.put("type", types[type.getSelectedItemPosition()]);
            // by_name is read from the stored session details, so this screen assumes a signed-in
            // session.
            body.put("by_name", new SessionManager(this).getUserDetails().get("name"));
            body.put("pic", imagStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.POST, "https://carenest.example/ServapiServ/client/add_blog.php", body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // optString yields an empty string when status is absent, so a reply
                        // without it is treated as a failure instead of throwing.
                        if (response.optString("status").equals("200")) {
                            Toast.makeText(AddBlogPatient.this, "Blog Added", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(AddBlogPatient.this, Dashboard.class));
                        } else {
                            Toast.makeText(AddBlogPatient.this, "Sorry Blog can not be added.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on this path as well as in onResponse, so it never stays
                // up after a network or server error.
                progressDialog.dismiss();
                Toast.makeText(AddBlogPatient.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
