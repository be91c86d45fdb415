/*
 * Lets the signed-in client edit a profile that was already fetched and handed over as a JSON
 * string in the launching Intent's "response" extra. onCreate binds the form and fills the country
 * spinner from the local DBHelper. setData then copies the parsed profile into the fields, wires a
 * country-to-state-to-city cascade of spinners, and downloads the stored document images so their
 * Base64 forms can be sent again. getServices loads the service catalogue into a two-column
 * checkbox grid. Image buttons go through the crop activity, and the shared key field tells
 * onActivityResult which slot a result fills. Submit checks required fields and images, then
 * update posts the whole form as one JSON object and opens Dashboard on a "200" status.
 */
package com.calbevik.pzii.Activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Adapter.EditCheckboxAdapter;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.Database.DBHelper;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SearchableSpinner;
import com.calbevik.pzii.Utils.SessionManager;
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

/**
 * Form widgets, the current place names and the Base64 image strings are instance fields, so
 * listeners, network callbacks and update all read and write the same state.
 */
public class Edit_Profile extends AppCompatActivity {

    private static final String TAG = "Edit_Profile";
    ImageView imgprofileImage;
    Button btnprofileImage;
    ImageView imgResume;
    Button btnResume;
    ImageView imgPan;
    Button btnPan;
    ImageView imgExpCert;
    Button btnExpCert;

    EditText _nameText;
    EditText _emailText;
    EditText _mobileText;
    EditText _optmobileText;
    EditText _addressText;
    EditText _pinText;
    EditText _aboutYou;
    EditText _description;
    RadioGroup gender;

    DBHelper db;
    Button submit;

    String[] cities;
    String[] state;
    String[] country;

    SearchableSpinner p1State;
    SearchableSpinner p1City;
    SearchableSpinner p1Country;

    /**
     * Current country, state and city names. setData fills them from the profile JSON, and a
     * spinner listener replaces one only when a non-zero item is chosen. update sends them exactly
     * as they stand.
     */
    String st = "";
    String ci = "";
    String co = "";

    /**
     * Base64 PNG strings for the profile, resume, PAN and certificate images. An empty string
     * means no image has arrived yet. Submit refuses to continue unless strPro, strPan and strExp
     * are all non-empty.
     */
    String strPro = "";
    String strRes = "";
    String strPan = "";
    String strExp = "";
    /**
     * Image slot for the next crop result: 1 profile, 2 resume, 3 PAN, 4 certificate. While it is
     * still 0, onActivityResult stores nothing.
     */
    int key = 0;
    String sname = "";
    String cname = "";
    /**
     * Starts as "Male" to match the default radio choice. The gender listener and setData keep it
     * in step with the checked button.
     */
    String ge = "Male";
    EditText _message;

    /**
     * Set on each submit press: the checkbox's label text when checked, otherwise an empty string.
     */
    String c1, c2, c3, c4, c5, c6;
    CheckBox cb1, cb2, cb3, cb4, cb5, cb6;

    ArrayAdapter<String> stdata;

    EditCheckboxAdapter adapter;

    /**
     * One map per catalogue service, keyed by the JSON field names. getServices rebuilds it and
     * hands it to EditCheckboxAdapter.
     */
    ArrayList<HashMap<String, String>> serAr = new ArrayList<>();

    EditText age;

    EditText weight;

    Spinner _eating;

    /**
     * Order matters, because spinner positions map directly onto this array. Restoring selects
     * position 1 when veg_type equals eat[1], and update sends eat[selected position].
     */
    String eat[] = {"Vegetarian", "Non Vegetarian"};

    /**
     * Raw profile JSON from the Intent. It is parsed twice: setData reads its "data" object, and
     * getServices reads its top-level "service" array.
     */
    String getResp;

