/*
 * Robolectric tests walk a signed-in client, or sometimes an associate, through the care screens,
 * each time starting an activity, acting on its views and checking toasts, started intents,
 * notifications, saved files or backend records. An Intent captured by awaitStarted in one
 * controller is fed to the next start call, so a flow across several screens is chained through
 * Intent variables declared outside the try blocks. Each try-with-resources closes its controller
 * before the next screen is started. Sign-in, fake-backend and view helpers come from AppTest, and
 * extras and select are shared with ClientVitalsTest.
 */
package com.calbevik.pzii;

import static com.calbevik.pzii.ClientVitalsTest.extras;
import static com.calbevik.pzii.ClientVitalsTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;
import com.calbevik.pzii.Activity.AddBlogPatient;
import com.calbevik.pzii.Activity.Add_Images;
import com.calbevik.pzii.Activity.Add_Video;
import com.calbevik.pzii.Activity.AllAssociateActivity;
import com.calbevik.pzii.Activity.BlogDetails;
import com.calbevik.pzii.Activity.BookAppointment;
import com.calbevik.pzii.Activity.CalbevikDetails;
import com.calbevik.pzii.Activity.EmployeeDailyReport;
import com.calbevik.pzii.Activity.EmployeeProfile;
import com.calbevik.pzii.Activity.EmployeeTestReport;
import com.calbevik.pzii.Activity.HelpDesk;
import com.calbevik.pzii.Activity.NewEmployeeProfile;
import com.calbevik.pzii.Activity.PackageServicesActivity;
import com.calbevik.pzii.Activity.RequestCallback;
import com.calbevik.pzii.Activity.UserBlogs;
import com.calbevik.pzii.Activity.VerifiedLevelActivity;
import com.calbevik.pzii.Activity.VideoGallery;
import com.calbevik.pzii.Activity.YoutubeActivity;
import com.calbevik.pzii.Employee.AppointmentProfile;
import com.calbevik.pzii.Employee.Appointments;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 14: associates, appointments, callbacks, help, blogs and videos of the client. */
public class ClientCareTest extends AppTest {

