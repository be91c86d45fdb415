/*
 * Drives the client's doctor screens under Robolectric and checks what they show against the
 * backend the tests call. Each test signs a client in and starts one activity at a time. It clicks
 * until the next intent is captured, closes that controller, then starts the next activity from
 * the captured intent, so screens never run side by side. Helpers count the backend's doctor
 * bookings, count list rows once an adapter exists, open a named package from a doctor's list and
 * check the failure state the three doctor lists share. The payment step ends in a view intent
 * whose URL is then fetched directly.
 */
package com.calbevik.pzii;

import static com.calbevik.pzii.ClientPackagesTest.await;
import static com.calbevik.pzii.ClientPackagesTest.awaitDialog;
import static com.calbevik.pzii.ClientPackagesTest.browse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.calbevik.pzii.Activity.DoctorListActivity;
import com.calbevik.pzii.Activity.DoctorOrderDetails;
import com.calbevik.pzii.Activity.DoctorPackageDetails;
import com.calbevik.pzii.Activity.DoctorPackages;
import com.calbevik.pzii.Activity.DoctorReport;
import com.calbevik.pzii.Activity.DoctorServicesActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.navigation.NavigationView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12: a doctor consultation taken to the payment page, and the client's doctor bookings. */
public class ClientDoctorTest extends AppTest {

    /**
     * Counts the client's doctor bookings as the backend reports them; a reply without a "data"
     * key counts as zero rather than throwing.
     */
    static int bookings(String client) throws Exception {
        JSONObject o = backend("GET", "/api/client/doctor_orders.php?client_id=" + client);
        return o.has("data") ? o.getJSONArray("data").length() : 0;
    }

    static int rows(android.app.Activity a) throws InterruptedException {
        RecyclerView list = a.findViewById(R.id.flower_grid);
        // The adapter is attached only once the list has been built, so counting before this wait
        // would call getItemCount on null.
        idleUntil("list", () -> list.getAdapter() != null);
        return list.getAdapter().getItemCount();
    }

    /** A list that could not load has stopped and hidden its placeholder, and its error dialog says so. */
    private static void toldItCannotLoad(android.app.Activity a) throws InterruptedException {
        ShimmerFrameLayout shimmer = a.findViewById(R.id.shimmer_view_container);
        // The failure handling runs after the request returns, not when the activity starts, so
        // the placeholder is waited for before anything is asserted.
        idleUntil("placeholder hidden", () -> shimmer.getVisibility() == View.GONE);
        assertFalse(shimmer.isShimmerStarted());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The expected message keeps its trailing space and must match exactly.
        assertEquals("Something Went Wrong !!! ", ((TextView) d.findViewById(R.id.error_msg)).getText().toString());
    }

    /** Opens the package from the doctor's list, as DoctorPackageAdapter does. */
    static Intent packageOf(String doctor, String name) throws Exception {
        Intent next;
        // Closing the controller at the end of the block tears the list down; only the captured
        // intent outlives it and is returned.
        try (ActivityController<DoctorPackages> c = start(DoctorPackages.class, new Intent().putExtra("id", doctor))) {
            click(await(c.get(), name));
            next = awaitStarted(c.get(), DoctorPackageDetails.class);
        }
        return next;
    }

