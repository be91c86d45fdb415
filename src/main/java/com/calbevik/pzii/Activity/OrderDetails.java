/*
 * Shows one package order: its id, booking, assign and expiry dates, amount, title, image, a
 * two-column grid of included services and the client's wallet balance. onCreate binds the views
 * and calls setData(), which parses the order JSON passed in the map extra. detail() fills the
 * same views from a network request keyed by the session id instead. Both paths call
 * getWalletAmount() after a successful parse, and both open a non-cancelable renewal dialog
 * through showError() once the expiry date has passed. Back and up navigation return to a new
 * Dashboard.
 */
package com.calbevik.pzii.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Adapter.NewOrderDetailsAdapter;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails extends AppCompatActivity {
    /**
     * All views are bound before setData() runs, because setData() writes to them synchronously
     * within onCreate.
     */
    TextView orderid,bookdate,expdate,amount,assign_date,title,amountleft;
    /**
     * app opens PackageServicesActivity and is shown only by detail()'s non-200 branch; refund is
     * made visible once an order parses.
     */
    Button app,refund;
    LinearLayout ll;
    RecyclerView recyclerView;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        ll = findViewById(R.id.ll);
        app = findViewById(R.id.app);
        orderid= findViewById(R.id.orderid);
        bookdate = findViewById(R.id.bookdate);
        expdate= findViewById(R.id.expdate);
        amount= findViewById(R.id.amount);
        title= findViewById(R.id.title);
        refund= findViewById(R.id.refund);
        image= findViewById(R.id.image);
        amountleft = findViewById(R.id.amountleft);
        assign_date= findViewById(R.id.assigndate);

        recyclerView = findViewById(R.id.recyclerview);
        // Hidden here, but setData() makes it visible again at once, before parsing, so it shows
        // even when the map extra fails to parse.
        ll.setVisibility(View.GONE);
          setData();

        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetails.this,PackageServicesActivity.class);
                // Dashboard.serAr is a static field read at click time, not when the listener is
                // created.
                intent.putExtra("arraylist",Dashboard.serAr);
                startActivity(intent);
            }
        });
        // Hidden after the listener is attached; it appears only if detail() receives a non-200
        // status.
        app.setVisibility(View.GONE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public void onBackPressed() {

        // Does not call super: a new Dashboard is started and this activity finishes.
        Intent intent = new Intent(OrderDetails.this, Dashboard.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving Dashboard does not return
        // here.
        finish();
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through the same Dashboard restart as the back button.
        onBackPressed();
        return true;
    }
    /**
     * Fetches the order from the client orders endpoint using the session id and fills the views
     * the same way setData() does, with two differences. The service list comes from the top-level
     * service array rather than from data, and the refund screen opens with no map extra. On a
     * non-200 status it reveals the app button and shows a No Data Found toast.
     */
    public void detail() {
        final ProgressDialog progressDialog = new ProgressDialog(OrderDetails.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> usersession = sessionManager.getUserDetails();
        String id = usersession.get("id");

        String Url2 = "https://app.example/ServapiServ/client/client_orders.php?client_id="+id;
        // Logs the full request URL, including the client id.
        Log.d("url", "detail: "+Url2);
        RequestQueue requestQueue = Volley.newRequestQueue(OrderDetails.this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String  response) {
                        progressDialog.dismiss();

                        Log.d("response", "onResponse: "+response);
                        // Made visible before parsing, so the container shows for any response,
                        // including a non-200 or malformed one.
                        ll.setVisibility(View.VISIBLE);

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("status").equals("200")){
                                ll.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                                JSONObject obj = jsonObject.getJSONObject("data");

                                orderid.setText(obj.getString("order_id"));
                                // Booking, assign and expiry dates are shown only when neither null
                                // nor an empty string.
                                if (!obj.isNull("booking_date") && !obj.get("booking_date").equals("")){
                                    // booking_date is Unix time in seconds, formatted by toDate. A
                                    // non-numeric string makes Long.parseLong throw
                                    // NumberFormatException, which the JSONException handler below
                                    // does not catch.
                                    bookdate.setText(toDate(Long.parseLong(obj.getString("booking_date"))));
                                }else {
                                    bookdate.setText("N/A");

                                }
                                // expiry_date is read only when assign_date is present; with no
                                // assign date both views show N/A whatever the expiry value.
                                if (!obj.isNull("assign_date") && !obj.get("assign_date").equals("")){
                                    assign_date.setText(toDate(Long.parseLong(obj.getString("assign_date"))));

                                    if (!obj.isNull("expiry_date") && !obj.get("expiry_date").equals("")){

                                        expdate.setText(toDate(Long.parseLong(obj.getString("expiry_date"))));

                                        // The formatted date is parsed back to midnight at the
                                        // start of the expiry day in the default time zone, which
                                        // drops the time of day. An expiry on today's date
                                        // therefore parses to today's midnight, which is earlier
                                        // than now. compareTo is then negative, so the dialog
                                        // already appears on the expiry day. A zero result needs
                                        // the current instant to be exactly that midnight.
                                        String endTime = toDate(Long.parseLong(obj.getString("expiry_date")));
                                        try {
                                            Date date2=new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(endTime);
                                            Date d = new Date();
                                            System.out.println(date2);
                                            System.out.println(d);
                                            // An expired package shows the renewal dialog
                                            if(date2.compareTo(d) > 0) {
                                                System.out.println("start is after end");
                                            } else if(date2.compareTo(d) < 0) {
                                                showError();
                                                System.out.println("start is before end");
                                            } else if(date2.compareTo(d) == 0) {
                                                System.out.println("start is equal to end");
                                            } else {
                                                System.out.println("Something weird happened...");
                                            }

                                        } catch (ParseException e) {
                                            // A ParseException only logs; the expiry date stays
                                            // shown and no dialog opens.
                                            e.printStackTrace();
                                        }
                                    } else {
                                        expdate.setText("N/A");
                                    }
                                }else {
                                    assign_date.setText("N/A");
                                    expdate.setText("N/A");
                                }

                                amount.setText((obj.getString("amount")));
                                title.setText((obj.getString("pname").toUpperCase()));

                                Picasso.with(OrderDetails.this)
                                        .load("https://app.example/upload/"+obj.getString("image"))
                                        .placeholder(R.drawable.placeeee)
                                        .into(image);
                                ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                JSONArray array = jsonObject.getJSONArray("service");

                                for (int i = 0;i<array.length();i++){
                                    // Each service keeps only its title and sid; other fields of
                                    // the service objects are ignored.
                                    HashMap<String,String> hashMap = new HashMap<>();
                                    hashMap.put("title",array.getJSONObject(i).getString("title"));
                                    hashMap.put("sid",array.getJSONObject(i).getString("sid"));
                                    arrayList.add(hashMap);
                                }
                                // Shown for any order that parses, expired or not, until the
                                // expiry dialog's OK button hides it.
                                refund.setVisibility(View.VISIBLE);
                                refund.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(OrderDetails.this, RefundRequest.class);
                                        startActivity(intent);
                                    }
                                });

                                // Two services per row.
                                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(OrderDetails.this,2);
                                NewOrderDetailsAdapter adapter = new NewOrderDetailsAdapter(OrderDetails.this,arrayList);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(adapter);

                                // Reached only after the whole order parses without a
                                // JSONException.
                                getWalletAmount();

                            } else {
                                app.setVisibility(View.VISIBLE);
                                Toast.makeText(OrderDetails.this, "No Data Found..", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(OrderDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(OrderDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Fills the screen synchronously from the JSON string in the map extra. That string must hold
     * order_id, amount, pname, image and a service array, plus the optional date fields. A missing
     * required key jumps to the catch, which shows a toast and leaves the later views unfilled and
     * the wallet unfetched.
     */
    public void setData(){

        ll.setVisibility(View.VISIBLE);

            JSONObject obj = null;
        try {
            obj = new JSONObject(getIntent().getStringExtra("map"));

            ll.setVisibility(View.VISIBLE);

            orderid.setText(obj.getString("order_id"));

            if (!obj.isNull("booking_date") && !obj.get("booking_date").equals("")){
                bookdate.setText(toDate(Long.parseLong(obj.getString("booking_date"))));
            }else {
                bookdate.setText("N/A");

            }

            if (!obj.isNull("assign_date") && !obj.get("assign_date").equals("")){
                assign_date.setText(toDate(Long.parseLong(obj.getString("assign_date"))));

                if (!obj.isNull("expiry_date") && !obj.get("expiry_date").equals("")){

                    expdate.setText(toDate(Long.parseLong(obj.getString("expiry_date"))));

                    // Same midnight comparison as in detail(): an expiry dated today already
                    // counts as past.
                    String endTime = toDate(Long.parseLong(obj.getString("expiry_date")));
                    try {
                        Date date2=new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(endTime);
                        Date d = new Date();
                        System.out.println(date2);
                        System.out.println(d);
                        // An expired package shows the renewal dialog
                        if(date2.compareTo(d) > 0) {
                            System.out.println("start is after end");
                        } else if(date2.compareTo(d) < 0) {
                            showError();
                            System.out.println("start is before end");
                        } else if(date2.compareTo(d) == 0) {
                            System.out.println("start is equal to end");
                        } else {
                            System.out.println("Something weird happened...");
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    expdate.setText("N/A");
                }

            }else {
                assign_date.setText("N/A");
                expdate.setText("N/A");

            }

            amount.setText((obj.getString("amount")));
            // pname is upper-cased using the device's default locale.
            title.setText((obj.getString("pname").toUpperCase()));
            Picasso.with(OrderDetails.this)
                    .load("https://app.example/upload/"+obj.getString("image"))
                    .placeholder(R.drawable.placeeee)
                    .into(image);
            ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
            // Unlike detail(), the services are read from inside the order object.
            JSONArray array = obj.getJSONArray("service");

            for (int i = 0;i<array.length();i++){
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("title",array.getJSONObject(i).getString("title"));
                hashMap.put("sid",array.getJSONObject(i).getString("sid"));
                arrayList.add(hashMap);
            }
            refund.setVisibility(View.VISIBLE);
            refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetails.this, RefundRequest.class);
                    // The refund screen gets the same map string this activity received, re-read
                    // from the intent at click time.
                    intent.putExtra("map", getIntent().getStringExtra("map"));
                    startActivity(intent);
                }
            });

            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(OrderDetails.this,2);
            NewOrderDetailsAdapter adapter = new NewOrderDetailsAdapter(OrderDetails.this,arrayList);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            getWalletAmount();

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(OrderDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Fetches the client's wallet balance for the session id behind a second progress dialog and
     * writes it to amountleft. The wallet string must be a whole number: "0250" parses to 250 and
     * shows as "250", while "12.50" throws NumberFormatException, which the JSONException handler
     * does not catch. A non-200 status shows a toast; network errors only log.
     */
    public void getWalletAmount() {
        final ProgressDialog progressDialog = new ProgressDialog(OrderDetails.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Getting Balance...");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(OrderDetails.this);
        SessionManager sessionManager = new  SessionManager(OrderDetails.this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        String cid = user.get("id");
        StringRequest sr = new StringRequest(Request.Method.GET, "https://app.example/ServapiServ/client/wallet.php?cid=" + cid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so the dialog closes even when parsing
                            // fails.
                            progressDialog.dismiss();
                            Log.d("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("200")) {
                                amountleft.setText(""+Integer.parseInt(jsonObject.getString("wallet")));
                            } else {
                                Toast.makeText(OrderDetails.this, "Amount not available", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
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
        requestQueue.add(sr);
    }

    /**
     * Treats timestamp as seconds since the epoch and multiplies by 1000 as a long before building
     * the Date. 86400 becomes 86,400,000 ms, one day after the epoch, and is then formatted as
     * dd-MM-yyyy in the device's default time zone and locale.
     */
    private  String toDate(long timestamp){

        java.util.Date date = new java.util.Date(timestamp * 1000L);
        SimpleDateFormat stf = new SimpleDateFormat("dd-MM-yyyy");
        String date1 = stf.format(date);
        return  date1;
    }


    /**
     * Shows the package-expired dialog. It is not cancelable, so back presses and outside taps
     * leave it open, and only the OK button dismisses it. OK also hides the refund button and
     * opens PackageServicesActivity without the arraylist extra that the app button passes. Each
     * expired result from setData() or detail() creates a new dialog.
     */
    private void showError() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.package_expire_dialog);
        dialog.setCancelable(false);


        Button button = dialog.findViewById(R.id.ok);
        TextView error_msg = dialog.findViewById(R.id.error_msg);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                refund.setVisibility(View.GONE);
                Intent intent = new Intent(OrderDetails.this,PackageServicesActivity.class);
                startActivity(intent);
            }
        });

        dialog.show();

    }
}
