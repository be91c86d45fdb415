/*
 * Shows one patient booking read from a string map passed in the launching intent under "data":
 * identifiers, name, phone and amount are copied to text views, the booking and expiry dates are
 * turned from seconds into dd-MM-yyyy text, and the picture under "image" is loaded with Picasso.
 * onCreate binds every view before calling detail(), which needs them all.
 */
package com.calbevik.pzii.Doctor;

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

public class PatientBookingDeatails extends AppCompatActivity {

    LinearLayout ll;
    TextView patname, patmono, bookdate, expdate, title;
    TextView amount;
    TextView orderid;
    ImageView image;

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_booking_deatails);

        getSupportActionBar().setTitle("Booking Detail");

        ll = findViewById(R.id.ll);
        orderid = findViewById(R.id.orderid);
        patmono = findViewById(R.id.patmono);
        patname = findViewById(R.id.patname);
        bookdate = findViewById(R.id.bookdate);
        expdate = findViewById(R.id.expdate);
        amount = findViewById(R.id.amount);
        title = findViewById(R.id.title);
        image = findViewById(R.id.image);

        recyclerView = findViewById(R.id.recyclerview);

        detail();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    public void detail(){
        // The booking_date, expiry_date and pname entries must be present, since methods are
        // called on their values below.
        HashMap<String, String> data =(HashMap) getIntent().getSerializableExtra("data");

        orderid.setText(data.get("order_id"));
        // "N/A" is shown as it stands; any other value has to be a whole number of seconds for
        // Long.parseLong.
        if (!data.get("booking_date").equals("N/A")){
            bookdate.setText(toDate(Long.parseLong(data.get("booking_date"))));
        }else {
            bookdate.setText(data.get("booking_date"));
        }
        if (!data.get("expiry_date").equals("N/A")){
            expdate.setText(toDate(Long.parseLong(data.get("expiry_date"))));
        }else {
            expdate.setText(data.get("expiry_date"));
        }
        amount.setText(data.get("amount"));
        patname.setText(data.get("name"));
        patmono.setText(data.get("phone"));
        title.setText(data.get("pname").toUpperCase());

        Picasso.with(this).load(data.get("image")).placeholder(R.drawable.placeeee).into(image);
    }

    // timestamp is in seconds
    private String toDate(long timestamp) {
        // Seconds become milliseconds for Date: 1500 becomes 1500000.
        Date d = new Date(timestamp * 1000);
        // The pattern is applied in the device's default time zone and locale.
        SimpleDateFormat out = new SimpleDateFormat("dd-MM-yyyy");
        return out.format(d);
    }
}
