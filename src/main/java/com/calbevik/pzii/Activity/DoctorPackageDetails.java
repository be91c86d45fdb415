/*
 * Shows a doctor package from the intent's data map and lets the user adjust the amount before
 * opening an external payment page. The running total lives in pay_amount. detail seeds it from
 * the listed price and discount percentage, and the editable price field overwrites it on every
 * change. A coupon picked from the server's list takes its percentage off the current total, and
 * the referral wallet subtracts up to its balance. Because each step works on the current total,
 * applying the coupon before the wallet gives a different result from the reverse order. The buy
 * button sends pay_amount, coupanid and ref_am in a GET URL opened in a browser.
 */
package com.calbevik.pzii.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Adapter.SingleCheckAdapter;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorPackageDetails extends AppCompatActivity
{
    EditText price;
    TextView desc;
    Button buynow,amount;
    LinearLayout ll;
    TextView coupan,ref;
    ImageView img;
    TextView name, duration, stdPrice, discPrice,services;
    String empid = "";
    SingleCheckAdapter mAdapter;
    ArrayList<HashMap<String, String>> ar = new ArrayList<>();
    HashMap<String, String> hashMap;
    /**
     * Empty until a coupon is applied. It then holds the coupon name chosen in the dialog, or the
     * coupon_id from ApplyCoupan, and is sent as cid.
     */
    String coupanid = "";
    /**
     * Referral share deducted from the total, kept as a string. It stays "0" until getWalletAmount
     * succeeds and is sent as referrer.
     */
    String ref_am = "0";
    final ArrayList<String> names=new ArrayList<>();
    /**
     * Running payable amount in whole units, using integer arithmetic throughout. Every "Paybal
     * Amount" line and the buy URL read it.
     */
    int pay_amount = 0;
    String disc="";
    private static final String TAG = "PackageDetails";
    public static ArrayList<ArrayList<HashMap<String, String>>> subCity = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_package_details);
        // Holds the package fields read later: image, name, duration, mrp_price, disc_price,
        // description, doctor_id and id. detail and the buy click both need it present.
        hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        img = findViewById(R.id.img);
        name = findViewById(R.id.name);
        ref = findViewById(R.id.ref);
        services = findViewById(R.id.services);
        duration = findViewById(R.id.duration);
        stdPrice = findViewById(R.id.stdPrice);
        price = findViewById(R.id.price);
        desc = findViewById(R.id.desc);
        discPrice = findViewById(R.id.discPrice);
        coupan = findViewById(R.id.coupan);
        buynow = findViewById(R.id.buy);
        amount = findViewById(R.id.amount);
        ll = findViewById(R.id.ll);

        // Each discount button hides itself once its step succeeds, so a coupon and the wallet can
        // each be applied once per screen.
        coupan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCoupans();

            }
        });

        ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getWalletAmount();

            }
        });


        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the price field replaces pay_amount outright, discarding earlier
                // coupon or wallet arithmetic. The text must be a plain integer for
                // Integer.parseInt.
                if(s.length()!=0) {
                    pay_amount = Integer.parseInt(s.toString());

                    // Renders the new total followed by the listed price struck through. For
                    // example, "Paybal Amount : 850" with 1000 struck out.
                    Spanned sp = Html.fromHtml("Paybal Amount : " + pay_amount + " (<strike>" + stdPrice.getText().toString() + "</strike>)");

                    amount.setText(sp);

                }else{
                    // Clearing the field sets the total to 0, not back to the computed package
                    // price.
                    pay_amount = 0;
                    amount.setText(Html.fromHtml("Paybal Amount : " + pay_amount + " (<strike>" + stdPrice.getText().toString() + "</strike>)"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String empid=getIntent().getStringExtra("id");
                String disc=getIntent().getStringExtra("coupanid");
                SessionManager sessionManager=new SessionManager(DoctorPackageDetails.this);
                // The user id comes from the stored session's "id" entry.
                String uid=sessionManager.getUserDetails().get("id");
                // Carries the current pay_amount, the package's doctor_id and id, coupanid, uid
                // and ref_am. Only coupanid goes through Uri.encode, since it can hold a free-text
                // coupon name.
                String url="https://carehub.example/client/app_doctor_payment.php?amount="+ pay_amount +"&doctor_id="+hashMap.get("doctor_id")+"&id="+hashMap.get("id")+"&cid="+Uri.encode(coupanid)+"&uid="+uid+"&referrer="+ref_am;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Needed to start an activity in another app's task from this flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pins the intent to one browser package. If that package is missing,
                // startActivity throws ActivityNotFoundException and the catch below retries
                // without it.
                intent.setPackage("com.android.chrome");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Chrome not available, so let the user choose a browser
                    intent.setPackage(null);
                    startActivity(intent);
                }

            }
        });
        // Runs after all views are found and listeners are set, because it writes pay_amount and
        // the views that display it.
        detail();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }



    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }
    /**
     * Fetches the session user's referral wallet and deducts min(wallet, pay_amount) from the
     * total, recording that share in ref_am.
     */
    public void getWalletAmount()
    {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Getting Balance...");
        progressDialog.show();
        RequestQueue queue = Volley.newRequestQueue(this);
        SessionManager sessionManager=new SessionManager(this);
        // The cid query value is the session user id, not a coupon id.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://carehub.example/ServapiServ/client/wallet.php?cid="+sessionManager.getUserDetails().get("id"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Dismissed first so the dialog closes even if a later parse step
                            // throws.
                            progressDialog.dismiss();

                            Log.d("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("200"))
                            {
                                // min keeps the total from going below zero. With pay_amount 765
                                // and a wallet of 200, the referral is 200 and the total becomes
                                // 565. With a wallet of 1000, the referral is 765 and the total
                                // becomes 0.
                                int referral = Math.min(pay_amount, Integer.parseInt(jsonObject.getString("referral_wallet")));
                                pay_amount = pay_amount-referral;
                                Spanned sp = Html.fromHtml("Paybal Amount : " + pay_amount + " (<strike>" + stdPrice.getText().toString() + "</strike>)");

                                amount.setText(sp);
                                // Setting the field fires the TextWatcher, which parses the same
                                // number back into pay_amount, so the field and the total agree.
                                price.setText(""+pay_amount);
                                ref_am = ""+referral;
                                // Hidden on both outcomes, so the wallet is offered only once.
                                ref.setVisibility(View.GONE);
                                // A zero balance still passes through the branch above: the
                                // referral is 0, the total is unchanged, ref_am becomes "0", and
                                // this toast follows.
                                if(Integer.parseInt(jsonObject.getString("referral_wallet")) == 0){
                                    Toast.makeText(DoctorPackageDetails.this, "Refferal amount not available", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(DoctorPackageDetails.this, "Refferal amount not available", Toast.LENGTH_SHORT).show();
                                ref.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the dialog closes and the wallet button stays visible for
                // another try.
                progressDialog.dismiss();
                error.printStackTrace();
            }
        });
        queue.add(stringRequest);
    }

    public void detail() {
        // The image field holds only a file name, so the upload base is prefixed here.
        Picasso.with(this).load("https://carehub.example/upload/"+hashMap.get("image"))
                .into(img);
        name.setText((hashMap.get("name")).toUpperCase());
        duration.setText(hashMap.get("duration") + " Days");
        stdPrice.setText(hashMap.get("mrp_price"));
        // disc_price is a percentage, hence the % suffix.
        discPrice.setText(hashMap.get("disc_price") + "%");
        disc=hashMap.get("disc_price");
        // The description is rendered as HTML rather than plain text.
        desc.setText(Html.fromHtml(hashMap.get("description")));
        // The multiplication runs before the division, so mrp 1000 at 15% gives 1000 - 15000/100 =
        // 850. With mrp 999, the result is 999 - 14985/100 = 999 - 149 = 850, because integer
        // division truncates.
        pay_amount = Integer.parseInt(hashMap.get("mrp_price"))-(Integer.parseInt(hashMap.get("disc_price")))*Integer.parseInt(hashMap.get("mrp_price"))/100;
        Spanned sp = Html.fromHtml("Paybal Amount : " + pay_amount + " (<strike>" + stdPrice.getText().toString() + "</strike>)");

        amount.setText(sp);


    }

    int s = 0;
    /**
     * Loads the full coupon list and shows it in a picker dialog. The chosen coupon's percentage
     * is applied locally in showDialog, not by the server.
     */
    public void getCoupans() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        SessionManager sessionManager=new SessionManager(this);
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,  "https://carehub.example/ServapiServ/client/coupons.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d("response", "onResponse: "+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getString("status").equals("200"))
                            {
                                progressDialog.dismiss();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Two parallel arrays share one index: coupan[i] is a coupon name
                                // and disc[i] is its percentage.
                                String[] coupan = new String[jsonArray.length()];
                                String[] disc = new String[jsonArray.length()];
                                for(int i=0;i<jsonArray.length();i++){
                                    coupan[i] = jsonArray.getJSONObject(i).getString("name");
                                    disc[i] = jsonArray.getJSONObject(i).getString("disc_percentage");
                                }
                                showDialog(coupan,disc);
                            }
                            else{
                                Toast.makeText(DoctorPackageDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(DoctorPackageDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(DoctorPackageDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        queue.add(stringRequest);
    }


    /**
     * Asks the server to validate coupon s for the package whose id comes from the intent's id
     * extra. On status 200, the server's finalprice replaces the total instead of being derived
     * from the current pay_amount.
     */
    public void ApplyCoupan(String s) {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        SessionManager sessionManager=new SessionManager(this);
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,  "http://carehub.example/api/client/apply_coupon.php?coupon="+Uri.encode(s)+"&pid="+getIntent().getStringExtra("id"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d("response", "onResponse: "+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getString("status").equals("200"))
                            {
                                // Here coupanid takes the server's coupon_id, unlike the dialog
                                // path, which stores the coupon name.
                                coupanid = jsonObject.getString("coupon_id");
                                coupan.setVisibility(View.GONE);
                                // The price field is not set on this path, so it keeps its
                                // previous text while the total changes.
                                pay_amount = Integer.parseInt(jsonObject.getString("finalprice"));
                                Spanned sp = Html.fromHtml("Paybal Amount : " + pay_amount + " (<strike>" + stdPrice.getText().toString() + "</strike>)");

                                amount.setText(sp);
                                Toast.makeText(DoctorPackageDetails.this, "Coupan Applied Successfully.", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(DoctorPackageDetails.this, "Invalid Coupan Code", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(DoctorPackageDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(DoctorPackageDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        queue.add(stringRequest);

    }

    /**
     * Lets the user pick one coupon from the arrays fetched by getCoupans. The spinner index is
     * kept in s, and the two arrays must have the same length.
     */
    private void showDialog(final String[] coup, final String[] disc) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coupan_code_dialog_emp);
        // Not cancelable, so the only way out is ok, which always applies the selected coupon.
        dialog.setCancelable(false);
        Button ok = dialog.findViewById(R.id.ok);
        Spinner spinner = dialog.findViewById(R.id.coupan);
        spinner.setAdapter(new ArrayAdapter<String>(this,R.layout.feedbackspin_item,coup));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // s starts at 0, matching the spinner's first entry, and tracks each later
                // selection.
                s = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stores the coupon's name as coupanid, and that name is what the buy URL sends as
                // cid.
                coupanid = coup[s];
                // The percentage is taken off the current total. For example, 850 at 10% gives 850
                // - 8500/100 = 765.
                pay_amount = pay_amount-(Integer.parseInt(disc[s])*pay_amount)/100;
                Spanned sp = Html.fromHtml("Paybal Amount : " + pay_amount + " (<strike>" + stdPrice.getText().toString() + "</strike>)");

                amount.setText(sp);
                // Syncing the field fires the TextWatcher, which reparses the same value into
                // pay_amount.
                price.setText(""+pay_amount);
                coupan.setVisibility(View.GONE);
                Toast.makeText(DoctorPackageDetails.this, "Coupan Applied.", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Shows a long failure toast through the base context.
     */
    public void onSignupFailed() {
        Toast.makeText(getBaseContext(), "Failed Loading Data", Toast.LENGTH_LONG).show();
    }

}