    // Picasso keeps only weak references to its Targets: these hold the three image loads until they answer.
    Target proTarget, panTarget, aadharTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__profile);

        _eating = findViewById(R.id.eating_habit);
        p1Country = (SearchableSpinner) findViewById(R.id.piCountry);
        p1State = (SearchableSpinner) findViewById(R.id.p1State);
        p1City = (SearchableSpinner) findViewById(R.id.p1City);
        _nameText = findViewById(R.id.etname);
        _emailText = findViewById(R.id.etemail);
        _mobileText = findViewById(R.id.etphone);
        _optmobileText = findViewById(R.id.etphoneopt);
        age = findViewById(R.id.etage);
        weight = findViewById(R.id.etweight);
        // The phone field can't take focus, so the user can't type in it. It still holds the value
        // setData writes, and validation and update read that value.
        _mobileText.setFocusable(false);
        _addressText = findViewById(R.id.etadd);
        _pinText = findViewById(R.id.etpincode);
        _aboutYou = findViewById(R.id.etaboutyou);
        _message = findViewById(R.id.etmessage);
        _description = findViewById(R.id.etdescription);
        imgprofileImage = findViewById(R.id.imgProImage);
        imgResume = findViewById(R.id.imgResume);
        imgPan = findViewById(R.id.imgPan);
        imgExpCert = findViewById(R.id.imgExpCert);
        btnprofileImage = findViewById(R.id.btnProImage);
        btnResume = findViewById(R.id.btn_imgResume);
        btnPan = findViewById(R.id.btn_imgPan);
        btnExpCert = findViewById(R.id.btnExpCert);
        submit = findViewById(R.id.submit);
        gender = findViewById(R.id.gender);
        cb1 = findViewById(R.id.c1);
        cb2 = findViewById(R.id.c2);
        cb3 = findViewById(R.id.c3);
        cb4 = findViewById(R.id.c4);
        cb5 = findViewById(R.id.c5);
        cb6 = findViewById(R.id.c6);

        // Installs a VM policy built with no detections enabled, so no VM-level StrictMode checks
        // apply to the process from here on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Must be read before setData and getServices run, since both parse this string.
        getResp = getIntent().getStringExtra("response");

        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_item_emp, eat);
        _eating.setAdapter(aa);

        db = new DBHelper(this);

        // The country adapter is built straight from this array, so a spinner position is also an
        // array index. The listeners treat index 0 as a non-choice and ignore it.
        country = db.getCountry();

        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.spinner_item, country);
        p1Country.setAdapter(adapter1);

        // Any checked id other than male counts as "Female".
        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male)
                    ge = "Male";
                else
                    ge = "Female";
            }
        });
        // Runs only after db exists and the country adapter is attached, because setData searches
        // country[] and its listeners query db.
        setData();

        btnprofileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // key must be set before launching, since the crop result comes back later through
                // onActivityResult with only the request code to go on.
                key = 1;
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(Edit_Profile.this);
            }
        });
        // The resume slot uses key 2, and its result is scaled to a longest side of 400 pixels
        // instead of the profile's 512.
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key = 2;
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(Edit_Profile.this);
            }
        });
        btnPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key = 3;
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(Edit_Profile.this);
            }
        });
        btnExpCert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key = 4;
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(Edit_Profile.this);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each checkbox yields its label text when ticked and an empty string otherwise,
                // so all six strings are non-null after a press.
                if (cb1.isChecked()) {
                    c1 = cb1.getText().toString();
                } else {
                    c1 = "";
                }
                if (cb2.isChecked()) {
                    c2 = cb2.getText().toString();
                } else {
                    c2 = "";
                }
                if (cb3.isChecked()) {
                    c3 = cb3.getText().toString();
                } else {
                    c3 = "";
                }
                if (cb4.isChecked()) {
                    c4 = cb4.getText().toString();
                } else {
                    c4 = "";
                }


                if (cb5.isChecked()) {
                    c5 = cb5.getText().toString();
                } else {
                    c5 = "";
                }
                if (cb6.isChecked()) {
                    c6 = cb6.getText().toString();
                } else {
                    c6 = "";
                }

                // Name, address, weight, age and phone are required. The other text fields may be
                // empty and are then sent as empty strings.
                if (!_nameText.getText().toString().isEmpty() && !_addressText.getText().toString().isEmpty()
                        && !weight.getText().toString().isEmpty() && !age.getText().toString().isEmpty() && !_mobileText.getText().toString().isEmpty()) {
                    // These three strings are filled either by the image downloads in setData or
                    // by new crops. Pressing submit before a download finishes, or after one
                    // fails, shows this toast.
                    if (strPro.equals("") || strExp.equals("") || strPan.equals("")) {
                        Toast.makeText(Edit_Profile.this, "Select All Images first", Toast.LENGTH_SHORT).show();
                    } else if (adapter == null) {
                        // update reads adapter, which getServices creates only once the catalogue
                        // request has been answered; without it the chosen services are unknown.
                        Toast.makeText(Edit_Profile.this, "Profile Not Updated.", Toast.LENGTH_SHORT).show();
                    } else {
                        update();
                    }
                } else
                    Toast.makeText(Edit_Profile.this, "Fill All Fields first", Toast.LENGTH_SHORT).show();

            }
        });
        // Started after setData, so both requests and the three image downloads run at the same
        // time.
        getServices();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like Back, returning to whatever screen launched this one.
        onBackPressed();
        return true;
    }

    /**
     * Expects status "200" and a "data" object. getString throws JSONException for any absent key,
     * which stops the fill at that point, leaves later fields untouched and shows the error toast.
     */
    public void setData() {

        try {
            JSONObject jsonObject = new JSONObject(getResp);
            if (jsonObject.getString("status").equals("200")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                _nameText.setText(jsonObject1.getString("name"));
                _addressText.setText(jsonObject1.getString("address"));
                _mobileText.setText(jsonObject1.getString("phone"));
                _emailText.setText(jsonObject1.getString("email"));

                // These three keys may hold JSON null, so isNull keeps the field blank instead of
                // showing text. optional_phone is compared with the string "null" because
                // getString turns a JSON null into that text.
                if (!jsonObject1.isNull("about_you"))
                    _aboutYou.setText(jsonObject1.getString("about_you"));
                if (!jsonObject1.isNull("description"))
                    _description.setText(jsonObject1.getString("description"));
                if (!jsonObject1.isNull("medical_condition"))
                    _message.setText(jsonObject1.getString("medical_condition"));
                if(!jsonObject1.getString("optional_phone").equals("null"))
                    _optmobileText.setText(jsonObject1.getString("optional_phone"));
                _pinText.setText(jsonObject1.getString("pin"));

                age.setText(jsonObject1.getString("age"));

                weight.setText(jsonObject1.getString("weight"));

                // Any stored gender other than exactly "Male" checks the female button.
                if (jsonObject1.getString("gender").equals("Male")) {
                    gender.check(R.id.male);
                    ge = "Male";
                } else {
                    gender.check(R.id.female);
                    ge = "Female";
                }
                // The saved names are stored before the listeners exist, because the cascade looks
                // them up when each spinner fires.
                st = jsonObject1.getString("state");
                ci = jsonObject1.getString("city");
                co = jsonObject1.getString("country");
                // A country pick other than index 0 loads that country's states, builds a fresh
                // state adapter and listener, and preselects the saved st. Index 0 leaves co and
                // the state list as they were.
                p1Country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        if (position != 0) {
                            co = country[position];
                            state = db.getState(country[position]);
                            stdata = new ArrayAdapter(Edit_Profile.this,
                                    R.layout.spinner_item, state);
                            p1State.setAdapter(stdata);
                            // Attached to each new state adapter. A state pick other than index 0
                            // loads its cities, swaps the city adapter and preselects the saved
                            // ci. Each selection therefore triggers the next level in turn:
                            // country, then state, then city.
                            p1State.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                                    if (pos != 0) {
                                        st = state[pos];
                                        cities = db.getCity(state[pos]);

                                        ArrayAdapter adapter = new ArrayAdapter(Edit_Profile.this,
                                                R.layout.spinner_item, cities);
                                        p1City.setAdapter(adapter);

                                        // If ci is not in the new list, the city spinner stays on
                                        // item 0 and ci keeps its old value.
                                        for (int i = 0; i < cities.length; i++) {
                                            if (cities[i].equals(ci)) {
                                                p1City.setSelection(i);
                                                break;
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            // Runs after the listener is attached, so selecting the saved state
                            // goes on to fill the city list.
                            for (int i = 0; i < state.length; i++) {
                                if (state[i].equals(st)) {
                                    p1State.setSelection(i);
                                    break;
                                }
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Starts the cascade. For example, if co sits at index 3, setSelection(3) fires
                // the country listener, which loads states and selects st, which loads cities and
                // selects ci. If co matches nothing, the spinner stays at 0 and no state or city
                // lists are built.
                for (int i = 0; i < country.length; i++) {
                    if (country[i].equals(co)) {
                        p1Country.setSelection(i);
                        break;
                    }
                }

                // cities is replaced on every state pick. Since the city adapter is built from
                // that same array, index i here always refers to the list on screen.
                p1City.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                        if (i != 0) {
                            ci = cities[i];
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Only the second value changes the spinner. Anything else leaves position 0,
                // "Vegetarian", which update would then send.
                if(jsonObject1.getString("veg_type").equals(eat[1]))    {
                    _eating.setSelection(1);
                }

                // The first load goes into a Target so the bitmap can be Base64-encoded for
                // resending. Only after that succeeds is the same path loaded again into the
                // visible ImageView with a placeholder.
                Picasso.with(this)
                        .load("https://app.example/upload/" + jsonObject1.getString("pic"))
                        .into(proTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                // Set only on success. onBitmapFailed leaves strPro empty, so
                                // submit stays blocked until a new profile image is cropped.
                                strPro = convert(bitmap);
                                try {
                                    Picasso.with(Edit_Profile.this)
                                            .load("https://app.example/upload/" + jsonObject1.getString("pic"))
                                            .placeholder(R.drawable.profile_png_1113533)
                                            .into(imgprofileImage);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });

                // Same two-step load for the PAN image: its bytes go to strPan and it is shown in
                // imgPan.
                Picasso.with(this)
                        .load("https://app.example/upload/" + jsonObject1.getString("pan"))
                        .into(panTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                strPan = convert(bitmap);
                                try {
                                    Picasso.with(Edit_Profile.this)
                                            .load("https://app.example/upload/" + jsonObject1.getString("pan"))
                                            .placeholder(R.drawable.test_passed_80px)
                                            .into(imgPan);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });

                // The "aadhar" image fills strExp and imgExpCert, and update sends strExp back
                // under the same "aadhar" key.
                Picasso.with(this)
                        .load("https://app.example/upload/" + jsonObject1.getString("aadhar"))
                        .into(aadharTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                strExp = convert(bitmap);
                                try {
                                    Picasso.with(Edit_Profile.this)
                                            .load("https://app.example/upload/" + jsonObject1.getString("aadhar"))
                                            .placeholder(R.drawable.test_passed_80px)
                                            .into(imgExpCert);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });

            } else {
                // A status other than "200" leaves every field empty and no spinner listeners
                // attached.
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results from the crop activity are handled. Cancelled or failed crops
        // leave the image strings unchanged.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                if (key == 1) {
                    // The cropped file is decoded and scaled so its longer side becomes 512
                    // pixels, shown at once, and encoded for the request.
                    Bitmap bitmap = getResizedBitmap(BitmapFactory.decodeFile(result.getUri().getPath()), 512);
                    imgprofileImage.setImageBitmap(bitmap);
                    strPro = convert(bitmap);
                }
                else if (key == 2) {
                    Bitmap bitmap = getResizedBitmap(BitmapFactory.decodeFile(result.getUri().getPath()), 400);
                    imgResume.setImageBitmap(bitmap);
                    strRes = convert(bitmap);
                }
                else if (key == 3) {
                    Bitmap bitmap = getResizedBitmap(BitmapFactory.decodeFile(result.getUri().getPath()), 400);
                    imgPan.setImageBitmap(bitmap);
                    strPan = convert(bitmap);
                }
                else if (key == 4) {
                    Bitmap bitmap = getResizedBitmap(BitmapFactory.decodeFile(result.getUri().getPath()), 400);
                    imgExpCert.setImageBitmap(bitmap);
                    strExp = convert(bitmap);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect. Base64.DEFAULT wraps the output with
     * line breaks, and that wrapped text is what the server receives.
     */
    public static String convert(Bitmap bitmap)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Keeps the aspect ratio and makes the longer side equal to maxSize, scaling small images up
     * as well as large ones down. For 1200x800 with 400, ratio 1.5 gives 400x266. For 800x1200,
     * ratio 0.667 gives height 400 and width 266. A square takes the else branch and becomes
     * 400x400. A null bm, which decodeFile returns for an unreadable file, throws
     * NullPointerException at getWidth.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }

        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Shows a long toast through the base context.
     */
    public void onSignupFailed() {

        Toast.makeText(getBaseContext(), "Failed Loading Data", Toast.LENGTH_LONG).show();

    }

    /**
     * Builds one JSON object from the form fields, place names, image strings and chosen services,
     * then POSTs it. The dialog can't be cancelled, so the form stays blocked until a response or
     * error arrives.
     */
    public void update() {

        final ProgressDialog progressDialog = new ProgressDialog(Edit_Profile.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating Profile...");
        progressDialog.show();
        progressDialog.setCancelable(false);

        RequestQueue queue = Volley.newRequestQueue(Edit_Profile.this);
        String url = "https://app.example/api/client/edit-profile.php";

        JSONArray arr = new JSONArray();
        final JSONObject object = new JSONObject();
        SessionManager sessionManager;
        sessionManager = new SessionManager(Edit_Profile.this);
        sessionManager.getUserDetails();

        try {
            object.put("name", _nameText.getText().toString());
            object.put("phone", _mobileText.getText().toString());
            object.put("optional_phone",_optmobileText.getText().toString());
            object.put("email", _emailText.getText().toString());
            // client_id comes from the "id" entry of the session's user details map.
            object.put("client_id", sessionManager.getUserDetails().get("id"));
            object.put("city", ci);
            object.put("address", _addressText.getText().toString());
            object.put("age", age.getText().toString());
            object.put("weight", weight.getText().toString());
            object.put("pin", _pinText.getText().toString());
            object.put("medical_condition", _message.getText().toString());
            object.put("about_you", _aboutYou.getText().toString());
            object.put("description", _description.getText().toString());
            object.put("country", co);
            object.put("state", st);
            object.put("gender", ge);
            object.put("aadhar", strExp);
            object.put("pan", strPan);
            // The spinner position indexes eat[] directly, so 0 sends "Vegetarian" and 1 sends
            // "Non Vegetarian".
            object.put("veg_type", eat[_eating.getSelectedItemPosition()]);
            Log.d(TAG, "login: " + object.toString());
            object.put("pic", strPro);
            // The adapter's getArrr list is copied element by element into a JSONArray and sent
            // under "service".
            ArrayList arrr = adapter.getArrr();
            JSONArray pickArray = new JSONArray();
            for (int i = 0; i < arrr.size(); i++) {
                pickArray.put(arrr.get(i));
            }

            Log.d(TAG, "signup: " + arrr);
            Log.d(TAG, "signup: " + pickArray);
            object.put("service", pickArray);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        arr.put(object);


        // The object above is sent as the POST body. Both listeners run on the main thread, which
        // is why they can show toasts and start activities directly.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                progressDialog.dismiss();

                Log.d(TAG, "onResponse: " + response.toString());
                try {
                    // On "200" Dashboard is started without finishing this activity, so Back
                    // returns here. Any other status or a missing key shows the failure toast and
                    // keeps the form as it is.
                    if (response.getString("status").equals("200")) {

                        progressDialog.dismiss();
                        Toast.makeText(Edit_Profile.this, "Profile Updated", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(Edit_Profile.this, Dashboard.class);
                        startActivity(i);
                    } else {
                        Toast.makeText(Edit_Profile.this, "Profile Not Updated.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Edit_Profile.this, "Profile Not Updated.", Toast.LENGTH_SHORT).show();
                }
                Log.d("resp", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a timeout gets its own toast. Every error then dismisses the dialog and
                // shows the generic failure toast as well.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {
                    Toast.makeText(Edit_Profile.this, "Timeout! Retry to update profile...", Toast.LENGTH_LONG).show();
                }
                error.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(Edit_Profile.this, "Profile Not Updated.", Toast.LENGTH_SHORT).show();

                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        queue.add(jsObjRequest);
        // Each attempt may wait up to 120000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * GETs the service catalogue, then reads the ids already chosen from the profile's top-level
     * "service" array. It builds a two-column grid whose adapter marks those ids and later
     * supplies update's list.
     */
    public void getServices() {
        final ProgressDialog progressDialog = new ProgressDialog(this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "https://app.example/api/client/services.php";
        // Replaced on each call, so repeated loads don't add duplicate rows.
        serAr = new ArrayList<>();

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response", response);
                            // The dialog is dismissed before parsing, so a parse error can't leave
                            // it showing.
                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("200")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", jsonObject1.getString("id"));
                                    map.put("title", jsonObject1.getString("title"));
                                    map.put("image", jsonObject1.getString("image"));
                                    map.put("image1", jsonObject1.getString("image1"));
                                    map.put("image2", jsonObject1.getString("image2"));
                                    map.put("description", jsonObject1.getString("description"));
                                    map.put("training_title", jsonObject1.getString("training_title"));
                                    map.put("training_description", jsonObject1.getString("training_description"));
                                    map.put("url", jsonObject1.getString("url"));
                                    map.put("video", jsonObject1.getString("video"));

                                    serAr.add(map);
                                }

                            }

                            // Runs even when the catalogue status is not "200". In that case serAr
                            // is empty, but the adapter is still built with the profile's chosen
                            // ids. A JSONException anywhere above skips this step, and no adapter
                            // is created.
                            JSONObject profileObject = new JSONObject(getResp);
                            ArrayList<String> array = new ArrayList<>();
                            if (profileObject.getString("status").equals("200")) {
                                profileObject.getJSONObject("data");
                                JSONArray jsonArray = profileObject.getJSONArray("service");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    array.add(jsonObject2.getString("id"));
                                }
                            }

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
                            GridLayoutManager mLayoutManager;

                            mLayoutManager = new GridLayoutManager(Edit_Profile.this, 2);

                            // Receives the catalogue rows and the chosen id strings. This is the
                            // adapter update later queries with getArrr.
                            adapter = new EditCheckboxAdapter(Edit_Profile.this, serAr,array);
                            recyclerView.setItemViewCacheSize(25);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                            recyclerView.setLayoutManager(mLayoutManager);


                            recyclerView.setAdapter(adapter);


                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No adapter is created, so submit refuses to update.
                error.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(Edit_Profile.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(postRequest);

    }
}
