/*
 * Shows an employee's profile in an editable form and sends the changes to the server as a
 * multipart upload. The form is filled from a profile JSON string that the launching intent
 * carries under "response". Country, state and city come from the local DBHelper as a chain of
 * spinners, and the service list is fetched from the server into a two-column checkbox grid. A new
 * profile photo goes through a cropper, and the resume, PAN and experience certificate files are
 * chosen with a file chooser. Submit checks the required fields and that the service adapter
 * exists, then update() posts everything and opens Dashboard when the status is "200".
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.codekidlabs.storagechooser.StorageChooser;
import com.calbevik.pzii.Adapter.EditCheckboxAdapter;
import com.calbevik.pzii.Database.DBHelper;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SearchableSpinner;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Profile extends AppCompatActivity {
    private static final String TAG = "Edit_Profile";

    /// Personal Information

    EditText _nameText;
    EditText _emailText;
    EditText _age;
    EditText _mobileText;
    EditText _addressText;
    EditText _pinText;
    EditText _aboutYou;
    EditText _message;
    EditText _description;
    Spinner _eating;

    ImageView imgprofileImage;
    ImageView imgResume;
    ImageView imgPan;
    ImageView imgExpCert;

    TextView pathExp;
    TextView pathPan;
    TextView pathRes;

    Button btnprofileImage;
    Button btnResume;
    Button btnPan;
    Button btnExpCert;

    RadioGroup gender;
    RecyclerView serRec;
    SearchableSpinner p1Country ,p1State,p1City;

    /**
     * Index 0 and 1 line up with the eating spinner positions. update sends eat[selected
     * position], and setData moves the spinner to 1 only when veg_type equals "Non Vegetarian";
     * any other value leaves position 0.
     */
    String eat[] = {"Vegetarian", "Non Vegetarian"};
    /**
     * These arrays come from DBHelper and back the three location spinners. The listeners index
     * them with the spinner position, so each array must be the one its spinner's adapter was
     * built from.
     */
    String[] state,cities,country;
    /**
     * These start as the profile's saved state, city and country names, and a spinner choice at a
     * non-zero position overwrites them. update sends st and ci.
     */
    String st = "",ci = "",co = "";

    DBHelper db;

    /**
     * This adapter is rebuilt every time a country is chosen, which replaces the state spinner's
     * contents.
     */
    ArrayAdapter<String> stdata;

    // Services Multiple Select
    EditCheckboxAdapter adapter;
    CheckBox cb1,cb2,cb3,cb4,cb5,cb6;
    /**
     * On submit, each of these holds its checkbox's text when that box is checked and an empty
     * string otherwise.
     */
    String service1,service2,service3,service4,service5,service6;

    Button submit;

    /**
     * strPro holds the profile picture as a Base64 PNG. It is filled from the server image in
     * setData and replaced when the user crops a new photo.
     */
    String strPro = "",strRes = "",strPan = "",strExp = "";
    /**
     * This is the raw profile JSON from the intent. setData parses it for the form fields, and
     * getServices parses it again for the chosen service ids.
     */
    String getResp;

    /**
     * Each file stays null until the user picks or crops one, and update passes all four to
     * addMultipartFile.
     */
    File filePro,fileRes, filePan, fileExp;

    /**
     * The photo button sets this to 1 before it starts the cropper. onActivityResult uses the crop
     * result as the profile image only when key is 1.
     */
    int key = 0;

    ///  Gender
    String ge = "Male";

    String sname = "";
    String cname = "";
    ArrayList<HashMap<String,String>> serAr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__profile_emp);

        // Personal Info
        _eating = findViewById(R.id.eating_habit);
        serRec = findViewById(R.id.serRec);
        p1Country = findViewById(R.id.piCountry);
        p1State = findViewById(R.id.p1State);
        p1City = findViewById(R.id.p1City);
        _nameText = findViewById(R.id.etname);
        _emailText = findViewById(R.id.etemail);
        _age = findViewById(R.id.etage);
        _mobileText = findViewById(R.id.etphone);
        _addressText = findViewById(R.id.etadd);
        _pinText = findViewById(R.id.etpincode);
        _aboutYou = findViewById(R.id.etaboutyou);
        _message = findViewById(R.id.etmessage);
        _description = findViewById(R.id.etdescription);
        imgprofileImage = findViewById(R.id.imgProImage);
        imgResume = findViewById(R.id.imgResume);
        imgPan = findViewById(R.id.imgPan);
        imgExpCert = findViewById(R.id.imgExpCert);
        pathExp = findViewById(R.id.pathExpCert);
        pathPan = findViewById(R.id.pathPan);
        pathRes = findViewById(R.id.pathResume);
        btnprofileImage = findViewById(R.id.btnProImage);
        btnResume = findViewById(R.id.btn_imgResume);
        btnPan = findViewById(R.id.btn_imgPan);
        gender = findViewById(R.id.gender);
        btnExpCert = findViewById(R.id.btnExpCert);
        submit = findViewById(R.id.submit);

        //  Eating Habit
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item_emp, eat);
        // This local is also named adapter and hides the field of that name for the rest of
        // onCreate, including inside the anonymous listeners below.
        _eating.setAdapter(adapter);

        // Checboxes
        cb1 = findViewById(R.id.c1);
        cb2 = findViewById(R.id.c2);
        cb3 = findViewById(R.id.c3);
        cb4 = findViewById(R.id.c4);
        cb5 = findViewById(R.id.c5);
        cb6 = findViewById(R.id.c6);


        // Both setData and getServices parse this string, so it has to be read before either of
        // them runs.
        getResp = getIntent().getStringExtra("response");
        db = new DBHelper(this);
        // The country list has to be loaded before setData, because setData searches it for the
        // profile's country.
        country = db.getCountry();
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, country);
        p1Country.setAdapter(adapter1);
        //for gender
        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.male){
                    ge = "Male";
                }else {
                    ge = "Female";
                }
            }
        });
        // setData runs after the spinner and gender setup, because it selects positions in those
        // widgets.
        setData();

        //Get Profile Pic
        btnprofileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                key = 1;
                // The cropped image comes back through onActivityResult with
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(Edit_Profile.this);
            }
        });
        //Get Resume
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StorageChooser chooser = new StorageChooser.Builder()
                        .withActivity(Edit_Profile.this)
                        .withFragmentManager(getFragmentManager())
                        .withMemoryBar(true)
                        .allowCustomPath(true)
                        .setType("file")
                        .build();
                chooser.show();

        // get path that the user has chosen
                chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                    @Override
                    public void onSelect(String path) {

                        // This takes the text after the last dot. With no dot, lastIndexOf gives
                        // -1, so the whole path is compared and rejected. The check is
                        // case-sensitive: "/sdcard/cv.PDF" yields "PDF", which fails.
                        String extension = path.substring(path.lastIndexOf(".")+1);
                        if (extension.equals("pdf") || extension.equals("xml") || extension.equals("doc")
                        || extension.equals("docx") || extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png")){
                            // Only a valid pick replaces fileRes. A rejected pick keeps the
                            // previous file and its path label.
                            fileRes = new File(path);
                            pathRes.setText("Selected File : "+path);
                            Log.e("SELECTED_PATH",path);
                        }else{
                            Toast.makeText(Edit_Profile.this, "Invalid file", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
        //Get Pan
        btnPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StorageChooser chooser = new StorageChooser.Builder()
                        .withActivity(Edit_Profile.this)
                        .withFragmentManager(getFragmentManager())
                        .withMemoryBar(true)
                        .allowCustomPath(true)
                        .setType("file")
                        .build();
                chooser.show();

                // get path that the user has chosen
                chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                    @Override
                    public void onSelect(String path) {

                        String extension = path.substring(path.lastIndexOf(".")+1);
                        if (extension.equals("pdf") || extension.equals("xml") || extension.equals("doc")
                                || extension.equals("docx") || extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png")){
                            // Same extension rule as the resume. A valid pick replaces filePan and
                            // a rejected one keeps it.
                            filePan = new File(path);
                            pathPan.setText("Selected File : "+path);
                            Log.e("SELECTED_PATH",path);
                        }else{
                            Toast.makeText(Edit_Profile.this, "Invalid file", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
        //Get Experiemt certificate Pic
        btnExpCert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StorageChooser chooser = new StorageChooser.Builder()
                        .withActivity(Edit_Profile.this)
                        .withFragmentManager(getFragmentManager())
                        .withMemoryBar(true)
                        .allowCustomPath(true)
                        .setType("file")
                        .build();
                chooser.show();

                // get path that the user has chosen
                chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                    @Override
                    public void onSelect(String path) {

                        String extension = path.substring(path.lastIndexOf(".")+1);
                        if (extension.equals("pdf") || extension.equals("xml") || extension.equals("doc")
                                || extension.equals("docx") || extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png")){
                            // Same extension rule. A valid pick replaces fileExp.
                            fileExp = new File(path);
                            pathExp.setText("Selected File : "+path);
                        }else{
                            Toast.makeText(Edit_Profile.this, "Invalid file", Toast.LENGTH_SHORT).show();

                        }
                        // Unlike the other two choosers, this one logs the path whether or not the
                        // extension was accepted.
                        Log.e("SELECTED_PATH",path);
                    }
                });


            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The six fixed checkboxes are read one by one into service1 to service6 before
                // validation.
                if (cb1.isChecked()) {
                    service1 = cb1.getText().toString();
                } else {
                    service1 = "";
                }
                if (cb2.isChecked()) {
                    service2 = cb2.getText().toString();
                } else {
                    service2 = "";
                }
                if (cb3.isChecked()) {
                    service3 = cb3.getText().toString();
                } else {
                    service3 = "";
                }
                if (cb4.isChecked()) {
                    service4 = cb4.getText().toString();
                } else {
                    service4 = "";
                }
                if (cb5.isChecked()) {
                    service5 = cb5.getText().toString();
                } else {
                    service5 = "";
                }
                if (cb6.isChecked()) {
                    service6 = cb6.getText().toString();
                } else {
                    service6 = "";
                }
                // Only name, address, age, mobile and pin code are required. Email, about, message
                // and description may be empty.
                // Without the service list (its load failed) there is nothing to send as the
                // services, so the update is not made.
                if (Edit_Profile.this.adapter == null) {
                    onSignupFailed();
                } else if(!_nameText.getText().toString().isEmpty() && !_addressText.getText().toString().isEmpty() &&
                !_age.getText().toString().isEmpty() && !_mobileText.getText().toString().isEmpty() &&
                        !_pinText.getText().toString().isEmpty()){
                    update();
                }else{
                    Toast.makeText(Edit_Profile.this, "Fill All Fields first", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The request finishes later, so until its response builds the adapter, pressing submit
        // shows the load-failure toast.
        getServices();

        ///Show back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the system back button.
        onBackPressed();
        return true;
    }

    public void setData(){

        try {
            JSONObject jsonObject = new JSONObject(getResp);
            // The status is compared as the string "200". Any other status only shows a toast and
            // leaves the form empty.
            if(jsonObject.getString("status").equals("200")){

                JSONObject jdata = jsonObject.getJSONObject("data");

                // getString throws JSONException for a missing key. One absent field therefore
                // skips every later step, including the spinners and images, and ends in the catch
                // toast.
                _nameText.setText(jdata.getString("name"));
                _addressText.setText(jdata.getString("address"));
                _mobileText.setText(jdata.getString("phone"));
                _pinText.setText(jdata.getString("pin_code"));
                _aboutYou.setText(jdata.getString("about_you"));
                _message.setText(jdata.getString("message"));
                _age.setText(jdata.getString("age"));
                _description.setText(jdata.getString("description"));
                _emailText.setText(jdata.getString("email"));
                st = jdata.getString("state");
                ci = jdata.getString("city");
                co = jdata.getString("country");

                // Position 0 is ignored, so choosing the first entry changes neither co nor the
                // state list.
                p1Country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i != 0){
                            co = country[i];
                            // States are looked up by country name. Setting the new adapter resets
                            // the state spinner to the start of the fresh list.
                            state = db.getState(country[i]);
                            stdata = new ArrayAdapter<String>(Edit_Profile.this,R.layout.spinner_item,state);
                            p1State.setAdapter(stdata);
                            // A new state listener is registered on every country change. It reads
                            // the state array captured for that country.
                            p1State.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int j, long l) {
                                    //getting city for state selected
                                    if(j != 0){
                                        st = state[j];
                                        // Cities are looked up by state name and replace the city
                                        // spinner's contents.
                                        cities = db.getCity(state[j]);

                                        ArrayAdapter<String> city = new ArrayAdapter<String>(Edit_Profile.this, R.layout.spinner_item, cities);
                                        p1City.setAdapter(city);

                                        // If ci is found in the new city list, the spinner is
                                        // moved to it; otherwise the spinner stays at position 0.
                                        for(int z = 0 ; z < cities.length ; z++){
                                            if(cities[z].equals(ci)){
                                                p1City.setSelection(z);
                                                break;
                                            }
                                        }

                                    }
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                            //setting selected state
                            for (int x = 0; x < state.length; x++) {
                                if(state[x].equals(st)){
                                    p1State.setSelection(x);
                                    break;
                                }

                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                //setting country
                for (int i = 0; i < country.length; i++) {
                    if(country[i].equals(co)){
                        p1Country.setSelection(i);
                        break;
                    }
                }

                // The city listener reads the cities array, which the state listener fills before
                // it sets the city adapter.
                p1City.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int p, long l) {
                        if(p != 0) {
                            ci = cities[p];
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                if(jdata.getString("veg_type").equals(eat[1])){
                    _eating.setSelection(1);
                }
                //for gender

                if(jdata.getString("gender").equals("Male")){
                    gender.check(R.id.male);
                }else{
                    gender.check(R.id.female);
                }


                // The four documents are shown from server file names appended to the upload base
                // path. The placeholder stays visible until each load finishes.
                Picasso.with(this)
                        .load("https://backend.example/upload/"+jdata.getString("image"))
                        .placeholder(R.drawable.profile_png_1113533)
                        .into(imgprofileImage);
                Picasso.with(this)
                        .load("https://backend.example/upload/"+jdata.getString("exp_letter"))
                        .placeholder(R.drawable.profile_png_1113533)
                        .into(imgExpCert);
                Picasso.with(this)
                        .load("https://backend.example/upload/"+jdata.getString("pan_card"))
                        .placeholder(R.drawable.profile_png_1113533)
                        .into(imgPan);
                Picasso.with(this)
                        .load("https://backend.example/upload/"+jdata.getString("id_proff"))
                        .placeholder(R.drawable.profile_png_1113533)
                        .into(imgResume);
                // The profile image is loaded a second time into a Target so that strPro already
                // holds its Base64 form before any new crop.
                Picasso.with(this)
                        .load("https://backend.example/upload/"+jdata.getString("image"))
                        .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        //bitmap here
                        strPro = convert(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
            else {
                Toast.makeText(this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Some Error Occured..", Toast.LENGTH_SHORT).show();

        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled crop leaves the current photo and file
        // in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    if (key == 1) {
                        Uri resultUri = result.getUri();
                        String path = resultUri.getPath();
                        // The crop result is a file URI, so the bitmap is decoded from its path.
                        Bitmap myBitmap = BitmapFactory.decodeFile(path);
                        // This scales the image so its longer side is 256 pixels before it is
                        // shown and encoded.
                        Bitmap bmp = getResizedBitmap(myBitmap, 256);
                        imgprofileImage.setImageBitmap(bmp);
                        strPro = convert(bmp);
                        // The upload uses the full cropped file, while the preview and strPro use
                        // the 256-pixel copy.
                        filePro = new File(resultUri.getPath());
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }
        }
    }

    // Encodes a bitmap as a Base64 PNG string
    public static String convert(Bitmap bitmap) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // PNG is lossless, so Android ignores the quality value of 50. Base64.DEFAULT also inserts
        // line breaks in the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);

        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);

    }
    /**
     * This keeps the aspect ratio and sets the longer side to maxSize, scaling small images up as
     * well. For 1024x768 the ratio is 1.333, giving 256x192. For 600x900 it is 0.667, giving
     * height 256 and width (int)170.67 = 170. A square image takes the else branch and becomes
     * 256x256.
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


    public void onSignupFailed() {
        // The submit handler shows this when the service adapter is missing, and so does a failed
        // service request.
        Toast.makeText(getBaseContext(), "Failed Loading Data", Toast.LENGTH_LONG).show();

    }

    public void update() {
        // The dialog cannot be cancelled. It stays up until onResponse or onError dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(Edit_Profile.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating Profile...");
        progressDialog.show();
        progressDialog.setCancelable(false);

        RequestQueue queue = Volley.newRequestQueue(this);
        JSONArray jsonArray = new JSONArray();

        HashMap<String,String> post_data = new HashMap<String, String>();
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.getUserDetails();
        //required parameters
        post_data.put("name",_nameText.getText().toString());
        post_data.put("phone",_mobileText.getText().toString());
        post_data.put("email",_emailText.getText().toString());
        // The employee's id comes from the "id" entry of the stored session details.
        post_data.put("id",sessionManager.getUserDetails().get("id"));

        //remaining
        post_data.put("city",ci);
        post_data.put("address",_addressText.getText().toString());
        post_data.put("age",_age.getText().toString());
        post_data.put("gender",ge);
        post_data.put("pin_code",_pinText.getText().toString());
        post_data.put("about_you",_aboutYou.getText().toString());
        post_data.put("description",_description.getText().toString());
        post_data.put("country","India");
        post_data.put("state",st);
        // The selected spinner position picks the matching string, for example position 1 gives
        // "Non Vegetarian".
        post_data.put("veg_type",eat[_eating.getSelectedItemPosition()]);


        JSONArray jsonArray1 = new JSONArray();
        // The strings that getArrr returns are copied into a JSON array and sent as its text. For
        // example, "3" and "7" become ["3","7"] in the "service" part.
        ArrayList<String> ll = adapter.getArrr();

        for (int i = 0; i < ll.size(); i++) {
            jsonArray1.put(ll.get(i));
        }


        Log.d(TAG, "signup: "+ll);
        Log.d(TAG, "signup: "+jsonArray1);
        post_data.put("service",jsonArray1.toString());

        Log.d(TAG,"login: "+post_data.toString());

        // The four files and all of post_data go in one multipart request, and the answer is
        // parsed as a JSON object.
        AndroidNetworking.upload("https://backend.example/api/employee/edit-profile.php")
                .addMultipartFile("pic",filePro)
                .addMultipartFile("exp_letter",fileExp)
                .addMultipartFile("id_proff",fileRes)
                .addMultipartFile("pan_card",filePan)
                .addMultipartParameter(post_data)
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
                        Log.d(TAG, "onResponse: "+response.toString());
                        try {
                            // The status is compared as a string. Any other value, or a missing
                            // key, shows the "Profile Not Updated." toast.
                            if (response.getString("status").equals("200")) {
                                progressDialog.dismiss();
                                Toast.makeText(Edit_Profile.this, "Profile Updated", Toast.LENGTH_SHORT).show();
                                //For Dashboard
                                Intent intent = new Intent(Edit_Profile.this, Dashboard.class);
                                startActivity(intent);

                            } else {
                                Toast.makeText(Edit_Profile.this, "Profile Not Updated.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        Toast.makeText(Edit_Profile.this, "Profile Not Updated.", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp",response.toString());
                    }
                    @Override
                    public void onError(ANError error) {
                        // This covers network failures and responses that cannot be read as JSON.
                        // It dismisses the dialog and reports failure.
                        error.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(Edit_Profile.this, "Profile Not Updated.", Toast.LENGTH_SHORT).show();
                    }
                });
    }


        public void getServices()

        {
            // The dialog is dismissed in both the success and the error callbacks.
            ProgressDialog progressDialog = new ProgressDialog(Edit_Profile.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Loading Data...");
            progressDialog.show();
            progressDialog.setCancelable(false);

            // instantiate the RequestQueue
            RequestQueue queue = Volley.newRequestQueue(this);
            String url = "https://backend.example/api/client/services.php";
            // This local list is the one handed to EditCheckboxAdapter.
            ArrayList<HashMap<String, String>> serAr = new ArrayList<>();

            // Request a String response from the provided URL.
            StringRequest stringRequest = new StringRequest
                    (Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("response", response);
                                progressDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                // Any status other than "200" leaves the list empty, but the grid
                                // and adapter are still built below.
                                if (status.equals("200")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        HashMap<String, String> data = new HashMap<>();
                                        // Every key is read with getString, so one service missing
                                        // a field throws JSONException. In that case the adapter
                                        // is never created and submit stays blocked.
                                        data.put("id", jo.getString("id"));
                                        data.put("title", jo.getString("title"));
                                        data.put("image", jo.getString("image"));
                                        data.put("image1", jo.getString("image1"));
                                        data.put("image2", jo.getString("image2"));
                                        data.put("description", jo.getString("description"));
                                        data.put("training_title", jo.getString("training_title"));
                                        data.put("training_description", jo.getString("training_description"));
                                        data.put("url", jo.getString("url"));
                                        data.put("video", jo.getString("video"));
                                        serAr.add(data);
                                    }
                                }
                                // The profile JSON is parsed again here, this time to read its
                                // "service" array.
                                JSONObject jsonObject1 = new JSONObject(getResp);

                                ArrayList<String> s = new ArrayList<>();
                                if(jsonObject1.getString("status").equals("200")){
                                    jsonObject1.getJSONObject("data");
                                    // The services are read from the top level of the profile
                                    // response, not from its "data" object.
                                    JSONArray ja = jsonObject1.getJSONArray("service");
                                    for (int j = 0; j < ja.length(); j++) {
                                        JSONObject jo = ja.getJSONObject(j);
                                        // Only each chosen service's id is kept. The id list goes
                                        // to the adapter along with the full service list.
                                        s.add(jo.getString("id"));
                                    }
                                }
                                //for recycler
                                RecyclerView rc = findViewById(R.id.recyclerview);
                                // The checkbox grid has two columns.
                                int numberOfColumns = 2;
                                GridLayoutManager layoutManager = new GridLayoutManager(Edit_Profile.this,numberOfColumns);
                                // This assigns the field that the submit handler checks, which is
                                // what enables update.
                                adapter = new EditCheckboxAdapter(Edit_Profile.this,serAr,s);
                                // Up to 25 item views are kept in the cache.
                                rc.setItemViewCacheSize(25);
                                rc.setDrawingCacheEnabled(true);
                                rc.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                rc.setLayoutManager(layoutManager);
                               rc.setAdapter(adapter);
                            } catch (JSONException e) {
                                // The dialog was already dismissed before parsing, so a parse
                                // failure only leaves adapter null.
                                e.printStackTrace();

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            //Failure Callback
                            progressDialog.dismiss();
                            // After a network error the adapter stays null, so every later submit
                            // shows this same toast.
                            onSignupFailed();
                        }
                    });

            // Add the request to the RequestQueue.
            queue.add(stringRequest);
        }


}
