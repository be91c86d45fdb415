/*
 * Checks the client's Dashboard and the screens its drawer, toolbar and buttons open, with each
 * activity run in Robolectric against the backend. Tests sign a client in and take the home from
 * clientHome or start it directly. They then call the drawer and options handlers with menu items,
 * or click views, and catch what follows: activity intents by class, share choosers through
 * awaitChooser, and toasts and dialogs through the shadows. Paid drawer items sit behind a
 * zero-balance gate that passGate lifts. signInClientNoOrders switches to a client whose lists are
 * empty, so the empty branches can be checked as well.
 */
package com.calbevik.pzii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import com.calbevik.pzii.Activity.AddDailyReport;
import com.calbevik.pzii.Activity.LeaveApplications;
import com.calbevik.pzii.Activity.WalletActivity;
import com.calbevik.pzii.Activity.Webview;
import com.calbevik.pzii.Gallery.Gallery;
import com.calbevik.pzii.Utils.SessionManager;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the client's home (Dashboard) and what its drawer and toolbar open. */
public class ClientHomeTest extends AppTest {

    /**
     * Finds the item in the drawer's menu, so tests can check its visibility or pass it to
     * onNavigationItemSelected.
     */
    static MenuItem nav(Dashboard home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /** Waits for the next share chooser the screen opens and returns the intent it offers. */
    static Intent awaitChooser(Activity from) throws InterruptedException {
        // One-element array so the lambda, which may only capture effectively final locals, can
        // hand back the intent it found.
        Intent[] next = new Intent[1];
        idleUntil("a chooser", () -> {
            // Each poll drains every started intent: intents that are not choosers are dropped,
            // and if several choosers were started the last one wins.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // A chooser wraps the real share intent in EXTRA_INTENT, so callers get that inner
                // intent with its text and stream.
                if (Intent.ACTION_CHOOSER.equals(i.getAction())) next[0] = i.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Keeps the main looper running for a while (the home's load chain runs again after a report pick). */
    static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Polls on wall-clock time through idleUntil instead of sleeping, so queued work keeps
        // running during the wait.
        idleUntil("settling", () -> System.currentTimeMillis() > end);
    }

    static int coupons(Dashboard home) {
        // One indicator child per coupon slide, so a reload that appended slides again would show
        // as a doubled count.
        return ((ViewGroup) home.findViewById(R.id.coupan_slider_indicator)).getChildCount();
    }

    @Test
    public void homeLoadsWalletServicesBlogsCouponsAndProfileHeader() throws Exception {
        signIn("client", CLIENT, "Asha", "9000000001", "asha@example.com");
        try (ActivityController<Dashboard> c = clientHome()) {
            Dashboard home = c.get();
            // The toolbar title carries the wallet balance, zero for this client.
            assertEquals("Wallet - Rs0", home.getSupportActionBar().getTitle().toString());
            assertEquals("Welcome Asha", text(home, R.id.title));
            // The lists load on separate requests, so all three are waited for together: six
            // service tiles, three flower_grid rows and two coupon indicators.
            idleUntil("services, blogs and coupons", () -> count(home, R.id.serviceRec) == 6 && count(home, R.id.flower_grid) == 3
                    && coupons(home) == 2);
            assertTrue(findText(home.findViewById(R.id.serviceRec), "Physiotherapy") != null);
            View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
            // The header shows the full name from the profile request, not the first name stored
            // at sign-in, hence the wait.
            idleUntil("header from the profile", () -> findText(header, "Asha Verma") != null);
            click(home.findViewById(R.id.bal));
            awaitStarted(home, WalletActivity.class);
        }
    }

    @Test
    public void theZeroBalanceGateHidesAndRefusesPaidItems() throws Exception {
        signInClient();
        try (ActivityController<Dashboard> c = clientHome()) {
            Dashboard home = c.get();
            // At zero balance these three items are hidden.
            for (int id : new int[] {R.id.nav_serveelderDetails, R.id.nav_shareVitals, R.id.nav_addMedicalRep}) {
                assertFalse(nav(home, id).isVisible());
            }
            // Selecting gated items starts nothing at zero balance; this set includes the
            // daily-report item, whose visibility is not checked above.
            for (int id : new int[] {R.id.nav_serveelderDetails, R.id.nav_addDailyRep, R.id.nav_addMedicalRep}) {
                home.onNavigationItemSelected(nav(home, id));
            }
            // Null means none of the three selections started an activity.
            assertNull(shadowOf(home).getNextStartedActivity());
            // Once the gate is lifted, the same daily-report selection opens its screen.
            passGate(home);
            home.onNavigationItemSelected(nav(home, R.id.nav_addDailyRep));
            awaitStarted(home, AddDailyReport.class);
        }
    }

    @Test
    public void eachReportKindDrawsItsChartFromTheDailyReports() throws Exception {
        signInClient();
        try (ActivityController<Dashboard> c = clientHome()) {
            Dashboard home = c.get();
            // Waiting for the coupons lets the first load finish before a spinner change starts
            // another.
            idleUntil("coupons", () -> coupons(home) == 2);
            Spinner kinds = home.findViewById(R.id.repname);
            BarChart bars = home.findViewById(R.id.chart1);
            LineChart line = home.findViewById(R.id.linechart);
            kinds.setSelection(1); // Blood Pressure
            idleUntil("bar chart", () -> bars.getVisibility() == View.VISIBLE && bars.getData() != null);
            // Three daily reports give three bar entries; the third entry of the first and second
            // data sets holds 80 and 120.
            assertEquals(3, bars.getData().getDataSets().get(0).getEntries().size());
            assertEquals(80f, bars.getData().getDataSets().get(0).getEntries().get(2).getY(), 0);
            assertEquals(120f, bars.getData().getDataSets().get(1).getEntries().get(2).getY(), 0);
            // X value 0 formats to the first report's date, so x positions are indexes into the
            // date list.
            assertEquals("01-06-2025", bars.getXAxis().getValueFormatter().getFormattedValue(0, bars.getXAxis()));
            // Three dates at one unit apiece put the axis maximum at 3.
            assertEquals("one unit a date", 3f, bars.getXAxis().getAxisMaximum(), 0.001f);
            kinds.setSelection(5); // Sugar
            idleUntil("line chart", () -> line.getVisibility() == View.VISIBLE && line.getData() != null);
            Entry first = line.getData().getDataSets().get(0).getEntries().get(0);
            assertEquals(110f, first.getY(), 0);
            // The line chart labels the same index with day and month only.
            assertEquals("01-06", line.getXAxis().getValueFormatter().getFormattedValue(0, line.getXAxis()));
            // Each spinner change reruns the home's load chain, so after settling the coupons must
            // still number two, not four.
            settle(2000);
            assertEquals("each report load shows the coupons once", 2, coupons(home));
            kinds.setSelection(6); // Kidney: none
            awaitToast("No reports available.");
            // With no reports of this kind the charts give way to a static image.
            idleUntil("the static graph", () -> home.findViewById(R.id.graphImage).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void shareVitalsMakesAPdfAndOffersIt() throws Exception {
        signInClient();
        try (ActivityController<Dashboard> c = clientHome()) {
            passGate(c.get());
            c.get().onNavigationItemSelected(nav(c.get(), R.id.nav_shareVitals));
            Intent share = awaitChooser(c.get());
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // A file URI, so its path names the PDF on disk and can be opened directly.
            assertEquals("file", stream.getScheme());
            File pdf = new File(stream.getPath());
            assertTrue(pdf.getName().startsWith("Vital Reports"));
            // ISO-8859-1 maps every byte to one char, so the "%PDF" signature check works on
            // binary content.
            assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
            assertEquals("Vital Reports", share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void shareVitalsWithoutReportsClosesItsLoadingDialog() throws Exception {
        signInClientNoOrders();
        try (ActivityController<Dashboard> c = clientHome()) {
            passGate(c.get());
            // Clears earlier toasts so the awaited error toast can only come from this share
            // attempt.
            ShadowToast.reset();
            c.get().onNavigationItemSelected(nav(c.get(), R.id.nav_shareVitals));
            // Taken right after the selection, before the request fails, so the check below is on
            // the loading dialog itself.
            Dialog loading = ShadowDialog.getLatestDialog();
            awaitToast("Some Error Occured..");
            // The failure path must dismiss the loading dialog rather than leave it over the
            // screen.
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void notificationsListTheCustomersRows() throws Exception {
        signInClient();
        Intent opened;
        try (ActivityController<Dashboard> c = clientHome()) {
            // Feeds the options handler a fake menu item carrying the bell's id.
            c.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_not));
            opened = awaitStarted(c.get(), NoticificationPanel.class);
        }
        // The home opens the panel for the "Customer" kind of notices.
        assertEquals("Customer", opened.getStringExtra("id"));
        try (ActivityController<NoticificationPanel> c = start(NoticificationPanel.class, opened)) {
            idleUntil("notifications", () -> count(c.get(), R.id.flower_grid) == 2);
            assertTrue(findText(c.get().findViewById(R.id.flower_grid), "New package") != null);
            // Notices for another audience are left out, so "Training day" must not appear.
            assertNull(findText(c.get().findViewById(R.id.flower_grid), "Training day"));
        }
        // opened from a notification: the panel comes up over the home
        try (ActivityController<Dashboard> c = start(Dashboard.class, new Intent().putExtra("id", "1"))) {
            // An "id" extra on the home's own intent makes it open the panel at once.
            assertEquals("Customer", awaitStarted(c.get(), NoticificationPanel.class).getStringExtra("id"));
        }
        try (ActivityController<NoticificationPanel> c = start(NoticificationPanel.class, new Intent().putExtra("id", "Doctor"))) {
            // The "Doctor" kind has no notices, so the panel only toasts.
            awaitToast("No noticification available.");
        }
    }

    @Test
    public void galleryShowsTheClientsImagesOrNone() throws Exception {
        signInClient();
        Intent opened;
        try (ActivityController<Dashboard> c = clientHome()) {
            c.get().onNavigationItemSelected(nav(c.get(), R.id.nav_gallry));
            opened = awaitStarted(c.get(), Gallery.class);
        }
        // The gallery receives image URLs as a string array extra built from the client's uploads.
        assertEquals("https://carenest.example/upload/g2.png", opened.getStringArrayExtra("files")[0]);
        try (ActivityController<Gallery> c = start(Gallery.class, opened)) {
            // Two images give two pager pages.
            assertEquals(2, ((ViewPager) c.get().findViewById(R.id.pager)).getAdapter().getCount());
            assertTrue(findText(c.get().findViewById(R.id.pager), "Garden") != null);
        }
        signInClientNoOrders();
        try (ActivityController<Dashboard> c = clientHome()) {
            c.get().onNavigationItemSelected(nav(c.get(), R.id.nav_gallry));
            awaitToast("No Images Found...");
            // With no images the gallery still opens, with an empty array, after the toast.
            assertEquals(0, awaitStarted(c.get(), Gallery.class).getStringArrayExtra("files").length);
        }
    }

    @Test
    public void aboutTermsAndDisclaimerOpenTheServersPages() throws Exception {
        signInClient();
        try (ActivityController<Dashboard> c = clientHome()) {
            int[] items = {R.id.nav_aboutus, R.id.nav_tandc, R.id.nav_disc};
            String[] titles = {"About us", "Terms", "Disclaimer"};
            // The two arrays pair up by index: drawer item and expected page heading.
            for (int i = 0; i < 3; i++) {
                c.get().onNavigationItemSelected(nav(c.get(), items[i]));
                Intent page = awaitStarted(c.get(), Webview.class);
                String url = page.getStringExtra("url");
                try (ActivityController<Webview> w = start(Webview.class, page)) {
                    // The web view must load exactly the URL it was handed.
                    assertEquals(url, shadowOf((WebView) w.get().findViewById(R.id.webview)).getLastLoadedUrl());
                }
                // Fetches the same URL outside the app to check that the server's page carries the
                // matching heading.
                try (InputStream in = new URL(url).openStream()) {
                    assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + titles[i] + "</h1>"));
                }
            }
        }
    }

    @Test
    public void referShareRateSignOutAndExit() throws Exception {
        signInClient();
        try (ActivityController<Dashboard> c = clientHome()) {
            Dashboard home = c.get();
            click(home.findViewById(R.id.refernow));
            // The referral share text carries the client's referral code.
            assertTrue(awaitChooser(home).getStringExtra(Intent.EXTRA_TEXT).contains("Refferal code is SVC1"));
            home.onNavigationItemSelected(nav(home, R.id.nav_send));
            assertTrue(awaitChooser(home).getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.calbevik.pzii"));
            home.onNavigationItemSelected(nav(home, R.id.nav_rate));
            // Robolectric does not check for a matching activity by default, so the market URI is
            // simply recorded as started.
            assertEquals("market://details?id=com.calbevik.pzii", shadowOf(home).getNextStartedActivity().getDataString());
            // With activity checking on, starting an unresolvable intent throws
            // ActivityNotFoundException, which drives the rate item to its fallback toast.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            home.onNavigationItemSelected(nav(home, R.id.nav_rate));
            awaitToast(" unable to find market app");

            // Back asks before leaving: the negative button keeps the home open, the positive one
            // finishes it.
            home.onBackPressed();
            AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
            click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
            assertFalse(home.isFinishing());
            home.onBackPressed();
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(home.isFinishing());
        }
        try (ActivityController<Dashboard> c = clientHome()) {
            // Signing out returns to the first screen and clears the stored session.
            c.get().onNavigationItemSelected(nav(c.get(), R.id.nav_log));
            awaitStarted(c.get(), FirstScreen.class);
            assertFalse(new SessionManager(c.get()).isLoggedIn());
        }
    }

    @Test
    public void leaveEntryOpensTheAssignedAssociatesLeaves() throws Exception {
        signInClient();
        Intent opened;
        try (ActivityController<Dashboard> c = clientHome()) {
            c.get().onNavigationItemSelected(nav(c.get(), R.id.nav_leave));
            opened = awaitStarted(c.get(), LeaveApplications.class);
        }
        // The leave screen opens for the associate assigned to this client, passed as the "id"
        // extra.
        assertEquals(ASSOCIATE, opened.getStringExtra("id"));
        try (ActivityController<LeaveApplications> c = start(LeaveApplications.class, opened)) {
            idleUntil("leaves", () -> count(c.get(), R.id.flower_grid) == 2);
            assertTrue(findText(c.get().findViewById(R.id.flower_grid), "Family function") != null);
        }
        signInClientNoOrders();
        try (ActivityController<Dashboard> c = clientHome()) {
            c.get().onNavigationItemSelected(nav(c.get(), R.id.nav_leave));
            // The client without orders has no associate, so only a toast appears.
            awaitToast("No Associate is assigned now !!");
        }
    }
}
