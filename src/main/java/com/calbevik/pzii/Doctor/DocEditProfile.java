/*
 * Shows a doctor's profile in an edit form and posts the changed profile back to the server.
 * `setData()` parses the profile JSON passed in the "response" intent extra and fills the form. It
 * also starts the country→state→city spinner cascade and loads the four stored images, both for
 * display and as Base64 strings so unchanged images can be sent again. `getServices()` fetches the
 * service list and builds a checkbox grid, pre-ticked from the same profile JSON. The crop picker
 * can replace any of the four images, with the shared `key` field saying which one. Submit checks
 * the required fields, the three required image strings and that the grid exists, then `update()`
 * POSTs everything as one JSON object.
 */
package com.calbevik.pzii.Doctor;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Adapter.EditCheckboxAdapter;
import com.calbevik.pzii.Database.DBHelper;
import com.calbevik.pzii.Doctor.Utils.DocSessionManager;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SearchableSpinner;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocEditProfile extends AppCompatActivity {

    private static final String TAG = "Edit_Profile";
    ImageView imgResume,imgExpCert,imgPan,imgprofileImage;
    EditText _mobileText,_nameText,_addressText,years,months,speciality;
    EditText _emailText,_pinText,_age,_aboutYou,_message,_description,
            expDetails,awards,association,hospitalAdd;
    SearchableSpinner p1Country,p1State,p1City;
    Spinner _eating;
    Button submit,btnprofileImage,btnResume,btnExpCert,btnPan;
    RecyclerView serRec;
    /**
     * The spinner position is the index into this array: `update()` sends `eat[position]`, and
     * `setData()` moves to position 1 only for an exact match of `eat[1]`, otherwise the spinner
     * stays at 0.
     */
    String [] eat={"Vegetarian","Non Vegetarian"};
    String[] country,state,cities;
    ArrayAdapter<String> stdata;
    /**
     * Names of the chosen state, city and country. `setData()` seeds them from the profile, and
     * the spinner listeners overwrite them only when a position other than 0 is picked. `update()`
     * sends them unchanged, so an untouched spinner still sends the stored value.
     */
    String st="",ci="",co="";
    CheckBox cb1,cb2,cb3,cb4,cb5,cb6;
    /**
     * Base64 PNG strings for the profile, resume-slot, pan and experience-certificate images. Each
     * stays empty until its Picasso target in `setData()` or a crop result in `onActivityResult()`
     * fills it. Submit refuses to proceed while `strPro`, `strRes` or `strPan` is empty.
     */
    String strPro="",strRes="",strPan="",strExp="";
    /**
     * Filled on submit with the checkbox's label text when it is ticked, or an empty string when
     * it is not.
     */
    String c1,c2,c3,c4,c5,c6;
    DBHelper db;
    /**
     * Which image the next crop result replaces: 1 profile, 2 resume view, 3 pan, 4 experience
     * certificate. It is set just before the crop activity launches and keeps its last value
     * afterwards.
     */
    int key=0;
    /**
     * Gender value sent by `update()`. It defaults to "Male" and changes only through the
     * RadioGroup listener.
     */
    String ge="Male";
    RadioGroup gender;
    /**
     * Raw profile JSON from the launching intent. It is parsed twice: in `setData()` for the form
     * fields, and in `getServices()` for the ids of the services already chosen.
     */
    String getResp;
    /**
     * Stays null until `getServices()` parses its response without a `JSONException`. Submit
     * checks for null before calling `update()`, because `update()` reads the selection from it.
     */
    EditCheckboxAdapter adapter;
    String sname="",cname="";
    ArrayList<HashMap<String,String>> serAr = new ArrayList<>();
    // Picasso holds a Target only weakly: these keep the four Base64 loads of setData() alive.
    Target proTarget,expTarget,panTarget,resTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_edit_profile);
        _eating=findViewById(R.id.eating_habit);
        serRec=findViewById(R.id.serRec);
        p1Country = findViewById(R.id.piCountry);
        p1State = findViewById(R.id.p1State);
        p1City = findViewById(R.id.p1City);
        years=findViewById(R.id.years);
        months=findViewById(R.id.months);
        speciality=findViewById(R.id.input_speciality);
        _nameText=findViewById(R.id.etname);
        _emailText=findViewById(R.id.etemail);
        _age=findViewById(R.id.etage);
        _mobileText=findViewById(R.id.etphone);
        _addressText=findViewById(R.id.etadd);
        _pinText=findViewById(R.id.etpincode);
        _aboutYou=findViewById(R.id.etaboutyou);
        _message=findViewById(R.id.etmessage);
        _description=findViewById(R.id.etdescription);
        expDetails=findViewById(R.id.etexpDetails);
        awards=findViewById(R.id.etawards);
        association=findViewById(R.id.etAssociation);
        hospitalAdd=findViewById(R.id.ethospAdd);
        imgprofileImage=findViewById(R.id.imgProImage);
        imgResume=findViewById(R.id.imgResume);
        imgPan=findViewById(R.id.imgPan);
        imgExpCert=findViewById(R.id.imgExpCert);
        btnprofileImage=findViewById(R.id.btnProImage);
        btnResume=findViewById(R.id.btn_imgResume);
        btnPan=findViewById(R.id.btn_imgPan);
        gender=findViewById(R.id.gender);
        btnExpCert=findViewById(R.id.btnExpCert);
        submit=findViewById(R.id.submit);
        // The eating-habit spinner lists `eat` in order, so its positions line up with the indices
        // `update()` uses.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(DocEditProfile.this,
                R.layout.spinner_item_emp, eat);
        _eating.setAdapter(adapter1);
        cb1=findViewById(R.id.c1);cb2=findViewById(R.id.c2);cb3=findViewById(R.id.c3);
        cb4=findViewById(R.id.c4);cb5=findViewById(R.id.c5);cb6=findViewById(R.id.c6);
        getResp=getIntent().getStringExtra("response");

        db=new DBHelper(DocEditProfile.this);
        // Country names come from the local database. Every spinner listener in `setData()`
        // ignores position 0, so the first entry never becomes a choice.
        country=db.getCountry();
        ArrayAdapter<String> coutrydata = new ArrayAdapter<>(DocEditProfile.this,R.layout.spinner_item, country);
        p1Country.setAdapter(coutrydata);
        // This listener is registered before `setData()` runs, so the `gender.check()` call there
        // fires it and copies the stored gender into `ge`. If the order were swapped, `ge` would
        // stay "Male" unless the user tapped a button.
        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.male){
                    ge="Male";
                }else{
                    ge="Female";
                }
            }
        });
        // Runs after the country adapter is set, because it searches `country` and selects an
        // entry to start the state and city cascade.
        setData();
        btnprofileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key must be set before the crop activity starts, since `onActivityResult()`
                // only reads this field to decide which view and string to update.
                key=1;
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)

                        .start(DocEditProfile.this);
            }
        });
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key=2;
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)

                        .start(DocEditProfile.this);
            }
        });
        btnPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key=3;
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)

                        .start(DocEditProfile.this);
            }
        });
        btnExpCert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key=4;
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)

                        .start(DocEditProfile.this);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checkbox's text is captured only when ticked, so an unticked box leaves an
                // empty string.
                if(cb1.isChecked()){
                    c1=cb1.getText().toString();
                }else{
                    c1="";
                }
                if(cb2.isChecked()){
                    c2=cb2.getText().toString();
                }else{
                    c2="";
                }
                if(cb3.isChecked()){
                    c3=cb3.getText().toString();
                }else{
                    c3="";
                }
                if(cb4.isChecked()){
                    c4=cb4.getText().toString();
                }else{
                    c4="";
                }
                if(cb5.isChecked()){
                    c5=cb5.getText().toString();
                }else{
                    c5="";
                }
                if(cb6.isChecked()){
                    c6=cb6.getText().toString();
                }else{
                    c6="";
                }
                // Name, address, age, mobile, pin, years, months and speciality are required.
                // Email and the free-text fields may be empty.
                if(!_nameText.getText().toString().isEmpty() && !_addressText.getText().toString().isEmpty() &&
                        !_age.getText().toString().isEmpty() &&
                        !_mobileText.getText().toString().isEmpty() && !_pinText.getText().toString().isEmpty()&&
                        !years.getText().toString().isEmpty() && !months.getText().toString().isEmpty() &&
                        !speciality.getText().toString().isEmpty()){
                    // Only the profile, resume and pan strings are required, so `strExp` may be
                    // sent empty. For example, if the profile image download has not finished or
                    // has failed, `strPro` is still "" and the user sees "Select All Images first"
                    // until the load completes or a crop replaces it.
                    if(strPro.equals("")||strPan.equals("")||strRes.equals("")){
                        Toast.makeText(DocEditProfile.this, "Select All Images first", Toast.LENGTH_SHORT).show();
                    }else if(adapter==null){
                        // The services grid never loaded, so there is no selection to send.
                        onSignupFailed();
                    }else{
                        update();
                    }
                }else{
                    Toast.makeText(DocEditProfile.this, "Fill All Fields first", Toast.LENGTH_SHORT).show();
                }

            }

        });
        // Runs after `setData()` and returns at once. The grid and `adapter` appear only when the
        // response arrives, and until then submit reports "Failed Loading Data".
        getServices();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Fills the form only when the profile JSON has status "200" and every key read below is
     * present. A missing key or malformed JSON jumps to the catch, so fields after the failing key
     * stay blank and show the error toast.
     */
    public void setData(){
        try {
            JSONObject jsonObject = new JSONObject(getResp);
            String status = jsonObject.getString("status");
            if(status.equals("200")){
                JSONObject data = jsonObject.getJSONObject("data");
                String name = data.getString("name");
                _nameText.setText(name);
                String address = data.getString("address");
                _addressText.setText(address);
                String phone = data.getString("phone");
                _mobileText.setText(phone);
                String pin_code = data.getString("pin_code");
                _pinText.setText(pin_code);
                String about_you = data.getString("about_you");
                _aboutYou.setText(about_you);
                String message = data.getString("message");
                _message.setText(message);
                String age = data.getString("age");
                _age.setText(age);
                    String exp = data.getString("experience");
                    // Expects the format `update()` writes, for example "3 Years 6 Months", which
                    // splits on spaces into ["3","Years","6","Months"]. Index 0 gives the years
                    // and index 2 gives the months.
                    years.setText(exp.split(" ")[0]);
                    months.setText(exp.split(" ")[2]);
                String specialization = data.getString("specialization");
                speciality.setText(specialization);
                String description = data.getString("description");
                _description.setText(description);
                String email = data.getString("email");
                _emailText.setText(email);
                String exp_details = data.getString("exp_details");
                expDetails.setText(exp_details);
                String awardsD = data.getString("awards");
                awards.setText(awardsD);
                String hospital_address = data.getString("hospital_address");
                hospitalAdd.setText(hospital_address);
                String association1 = data.getString("association");
                association.setText(association1);
                // These are seeded before the listeners are attached so that each cascade step can
                // reselect the saved name once its list is loaded.
                st=data.getString("state");
                ci=data.getString("city");
                co=data.getString("country");
                // Picking a country loads its states into the state spinner and attaches the state
                // listener. It then selects the saved state, which loads that state's cities and
                // selects the saved city. A user's later change of country rebuilds both lower
                // lists the same way.
                p1Country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is skipped, so `co` keeps its previous value and the state
                        // list is not reloaded.
                        if(position!=0){
                            co=country[position];
                            state=db.getState(country[position]);
                            stdata = new ArrayAdapter<>(DocEditProfile.this,R.layout.spinner_item, state);
                            p1State.setAdapter(stdata);
                            p1State.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if(position!=0) {
                                        // `st` is set from the state array current at this moment;
                                        // each country change replaces that array.
                                        st=state[position];
                                        cities = db.getCity(state[position]);
                                        ArrayAdapter<String> citiesdata = new ArrayAdapter<>(DocEditProfile.this, R.layout.spinner_item, cities);
                                        p1City.setAdapter(citiesdata);
                                        // This finds the saved city by exact name. With no match
                                        // the city spinner stays at position 0 and `ci` keeps the
                                        // stored value.
                                        for(int i=0;i<cities.length;i++){
                                            if(cities[i].equals(ci)){
                                                p1City.setSelection(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                            // This selects the saved state, which fires the state listener above.
                            // With no match the state stays at position 0 and no city list is
                            // loaded.
                            for(int i=0;i<state.length;i++){
                                if(state[i].equals(st)) {
                                    p1State.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Selecting the saved country starts the whole cascade. With no exact match
                // nothing is selected here, and `co`, `st` and `ci` keep the profile values.
                for(int i=0;i<country.length;i++){
                    if(country[i].equals(co)) {
                        p1Country.setSelection(i);
                        break;
                    }
                }
                p1City.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // `cities` is the array most recently loaded by the state listener, so the
                        // position indexes the list currently shown.
                        if(position!=0) {
                            ci=cities[position];
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                String veg_type = data.getString("veg_type");
                if(veg_type.equals(eat[1])){
                    _eating.setSelection(1);
                }
                // Any value other than exactly "Male" checks the female button. Through the
                // listener registered in `onCreate()`, this also sets `ge`.
                String gen = data.getString("gender");
                if(gen.equals("Male")){
                    gender.check(R.id.male);
                }else{
                    gender.check(R.id.female);
                }
                // These four loads only display the stored images, with a placeholder while
                // loading. The Base64 strings come from the separate target loads that follow.
                String im1=data.getString("image");
                Picasso.with(DocEditProfile.this).load("https://clinic-app.example/upload/"+im1)
                        .placeholder(R.drawable.profile_png_1113533)
                        .into(imgprofileImage);
                String im2=data.getString("exp_letter");
                Picasso.with(DocEditProfile.this).load("https://clinic-app.example/upload/"+im2)
                        .placeholder(R.drawable.profile_png_1113533)
                        .into(imgExpCert);
                String im3=data.getString("pan_card");
                Picasso.with(DocEditProfile.this).load("https://clinic-app.example/upload/"+im3)
                        .placeholder(R.drawable.profile_png_1113533)
                        .into(imgPan);
                String im4=data.getString("id_proff");
                Picasso.with(DocEditProfile.this).load("https://clinic-app.example/upload/"+im4)
                        .placeholder(R.drawable.profile_png_1113533)
                        .into(imgResume);
                // The same URL is loaded again into a Target to get the Bitmap itself, which is
                // encoded into `strPro` so an unchanged profile image is sent again on submit. If
                // the load fails, `strPro` stays empty and submit stays blocked until a crop
                // replaces it.
                Picasso.with(DocEditProfile.this).load("https://clinic-app.example/upload/"+im1).into(proTarget=new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        strPro=convert(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
                // The "exp_letter" image fills `strExp`, which submit does not require, so a
                // failed load here does not block saving.
                Picasso.with(DocEditProfile.this).load("https://clinic-app.example/upload/"+im2).into(expTarget=new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        strExp=convert(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
                // The "pan_card" image fills `strPan`, one of the three strings submit requires.
                Picasso.with(DocEditProfile.this).load("https://clinic-app.example/upload/"+im3).into(panTarget=new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        strPan=convert(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
                // The "id_proff" image is shown in `imgResume` and fills `strRes`, and `update()`
                // sends `strRes` back under "id_proff".
                Picasso.with(DocEditProfile.this).load("https://clinic-app.example/upload/"+im4).into(resTarget=new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        strRes=convert(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }else{
                Toast.makeText(this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful crop results are handled. A cancelled crop leaves the current image and
        // its string as they were.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if(key==1){
                    // The cropped file is decoded and its longer side scaled to 256 px before
                    // display and encoding, so the Base64 payload stays small.
                    Bitmap bm = BitmapFactory.decodeFile(result.getUri().getPath());
                    Bitmap scaledBitmap = getResizedBitmap(bm,256);
                    imgprofileImage.setImageBitmap(scaledBitmap);
                    strPro=convert(scaledBitmap);
                }
                else if(key==2) {
                    Bitmap bm = BitmapFactory.decodeFile(result.getUri().getPath());
                    Bitmap scaledBitmap = getResizedBitmap(bm,256);
                    imgResume.setImageBitmap(scaledBitmap);
                    strRes=convert(scaledBitmap);
                }
                else if(key==3){
                    Bitmap bm = BitmapFactory.decodeFile(result.getUri().getPath());
                    Bitmap scaledBitmap = getResizedBitmap(bm,256);
                    imgPan.setImageBitmap(scaledBitmap);
                    strPan=convert(scaledBitmap);
                }
                else if(key==4){
                    Bitmap bm = BitmapFactory.decodeFile(result.getUri().getPath());
                    Bitmap scaledBitmap = getResizedBitmap(bm,256);
                    imgExpCert.setImageBitmap(scaledBitmap);
                    strExp=convert(scaledBitmap);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }
    /**
     * Encodes a bitmap as PNG and then Base64. PNG is lossless, so Android ignores the quality
     * value 50. `Base64.DEFAULT` inserts line breaks into the output, and the server receives the
     * text with those breaks.
     */
    public static String convert(Bitmap bitmap){

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);

        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);

    }
    /**
     * Scales so the longer side becomes `bitmapWidth` while keeping the aspect ratio, enlarging
     * small images as well. For example, 1024×768 gives a ratio of 1.333, so the result is
     * 256×192. An image of 600×900 gives a ratio of 0.667, so the result is 170×256. A square
     * image takes the else branch and becomes 256×256.
     */
    public Bitmap getResizedBitmap(Bitmap image, int bitmapWidth) {

        int width = image.getWidth();
        int height = image.getHeight();
        float ratio=((float) width )/ (float)height ;
        if(ratio>1){
            height= (int) (bitmapWidth/ratio);
            width=bitmapWidth;
        }else{
            height=bitmapWidth;
            width=(int)(bitmapWidth*ratio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
    /**
     * Shown from submit when the services grid was never built, since there is no service
     * selection to send.
     */
    public void onSignupFailed() {
        Toast.makeText(getBaseContext(), "Failed Loading Data", Toast.LENGTH_LONG).show();
    }
    /**
     * Builds one JSON body from the form, the spinner names in `co`, `st` and `ci`, `ge`, the four
     * Base64 strings and the selected service ids, then POSTs it. The progress dialog cannot be
     * cancelled and is dismissed in both response paths.
     */
    public void update()  {

        final ProgressDialog progressDialog = new ProgressDialog(DocEditProfile.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating Profile...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONArray jsonArray= new JSONArray();
        JSONObject jsonBody1 = new JSONObject();
        DocSessionManager sessionmanager=new DocSessionManager(DocEditProfile.this);
        sessionmanager.getUserDetails();
        try {
            jsonBody1.put("name", _nameText.getText().toString());
            jsonBody1.put("phone", _mobileText.getText().toString());
            jsonBody1.put("email", _emailText.getText().toString());
            // The doctor id comes from the session stored by `DocSessionManager`, not from the
            // profile JSON.
            jsonBody1.put("id",sessionmanager.getUserDetails().get("id"));
            jsonBody1.put("city",ci);
            jsonBody1.put("address",_addressText.getText().toString());
            jsonBody1.put("age",_age.getText().toString());
            jsonBody1.put("gender",ge);
            jsonBody1.put("pin_code",_pinText.getText().toString());
            jsonBody1.put("about_you",_aboutYou.getText().toString());
            jsonBody1.put("description",_description.getText().toString());
            jsonBody1.put("country",co);
            jsonBody1.put("state",st);
            // The selected position is 0 or 1 and indexes `eat` directly, so the label shown is
            // the label sent.
            jsonBody1.put("veg_type",eat[_eating.getSelectedItemPosition()]);
            jsonBody1.put("pic",strPro);
            jsonBody1.put("exp_letter",strExp);
            jsonBody1.put("id_proff",strRes);
            jsonBody1.put("pan_card",strPan);
            jsonBody1.put("hospital_address",hospitalAdd.getText().toString());
            jsonBody1.put("awards",awards.getText().toString());
            jsonBody1.put("exp_details",expDetails.getText().toString());
            jsonBody1.put("association",association.getText().toString());
            // This format, for example "3 Years 6 Months", is the one `setData()` splits on spaces
            // when the screen is opened again.
            jsonBody1.put("experience",years.getText().toString()+" Years "+months.getText().toString()+" Months");
            jsonBody1.put("specialization",speciality.getText().toString());
            JSONArray temp=new JSONArray();
            // The adapter's list is copied into a JSONArray under "service". The grid was
            // pre-ticked from the profile's "service" ids in `getServices()`.
            ArrayList<String> val=adapter.getArrr();
            for(int j=0;j<val.size();j++){
                temp.put(val.get(j));
            }
            Log.d(TAG, "signup: "+val);
            Log.d(TAG, "signup: "+temp);
            jsonBody1.put("service",temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "login: "+jsonBody1.toString());
        jsonArray.put(jsonBody1);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST,
                "https://clinic-app.example/api/doctor/edit-profile.php", jsonBody1,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.d(TAG, "onResponse: "+response.toString());
                        try {
                            String status=response.getString("status");
                            // On status "200" this opens `DocDashboard`. Any other status, an
                            // unparseable body or a network error shows "Profile Not Updated." and
                            // keeps the form open.
                            if(status.equals("200")){
                                progressDialog.dismiss();
                                Toast.makeText(DocEditProfile.this, "Profile Updated", Toast.LENGTH_SHORT).show();
                                Intent i=new Intent(DocEditProfile.this,DocDashboard.class);
                                startActivity(i);
                            }else{
                                Toast.makeText(DocEditProfile.this, "Profile Not Updated.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(DocEditProfile.this, "Profile Not Updated.", Toast.LENGTH_SHORT).show();
                        }

                        Log.d("resp", response.toString());

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(DocEditProfile.this, "Profile Not Updated.", Toast.LENGTH_SHORT).show();
                        VolleyLog.e("Error: ", error.getMessage());
                    }
                }
        );
        queue.add(postRequest);
        // Gives each attempt a 60-second timeout, since the body carries four Base64 images, while
        // keeping Volley's default retry count and backoff.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Fetches all services, turns each into a map of its fields, then collects the ids in the
     * profile's top-level "service" array, which sits beside "data", not inside it. Both are
     * handed to `EditCheckboxAdapter` to build a two-column grid with those ids pre-ticked. A
     * service status other than "200" still builds the grid, just with an empty list.
     */
    public void getServices() {

        final ProgressDialog progressDialog = new ProgressDialog(DocEditProfile.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading Data...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        RequestQueue queue = Volley.newRequestQueue(this);
        // This list lives only in the closure and is the one passed to the adapter.
        final ArrayList<HashMap<String,String>> serAr = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://clinic-app.example/api/doctor/services.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response",response);
                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            String status=jsonObject.getString("status");
                            if(status.equals("200")){
                                JSONArray array=jsonObject.getJSONArray("data");
                                for(int i=0;i<array.length();i++){
                                    JSONObject obj=array.getJSONObject(i);
                                    HashMap<String,String> map=new HashMap<>();
                                    map.put("id",obj.getString("id"));
                                    map.put("title",obj.getString("title"));
                                    map.put("image",obj.getString("image"));
                                    map.put("image1",obj.getString("image1"));
                                    map.put("image2",obj.getString("image2"));
                                    map.put("description",obj.getString("description"));
                                    map.put("training_title",obj.getString("training_title"));
                                    map.put("training_description",obj.getString("training_description"));
                                    map.put("url",obj.getString("url"));
                                    map.put("video",obj.getString("video"));
                                    serAr.add(map);
                                }
                            }
                            JSONObject profile = new JSONObject(getResp);
                            ArrayList<String> sid = new ArrayList<>();
                            String status1 = profile.getString("status");
                            // Ids are collected only when the profile status is "200". Otherwise
                            // the grid starts with nothing ticked.
                            if (status1.equals("200")) {
                                profile.getJSONObject("data");
                                JSONArray service = profile.getJSONArray("service");
                                for (int i = 0; i < service.length(); i++) {
                                    JSONObject object = service.getJSONObject(i);
                                    String id = object.getString("id");
                                    sid.add(id);
                                }
                            }

                            RecyclerView recyclerView = findViewById(R.id.recyclerview);
                            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(DocEditProfile.this,2);
                            adapter = new EditCheckboxAdapter(DocEditProfile.this, serAr,sid);
                            // Keeps up to 25 item views cached off screen, so ticked boxes are
                            // less often rebound while scrolling.
                            recyclerView.setItemViewCacheSize(25);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
            }
        });
        queue.add(stringRequest);
    }
}
