/*
 * Displays one booking from the string map passed as the intent's data extra, filling text views
 * and an image once in onCreate, with no network request. Booking and expiry values are either the
 * literal N/A, shown unchanged, or Unix seconds formatted by toDate.
 */
package com.calbevik.pzii.Activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DoctorOrderDetails extends AppCompatActivity
{
    LinearLayout ll;
    TextView orderid, bookdate, expdate, amount, title;
    ImageView image;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_order_details);
        getSupportActionBar().setTitle("Booking Detail");


        ll = findViewById(R.id.ll);
        orderid = findViewById(R.id.orderid);
        bookdate = findViewById(R.id.bookdate);
        expdate = findViewById(R.id.expdate);
        amount = findViewById(R.id.amount);
        title = findViewById(R.id.title);
        image = findViewById(R.id.image);
        recyclerView = findViewById(R.id.recyclerview);
        // detail writes into the views found above, so it must run after every findViewById.
        detail();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }



    @Override
    public boolean onSupportNavigateUp()
    {
        // Up behaves like Back and returns to whichever screen opened this one.
        onBackPressed();
        return true;
    }

    public void detail() {
        // The map must hold order_id, booking_date, expiry_date, amount, pname and image. A
        // missing booking_date, expiry_date or pname yields null, and the next call on it throws.
        HashMap<String, String> hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        orderid.setText(hashMap.get("order_id"));
        // Any value other than exactly "N/A" must parse as a long, or Long.parseLong throws
        // NumberFormatException.
        if (!hashMap.get("booking_date").equals("N/A")) {
            bookdate.setText(toDate(Long.parseLong(hashMap.get("booking_date"))));
        } else {
            bookdate.setText(hashMap.get("booking_date"));
        }
        if (!hashMap.get("expiry_date").equals("N/A")) {
            expdate.setText(toDate(Long.parseLong(hashMap.get("expiry_date"))));
        } else {
            expdate.setText(hashMap.get("expiry_date"));
        }
        amount.setText(hashMap.get("amount"));
        title.setText(hashMap.get("pname").toUpperCase());


        // The placeholder drawable shows while Picasso loads the image URL taken from the map.
        Picasso.with(this).load(hashMap.get("image"))
                .placeholder(R.drawable.placeeee)
                .into(image);
    }

    // Converts a Unix timestamp in seconds to dd-MM-yyyy
    private String toDate(long timestamp) {
        // Date takes milliseconds. For example, 86400 seconds becomes 86,400,000 ms, one day after
        // the epoch. The formatter uses the device's default time zone, so the printed day can
        // vary between zones.
        Date date = new Date(timestamp * 1000L);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        return format.format(date);
    }
}
