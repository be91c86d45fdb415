/*
 * Robolectric tests for the client's vitals (search, chart, PDF export, add, edit, photo download)
 * and medical records (add, list by kind, download). Tests sign in, start screens in
 * ActivityControllers, drive them with the shared type, click, row and choose helpers, and then
 * confirm results through toasts, notifications, saved files or the backend's stored readings read
 * back with readings and last. Several tests use failing to make one backend path fail and check
 * that nothing is saved or notified. The static helpers here are small wrappers for spinners, row
 * fields and Picasso timing.
 */
package com.calbevik.pzii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import com.calbevik.pzii.Activity.AddDailyReport;
import com.calbevik.pzii.Activity.AddMedicalReport;
import com.calbevik.pzii.Activity.EditDailyReportItem;
import com.calbevik.pzii.Activity.EmployeeDailyReport;
import com.calbevik.pzii.Activity.MedicalRecordList;
import com.calbevik.pzii.Activity.MedicalRecords;
import com.google.android.material.navigation.NavigationView;
import com.github.mikephil.charting.charts.BarChart;
import java.io.File;
import java.util.HashMap;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: the client's vitals (list, edit, add) and medical records (add, list). */
public class ClientVitalsTest extends AppTest {

    /**
     * Selects by position, then runs the main looper so the spinner's selection listener has acted
     * before the next step.
     */
    static void select(View root, int spinner, int pos) {
        ((Spinner) root.findViewById(spinner)).setSelection(pos);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** On a daily report list (the client's or the associate's), searches the Blood Pressure readings of 1-3 June 2025. */
    static void searchBloodPressure(Activity a) {
        // Position 1 of the report type spinner is the Blood Pressure type this search is for.
        select(a.getWindow().getDecorView(), R.id.repname, 1);
        type(a, R.id.fromdate, "01-06-2025");
        type(a, R.id.todate, "03-06-2025");
        click(a.findViewById(R.id.btn_search));
    }

    /**
     * Writes straight into a field inside the given view, for list rows where several rows share
     * the same id and an activity-wide lookup would find the first one.
     */
    static void set(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Picasso hands results over in batches 200 ms apart (looper clock): let that time pass. */
    static boolean picassoDelivered(ImageView view) {
        // Advances the looper clock by 250 ms, just past one 200 ms batch, and reports whether the
        // image has arrived; used inside idleUntil so it repeats until it has.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        return view.getDrawable() != null;
    }

    static JSONArray readings(String name) throws Exception {
        // The client id is fixed at 1, and the name is URL-encoded because names such as Blood
        // Pressure contain a space.
        return backend("GET", "/ServapiServ/client/graph.php?client_id=1&name=" + Uri.encode(name)).getJSONArray("data");
    }

    static JSONObject last(JSONArray a) throws Exception {
        // On an empty array this asks for index -1 and getJSONObject throws a JSONException.
        return a.getJSONObject(a.length() - 1);
    }

    @Test
    public void vitalsListShowsReadingsDownloadsAPhotoAndARecentOneIsEdited() throws Exception {
        signInClient();
        Intent edit;
        try (ActivityController<EmployeeDailyReport> c = start(EmployeeDailyReport.class, null)) {
            EmployeeDailyReport a = c.get();
            searchBloodPressure(a);
            // The first row is an older reading and the third a recent one, which decides whether
            // editing is offered.
            View first = row(a, R.id.flower_grid, 0), third = row(a, R.id.flower_grid, 2);
            // A Blood Pressure reading is shown as low-high, here 85-130.
            assertEquals("85-130", text(first, R.id.unit));
            // The older reading has no edit button; the third row's button is used below.
            assertEquals(View.GONE, first.findViewById(R.id.edit).getVisibility());
            assertEquals("NO", text(third, R.id.medicine));
            click(first.findViewById(R.id.download));
            awaitToast("File Downloaded");
            // The download posts exactly one notification after its toast.
            idleUntil("notification", () -> notifications().size() == 1);
            click(third.findViewById(R.id.edit));
            edit = awaitStarted(a, EditDailyReportItem.class);
        }
        try (ActivityController<EditDailyReportItem> c = start(EditDailyReportItem.class, edit)) {
            EditDailyReportItem a = c.get();
            assertEquals("120", text(a, R.id.high));
            // The edit screen shows the reading's stored photo; the test waits for it before
            // editing.
            idleUntil("stored photo", () -> picassoDelivered(a.findViewById(R.id.image)));
            type(a, R.id.high, "135");
            click(a.findViewById(R.id.submit));
            awaitToast("Report Uploaded");
            awaitStarted(a, Dashboard.class);
        }
        JSONObject edited = last(readings("Blood Pressure"));
        assertEquals("135", edited.getString("unit"));
        // The medicine answer shown as NO is stored as 0, and stays so after the edit.
        assertEquals("0", edited.getString("medicine"));
    }

    @Test
    public void aPhotoThatFailsToDownloadIsReportedAndNotNotified() throws Exception {
        signInClient();
        // Only the photo of the first reading fails, so the list still loads.
        failing("upload/dr1.jpg");
        try (ActivityController<EmployeeDailyReport> c = start(EmployeeDailyReport.class, null)) {
            EmployeeDailyReport a = c.get();
            searchBloodPressure(a);
            click(row(a, R.id.flower_grid, 0).findViewById(R.id.download));
            awaitToast("Failed to download file");
            assertEquals(0, notifications().size());
        }
    }

    @Test
    public void vitalsSearchChecksTypeAndDatesAndChartsByKind() throws Exception {
        signInClient();
        try (ActivityController<EmployeeDailyReport> c = start(EmployeeDailyReport.class, null)) {
            EmployeeDailyReport a = c.get();
            View root = a.getWindow().getDecorView();
            // Validation order: report type first, then start date, then end date, each giving its
            // own toast.
            click(a.findViewById(R.id.btn_search));
            awaitToast("Select Report type first..");
            select(root, R.id.repname, 3);
            click(a.findViewById(R.id.btn_search));
            awaitToast("fill start date");
            type(a, R.id.fromdate, "01-06-2025");
            click(a.findViewById(R.id.btn_search));
            awaitToast("fill end date");
            type(a, R.id.todate, "02-06-2025");
            click(a.findViewById(R.id.btn_search));
            // Waits for the second row to exist before counting the rows.
            row(a, R.id.flower_grid, 1);
            assertEquals(2, count(a, R.id.flower_grid));
            // Report type 3 is drawn as a line chart with the bar chart hidden; Blood Pressure
            // below switches to the bar chart.
            assertEquals(View.VISIBLE, a.findViewById(R.id.linechart).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.chart1).getVisibility());
            select(root, R.id.repname, 1);
            click(a.findViewById(R.id.btn_search));
            idleUntil("bar chart", () -> a.findViewById(R.id.chart1).getVisibility() == View.VISIBLE);
            // The x axis spans 0.64 per reading, so for example three rows give a maximum of 1.92.
            assertEquals("one group a reading", 0.64f * count(a, R.id.flower_grid),
                    ((BarChart) a.findViewById(R.id.chart1)).getXAxis().getAxisMaximum(), 0.001f);
            click(a.findViewById(R.id.fab));
            awaitToastStarting("Report Saved to");
            // The PDF path is what follows the Report Saved to prefix in the toast, and the file
            // must not be empty.
            String pdf = ShadowToast.getTextOfLatestToast().replace("Report Saved to ", "");
            assertTrue(new File(pdf).length() > 0);
            type(a, R.id.fromdate, "01-01-2020");
            type(a, R.id.todate, "02-01-2020");
            click(a.findViewById(R.id.btn_search));
            // A range with no readings gives the No Report Found toast.
            awaitToast("No Report Found..");
        }
    }

    @Test
    public void addDailyReportStoresOneReadingPerRowWithItsPhoto() throws Exception {
        signInClient();
        File photo = png(RuntimeEnvironment.getApplication().getCacheDir(), "bp.png");
        // Sets the default time zone so the clock reads just after midnight and returns the
        // previous zone, which the finally block restores.
        TimeZone zone = halfPastMidnight();
        try (ActivityController<AddDailyReport> c = start(AddDailyReport.class, null)) {
            AddDailyReport a = c.get();
            View r0 = row(a, R.id.recyclerview, 0);
            // A new row is prefilled with the current time in 12-hour form, so just after midnight
            // it reads 12:3x AM.
            assertTrue(text(r0, R.id.time), text(r0, R.id.time).matches("12:3\\d AM"));
            set(r0, R.id.date, "04-06-2025");
            set(r0, R.id.low, "78");
            set(r0, R.id.high, "118");
            select(r0, R.id.med, 1);
            set(r0, R.id.time, "07:05 AM");
            crop(a, r0.findViewById(R.id.btn_image), photo);
            AssociateClientsTest.frames();
            // The row is looked up again after the crop and the frames pass, because the earlier
            // view reference may no longer be the bound row.
            r0 = row(a, R.id.recyclerview, 0);
            // The medicine choice No and the typed time must survive the crop round trip.
            assertEquals("No 07:05 AM", ((Spinner) r0.findViewById(R.id.med)).getSelectedItem() + " " + text(r0, R.id.time));
            a.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
            View r1 = row(a, R.id.recyclerview, 1);
            // The second row records a Sugar reading, read back below by name.
            select(r1, R.id.name, 4);
            select(r1, R.id.med, 1);
            set(r1, R.id.date, "04-06-2025");
            set(r1, R.id.unit, "112");
            click(a.findViewById(R.id.submit));
            awaitToast("Report Uploaded");
            awaitStarted(a, Dashboard.class);
        } finally {
            TimeZone.setDefault(zone);
        }
        JSONObject bp = last(readings("Blood Pressure")), sugar = last(readings("Sugar"));
        assertEquals("78", bp.getString("lowerunit"));
        assertEquals("118", bp.getString("unit"));
        // The No medicine answer is stored as 0 together with the typed time.
        assertEquals("0 07:05 AM", bp.getString("medicine") + " " + bp.getString("time"));
        assertTrue(bp.getString("image").endsWith(".png"));
        assertEquals("112", sugar.getString("item_value"));
        assertEquals("0", sugar.getString("medicine"));
        // A row without a photo is stored with the name noimage.png.
        assertEquals("noimage.png", sugar.getString("image"));
        // The daily report view shows the blood pressure reading as low-high, 78-118.
        assertTrue(backend("GET", "/ServapiServ/client/view-client-daily-report.php?id=1").getString("result").contains("78-118"));
    }

    @Test
    public void addDailyReportNeedsDatesDropsDeletedRowsAndShowsARefusal() throws Exception {
        // Signs in as a client id the backend does not know, so a complete submit is refused.
        signIn("client", "999", "Nobody", "9000000099", "no@example.com");
        try (ActivityController<AddDailyReport> c = start(AddDailyReport.class, null)) {
            AddDailyReport a = c.get();
            a.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
            // The first row cannot be deleted; only added rows can.
            assertEquals(View.GONE, row(a, R.id.recyclerview, 0).findViewById(R.id.delete).getVisibility());
            click(row(a, R.id.recyclerview, 1).findViewById(R.id.delete));
            androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Deleting needs confirmation in an AlertDialog; confirming leaves one row.
            click(d.getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals(1, count(a, R.id.recyclerview));
            click(a.findViewById(R.id.submit));
            // A row without a date blocks the submit.
            awaitToast("Fill All Dates");
            set(row(a, R.id.recyclerview, 0), R.id.date, "04-06-2025");
            click(a.findViewById(R.id.submit));
            // The backend's refusal gives this message without a final period; the failed request
            // below gives the same text with one, so the two cases can be told apart.
            awaitToast("Retry!!! Some Problem Occurred");
            failing("employee/add-daily-report.php");
            click(a.findViewById(R.id.submit));
            awaitToast("Retry!!! Some Problem Occurred.");
            // After the failure no progress dialog is left showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void anEditIsSavedWhenItsStoredPhotoCannotBeFetchedAndAFailedSendIsReported() throws Exception {
        signInClient();
        // The edit's stored photo cannot be fetched, yet the edit is still saved with its existing
        // image name.
        failing("upload/noimage.png");
        Intent edit;
        try (ActivityController<EmployeeDailyReport> c = start(EmployeeDailyReport.class, null)) {
            searchBloodPressure(c.get());
            click(row(c.get(), R.id.flower_grid, 2).findViewById(R.id.edit));
            edit = awaitStarted(c.get(), EditDailyReportItem.class);
        }
        try (ActivityController<EditDailyReportItem> c = start(EditDailyReportItem.class, edit)) {
            type(c.get(), R.id.high, "135");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Report Uploaded");
        }
        JSONObject edited = last(readings("Blood Pressure"));
        assertEquals("135 noimage.png", edited.getString("unit") + " " + edited.getString("image"));
        // The same edit is opened again with the save endpoint failing this time.
        failing("employee/edit_daily_report.php");
        try (ActivityController<EditDailyReportItem> c = start(EditDailyReportItem.class, edit)) {
            click(c.get().findViewById(R.id.submit));
            awaitToast("Retry!!! Some Problem Occurred.");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void addMedicalRecordUploadsThePickedFile() throws Exception {
        signInClient();
        // The picture is written to the storage root so the file chooser lists it and choose can
        // pick it by name.
        png(Environment.getExternalStorageDirectory(), "scan.png");
        try (ActivityController<AddMedicalReport> c = start(AddMedicalReport.class, null)) {
            AddMedicalReport a = c.get();
            type(a, R.id.tvdoctName, "Dr. Neha Rao");
            type(a, R.id.tvHospital, "City Lab");
            type(a, R.id.tvRecDate, "05-06-2025");
            type(a, R.id.tvDeasc, "Yearly scan.");
            click(a.findViewById(R.id.tvHealthcare));
            choose("Laboratory/Scan Center");
            click(a.findViewById(R.id.btn_image));
            choose("scan.png");
            click(a.findViewById(R.id.btn_add));
            awaitToast("Record Uploaded");
            awaitStarted(a, Dashboard.class);
        }
        JSONObject rec = backend("GET", "/api/client/addmed_rec.php?client_id=1").getJSONArray("data").getJSONObject(0);
        assertEquals("Dr. Neha Rao", rec.getString("name"));
        assertEquals("Laboratory/Scan Center", rec.getString("healthcare"));
        // The record type, which the test never sets, is stored as OPD Slip.
        assertEquals("OPD Slip", rec.getString("tofrec"));
        assertTrue(rec.getString("image").endsWith(".png"));
    }

    @Test
    public void addMedicalRecordNeedsEveryFieldAndAFileOfAKnownType() throws Exception {
        signInClient();
        // An empty text file is placed for the chooser to test the file-type check.
        new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
        try (ActivityController<AddMedicalReport> c = start(AddMedicalReport.class, null)) {
            AddMedicalReport a = c.get();
            type(a, R.id.tvdoctName, "Dr. Neha Rao");
            click(a.findViewById(R.id.btn_add));
            awaitToast("Fill All Fields First...");
            type(a, R.id.tvHospital, "City Lab");
            type(a, R.id.tvRecDate, "05-06-2025");
            type(a, R.id.tvDeasc, "Yearly scan.");
            click(a.findViewById(R.id.btn_add));
            awaitToast("Select File First");
            click(a.findViewById(R.id.btn_image));
            choose("notes.txt");
            click(a.findViewById(R.id.btn_add));
            // A file of an unknown type is refused at submit, after the field and file checks
            // pass.
            awaitToast("Invalid file");
        }
        // The backend still holds its three records, so no refused submit was stored.
        assertEquals(3, backend("GET", "/api/client/addmed_rec.php?client_id=1").getJSONArray("data").length());
    }

    @Test
    public void medicalRecordsOfOneKindOpenAndDownloadTheirFile() throws Exception {
        signInClient();
        Intent open;
        // The key extra limits the list to one kind of record.
        try (ActivityController<MedicalRecordList> c = start(MedicalRecordList.class, extras("key", "IPD/Ward Admission"))) {
            View only = row(c.get(), R.id.flower_grid, 0);
            assertEquals(1, count(c.get(), R.id.flower_grid));
            assertEquals("Hospital discharge summary", text(only, R.id.rectype));
            click(only);
            open = awaitStarted(c.get(), MedicalRecords.class);
        }
        try (ActivityController<MedicalRecords> c = start(MedicalRecords.class, open)) {
            assertEquals("Bay Hospital", text(c.get(), R.id.tvHospital));
            click(c.get().findViewById(R.id.fab));
            awaitToast("File Downloaded");
            // The download gives two toasts in turn, then one saved file and one notification.
            awaitToast("Download Completed");
            File[] saved = new File(Environment.getExternalStorageDirectory(), "CareRecords").listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
            assertEquals(1, notifications().size());
        }
    }

    @Test
    public void aMedicalRecordWhoseFileFailsToDownloadIsNeitherSavedNorNotified() throws Exception {
        signInClient();
        failing("upload/mr2.png");
        HashMap<String, String> record = new HashMap<>();
        // Every text field holds its own key as value; only image matters here, naming the file
        // that fails.
        for (String k : new String[] {"name", "healthcare", "hospital", "tofrec", "dates", "tellus_more"}) record.put(k, k);
        record.put("image", "mr2.png");
        try (ActivityController<MedicalRecords> c = start(MedicalRecords.class, new Intent().putExtra("map", record))) {
            click(c.get().findViewById(R.id.fab));
            awaitToast("Some Error Occured..");
            ClientHomeTest.settle(500);
            // After 500 ms the error is still the latest toast, so no success toast followed it.
            assertEquals("Some Error Occured..", ShadowToast.getTextOfLatestToast());
            assertTrue(notifications().isEmpty());
            File folder = new File(Environment.getExternalStorageDirectory(), "CareRecords");
            assertTrue(!folder.exists() || folder.list().length == 0);
        }
    }

    @Test
    public void medicalRecordListShowsAllKindsOrSaysNoneFound() throws Exception {
        signInClient();
        try (ActivityController<MedicalRecordList> c = start(MedicalRecordList.class, null)) {
            // Fetching row 0 waits for the list to load before it is counted.
            row(c.get(), R.id.flower_grid, 0);
            assertEquals(3, count(c.get(), R.id.flower_grid));
        }
        signInClientNoOrders();
        try (ActivityController<MedicalRecordList> c = start(MedicalRecordList.class, null)) {
            // A client with no records gets the No Records Found toast.
            awaitToast("No Records Found.");
        }
    }

    @Test
    public void homeChartAndRecordKindsOpenTheirScreens() throws Exception {
        signInClient(); // the zero-balance gate on the upload entries: ClientHomeTest
        try (ActivityController<Dashboard> home = clientHome()) {
            Dashboard a = home.get();
            Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
            click(a.findViewById(R.id.graphImage));
            awaitStarted(a, EmployeeDailyReport.class);
            a.onNavigationItemSelected(menu.findItem(R.id.nav_labouratory));
            // A drawer item for one record kind opens the list with that kind in the key extra.
            assertEquals("Laboratory/Scan Center", awaitStarted(a, MedicalRecordList.class).getStringExtra("key"));
        }
    }

    /**
     * Builds an Intent carrying one string extra, for starting screens that read a single key.
     */
    static Intent extras(String key, String value) {
        return new Intent().putExtra(key, value);
    }
}