    @Test
    public void aConsultationGoesToTheDoctorPaymentPage() throws Exception {
        signInClient();
        Intent next;
        try (ActivityController<Dashboard> home = start(Dashboard.class, null)) {
            click(home.get().findViewById(R.id.navigation_opinion));
            next = awaitStarted(home.get(), DoctorServicesActivity.class);
        }
        try (ActivityController<DoctorServicesActivity> c = start(DoctorServicesActivity.class, next)) {
            click(await(c.get(), "Cardiology"));
            next = awaitStarted(c.get(), DoctorListActivity.class);
        }
        try (ActivityController<DoctorListActivity> c = start(DoctorListActivity.class, next)) {
            await(c.get(), "3 Years 6 Months of experience");
            click(await(c.get(), "Dr. Neha Rao"));
            next = awaitStarted(c.get(), DoctorPackages.class);
        }
        try (ActivityController<DoctorPackages> c = start(DoctorPackages.class, next)) {
            await(c.get(), "Heart Checkup");
            click(await(c.get(), "Consultation"));
            next = awaitStarted(c.get(), DoctorPackageDetails.class);
        }
        try (ActivityController<DoctorPackageDetails> c = start(DoctorPackageDetails.class, next)) {
            // Before any discount the payable is 900, with 1000 shown in brackets.
            assertEquals("Paybal Amount : 900 (1000)", text(c.get(), R.id.amount));
            click(c.get().findViewById(R.id.ref));
            // The referral takes 100 off, 900 to 800, which matches the referrer=100 the payment
            // URL carries later; the referral lookup finishes later, so this waits instead of
            // asserting at once.
            idleUntil("referral", () -> "Paybal Amount : 800 (1000)".equals(text(c.get(), R.id.amount)));
            click(c.get().findViewById(R.id.coupan));
            click(awaitDialog(R.id.ok).findViewById(R.id.ok));
            awaitToast("Coupan Applied.");
            // The coupon then takes 10% of what the referral left: 800 × 0.9 = 720, the amount the
            // URL carries.
            assertEquals("Paybal Amount : 720 (1000)", text(c.get(), R.id.amount));
            click(c.get().findViewById(R.id.buy));
            // Buying opens a browser intent rather than an activity of the app, so the next
            // started intent is read directly instead of awaited by class.
            next = shadowOf(c.get()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        String url = next.getDataString();
        assertEquals("https://carehub.example/client/app_doctor_payment.php?amount=720&doctor_id=2001&id=1&cid=WELCOME10&uid=1&referrer=100", url);
        // Loading the payment page without paying places no order, so the booking count stays at
        // one.
        assertTrue(browse(url).contains("No order was made"));
        assertEquals(1, bookings(CLIENT));
    }

    @Test
    public void aBookingOpensFromTheDoctorBookingsList() throws Exception {
        signInClient();
        Intent next;
        try (ActivityController<Dashboard> home = start(Dashboard.class, null)) {
            MenuItem item = ((NavigationView) home.get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_doctorBooking);
            // Hands the menu item straight to the drawer handler instead of opening the drawer and
            // tapping it.
            home.get().onNavigationItemSelected(item);
            next = awaitStarted(home.get(), DoctorReport.class);
        }
        try (ActivityController<DoctorReport> c = start(DoctorReport.class, next)) {
            click(await(c.get(), "Details"));
            next = awaitStarted(c.get(), DoctorOrderDetails.class);
        }
        // The first backend booking supplies the raw expiry so it can be formatted the way the
        // adapter formats it, rather than hard-coding a date string.
        JSONObject booking = backend("GET", "/api/client/doctor_orders.php?client_id=1").getJSONArray("data").getJSONObject(0);
        try (ActivityController<DoctorOrderDetails> c = start(DoctorOrderDetails.class, next)) {
            assertEquals("DOC1001", text(c.get(), R.id.orderid));
            assertEquals("CONSULTATION", text(c.get(), R.id.title));
            assertEquals("900", text(c.get(), R.id.amount));
            assertEquals(com.calbevik.pzii.Adapter.DoctorOrderAdapter.createDate(booking.getLong("expiry_date")), text(c.get(), R.id.expdate));
        }
    }

    @Test
    public void anEditedAmountIsWhatThePaymentPageGets_andANoReferralOrNoBookingClientIsTold() throws Exception {
        signInClient();
        try (ActivityController<DoctorPackageDetails> c = start(DoctorPackageDetails.class, packageOf(DOCTOR, "Heart Checkup"))) {
            assertEquals("Paybal Amount : 2000 (2500)", text(c.get(), R.id.amount));
            EditText price = c.get().findViewById(R.id.price);
            price.setText("1500");
            // Deleting index 3 turns "1500" into "150", so the payable must follow an edit of the
            // field, not only a full setText.
            price.getText().delete(3, 4);
            assertEquals("Paybal Amount : 150 (2500)", text(c.get(), R.id.amount));
            click(c.get().findViewById(R.id.buy));
            // The coupon parameter is empty because no coupon was applied in this run.
            assertTrue(shadowOf(c.get()).getNextStartedActivity().getDataString().contains("?amount=150&doctor_id=2001&id=2&cid=&"));
            price.setText("");
            // An empty price field gives a payable of 0 rather than an error.
            assertEquals("Paybal Amount : 0 (2500)", text(c.get(), R.id.amount));
            price.setText("50");
            click(c.get().findViewById(R.id.ref));
            // With 50 entered the referral covers all of it, so the payable stays 0, the field is
            // rewritten to "0" and the URL records referrer=50, only what was due.
            idleUntil("referral", () -> "Paybal Amount : 0 (2500)".equals(text(c.get(), R.id.amount)));
            assertEquals("0", price.getText().toString());
            click(c.get().findViewById(R.id.buy));
            String url = shadowOf(c.get()).getNextStartedActivity().getDataString();
            assertTrue(url, url.contains("?amount=0&") && url.endsWith("&referrer=50"));
        }
        // Switches to a client without bookings and without referral money, so the same controls
        // take their empty paths.
        signInClientNoOrders();
        try (ActivityController<DoctorPackageDetails> c = start(DoctorPackageDetails.class, packageOf("2002", "Neuro Consult"))) {
            click(c.get().findViewById(R.id.ref));
            awaitToast("Refferal amount not available");
            assertEquals("Paybal Amount : 1500 (1500)", text(c.get(), R.id.amount));
        }
        try (ActivityController<DoctorReport> c = start(DoctorReport.class, null)) {
            awaitToast("No Booking added.");
            // An empty booking list still gets an adapter, with zero rows.
            assertEquals(0, rows(c.get()));
        }
        try (ActivityController<DoctorListActivity> c = start(DoctorListActivity.class, new Intent().putExtra("id", "3"))) {
            await(c.get(), "Dr. Arjun Mehta");
            // The doctor list for service id "3" holds exactly one doctor.
            assertEquals(1, rows(c.get()));
        }
    }

    @Test
    public void doctorListsThatCannotLoadStopTheirPlaceholderAndSaySo() throws Exception {
        signInClient();
        // Makes all three list routes fail before any screen starts, so each screen below meets a
        // failed request on its first load.
        for (String route : new String[] {"client/doctor_services.php", "client/doctors.php", "client/doctor_orders.php"}) failing(route);
        try (ActivityController<DoctorServicesActivity> c = start(DoctorServicesActivity.class, null)) {
            toldItCannotLoad(c.get());
        }
        try (ActivityController<DoctorListActivity> c = start(DoctorListActivity.class, new Intent().putExtra("id", "3"))) {
            toldItCannotLoad(c.get());
        }
        try (ActivityController<DoctorReport> c = start(DoctorReport.class, null)) {
            toldItCannotLoad(c.get());
        }
    }
}
