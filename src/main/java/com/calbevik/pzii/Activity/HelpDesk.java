/*
 * Shows the help page, and its callback button opens RequestCallback.
 */
package com.calbevik.pzii.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.pzii.R;

/**
 * Help page: how to reach the care team, with a way to ask for a call back.
 */
public class HelpDesk extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);
        getSupportActionBar().setTitle("Help Desk");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the callback button is wired here; the rest of the layout is static content.
        findViewById(R.id.callback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpDesk.this, RequestCallback.class));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button and returns to whichever screen opened this
        // one.
        onBackPressed();
        return true;
    }
}