    /**
     * Follows the assigned associate from the associate list to the profile, then to both screens
     * that the profile opens, replaying each captured intent in turn.
     */
    @Test
    public void associatesLeadToTheAssignedAssociatesProfileLevelAndDetails() throws Exception {
        signInClient();
        // These intents outlive the controller that produced them, which is why they are declared
        // before the try blocks.
        Intent profile, level, details;
        try (ActivityController<AllAssociateActivity> c = start(AllAssociateActivity.class, null)) {
            // Row 0 holds the "Not Assigned" entry, so the real associate is expected at row 1.
            assertEquals("Not Assigned", text(row(c.get(), R.id.flower_grid, 0), R.id.name));
            View assigned = row(c.get(), R.id.flower_grid, 1);
            assertEquals("Meena Singh", text(assigned, R.id.name));
            click(assigned);
            profile = awaitStarted(c.get(), NewEmployeeProfile.class);
        }
        try (ActivityController<NewEmployeeProfile> c = start(NewEmployeeProfile.class, profile)) {
            NewEmployeeProfile a = c.get();
            // The verified level reaches the profile only after asynchronous loading, so the test
            // idles until the button text appears before reading other fields.
            idleUntil("level", () -> "Level 2 Verified".equals(text(a, R.id.btnverified)));
            assertEquals("SVE1001", text(a, R.id.eid));
            assertEquals("110075", text(a, R.id.pin));
            // Both buttons are clicked on the same activity, and each awaitStarted picks up the
            // intent that its own click started.
            click(a.findViewById(R.id.btnverified));
            level = awaitStarted(a, VerifiedLevelActivity.class);
            click(a.findViewById(R.id.fulldetails));
            details = awaitStarted(a, EmployeeProfile.class);
        }
        try (ActivityController<VerifiedLevelActivity> c = start(VerifiedLevelActivity.class, level)) {
            assertEquals("Level 2 Verified", text(c.get(), R.id.status));
        }
        try (ActivityController<EmployeeProfile> c = start(EmployeeProfile.class, details)) {
            idleUntil("profile", () -> "Meena Singh".equals(text(c.get(), R.id.tvname)));
            assertEquals("Elder Care\nNursing\n", text(c.get(), R.id.tvservice));
            // The password field must stay masked, which the test checks through its
            // transformation method rather than its text.
            assertTrue(((TextView) c.get().findViewById(R.id.tvpass)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    @Test
    public void anAssociateDocumentThatFailsToDownloadIsNeitherSavedNorNotified() throws Exception {
        signInClient();
        // Only the ID proof file is made to fail, so the later PAN download on the same screen is
        // expected to succeed.
        failing("upload/e1id.jpg");
        File folder = new File(Environment.getExternalStorageDirectory(), "AppFiles");
        try (ActivityController<EmployeeProfile> c = start(EmployeeProfile.class, extras("id", ASSOCIATE))) {
            idleUntil("profile", () -> "Meena Singh".equals(text(c.get(), R.id.tvname)));
            click(c.get().findViewById(R.id.btnidproof));
            awaitToast("Some Error Occured..");
            assertTrue(notifications().isEmpty());
            // No download has succeeded yet, so the folder may not exist at all; an absent folder
            // and an empty folder both pass.
            assertTrue(!folder.exists() || folder.list().length == 0);
            click(c.get().findViewById(R.id.btnpan));
            awaitToast("File Downloaded");
            // One file and one notification after the PAN download show that the failed ID proof
            // attempt left neither behind.
            assertEquals(1, folder.list().length);
            assertEquals(1, notifications().size());
        }
    }

    @Test
    public void homeHandsOnTheAssignedAssociateAndOpensBookingCallbackAndHelp() throws Exception {
        signInClient();
        // clientHome is used for the client with orders, and the assigned associate's id is
        // expected as the "id" extra of the tracking tab.
        try (ActivityController<Dashboard> home = clientHome()) {
            Dashboard a = home.get();
            click(a.findViewById(R.id.navigation_tracking));
            assertEquals(ASSOCIATE, awaitStarted(a, NewEmployeeProfile.class).getStringExtra("id"));
            click(a.findViewById(R.id.appointment));
            awaitStarted(a, BookAppointment.class);
            click(a.findViewById(R.id.calbbackRequest));
            awaitStarted(a, RequestCallback.class);
            click(a.findViewById(R.id.fab));
            awaitStarted(a, HelpDesk.class);
        }
        // The second half signs in a client without orders, where the tracking tab must start the
        // profile with no "id" extra at all.
        signInClientNoOrders();
        try (ActivityController<Dashboard> home = start(Dashboard.class, null)) {
            click(home.get().findViewById(R.id.navigation_tracking));
            assertFalse(awaitStarted(home.get(), NewEmployeeProfile.class).hasExtra("id"));
        }
    }

    @Test
    public void profileWithoutAssociateOffersBookingAndWithoutLevelHidesIt() throws Exception {
        signInClientNoOrders();
        // Without an intent there is no id, so the profile reports that no associate is assigned
        // and shows the booking button instead.
        try (ActivityController<NewEmployeeProfile> c = start(NewEmployeeProfile.class, null)) {
            awaitToast("No Associate is assigned now !!");
            assertEquals(View.VISIBLE, c.get().findViewById(R.id.app).getVisibility());
            click(c.get().findViewById(R.id.app));
            awaitStarted(c.get(), BookAppointment.class);
        }
        try (ActivityController<NewEmployeeProfile> c = start(NewEmployeeProfile.class, extras("id", "1002"))) {
            // Associate "1002" has no verification level, and the button is hidden only once
            // loading finishes, so the test waits for GONE.
            idleUntil("no level", () -> c.get().findViewById(R.id.btnverified).getVisibility() == View.GONE);
            assertEquals("Suresh Patel", text(c.get(), R.id.name));
        }
    }

    @Test
    public void associateAddsAnImageAndAVideoThatTheClientSees() throws Exception {
        signInAssociate();
        try (ActivityController<Add_Images> c = start(Add_Images.class, extras("id", CLIENT))) {
            type(c.get(), R.id.name, "Evening walk");
            // The PNG in the cache directory stands in for the image the associate picks and crops
            // through the image button.
            crop(c.get(), c.get().findViewById(R.id.btn_image), png(RuntimeEnvironment.getApplication().getCacheDir(), "walk.png"));
            click(c.get().findViewById(R.id.submit));
            awaitToast("Image Uploaded");
        }
        // The stored image must carry the signed-in associate as user_id, not the client it was
        // added for.
        JSONObject image = backend("GET", "/ServapiServ/client/addc-image.php?client_id=1").getJSONArray("data").getJSONObject(0);
        assertEquals("Evening walk", image.getString("name"));
        assertEquals(ASSOCIATE, image.getString("user_id"));
        try (ActivityController<Add_Video> c = start(Add_Video.class, extras("id", CLIENT))) {
            type(c.get(), R.id.name, "Chair yoga");
            type(c.get(), R.id.url, "https://youtu.be/chairyoga01");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Video Uploaded");
        }
        // The gallery is read as the client, so the test switches sign-in after the associate's
        // uploads.
        signInClient();
        try (ActivityController<VideoGallery> c = start(VideoGallery.class, null)) {
            assertEquals("Chair yoga", text(row(c.get(), R.id.flower_grid, 0), R.id.title));
            // Three rows are expected with the new video at the top, one more than the two that
            // the next test finds for client 1 when both its uploads are refused.
            assertEquals(3, count(c.get(), R.id.flower_grid));
        }
    }

    @Test
    public void addingImagesAndVideosChecksFieldsAndNeedsAClient() throws Exception {
        signInAssociate();
        // Started without a client id, so the checks run in order: name first, then the image, and
        // finally the upload is refused.
        try (ActivityController<Add_Images> c = start(Add_Images.class, null)) {
            click(c.get().findViewById(R.id.submit));
            awaitToast("Fill All Fields First");
            type(c.get(), R.id.name, "Evening walk");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Pick Image First");
            crop(c.get(), c.get().findViewById(R.id.btn_image), png(RuntimeEnvironment.getApplication().getCacheDir(), "walk.png"));
            click(c.get().findViewById(R.id.submit));
            awaitToast("Sorry Image can not be uploaded.");
        }
        // The video screen has no image step, so a missing URL is reported as missing fields, and
        // a complete form still fails without a client id.
        try (ActivityController<Add_Video> c = start(Add_Video.class, null)) {
            type(c.get(), R.id.name, "Chair yoga");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Fill All Fields First");
            type(c.get(), R.id.url, "https://youtu.be/chairyoga01");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Sorry Video can not be uploaded.");
        }
        // Neither refused submission may add a record, so client 1 still has two videos.
        assertEquals(2, backend("GET", "/api/client/videos.php?client_id=1").getJSONArray("data").length());
    }

    @Test
    public void serveElderDetailsLeadToTheAssociateVitalsAndTestReports() throws Exception {
        signInClient();
        Intent reports;
        // One row of the details list offers three separate targets, each opening a different
        // screen for the same associate.
        try (ActivityController<CalbevikDetails> c = start(CalbevikDetails.class, null)) {
            View r = row(c.get(), R.id.flower_grid, 0);
            assertEquals("Meena Singh", text(r, R.id.name));
            click(r.findViewById(R.id.llview));
            assertEquals(ASSOCIATE, awaitStarted(c.get(), NewEmployeeProfile.class).getStringExtra("id"));
            click(r.findViewById(R.id.lldailyrep));
            awaitStarted(c.get(), EmployeeDailyReport.class);
            click(r.findViewById(R.id.lltestrep));
            reports = awaitStarted(c.get(), EmployeeTestReport.class);
        }
        try (ActivityController<EmployeeTestReport> c = start(EmployeeTestReport.class, reports)) {
            assertEquals("Blood Test", text(row(c.get(), R.id.flower_grid, 0), R.id.repname));
            assertEquals(2, count(c.get(), R.id.flower_grid));
            File saved = new File(Environment.getExternalStorageDirectory(), "MyReports");
            // The failure is set up after the report list has loaded, and only for the first
            // report's file, so the second row can still download.
            failing("upload/tr1.jpg");
            click(row(c.get(), R.id.flower_grid, 0).findViewById(R.id.download));
            awaitToast("Failed to download file");
            assertEquals(0, notifications().size());
            // The folder may not exist while nothing has been saved, which counts as zero files.
            assertEquals(0, saved.exists() ? saved.list().length : 0);
            click(row(c.get(), R.id.flower_grid, 1).findViewById(R.id.download));
            awaitToast("File Downloaded");
            assertEquals(1, notifications().size());
            assertEquals(1, saved.listFiles().length);
            // A non-empty file shows that the downloaded content was written, not just an empty
            // placeholder.
            assertTrue(saved.listFiles()[0].length() > 0);
        }
    }

    @Test
    public void listsOfAClientWithoutAssociatesOrVideosSayNoneFound() throws Exception {
        signInClientNoOrders();
        try (ActivityController<CalbevikDetails> c = start(CalbevikDetails.class, null)) {
            awaitToast("No Associate is assigned now !!");
            // With no associate assigned, the details screen shows a toast and finishes itself.
            assertTrue(c.get().isFinishing());
        }
        try (ActivityController<AllAssociateActivity> c = start(AllAssociateActivity.class, null)) {
            awaitToast("No Associate added.");
        }
        try (ActivityController<EmployeeTestReport> c = start(EmployeeTestReport.class, null)) {
            awaitToast("No report found.");
        }
        try (ActivityController<VideoGallery> c = start(VideoGallery.class, null)) {
            awaitToast("No Videos Found...");
        }
    }

    @Test
    public void bookedAppointmentIsListedWithItsServicesAndPlace() throws Exception {
        signInClient();
        // The service catalogue is turned into a list of id and title maps, the form
        // BookAppointment reads from its "arraylist" extra; ArrayList and HashMap are serializable
        // and so fit in an intent.
        JSONArray catalogue = backend("GET", "/ServapiServ/client/services.php").getJSONArray("data");
        ArrayList<HashMap<String, String>> services = new ArrayList<>();
        for (int i = 0; i < catalogue.length(); i++) {
            HashMap<String, String> s = new HashMap<>();
            s.put("id", catalogue.getJSONObject(i).getString("id"));
            s.put("title", catalogue.getJSONObject(i).getString("title"));
            services.add(s);
        }
        Intent list, detail;
        try (ActivityController<BookAppointment> c = start(BookAppointment.class, new Intent().putExtra("arraylist", services))) {
            BookAppointment a = c.get();
            // The mobile number is expected to be prefilled from the signed-in client.
            assertEquals("9000000001", text(a, R.id.MobileNo));
            // Checking catalogue rows 1 and 4 is expected to store their ids as "2,5", which the
            // detail screen later shows as "Nursing,Post-Surgery Care".
            row(a, R.id.recyclerview, 1).findViewById(R.id.cb).performClick();
            row(a, R.id.recyclerview, 4).findViewById(R.id.cb).performClick();
            type(a, R.id.date, "20-06-2025");
            View root = a.getWindow().getDecorView();
            // The city spinner is filled asynchronously, and selecting before its adapter exists
            // would select nothing.
            idleUntil("cities", () -> ((Spinner) a.findViewById(R.id.cities)).getAdapter() != null);
            // City index 1 and area index 2 are expected to give the stored location
            // "Mumbai,Powai".
            select(root, R.id.cities, 1);
            select(root, R.id.area, 2);
            click(a.findViewById(R.id.submit));
            awaitToast("Appointment Done");
            list = awaitStarted(a, Appointments.class);
        }
        JSONObject booked = backend("GET", "/api/client/show_appointment.php?client_id=1").getJSONArray("data").getJSONObject(0);
        assertEquals("2,5", booked.getString("s1"));
        assertEquals("Mumbai,Powai", booked.getString("location"));
        try (ActivityController<Appointments> c = start(Appointments.class, list)) {
            View first = row(c.get(), R.id.flower_grid, 0);
            assertEquals("20-06-2025", text(first, R.id.dates));
            // Two appointments are listed, with the one just booked, dated 20-06-2025, first.
            assertEquals(2, count(c.get(), R.id.flower_grid));
            click(first);
            detail = awaitStarted(c.get(), AppointmentProfile.class);
        }
        try (ActivityController<AppointmentProfile> c = start(AppointmentProfile.class, detail)) {
            // The detail screen turns the stored ids "2,5" back into service titles.
            assertEquals("Nursing,Post-Surgery Care", text(c.get(), R.id.service1));
            assertEquals("Mumbai,Powai", text(c.get(), R.id.address));
        }
    }

    @Test
    public void bookingOpenedAgainHasOneAreaListPerCity() throws Exception {
        signInClient();
        // The booking screen is opened twice in one session, and each time there must be exactly
        // one area list per city, so lists must not pile up across openings.
        for (int open = 0; open < 2; open++) {
            try (ActivityController<BookAppointment> c = start(BookAppointment.class, new Intent().putExtra("arraylist", new ArrayList<HashMap<String, String>>()))) {
                BookAppointment a = c.get();
                Spinner cities = a.findViewById(R.id.cities);
                idleUntil("cities", () -> cities.getAdapter() != null);
                // subCity is read directly from the activity and compared with the number of
                // cities in the spinner.
                assertEquals(cities.getCount(), a.subCity.size());
            }
        }
    }

    @Test
    public void withoutAppointmentsTheListOpensBookingWhichChecksItsFields() throws Exception {
        signInClientNoOrders();
        Intent book;
        try (ActivityController<Appointments> c = start(Appointments.class, null)) {
            // A client without appointments is sent straight to booking with the six catalogue
            // services already passed along.
            book = awaitStarted(c.get(), BookAppointment.class);
            assertEquals(6, ((ArrayList<?>) book.getSerializableExtra("arraylist")).size());
        }
        try (ActivityController<BookAppointment> c = start(BookAppointment.class, book)) {
            BookAppointment a = c.get();
            // The fields are checked in order of name, mobile number and date, so each toast
            // appears only once the earlier fields are filled; the expected strings keep their
            // trailing spaces.
            type(a, R.id.name, "");
            click(a.findViewById(R.id.submit));
            awaitToast("Please Enter Name ");
            type(a, R.id.name, "Ravi Kumar");
            type(a, R.id.MobileNo, "");
            click(a.findViewById(R.id.submit));
            awaitToast("Please Enter Mobile No. ");
            type(a, R.id.MobileNo, "9000000002");
            click(a.findViewById(R.id.submit));
            awaitToast("Please Enter Date..  ");
            type(a, R.id.date, "21-06-2025");
            click(a.findViewById(R.id.submit));
            awaitToast("Appointment Done");
        }
        // With no service checked, s1 is stored as an empty string for client 2.
        assertEquals("", backend("GET", "/api/client/show_appointment.php?client_id=2").getJSONArray("data").getJSONObject(0).getString("s1"));
    }

    @Test
    public void helpDeskLeadsToACallbackRequestThatIsSent() throws Exception {
        signInClient();
        try (ActivityController<HelpDesk> c = start(HelpDesk.class, null)) {
            // The callback screen is started fresh below rather than from the captured intent,
            // since it takes no extras.
            click(c.get().findViewById(R.id.callback));
            awaitStarted(c.get(), RequestCallback.class);
        }
        try (ActivityController<RequestCallback> c = start(RequestCallback.class, null)) {
            assertEquals("9000000001", text(c.get(), R.id.phone));
            type(c.get(), R.id.message, "Please call after 5 pm.");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Request Sent. We will call you soon.");
            // After a successful request the callback screen returns the client to the dashboard.
            awaitStarted(c.get(), Dashboard.class);
        }
    }

    @Test
    public void callbackNeedsNameAndPhoneAndAKnownClient() throws Exception {
        // Client 999 is not known to the backend, so a form that passes the field checks is still
        // refused.
        signIn("client", "999", "Nobody", "9000000099", "no@example.com");
        try (ActivityController<RequestCallback> c = start(RequestCallback.class, null)) {
            // The phone field is left as prefilled from sign-in, so clearing the name alone is
            // enough to fail the field check.
            type(c.get(), R.id.name, "");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Fill All Fields First");
            type(c.get(), R.id.name, "Nobody");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Request not sent.");
        }
    }

    @Test
    public void blogsOfAKindOpenTheirStoryWhichLeadsToPackages() throws Exception {
        signInClient();
        Intent story;
        // The "Outdoor" type is expected to filter the blog list down to a single entry.
        try (ActivityController<UserBlogs> c = start(UserBlogs.class, extras("type", "Outdoor"))) {
            View only = row(c.get(), R.id.flower_grid, 0);
            assertEquals(1, count(c.get(), R.id.flower_grid));
            click(only);
            story = awaitStarted(c.get(), BlogDetails.class);
            click(c.get().findViewById(R.id.fab));
            awaitStarted(c.get(), AddBlogPatient.class);
        }
        try (ActivityController<BlogDetails> c = start(BlogDetails.class, story)) {
            assertEquals("Safe morning walks", text(c.get(), R.id.title));
            // The description is trimmed so that whitespace around the rendered text does not
            // affect the comparison.
            assertEquals("How to plan a short, safe walk.", text(c.get(), R.id.desc).trim());
            click(c.get().findViewById(R.id.buypackage));
            // The package screen is started with an empty id, not a missing one.
            assertEquals("", awaitStarted(c.get(), PackageServicesActivity.class).getStringExtra("id"));
        }
    }

    @Test
    public void videosOpenInTheYoutubePlayer() throws Exception {
        signInClient();
        Intent play;
        try (ActivityController<VideoGallery> c = start(VideoGallery.class, null)) {
            View newest = row(c.get(), R.id.flower_grid, 0);
            // The newest video is listed first and is expected to be "Birthday".
            assertEquals("Birthday", text(newest, R.id.title));
            click(newest.findViewById(R.id.rlImage));
            play = awaitStarted(c.get(), YoutubeActivity.class);
        }
        assertEquals("exvideo0002", play.getStringExtra("url"));
        try (ActivityController<YoutubeActivity> c = start(YoutubeActivity.class, play)) {
            WebView web = c.get().findViewById(R.id.webview);
            // Robolectric's WebView shadow records the last URL loaded, which shows what the
            // player asked to display.
            assertEquals("https://www.youtube.com/embed/exvideo0002", shadowOf(web).getLastLoadedUrl());
        }
    }
}
