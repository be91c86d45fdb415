/*
 * Robolectric tests for the associate's own screens: profile and its edit, profile photo,
 * password, availability, work area, attendance, leave and payment requests, inbox, blogs,
 * packages, KYC documents and feedback. The Before method opens the asset database helper and
 * signs in as the associate before every test; tests that need a second employee sign in again on
 * top of that. Each test starts a screen in try-with-resources, drives its views, waits for a
 * toast or a started intent, and often checks the server's copy through backend. The helpers
 * employee, settle, pickDate, loading, row and area are shared by these tests.
 */
package com.calbevik.pzii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.calbevik.pzii.Database.NewAssetDatabaseOpenHelper;
import com.calbevik.pzii.Employee.AddKycDocument;
import com.calbevik.pzii.Employee.AttendenceSheet;
import com.calbevik.pzii.Employee.BlogDetails;
import com.calbevik.pzii.Employee.Blogs;
import com.calbevik.pzii.Employee.ChangeAvaibility;
import com.calbevik.pzii.Employee.ChangePassword;
import com.calbevik.pzii.Employee.Dashboard;
import com.calbevik.pzii.Employee.Edit_Profile;
import com.calbevik.pzii.Employee.FeedbackActivity;
import com.calbevik.pzii.Employee.LeaveForm;
import com.calbevik.pzii.Employee.NewProfile;
import com.calbevik.pzii.Employee.Packages;
import com.calbevik.pzii.Employee.PaymentPage;
import com.calbevik.pzii.Employee.ProfileDetails;
import com.calbevik.pzii.Employee.ProfileImageUpdateEmp;
import com.calbevik.pzii.Employee.ReplyActivity;
import com.calbevik.pzii.Employee.RequestPaymentList;
import com.calbevik.pzii.Employee.Request_payment;
import com.calbevik.pzii.Employee.WorkArea;

/** Issue 15: the associate's own jobs, each started where the associate's home (Employee.Dashboard) leads. */
public class AssociateTest extends AppTest {

    /**
     * JUnit runs this before every test, so each one starts with the database helper created and
     * the associate signed in.
     */
    @Before
    public void signedIn() {
        new NewAssetDatabaseOpenHelper(RuntimeEnvironment.getApplication()); // as FirstScreen does at start
        signInAssociate();
    }

    /** The associate's record as the server now holds it (emp-profile.php data). */
    static JSONObject employee(String id) throws Exception {
        // Returns the whole response, so callers read both its "data" object and its "service"
        // array.
        return backend("GET", "/ServapiServ/employee/emp-profile.php?eid=" + id);
    }

