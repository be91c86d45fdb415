/*
 * Shows one client's order, looked up by the client id passed in the launching Intent's "id"
 * extra. onCreate binds the views, hides the details container and calls detail(). detail() sends
 * a GET request and, when the response reports status "200", fills the order fields, loads the
 * product image and builds a two-column grid of the order's services. toDate turns the
 * epoch-second date fields into day-month-year text.
 */
package com.calbevik.pzii.Employee;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails extends AppCompatActivity {

    RecyclerView recyclerView;
    ImageView image;
    TextView orderid, bookdate, expdate, amount, title;
    /**
     * This is the container for the order details. It is hidden in onCreate and shown once any
     * HTTP response arrives.
     */
    LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        ll = findViewById(R.id.ll);
        orderid = (TextView) findViewById(R.id.orderid);
        bookdate = (TextView) findViewById(R.id.bookdate);
        expdate = (TextView) findViewById(R.id.expdate);
        amount = (TextView) findViewById(R.id.amount);
        title = (TextView) findViewById(R.id.title);
        image = (ImageView) findViewById(R.id.image);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        ll.setVisibility(View.GONE);

        detail();

    }

    /**
     * Requests the client's orders and fills the screen from the response's "data" object and
     * "service" array. Both must be present, or getJSONObject or getJSONArray throws JSONException
     * and the generic error toast is shown.
     */
    public void detail() {

        final ProgressDialog progressDialog = new ProgressDialog(OrderDetails.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        SessionManager sm = new SessionManager(OrderDetails.this);
        sm.getUserDetails();

        Intent i = getIntent();
        // The client id comes from the launching Intent rather than the session. A missing extra
        // gives null, which concatenates into the URL as "null".
        String cid = i.getStringExtra("id");

        String url = "https://portal.example/appapi/client/client_orders.php?client_id=" + cid;

        Log.d("url", "detail: "+url);

        RequestQueue rq = Volley.newRequestQueue(OrderDetails.this);
        StringRequest strReqAdd = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("response", "onResponse: " + response);
                // The container is revealed before the status is checked, so a non-"200" reply
                // shows the empty layout alongside the "No Data Found.." toast.
                ll.setVisibility(View.VISIBLE);
                try {

                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("200")) {
                        ll.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        JSONObject data = obj.getJSONObject("data");

                        orderid.setText(data.getString("order_id"));
                        // isNull is true for both a missing key and a JSON null, and either case
                        // displays "N/A".
                        if (data.isNull("booking_date")) {
                            bookdate.setText("N/A");
                        } else {
                            String myDate = data.getString("booking_date");
                            // The value must be a whole number of seconds, such as "1600000000",
                            // which parseLong turns into a long for toDate.
                            bookdate.setText(toDate(Long.parseLong(myDate)));
                        }

                        if (data.isNull("expiry_date")) {
                            expdate.setText("N/A");
                        } else {
                            String myDate = data.getString("expiry_date");
                            expdate.setText(toDate(Long.parseLong(myDate)));
                        }
                        amount.setText(data.getString("amount"));
                        // The product name is shown in upper case using the device's default
                        // locale.
                        title.setText(data.getString("pname").toUpperCase());
                        Picasso.with(OrderDetails.this).load("https://portal.example/upload/" + data.getString("image")).placeholder(R.drawable.placeeee).into(image);

                        // Each service becomes a map with "title" and "sid" keys, kept in server
                        // order, and this list is the data given to NewOrderDetailsAdapter.
                        ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();
                        JSONArray jsonArray = obj.getJSONArray("service");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            HashMap<String, String> arMyData = new HashMap<>();

                            arMyData.put("title", (jsonArray.getJSONObject(j).getString("title")));
                            arMyData.put("sid", (jsonArray.getJSONObject(j).getString("sid")));

                            arUserData.add(arMyData);
                        }

                        // The grid has two columns, so four services fill two rows. An empty
                        // "service" array leaves the grid blank.
                        RecyclerView.LayoutManager recyclerLayoutManager = new GridLayoutManager(OrderDetails.this, 2);
                        recyclerView.setLayoutManager(recyclerLayoutManager);
                        RecyclerView.Adapter recyclerViewAdapter = new NewOrderDetailsAdapter(OrderDetails.this, arUserData);
                        recyclerView.setAdapter(recyclerViewAdapter);

                    } else {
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
            public void onErrorResponse(VolleyError e) {
                progressDialog.dismiss();
                Toast.makeText(OrderDetails.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", e.getMessage());
            }
        });
        rq.add(strReqAdd);

    }

    /**
     * Converts epoch seconds to a "dd-MM-yyyy" string in the device's default time zone. For
     * example, 86400 becomes 86,400,000 ms, one day after the epoch, which formats as "02-01-1970"
     * in UTC.
     */
    private String toDate(long timestamp) {
        Date date = new Date(timestamp * 1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy"); // the format of your date
        String formattedDate = sdf.format(date);
        return formattedDate;
    }
}
