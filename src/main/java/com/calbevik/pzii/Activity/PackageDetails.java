/*
 * Checks out the cart saved in TinyDB under "cart". It lists each package with its price, builds a
 * comma-joined list of package ids and shows the payable total passed in as the "amount" extra.
 * The wallet balances load in the background and do not affect the total. The coupon link fetches
 * active coupons, and the choice made in the dialog reduces pay_amount by its percentage and sets
 * coupanid. Buy opens PaymentPage with the package ids and the chosen coupon.
 */
package com.calbevik.pzii.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Employee.PaymentPage;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.calbevik.pzii.Utils.TinyDB;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout of the cart: the total from the extra "amount", an optional coupon, and Pay, which
 * opens the payment page for the cart's packages.
 */
public class PackageDetails extends AppCompatActivity {
    TextView items, amount, coupan, wallet;
    /**
     * Starts as the "amount" extra and is reduced in place once a coupon is applied.
     */
    int pay_amount = 0;
    /**
     * Holds the chosen coupon's name field as the server sent it; it stays empty when no coupon is
     * applied, and Buy sends it either way.
     */
    String coupanid = "";
    /**
     * Comma-joined package ids from the cart, built once in onCreate.
     */
    String packageids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);
        getSupportActionBar().setTitle("Checkout");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        items = findViewById(R.id.items);
        amount = findViewById(R.id.amount);
        coupan = findViewById(R.id.coupan);
        wallet = findViewById(R.id.wallet);
        // Runs in the background; the wallet line stays as laid out until the reply arrives, and
        // an error leaves it unchanged.
        getWalletAmount();
        String names = "";
        ArrayList<LinkedTreeMap<String, String>> cart = new TinyDB(this).getListHashmap("cart");
        // A missing cart leaves the items text empty and packageids empty.
        if (cart != null) {
            for (LinkedTreeMap<String, String> item : cart) {
                names += item.get("name") + "  ₹" + item.get("amount") + "\n";
                // Example: cart ids 4 and 7 produce "4,7"; the comma is added only once packageids
                // is non-empty.
                packageids += (packageids.isEmpty() ? "" : ",") + item.get("id");
            }
        }
        items.setText(names);
        // The caller must pass "amount" as a whole-number string, since parseInt throws on
        // anything else, including a missing extra.
        pay_amount = Integer.parseInt(getIntent().getStringExtra("amount"));
        amount.setText("Payable Amount : ₹" + pay_amount);
        coupan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCoupans();
            }
        });
        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ids and the coupon go to the payment page; the total shown here is not
                // passed along.
                Intent intent = new Intent(PackageDetails.this, PaymentPage.class);
                intent.putExtra("packageid", packageids);
                intent.putExtra("coupanid", coupanid);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** Shows the client's wallet and referral balances (wallet.php), as DoctorPackageDetails reads them. */
    public void getWalletAmount() {
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, "https://portal.example/ServapiServ/client/wallet.php?cid="
                + new SessionManager(this).getUserDetails().get("id"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        // A non-"200" status leaves the wallet text unchanged without any message.
                        wallet.setText("Wallet : ₹" + jsonObject.getString("wallet") + "    Referral : ₹" + jsonObject.getString("referral_wallet"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, since the wallet line is informational and checkout does
                // not depend on it.
                error.printStackTrace();
            }
        }));
    }

    public void getCoupans() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, "https://portal.example/ServapiServ/client/coupons.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("response", response);
                try {
                    ArrayList<String> coup = new ArrayList<>();
                    ArrayList<String> disc = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Only coupons whose status is "1" are offered.
                            if (jsonArray.getJSONObject(i).getString("status").equals("1")) {
                                coup.add(jsonArray.getJSONObject(i).getString("name"));
                                // coup and disc are filled together, so the same index gives a
                                // coupon's name and its percentage in the dialog.
                                disc.add(jsonArray.getJSONObject(i).getString("disc_percentage"));
                            }
                        }
                    }
                    // An empty list covers both a non-"200" status and the case where no coupon
                    // has status "1".
                    if (coup.isEmpty()) {
                        Toast.makeText(PackageDetails.this, "No Coupan available.", Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog(coup, disc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PackageDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(PackageDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void showDialog(final ArrayList<String> coup, final ArrayList<String> disc) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coupan_code_dialog_emp);
        // Not cancelable, so the dialog closes only through OK, which always applies the selected
        // coupon.
        dialog.setCancelable(false);
        Button ok = dialog.findViewById(R.id.ok);
        final Spinner spinner = dialog.findViewById(R.id.coupan);
        spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.feedbackspin_item, coup));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int s = spinner.getSelectedItemPosition();
                coupanid = coup.get(s);
                // Uses integer arithmetic and parseInt, so disc_percentage must be a whole number;
                // for example 999 with 10 gives 9990 / 100 = 99, leaving 900.
                pay_amount = pay_amount - (Integer.parseInt(disc.get(s)) * pay_amount) / 100;
                amount.setText("Payable Amount : ₹" + pay_amount);
                // The coupon link is hidden, so a discount can be applied only once on this
                // screen.
                coupan.setVisibility(View.GONE);
                Toast.makeText(PackageDetails.this, "Coupan Applied.", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }
}
