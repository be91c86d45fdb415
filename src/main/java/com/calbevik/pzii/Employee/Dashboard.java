/*
 * Home screen for the signed-in associate. Two arrays of the same length are paired by index, so
 * that each button starts its own screen. A separate button signs out through SessionManager.
 * Nothing is loaded from the network here.
 */
package com.calbevik.pzii.Employee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;

/**
 * The associate's home: one button per associate screen that nothing else starts, and sign-out.
 */
public class Dashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_emp);
        getSupportActionBar().setTitle("Dashboard");

        // Button i opens screen i.
        int[] buttons = {R.id.btn_profile, R.id.btn_clients, R.id.btn_work_area, R.id.btn_availability,
                R.id.btn_attendance, R.id.btn_leave, R.id.btn_request_payment, R.id.btn_payment_list,
                R.id.btn_inbox, R.id.btn_blogs, R.id.btn_packages, R.id.btn_kyc, R.id.btn_change_password,
                R.id.btn_feedback};
        // This array must match buttons in length and order. For example, buttons[2]
        // (btn_work_area) opens screens[2] (WorkArea). A shorter array throws
        // ArrayIndexOutOfBoundsException in the loop, and a swapped entry sends a button to the
        // wrong screen.
        final Class<?>[] screens = {NewProfile.class, CalbevikDetails.class, WorkArea.class, ChangeAvaibility.class,
                AttendenceSheet.class, LeaveForm.class, Request_payment.class, RequestPaymentList.class,
                ReplyActivity.class, Blogs.class, Packages.class, AddKycDocument.class, ChangePassword.class,
                FeedbackActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // The class is copied to a final local so that each listener keeps its own screen
            // instead of reading the loop index later.
            final Class<?> screen = screens[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Dashboard.this, screen));
                }
            });
        }
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out is handled by the shared Utils.SessionManager, which decides what
                // happens after it.
                new SessionManager(Dashboard.this).logoutUser();
            }
        });
    }
}
