/*
 * Lets the employee pick and crop a picture, write a title and text, and choose a type, then posts
 * it all as one JSON body. The crop result arrives in onActivityResult. There the picture is
 * scaled, encoded as a Base64 PNG into imagStr and shown as a preview. Submit then checks the text
 * fields first and imagStr second before calling sendBlog. imagStr is the only state shared
 * between the crop result and the submit handler. A "200" status from the server opens Dashboard.
 */
package com.calbevik.pzii.Employee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the signed-in employee write a blog (title, type, text and a picture). The blog
 * goes to the shared list that Blogs and the clients' blog screens read; by_name is the employee.
 */
public class AddBlog extends AppCompatActivity {
    EditText title, desc;
    Spinner type;
    ImageView img;
    Button btnImage, submit;
    /**
     * Holds the encoded picture. It stays "" until a crop succeeds, and submit treats "" as no
     * picture chosen yet.
     */
    String imagStr = "";
    /**
     * The blog types the clients' screens filter by.
     */
    String[] types = {"Reading", "Outdoor", "Other"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_blog_emp);
        getSupportActionBar().setTitle("Add Blog");
        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);
        type = findViewById(R.id.type);
        img = findViewById(R.id.image);
        btnImage = findViewById(R.id.btn_image);
        submit = findViewById(R.id.submit);
        // The spinner shows the same array that sendBlog reads with getSelectedItemPosition.
        type.setAdapter(new ArrayAdapter<String>(this, R.layout.feedbackspin_item, types));
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the cropper with guidelines on. Its result comes back to onActivityResult
                // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(AddBlog.this);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is checked before the picture, so the toast names the first thing missing.
                // isEmpty does not trim, so fields holding only spaces pass.
                if (title.getText().toString().isEmpty() || desc.getText().toString().isEmpty()) {
                    Toast.makeText(AddBlog.this, "Fill All Fields First", Toast.LENGTH_SHORT).show();
                } else if (imagStr.equals("")) {
                    Toast.makeText(AddBlog.this, "Pick Image First", Toast.LENGTH_SHORT).show();
                } else {
                    sendBlog();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop or any other result leaves imagStr and the preview as they were.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Bitmap bitmap = BitmapFactory.decodeFile(CropImage.getActivityResult(data).getUri().getPath());
            // Scaled so the longer side is 512, as Add_Images does, to keep the JSON body small.
            float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            // The aspect ratio is kept. 2000x1000 gives ratio 2 and becomes 512x256, and 1000x2000
            // gives 0.5 and becomes 256x512. A square picture has ratio 1, not above 1, so it
            // takes the second branch and becomes 512x512.
            bitmap = ratio > 1 ? Bitmap.createScaledBitmap(bitmap, 512, (int) (512 / ratio), true)
                    : Bitmap.createScaledBitmap(bitmap, (int) (512 * ratio), 512, true);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect. The size of the payload
            // depends only on the scaling above.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // Base64.DEFAULT breaks lines every 76 characters, and the string is put into "pic"
            // with those line breaks in it.
            imagStr = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            // The preview is the scaled bitmap, the same one that was encoded.
            img.setImageBitmap(bitmap);
        }
    }

    public void sendBlog() {
        // The dialog is shown before the request and dismissed in both the success and error
        // callbacks.
        final ProgressDialog progressDialog = new ProgressDialog(AddBlog.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Adding Blog...");
        progressDialog.show();
        // by_name is read from the session at send time, from the "name" entry of the user
        // details.
        SessionManager session = new SessionManager(AddBlog.this);
        JSONObject post_dict = new JSONObject();
        try {
            post_dict.put("title", title.getText().toString());
            post_dict.put("description", desc.getText().toString());
            // Turns the spinner position into the type text, so position 1 sends "Outdoor".
            post_dict.put("type", types[type.getSelectedItemPosition()]);
            post_dict.put("by_name", session.getUserDetails().get("name"));
            post_dict.put("pic", imagStr);
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number. It is logged here,
            // and the request goes out with whatever was put so far.
            e.printStackTrace();
        }
        // A new Volley queue is created on every submit.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(new JsonObjectRequest(Request.Method.POST, "https://backend.example/ServapiServ/client/add_blog.php", post_dict,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // Only the string "200" counts as success. A missing "status" key
                            // throws and goes to the catch block, which shows the same retry
                            // toast.
                            if (response.getString("status").equals("200")) {
                                Toast.makeText(AddBlog.this, "Blog Added", Toast.LENGTH_SHORT).show();
                                // Dashboard is started as a new activity. This screen does not
                                // call finish() itself.
                                startActivity(new Intent(AddBlog.this, Dashboard.class));
                            } else {
                                Toast.makeText(AddBlog.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AddBlog.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AddBlog.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                // Any other failure also shows the generic retry toast, with the Volley message
                // logged.
                VolleyLog.e("Error: ", error.getMessage());
            }
        }));
    }
}
