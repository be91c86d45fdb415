/*
 * Shows the KYC completion layout and does nothing else.
 */
package com.calbevik.pzii.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.pzii.R;

public class CompleteKyc extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_kyc);
    }
}
