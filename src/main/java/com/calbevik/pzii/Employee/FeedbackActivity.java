/*
 * Shows the employee feedback layout; onCreate only inflates it and wires no views in code.
 */
package com.calbevik.pzii.Employee;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.pzii.R;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_emp);
    }
}