    static void settle() {
        // One 100 ms step of the main looper clock, enough here for the KYC rows to lay out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Opens the date dialog by clicking the field, sets it to today plus daysAhead in the default
     * zone and confirms.
     */
    static void pickDate(View field, int daysAhead) {
        click(field);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year, e.g. seven days after the 28th of a 30-day month
        // gives the 5th of the next month.
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Calendar months are zero-based, as DatePickerDialog.updateDate expects, so the value is
        // passed without adjustment.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void ownProfileShowsLevelDetailsAndDocuments() throws Exception {
        try (ActivityController<NewProfile> c = start(NewProfile.class, null)) {
            NewProfile a = c.get();
            // The level arrives from the server; the other fields are read only after it shows.
            idleUntil("level", () -> "Level 2 Verified".equals(text(a, R.id.btnverified)));
            assertEquals("SVE1001", text(a, R.id.eid));
            assertEquals("110075", text(a, R.id.pin));
            click(a.findViewById(R.id.btnverified));
            // The level screen gets the raw response, which must mention Level 2.
            assertTrue(awaitStarted(a, com.calbevik.pzii.Activity.VerifiedLevelActivity.class).getStringExtra("response").contains("Level 2"));
            click(a.findViewById(R.id.fulldetails));
            awaitStarted(a, ProfileDetails.class);
        }
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            ProfileDetails a = c.get();
            idleUntil("profile", () -> "Meena Singh".equals(text(a, R.id.tvname)));
            assertEquals("meena123", text(a, R.id.tvpass));
            assertEquals("110075", text(a, R.id.tvpincode));
            assertEquals("Caregiver for eight years.", text(a, R.id.tvAboutu));
            assertEquals("Elder Care\nNursing\n", text(a, R.id.tvservice));
            click(a.findViewById(R.id.btnpan));
            awaitToast("File Downloaded");
            // The document is saved under the CareDocs folder; exactly one non-empty .jpg file is
            // expected.
            File[] saved = new File(Environment.getExternalStorageDirectory(), "CareDocs").listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        }
    }

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        Intent edit;
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            idleUntil("profile", () -> "Meena Singh".equals(text(c.get(), R.id.tvname)));
            click(c.get().findViewById(R.id.fab));
            edit = awaitStarted(c.get(), Edit_Profile.class);
        }
        File pan = png(Environment.getExternalStorageDirectory(), "pan.png");
        try (ActivityController<Edit_Profile> c = start(Edit_Profile.class, edit)) {
            Edit_Profile a = c.get();
            // Editing waits until the services list holds "Dementia Care", so the service choices
            // have loaded before the form is submitted.
            idleUntil("services", () -> findText(a.findViewById(R.id.recyclerview), "Dementia Care") != null);
            assertEquals("110075", text(a, R.id.etpincode));
            type(a, R.id.etname, "Meena S. Rao");
            click(a.findViewById(R.id.btn_imgPan));
            choose("pan.png");
            // Cropping sets a new profile photo along with the chosen PAN file.
            crop(a, a.findViewById(R.id.btnProImage), png(a.getCacheDir(), "face.png"));
            click(a.findViewById(R.id.submit));
            awaitToast("Profile Updated");
            awaitStarted(a, Dashboard.class);
        }
        // Reads back the saved record: the new name, the city left unchanged, a .png PAN, a photo
        // other than e1.png, and two services.
        JSONObject saved = employee(ASSOCIATE);
        assertEquals("Meena S. Rao", saved.getJSONObject("data").getString("name"));
        assertEquals("New Delhi", saved.getJSONObject("data").getString("city"));
        assertTrue(saved.getJSONObject("data").getString("pan_card").endsWith(".png"));
        assertNotEquals("e1.png", saved.getJSONObject("data").getString("image"));
        assertEquals(2, saved.getJSONArray("service").length());
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            idleUntil("new name", () -> "Meena S. Rao".equals(text(c.get(), R.id.tvname)));
        }
    }

    @Test
    public void newPhotoReplacesTheProfileImage() throws Exception {
        Intent next;
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            idleUntil("profile", () -> "Meena Singh".equals(text(c.get(), R.id.tvname)));
            click(c.get().findViewById(R.id.imgProImage));
            next = awaitStarted(c.get(), ProfileImageUpdateEmp.class);
            // The photo screen is given the current image name.
            assertEquals("e1.png", next.getStringExtra("image"));
        }
        try (ActivityController<ProfileImageUpdateEmp> c = start(ProfileImageUpdateEmp.class, next)) {
            ProfileImageUpdateEmp a = c.get();
            crop(a, a.findViewById(R.id.select), png(a.getCacheDir(), "me.png"));
            // After a crop the select button turns into the upload button, and the same button is
            // clicked to send.
            assertEquals("Upload Image", text(a, R.id.select));
            click(a.findViewById(R.id.select));
            awaitToast("Profile Image Updated");
            awaitStarted(a, Dashboard.class);
        }
        String image = employee(ASSOCIATE).getJSONObject("data").getString("image");
        // The image name is given as the message, so a failure shows what was stored.
        assertTrue(image, image.endsWith(".png") && !image.equals("e1.png"));
    }

    @Test
    public void profileRulesBlankFieldsAndAnUnverifiedAssociate() throws Exception {
        // A second associate with a missing pin code and about text, who is not verified.
        signIn("employee", "1002", "Suresh Patel", "8000000002", "suresh@example.com");
        Intent edit;
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            ProfileDetails a = c.get();
            idleUntil("profile", () -> "Suresh Patel".equals(text(a, R.id.tvname)));
            // Blank fields are shown as "N/A", while the filled description shows as stored.
            assertEquals("N/A", text(a, R.id.tvpincode));
            assertEquals("N/A", text(a, R.id.tvAboutu));
            assertEquals("New to home care.", text(a, R.id.tvDesc));
            click(a.findViewById(R.id.fab));
            edit = awaitStarted(a, Edit_Profile.class);
        }
        try (ActivityController<NewProfile> c = start(NewProfile.class, null)) {
            idleUntil("level", () -> "Not Verified".equals(text(c.get(), R.id.btnverified)));
        }
        png(Environment.getExternalStorageDirectory(), "notes.txt");
        try (ActivityController<Edit_Profile> c = start(Edit_Profile.class, edit)) {
            Edit_Profile a = c.get();
            idleUntil("services", () -> findText(a.findViewById(R.id.recyclerview), "Dementia Care") != null);
            click(a.findViewById(R.id.btnExpCert));
            choose("notes.txt");
            // The toast is read at once, so the file check happens on choosing, before any submit.
            assertEquals("Invalid file", ShadowToast.getTextOfLatestToast());
            // Clearing the pin code must block the submit.
            type(a, R.id.etpincode, "");
            click(a.findViewById(R.id.submit));
            awaitToast("Fill All Fields first");
        }
        // The server's record still has no pin code; the "null" fallback lets a missing key pass
        // as well.
        assertEquals("null", employee("1002").getJSONObject("data").optString("pin_code", "null"));
    }

    @Test
    public void changedPasswordSignsInAndWrongOnesAreRefused() throws Exception {
        try (ActivityController<ChangePassword> c = start(ChangePassword.class, null)) {
            ChangePassword a = c.get();
            click(a.findViewById(R.id.btn_send));
            // With every field empty, the six-character rule is reported first.
            awaitToast("Password should of 6 digits.");
            type(a, R.id.input_oldPass, "meena123");
            type(a, R.id.input_newPassword, "meena456");
            // The confirmation differs from the new password by one character.
            type(a, R.id.input_confPass, "meena457");
            click(a.findViewById(R.id.btn_send));
            awaitToast("Password not matched.");
            // New and confirmation now match but the old password is wrong, so only the server can
            // refuse it.
            type(a, R.id.input_oldPass, "wrong1");
            type(a, R.id.input_confPass, "meena456");
            click(a.findViewById(R.id.btn_send));
            awaitToast("Incorrect Old Password.");
            type(a, R.id.input_oldPass, "meena123");
            click(a.findViewById(R.id.btn_send));
            awaitToast("Password Changed.");
            awaitStarted(a, Dashboard.class);
        }
        // Status "200" for the new password and "100" for the old one, so the change took effect
        // on the server.
        assertEquals("200", backend("POST", "/ServapiServ/employee/login.php?phone=8000000001&password=meena456").getString("status"));
        assertEquals("100", backend("POST", "/ServapiServ/employee/login.php?phone=8000000001&password=meena123").getString("status"));
    }

    @Test
    public void availabilityShowsAndChanges() throws Exception {
        try (ActivityController<ChangeAvaibility> c = start(ChangeAvaibility.class, null)) {
            ChangeAvaibility a = c.get();
            // The current availability is preset from the server before anything is changed.
            idleUntil("preset", () -> ((RadioButton) a.findViewById(R.id.rb_available)).isChecked());
            a.findViewById(R.id.rb_notavailable).performClick();
            click(a.findViewById(R.id.btn_submit));
            awaitToast("Availability Changed.");
            awaitStarted(a, Dashboard.class);
        }
        // Not available is stored as emp_status "0".
        assertEquals("0", backend("GET", "/x/employee/emp_avi.php?emp_id=1001").getJSONArray("data").getJSONObject(0).getString("emp_status"));
        try (ActivityController<ChangeAvaibility> c = start(ChangeAvaibility.class, null)) {
            // Reopening the screen must preset the new choice.
            idleUntil("preset", () -> ((RadioButton) c.get().findViewById(R.id.rb_notavailable)).isChecked());
        }
    }

    /** True while a progress dialog is still on screen. */
    private static boolean loading() {
        // Scans every dialog shown so far; any ProgressDialog still showing counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    @Test
    public void availabilityLoadFailureClosesTheLoadingDialog() throws Exception {
        failing("employee/emp_avi.php");
        try (ActivityController<ChangeAvaibility> c = start(ChangeAvaibility.class, null)) {
            // Waits for the error dialog's text, trailing space included, and then requires that
            // no progress dialog is left open.
            idleUntil("error dialog", () -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Something Went Wrong !!! ") != null);
            assertFalse(loading());
        }
    }

    @Test
    public void profileEditFailuresCloseTheDialogAndSaySo() throws Exception {
        // The edit screen is started straight from the server's profile JSON, passed as the
        // "response" extra.
        Intent edit = new Intent().putExtra("response", employee(ASSOCIATE).toString());
        failing("employee/edit-profile.php");
        try (ActivityController<Edit_Profile> c = start(Edit_Profile.class, edit)) {
            Edit_Profile a = c.get();
            idleUntil("services", () -> findText(a.findViewById(R.id.recyclerview), "Dementia Care") != null);
            click(a.findViewById(R.id.submit));
            awaitToast("Profile Not Updated.");
            assertFalse(loading());
        }
        // Now the services list fails to load instead of the save.
        failing("client/services.php");
        try (ActivityController<Edit_Profile> c = start(Edit_Profile.class, edit)) {
            awaitToast("Failed Loading Data");
            assertFalse(loading());
            // The toast record is cleared so the next assertion can only see a toast raised by the
            // submit.
            ShadowToast.reset();
            click(c.get().findViewById(R.id.submit));
            // Submitting after a failed load repeats the load error rather than sending the form.
            assertEquals("Failed Loading Data", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedDocumentDownloadIsNotReportedAsDownloaded() throws Exception {
        failing("upload/e1pan.jpg");
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            idleUntil("profile", () -> "Meena Singh".equals(text(c.get(), R.id.tvname)));
            click(c.get().findViewById(R.id.btnpan));
            awaitToast("Failed to download file");
            File[] saved = new File(Environment.getExternalStorageDirectory(), "CareDocs").listFiles();
            // listFiles returns null if CareDocs was never created; null or empty both mean
            // nothing was saved.
            assertTrue(saved == null || saved.length == 0);
        }
    }

    @Test
    public void kycUploadFailureClosesTheDialogAndSaysSo() throws Exception {
        failing("employee/update_doc.php");
        png(Environment.getExternalStorageDirectory(), "aadhar.png");
        try (ActivityController<AddKycDocument> c = start(AddKycDocument.class, null)) {
            AddKycDocument a = c.get();
            settle();
            // The first row is the only one the screen shows before any row is added.
            View first = ((RecyclerView) a.findViewById(R.id.recyclerview)).getChildAt(0);
            click(first.findViewById(R.id.btn_image));
            choose("aadhar.png");
            ((EditText) first.findViewById(R.id.desc)).setText("Front side");
            click(a.findViewById(R.id.submit));
            awaitToast("Retry!!! Some Problem Occurred.");
            assertFalse(loading());
        }
    }

    /** The list row (a child of the RecyclerView) that shows this text. */
    static View row(View list, String text) {
        // Checks only the children the RecyclerView has laid out, returns the first that holds the
        // text, and returns null if none does.
        RecyclerView rv = (RecyclerView) list;
        for (int i = 0; i < rv.getChildCount(); i++) if (findText(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        return null;
    }

    static CheckBox area(Activity a, String name) {
        // The view whose text is the area name is cast to CheckBox; a match that is not a CheckBox
        // throws ClassCastException.
        return (CheckBox) findText(a.findViewById(R.id.flower_grid), name);
    }

    @Test
    public void workAreaShowsAssignedAreasTickedAndSavesTheChoice() throws Exception {
        try (ActivityController<WorkArea> c = start(WorkArea.class, null)) {
            WorkArea a = c.get();
            idleUntil("areas", () -> area(a, "Rohini") != null);
            assertTrue(area(a, "Saket").isChecked());
            assertTrue(area(a, "Dwarka").isChecked());
            assertFalse(area(a, "Rohini").isChecked());
            // Unticks one of the two preset Delhi areas before switching cities.
            area(a, "Dwarka").performClick();
            ((Spinner) a.findViewById(R.id.city)).setSelection(1);
            idleUntil("Mumbai", () -> area(a, "Powai") != null);
            a.findViewById(R.id.selectAll).performClick();
            click(a.findViewById(R.id.submit));
            awaitToast("Work Area Updated");
            awaitStarted(a, Dashboard.class);
        }
        JSONObject now = backend("GET", "/x/employee/getareabyid.php?user_id=1001");
        // The saved choice is kept per city: Delhi keeps only Saket, and select-all gave three
        // Mumbai areas.
        assertEquals(1, now.getJSONArray("Delhi").length());
        assertEquals("Saket", now.getJSONArray("Delhi").getJSONObject(0).getString("name"));
        assertEquals(3, now.getJSONArray("Mumbai").length());
    }

    @Test
    public void attendanceCountsDaysAndHours() throws Exception {
        try (ActivityController<AttendenceSheet> c = start(AttendenceSheet.class, null)) {
            AttendenceSheet a = c.get();
            // The totals come from the server; absent days and working hours are read after the
            // present count shows.
            idleUntil("totals", () -> "Present - 3".equals(text(a, R.id.present)));
            assertEquals("Absent - 2", text(a, R.id.absent));
            assertEquals("Working Hrs - 25", text(a, R.id.hours));
            assertNotNull(findText(a.findViewById(R.id.flower_grid), "28-05-2025"));
        }
    }

    @Test
    public void leaveRequestReachesTheClientsLeaveList() throws Exception {
        try (ActivityController<LeaveForm> c = start(LeaveForm.class, null)) {
            LeaveForm a = c.get();
            click(a.findViewById(R.id.submit));
            awaitToast("Fill all fields");
            // Both dates lie in the future: the leave starts seven days ahead and ends one day
            // later.
            pickDate(a.findViewById(R.id.fromdate), 7);
            pickDate(a.findViewById(R.id.todate), 8);
            type(a, R.id.desc, "Sister's wedding");
            click(a.findViewById(R.id.submit));
            awaitToast("Request Submitted");
            awaitStarted(a, Dashboard.class);
        }
        // Signs in as the client, whose leave list is opened with the associate's id as "id".
        signInClient();
        Intent extras = new Intent().putExtra("id", ASSOCIATE);
        try (ActivityController<com.calbevik.pzii.Activity.LeaveApplications> c = start(com.calbevik.pzii.Activity.LeaveApplications.class, extras)) {
            idleUntil("leave row", () -> findText(c.get().findViewById(R.id.flower_grid), "Sister's wedding") != null);
        }
    }

    @Test
    public void paymentRequestIsListed() throws Exception {
        try (ActivityController<Request_payment> c = start(Request_payment.class, null)) {
            Request_payment a = c.get();
            type(a, R.id.refund, "1500");
            click(a.findViewById(R.id.submit));
            // An amount alone is refused; a description is needed too.
            awaitToast("Fill all fields");
            type(a, R.id.desc, "Travel to client");
            click(a.findViewById(R.id.submit));
            awaitToast("Request Submitted");
            awaitStarted(a, Dashboard.class);
        }
        try (ActivityController<RequestPaymentList> c = start(RequestPaymentList.class, null)) {
            View list = c.get().findViewById(R.id.flower_grid);
            idleUntil("new request", () -> findText(list, "Travel to client") != null);
            // The amount is shown with a rupee sign, and the earlier request stays listed beside
            // the new one.
            assertNotNull(findText(list, "₹ 1500"));
            assertNotNull(findText(list, "May salary advance"));
        }
    }

    @Test
    public void inboxListsReplies() throws Exception {
        try (ActivityController<ReplyActivity> c = start(ReplyActivity.class, null)) {
            idleUntil("reply", () -> findText(c.get().findViewById(R.id.flower_grid), "Please update your KYC.") != null);
        }
    }

    @Test
    public void emptyListsSayNothingIsThereAndClose() throws Exception {
        signIn("employee", "1002", "Suresh Patel", "8000000002", "suresh@example.com");
        try (ActivityController<AttendenceSheet> c = start(AttendenceSheet.class, null)) {
            awaitToast("No attendence yet.");
            assertTrue(c.get().isFinishing());
        }
        try (ActivityController<ReplyActivity> c = start(ReplyActivity.class, null)) {
            awaitToast("No messages found.");
            assertTrue(c.get().isFinishing());
        }
        try (ActivityController<RequestPaymentList> c = start(RequestPaymentList.class, null)) {
            awaitToast("No payment requests yet.");
            assertTrue(c.get().isFinishing());
        }
        // This employee has no assigned areas, so the list loads with Saket unticked.
        try (ActivityController<WorkArea> c = start(WorkArea.class, null)) {
            idleUntil("areas", () -> area(c.get(), "Saket") != null);
            assertFalse(area(c.get(), "Saket").isChecked());
        }
    }

    @Test
    public void blogOpensInFull() throws Exception {
        Intent next;
        try (ActivityController<Blogs> c = start(Blogs.class, null)) {
            View list = c.get().findViewById(R.id.flower_grid);
            idleUntil("blogs", () -> findText(list, "Books for long afternoons") != null);
            click(findText(list, "Books for long afternoons"));
            next = awaitStarted(c.get(), BlogDetails.class);
        }
        try (ActivityController<BlogDetails> c = start(BlogDetails.class, next)) {
            assertEquals("Books for long afternoons", text(c.get(), R.id.title));
            // Trimmed because only the text itself is compared, not any surrounding whitespace.
            assertEquals("Large-print books that elders enjoy.", text(c.get(), R.id.desc).trim());
        }
    }

    @Test
    public void packagePaymentPageAnswersUnpaid() throws Exception {
        Intent next;
        try (ActivityController<Packages> c = start(Packages.class, null)) {
            View list = c.get().findViewById(R.id.flower_grid);
            idleUntil("packages", () -> findText(list, "Basic Care") != null);
            click(row(list, "Basic Care").findViewById(R.id.buy));
            next = awaitStarted(c.get(), PaymentPage.class);
        }
        try (ActivityController<PaymentPage> c = start(PaymentPage.class, next)) {
            // The payment page is loaded into a WebView; the last loaded address is read from its
            // shadow.
            String url = shadowOf((android.webkit.WebView) c.get().findViewById(R.id.webview)).getLastLoadedUrl();
            // The client id parameter is empty in the address the page builds.
            assertEquals("https://portal.example/client/app_payment.php?id=1&cid=&uid=1001", url);
            // The same request from "/client/" onward goes to the backend, and the page must say
            // payment is not completed.
            assertTrue(backend("GET", url.substring(url.indexOf("/client/"))).getString("body").contains("Payment not completed"));
        }
    }

    @Test
    public void kycDocumentsUpload() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        png(dir, "aadhar.png");
        png(dir, "pan.jpg");
        try (ActivityController<AddKycDocument> c = start(AddKycDocument.class, null)) {
            AddKycDocument a = c.get();
            click(a.findViewById(R.id.submit));
            // Submitting a row without an image is refused first.
            awaitToast("Fill All Document Image");
            // Adds a second document row through the options menu.
            a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_add));
            settle();
            RecyclerView rows = a.findViewById(R.id.recyclerview);
            assertEquals(2, rows.getChildCount());
            click(rows.getChildAt(0).findViewById(R.id.btn_image));
            choose("aadhar.png");
            click(rows.getChildAt(1).findViewById(R.id.btn_image));
            choose("pan.jpg");
            ((Spinner) rows.getChildAt(1).findViewById(R.id.name)).setSelection(2);
            ((EditText) rows.getChildAt(0).findViewById(R.id.desc)).setText("Front side");
            click(a.findViewById(R.id.submit));
            // The second row still has no description, so the submit is refused.
            awaitToast("Fill All Document Description");
            ((EditText) rows.getChildAt(1).findViewById(R.id.desc)).setText("Signed");
            click(a.findViewById(R.id.submit));
            awaitToast("Report Uploaded");
            awaitStarted(a, Dashboard.class);
        }
        org.json.JSONArray kyc = backend("GET", "/test/rows?table=kyc_docs").getJSONArray("data");
        String saved = "";
        // Starts at index 1, so row 0 of the table is not compared.
        for (int i = 1; i < kyc.length(); i++) {
            JSONObject d = kyc.getJSONObject(i);
            // The regex drops everything up to the last dot, e.g. "abc.png" becomes "png", so only
            // each file's extension is compared.
            saved += d.getString("user_id") + " " + d.getString("title") + " " + d.getString("description") + " " + d.getString("doc").replaceAll(".*\\.", "") + "; ";
        }
        assertEquals("1001 Aadhar Card Front side png; 1001 Pan Card Signed jpg; ", saved);
    }

    @Test
    public void feedbackScreenShows() {
        try (ActivityController<FeedbackActivity> c = start(FeedbackActivity.class, null)) {
            // The feedback screen must show the text "Feedback" somewhere in its window.
            assertNotNull(findText(c.get().getWindow().getDecorView(), "Feedback"));
        }
    }
}
