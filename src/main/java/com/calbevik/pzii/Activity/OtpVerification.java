/*
 * Displays the OTP verification layout with an up arrow that acts as the back button, and attaches
 * no listeners to the layout's views.
 */
package com.calbevik.pzii.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.pzii.R;

public class OtpVerification extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
