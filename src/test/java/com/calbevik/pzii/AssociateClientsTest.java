/*
 * Robolectric tests for the screens an associate uses for each client: the client list, the
 * per-client summary and profile, vitals, daily, test and medical reports, images, videos, the
 * order, blogs and verification. Each test signs in as an associate and starts a screen inside
 * try-with-resources so the controller is closed even when an assertion fails. It then drives the
 * views, waits for a toast or a started intent, and often reads the stored rows back through the
 * backend helper. A started intent is captured and replayed into the next start call, because
 * Robolectric records started activities rather than launching them. The small static helpers (id,
 * frames, awaitPictures, rows, client) are shared by these tests.
 */
package com.calbevik.pzii;

import static com.calbevik.pzii.ClientVitalsTest.searchBloodPressure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.calbevik.pzii.Activity.Add_Images;
import com.calbevik.pzii.Activity.Add_Video;
import com.calbevik.pzii.Activity.EditDailyReportItem;
import com.calbevik.pzii.Activity.YoutubeActivity;
import com.calbevik.pzii.Employee.AddBlog;
import com.calbevik.pzii.Employee.AddDailyReport;
import com.calbevik.pzii.Employee.AddMedicalReport;
import com.calbevik.pzii.Employee.AddTestReport;
import com.calbevik.pzii.Employee.All_Images;
import com.calbevik.pzii.Employee.All_Videos;
import com.calbevik.pzii.Employee.CalbevikDetails;
import com.calbevik.pzii.Employee.EmployeeDailyReport;
import com.calbevik.pzii.Employee.EmployeeProfile;
import com.calbevik.pzii.Employee.EmployeeTestReport;
import com.calbevik.pzii.Employee.NewEmployeeProfile;
import com.calbevik.pzii.Employee.OrderDetails;
import com.calbevik.pzii.Employee.VerifyClient;
import com.calbevik.pzii.Employee.Adapter.EmployeeAdapter;
import com.calbevik.pzii.Gallery.Gallery;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 16: the associate's clients and what the associate adds for each; the client then reads it from the server. */
public class AssociateClientsTest extends AppTest {

    /**
     * Wraps a client id as the "id" extra, the only input each per-client screen here is started
     * with; the list tests expect the same value to be passed on to every screen they open.
     */
    static Intent id(String client) {
        return new Intent().putExtra("id", client);
    }

    /** Robolectric never draws: run a few frames so lists lay out and spinners report their selection. */
    static void frames() {
        // Each pass moves the main looper clock 16 ms and runs what falls due, 48 ms over the
        // three passes, which is what these tests rely on before reading rows or spinner
        // selections.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Waits until Picasso has put a downloaded picture (not the placeholder) into each view; its batches need the clock to move. */
    static void awaitPictures(ImageView... views) throws InterruptedException {
        // The condition calls frames on every poll so the clock keeps moving between checks; it
        // returns false as soon as any view has no drawable or one whose class simple name is not
        // PicassoDrawable, and with no views passed it is true at once.
        idleUntil("pictures", () -> {
            frames();
            for (ImageView v : views) {
                if (v.getDrawable() == null || !v.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) return false;
            }
            return true;
        });
    }

    /**
     * Issues a GET through the backend helper and returns the response's "data" array; if that key
     * is missing, getJSONArray throws and the test fails there.
     */
    static JSONArray rows(String path) throws Exception {
        return backend("GET", path).getJSONArray("data");
    }

    @Test
    public void clientListOpensEveryScreenForThatClient() throws Exception {
        signInAssociate();
        try (ActivityController<CalbevikDetails> c = start(CalbevikDetails.class, null)) {
            View row = row(c.get(), R.id.flower_grid, 0);
            assertEquals("Asha Verma", text(row, R.id.name));
            assertEquals("12 Park Street", text(row, R.id.address));
            // taps[i] and screens[i] pair by position, so a new button needs its screen at the
            // same index; if screens were shorter than taps, the loop would throw
            // ArrayIndexOutOfBoundsException.
            int[] taps = {R.id.llview, R.id.lldailyrep, R.id.lltestrep, R.id.llimages, R.id.llvideo, R.id.llorder, R.id.addDailyRep,
                    R.id.addTestRep, R.id.addimages, R.id.addvideo, R.id.addblog, R.id.verify, R.id.addmedRep};
            Class<?>[] screens = {NewEmployeeProfile.class, EmployeeDailyReport.class, EmployeeTestReport.class, All_Images.class,
                    All_Videos.class, OrderDetails.class, AddDailyReport.class, AddTestReport.class, Add_Images.class, Add_Video.class,
                    AddBlog.class, VerifyClient.class, AddMedicalReport.class};
            for (int i = 0; i < taps.length; i++) {
                click(row.findViewById(taps[i]));
                // Every tap is made on the first row, so each started screen must carry that row's
                // client id "1".
                assertEquals("1", awaitStarted(c.get(), screens[i]).getStringExtra("id"));
            }
        }
    }

    @Test
    public void clientSummaryLeadsToTheFullProfile() throws Exception {
        signInAssociate();
        Intent full;
        try (ActivityController<NewEmployeeProfile> c = start(NewEmployeeProfile.class, id("1"))) {
            // The summary loads asynchronously; waiting on the eid text first keeps the other
            // fields from being read while they are still empty.
            idleUntil("summary", () -> "SVC1".equals(text(c.get(), R.id.eid)));
            assertEquals("Asha Verma", text(c.get(), R.id.name));
            assertEquals("9000000001", text(c.get(), R.id.mobile));
            assertEquals("110017", text(c.get(), R.id.pin));
            click(c.get().findViewById(R.id.fulldetails));
            // The intent is kept so the full profile can be started below with exactly the extras
            // the summary passed.
            full = awaitStarted(c.get(), EmployeeProfile.class);
        }
        try (ActivityController<EmployeeProfile> c = start(EmployeeProfile.class, full)) {
            idleUntil("full profile", () -> "Hypertension".equals(text(c.get(), R.id.tvmedCond)));
            assertEquals("58", text(c.get(), R.id.tvweight));
            // The services are joined with a newline after each entry, the last one included, so
            // the expected text ends in "\n".
            assertEquals("Elder Care\nPhysiotherapy\n", text(c.get(), R.id.tvservice));
        }
    }

    @Test
    public void vitalsListOpensRecentRowsForEditAndDownloadsPhotos() throws Exception {
        signInAssociate();
        Intent edit;
        try (ActivityController<EmployeeDailyReport> c = start(EmployeeDailyReport.class, id("1"))) {
            // Uses the shared search step from ClientVitalsTest; rows 0 and 2 of the resulting
            // list are read below.
            searchBloodPressure(c.get());
            View first = row(c.get(), R.id.flower_grid, 0), last = row(c.get(), R.id.flower_grid, 2);
            assertEquals("85-130", text(first, R.id.unit));
            // The first row must hide its edit control while the third row offers one; only that
            // third row is opened for editing.
            assertEquals(View.GONE, first.findViewById(R.id.edit).getVisibility());
            click(last.findViewById(R.id.edit));
            edit = awaitStarted(c.get(), EditDailyReportItem.class);
            // The edit screen receives the whole row as a serializable HashMap, so the keys
            // checked here must match the list's row keys.
            HashMap<?, ?> map = (HashMap<?, ?>) edit.getSerializableExtra("map");
            assertEquals("3", map.get("id"));
            assertEquals("80", map.get("lowerunit"));
            click(first.findViewById(R.id.download));
            awaitToast("File Downloaded");
            // The download lands in the CalbeVik folder under external storage; exactly one
            // non-empty file is expected, so any other file in that folder would break the count.
            File[] saved = new File(Environment.getExternalStorageDirectory(), "CalbeVik").listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].length() > 0);
        }
        try (ActivityController<EditDailyReportItem> c = start(EditDailyReportItem.class, edit)) {
            // Polls the same delivery check ClientVitalsTest uses until the stored photo is in the
            // image view, before the form is changed.
            idleUntil("stored photo", () -> ClientVitalsTest.picassoDelivered(c.get().findViewById(R.id.image)));
            type(c.get(), R.id.high, "126");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Report Uploaded");
            // After a successful upload the screen must move on to the employee Dashboard.
            awaitStarted(c.get(), com.calbevik.pzii.Employee.Dashboard.class);
        }
    }

    @Test
    public void dailyReportRowsReachTheClientsChartsWithTheirOwnPhotos() throws Exception {
        signInAssociate();
        // The zone returned here is put back in the finally block, so later tests never run in the
        // shifted zone even if an assertion fails.
        TimeZone zone = halfPastMidnight();
        try (ActivityController<AddDailyReport> c = start(AddDailyReport.class, id("1"))) {
            View bp = row(c.get(), R.id.recyclerview, 0);
            // The first row's time must read between 12:30 and 12:39 AM; the actual text is passed
            // as the message so a failure shows it.
            assertTrue(text(bp, R.id.time), text(bp, R.id.time).matches("12:3\\d AM"));
            ((TextView) bp.findViewById(R.id.date)).setText("04-06-2025");
            ((TextView) bp.findViewById(R.id.low)).setText("81");
            ((TextView) bp.findViewById(R.id.high)).setText("128");
            // Adds a second report row through the options menu, the same path a menu tap takes.
            c.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
            View pulse = row(c.get(), R.id.recyclerview, 1);
            ((Spinner) pulse.findViewById(R.id.name)).setSelection(2);
            ((TextView) pulse.findViewById(R.id.date)).setText("04-06-2025");
            ((TextView) pulse.findViewById(R.id.unit)).setText("74");
            ((Spinner) pulse.findViewById(R.id.med)).setSelection(1);
            ((TextView) pulse.findViewById(R.id.time)).setText("07:05 AM");
            // Lets the spinner selections made just above settle before the image is cropped into
            // the row.
            frames();
            crop(c.get(), pulse.findViewById(R.id.btn_image), png(c.get().getCacheDir(), "pulse.png"));
            frames();
            // The row is looked up again after the crop, and its medicine and time must still hold
            // what was set, so picking a photo must not reset the row.
            pulse = row(c.get(), R.id.recyclerview, 1);
            // Spinner position 1 of the medicine field reads "No"; the time is checked in the same
            // string.
            assertEquals("No 07:05 AM", ((Spinner) pulse.findViewById(R.id.med)).getSelectedItem() + " " + text(pulse, R.id.time));
            click(c.get().findViewById(R.id.submit));
            awaitToast("Report Uploaded");
        } finally {
            TimeZone.setDefault(zone);
        }
        // The newest pulse row is the last one in the graph data; its medicine is stored as "0"
        // although the form showed "No".
        JSONArray pulse = rows("/ServapiServ/client/graph.php?name=Pulse&client_id=1");
        JSONObject p = pulse.getJSONObject(pulse.length() - 1);
        assertEquals("74 0 07:05 AM", p.getString("item_value") + " " + p.getString("medicine") + " " + p.getString("time"));
        // The row is recorded under user 1001, the associate's id, not under the client.
        assertEquals("1001", p.getString("user_id"));
        assertTrue(p.getString("image").endsWith(".png"));
        // The space in the report name is sent as %20.
        JSONArray bp = rows("/ServapiServ/client/graph.php?name=Blood%20Pressure&client_id=1");
        JSONObject b = bp.getJSONObject(bp.length() - 1);
        // The blood pressure row was sent without a photo, so its image field holds noimage.png.
        assertEquals("04-06-2025 81 128 noimage.png", b.getString("dates") + " " + b.getString("lowerunit") + " "
                + b.getString("unit") + " " + b.getString("image"));
    }

    @Test
    public void medicalRecordReachesTheClientsRecords() throws Exception {
        signInAssociate();
        // Puts an image file in external storage so that choose can pick it by name below.
        png(Environment.getExternalStorageDirectory(), "scan.png");
        try (ActivityController<AddMedicalReport> c = start(AddMedicalReport.class, id("1"))) {
            type(c.get(), R.id.tvdoctName, "Dr. Arjun Mehta");
            type(c.get(), R.id.tvHospital, "Bay Hospital");
            type(c.get(), R.id.tvRecDate, "05-06-2025");
            type(c.get(), R.id.tvDeasc, "Scan after the fall.");
            click(c.get().findViewById(R.id.tvHealthcare));
            // The healthcare choice is a list dialog; item 2 must be the type that the query below
            // filters on.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            click(c.get().findViewById(R.id.btn_image));
            choose("scan.png");
            click(c.get().findViewById(R.id.btn_add));
            awaitToast("Record Uploaded");
            awaitStarted(c.get(), com.calbevik.pzii.Employee.Dashboard.class);
        }
        // Reads the client's records filtered by healthcare type; the record type is not set by
        // the test, so "OPD Slip" is the value the form supplies itself.
        JSONObject r = rows("/api/client/addmed_rec.php?client_id=1&healthcare=Laboratory/Scan%20Center").getJSONObject(0);
        assertEquals("Dr. Arjun Mehta", r.getString("name"));
        assertEquals("OPD Slip", r.getString("tofrec"));
        assertEquals("1001", r.getString("user_id"));
        assertTrue(r.getString("image").endsWith(".png"));
    }

    @Test
    public void medicalRecordUploadFailureSaysSo() throws Exception {
        signInAssociate();
        // Only the upload endpoint is made to fail, so the form is valid and the toast comes from
        // the failed response.
        failing("employee/addmed_rec.php");
        png(Environment.getExternalStorageDirectory(), "scan.png");
        try (ActivityController<AddMedicalReport> c = start(AddMedicalReport.class, id("1"))) {
            // All four text fields get "x" so that field validation passes and the upload is
            // actually attempted.
            for (int f : new int[] {R.id.tvdoctName, R.id.tvHospital, R.id.tvRecDate, R.id.tvDeasc}) type(c.get(), f, "x");
            click(c.get().findViewById(R.id.btn_image));
            choose("scan.png");
            click(c.get().findViewById(R.id.btn_add));
            awaitToast("Retry!!! Some Problem Occurred.");
        }
    }

    /**
     * Builds a list entry shaped as EmployeeAdapter reads it: eid and name, with email, phone and
     * address set to empty strings rather than left absent.
     */
    static HashMap<String, String> client(String eid, String name) {
        HashMap<String, String> m = new HashMap<>();
        m.put("eid", eid);
        m.put("name", name);
        for (String k : new String[] {"email", "phone", "address"}) m.put(k, "");
        return m;
    }

    @Test
    public void clientRowOpensItsOwnClientAfterARowIsInsertedAbove() throws Exception {
        signInAssociate();
        try (ActivityController<CalbevikDetails> c = start(CalbevikDetails.class, null)) {
            // Waiting for the server's first row keeps the screen's own load from replacing the
            // adapter set below.
            row(c.get(), R.id.flower_grid, 0);
            ArrayList<HashMap<String, String>> clients = new ArrayList<>();
            clients.add(client("1", "Asha Verma"));
            EmployeeAdapter adapter = new EmployeeAdapter(c.get(), clients);
            ((RecyclerView) c.get().findViewById(R.id.flower_grid)).setAdapter(adapter);
            frames();
            // The view for the only client is held on to before a second client is inserted above
            // it.
            View asha = row(c.get(), R.id.flower_grid, 0);
            clients.add(0, client("2", "Ravi Kumar"));
            // After the insert and frames, the held view sits at position 1 while the list's
            // position 0 now belongs to client 2.
            adapter.notifyItemInserted(0);
            frames();
            click(asha.findViewById(R.id.llview));
            // The held row must still open client "1", so the click has to use the row's current
            // position rather than the one it was bound at.
            assertEquals("1", awaitStarted(c.get(), NewEmployeeProfile.class).getStringExtra("id"));
        }
    }

    @Test
    public void failedPhotoDownloadSaysSoAndSavesNothing() throws Exception {
        signInAssociate();
        // Only the photo file is made to fail, so the search and the list still load.
        failing("upload/dr1.jpg");
        try (ActivityController<EmployeeDailyReport> c = start(EmployeeDailyReport.class, id("1"))) {
            searchBloodPressure(c.get());
            click(row(c.get(), R.id.flower_grid, 0).findViewById(R.id.download));
            awaitToast("Failed to download file");
            File[] saved = new File(Environment.getExternalStorageDirectory(), "CalbeVik").listFiles();
            // listFiles returns null when the folder was never created, so either null or an empty
            // folder counts as nothing saved.
            assertTrue(saved == null || saved.length == 0);
        }
    }

    @Test
    public void testReportsAreListedAndExportedAsCsv() throws Exception {
        signInAssociate();
        try (ActivityController<EmployeeTestReport> c = start(EmployeeTestReport.class, id("1"))) {
            assertEquals("Blood Test", text(row(c.get(), R.id.flower_grid, 0), R.id.repname));
            // The floating button exports the listed reports to a CSV file.
            click(c.get().findViewById(R.id.fab));
            awaitToastStarting("Report Saved to ");
            // The toast starts with the 16-character prefix "Report Saved to ", so substring(16)
            // leaves the file path.
            String csv = new String(Files.readAllBytes(new File(ShadowToast.getTextOfLatestToast().substring(16)).toPath()));
            // One line per report: client code, associate code, name, value, date and time,
            // comma-separated.
            assertTrue(csv, csv.contains("SVC1,SVE1001,Lipid Profile,LDL 110,30-05-2025,11:00 AM"));
        }
    }

    @Test
    public void testReportAddedForTheClientIsListedForThem() throws Exception {
        signInAssociate();
        try (ActivityController<AddTestReport> c = start(AddTestReport.class, id("1"))) {
            type(c.get(), R.id.name, "Thyroid Panel");
            type(c.get(), R.id.unit, "TSH 2.1");
            crop(c.get(), c.get().findViewById(R.id.btn_image), png(c.get().getCacheDir(), "thyroid.png"));
            click(c.get().findViewById(R.id.submit));
            awaitToast("Report Uploaded");
        }
        // The newest test report is the last entry of the client's list.
        JSONArray l = rows("/portal/employee/test_report.php?client_id=1");
        JSONObject t = l.getJSONObject(l.length() - 1);
        assertEquals("Thyroid Panel TSH 2.1 1001", t.getString("name") + " " + t.getString("unit") + " " + t.getString("user_id"));
        assertTrue(t.getString("image").endsWith(".png"));
    }

    @Test
    public void orderShowsTheClientsLatestPackageWithItsPicture() throws Exception {
        signInAssociate();
        try (ActivityController<OrderDetails> c = start(OrderDetails.class, id("1"))) {
            // Waits for the order id before the title and package rows are read.
            idleUntil("order", () -> "ORD1002".equals(text(c.get(), R.id.orderid)));
            assertEquals("REHAB PLUS", text(c.get(), R.id.title));
            assertEquals("Physiotherapy", text(row(c.get(), R.id.recyclerview, 0), R.id.item));
            // The package picture must be a downloaded one, not Picasso's placeholder.
            awaitPictures(c.get().findViewById(R.id.image));
        }
    }

    @Test
    public void imageAddedForTheClientShowsInTheirGallery() throws Exception {
        signInAssociate();
        try (ActivityController<Add_Images> c = start(Add_Images.class, id("1"))) {
            type(c.get(), R.id.name, "Tea with neighbours");
            crop(c.get(), c.get().findViewById(R.id.btn_image), png(c.get().getCacheDir(), "tea.png"));
            click(c.get().findViewById(R.id.submit));
            awaitToast("Image Uploaded");
            awaitStarted(c.get(), com.calbevik.pzii.Employee.Dashboard.class);
        }
        // Row 0 of the client's image list must be the image just added, named as typed and
        // recorded under user 1001.
        JSONObject g = rows("/ServapiServ/client/addc-image.php?client_id=1").getJSONObject(0);
        assertEquals("Tea with neighbours 1001", g.getString("name") + " " + g.getString("user_id"));
        try (ActivityController<All_Images> c = start(All_Images.class, id("1"))) {
            View first = row(c.get(), R.id.flower_grid, 0);
            assertEquals("Tea with neighbours", text(first, R.id.name));
            click(first);
            Intent open = awaitStarted(c.get(), Gallery.class);
            // The gallery gets an array of full picture addresses; the first must be the upload
            // location followed by the stored file name.
            assertEquals("https://carenest.example/upload/" + g.getString("image"), open.getStringArrayExtra("files")[0]);
        }
    }

    @Test
    public void videoAddedForTheClientShowsInTheirVideos() throws Exception {
        signInAssociate();
        try (ActivityController<Add_Video> c = start(Add_Video.class, id("1"))) {
            type(c.get(), R.id.name, "Chair yoga");
            type(c.get(), R.id.url, "https://youtu.be/chairyoga01");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Video Uploaded");
            awaitStarted(c.get(), com.calbevik.pzii.Employee.Dashboard.class);
        }
        // The link is stored exactly as typed.
        assertEquals("https://youtu.be/chairyoga01", rows("/ServapiServ/client/videos.php?client_id=1").getJSONObject(0).getString("url"));
        try (ActivityController<All_Videos> c = start(All_Videos.class, id("1"))) {
            View first = row(c.get(), R.id.flower_grid, 0);
            assertEquals("Chair yoga", text(first, R.id.title));
            click(first.findViewById(R.id.rlImage));
            // The player screen gets only the last path segment of the link, not the whole
            // address.
            assertEquals("chairyoga01", awaitStarted(c.get(), YoutubeActivity.class).getStringExtra("url"));
        }
    }

    @Test
    public void blogGoesToTheClientsBlogList() throws Exception {
        signInAssociate();
        try (ActivityController<AddBlog> c = start(AddBlog.class, id("1"))) {
            type(c.get(), R.id.title, "Balcony gardening");
            type(c.get(), R.id.desc, "Pots that need little bending.");
            ((Spinner) c.get().findViewById(R.id.type)).setSelection(1);
            crop(c.get(), c.get().findViewById(R.id.btn_image), png(c.get().getCacheDir(), "garden.png"));
            click(c.get().findViewById(R.id.submit));
            awaitToast("Blog Added");
        }
        JSONObject b = rows("/ServapiServ/client/blogs.php?type=Outdoor").getJSONObject(0);
        // The author name stored with the blog is the associate's, not the client's.
        assertEquals("Balcony gardening Meena Singh", b.getString("title") + " " + b.getString("by_name"));
        // A cropped picture was sent, so the stored image must differ from the placeholder name.
        assertNotEquals("noimage.png", b.getString("image"));
    }

    @Test
    public void clientIsVerifiedWithARemark() throws Exception {
        signInAssociate();
        try (ActivityController<VerifyClient> c = start(VerifyClient.class, id("1"))) {
            // The client code is filled from the id extra before anything is typed.
            assertEquals("SVC1", text(c.get(), R.id.cid));
            type(c.get(), R.id.desc, "Met the client at home; documents seen.");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Client Verified");
            awaitStarted(c.get(), com.calbevik.pzii.Employee.Dashboard.class);
        }
        // Reads the verification table directly; row 0 must be the remark just sent.
        JSONObject v = rows("/test/rows?table=client_verifications").getJSONObject(0);
        assertEquals("1 1001 Met the client at home; documents seen.", v.getString("client_id") + " " + v.getString("emp_id") + " " + v.getString("description"));
    }

    @Test
    public void emptyListsSayNothingIsThere() throws Exception {
        // A second employee with no clients and no client data; each list must then say so.
        signIn("employee", "1002", "Suresh Patel", "8000000002", "suresh@example.com");
        try (ActivityController<CalbevikDetails> c = start(CalbevikDetails.class, null)) {
            // The client list, images and videos screens also finish after their toast; the test
            // report and order screens are only checked for the toast.
            awaitToast("No client added.");
            assertTrue(c.get().isFinishing());
        }
        try (ActivityController<All_Images> c = start(All_Images.class, id("2"))) {
            awaitToast("No Images Found...");
            assertTrue(c.get().isFinishing());
        }
        try (ActivityController<All_Videos> c = start(All_Videos.class, id("2"))) {
            awaitToast("No videos found.");
            assertTrue(c.get().isFinishing());
        }
        try (ActivityController<EmployeeTestReport> c = start(EmployeeTestReport.class, id("2"))) {
            awaitToast("No Report Found..");
        }
        try (ActivityController<OrderDetails> c = start(OrderDetails.class, id("2"))) {
            awaitToast("No Data Found..");
        }
        try (ActivityController<EmployeeDailyReport> c = start(EmployeeDailyReport.class, id("2"))) {
            ((Spinner) c.get().findViewById(R.id.repname)).setSelection(3);
            frames();
            type(c.get(), R.id.fromdate, "01-06-2025");
            type(c.get(), R.id.todate, "03-06-2025");
            click(c.get().findViewById(R.id.btn_search));
            awaitToast("No report found.");
        }
    }

    @Test
    public void formsRefuseMissingInputAndTheServerRefusesAnUnknownClient() throws Exception {
        signInAssociate();
        try (ActivityController<EmployeeDailyReport> c = start(EmployeeDailyReport.class, id("1"))) {
            click(c.get().findViewById(R.id.btn_search));
            // The toast is read straight after the click, so each check in this test must fail
            // before any network call is made.
            assertEquals("Select Report type first..", ShadowToast.getTextOfLatestToast());
            ((Spinner) c.get().findViewById(R.id.repname)).setSelection(1);
            frames();
            click(c.get().findViewById(R.id.btn_search));
            // With a type chosen, the start date is checked before the end date.
            assertEquals("fill start date", ShadowToast.getTextOfLatestToast());
            type(c.get(), R.id.fromdate, "01-06-2025");
            click(c.get().findViewById(R.id.btn_search));
            assertEquals("fill end date", ShadowToast.getTextOfLatestToast());
        }
        try (ActivityController<AddDailyReport> c = start(AddDailyReport.class, id("1"))) {
            row(c.get(), R.id.recyclerview, 0);
            click(c.get().findViewById(R.id.submit));
            // A new row with no date blocks the submit.
            assertEquals("Fill All Dates", ShadowToast.getTextOfLatestToast());
        }
        // A file with a non-image extension, used to reach the invalid-file check.
        png(Environment.getExternalStorageDirectory(), "notes.txt");
        try (ActivityController<AddMedicalReport> c = start(AddMedicalReport.class, id("1"))) {
            click(c.get().findViewById(R.id.btn_add));
            assertEquals("Fill All Fields First...", ShadowToast.getTextOfLatestToast());
            for (int f : new int[] {R.id.tvdoctName, R.id.tvHospital, R.id.tvRecDate, R.id.tvDeasc}) type(c.get(), f, "x");
            click(c.get().findViewById(R.id.btn_add));
            // With the fields filled, a missing file is reported before any upload is tried.
            assertEquals("Select File First", ShadowToast.getTextOfLatestToast());
            click(c.get().findViewById(R.id.btn_image));
            choose("notes.txt");
            click(c.get().findViewById(R.id.btn_add));
            assertEquals("Invalid file", ShadowToast.getTextOfLatestToast());
        }
        try (ActivityController<AddTestReport> c = start(AddTestReport.class, id("1"))) {
            click(c.get().findViewById(R.id.submit));
            assertEquals("Fill All Fields First", ShadowToast.getTextOfLatestToast());
            type(c.get(), R.id.name, "ECG");
            type(c.get(), R.id.unit, "Normal");
            click(c.get().findViewById(R.id.submit));
            // Filled fields without a picture are still refused.
            assertEquals("Pick Image First", ShadowToast.getTextOfLatestToast());
        }
        try (ActivityController<Add_Images> c = start(Add_Images.class, id("1"))) {
            click(c.get().findViewById(R.id.submit));
            assertEquals("Fill All Fields First", ShadowToast.getTextOfLatestToast());
            type(c.get(), R.id.name, "Lunch");
            click(c.get().findViewById(R.id.submit));
            // With the name filled, the missing picture is the next check.
            assertEquals("Pick Image First", ShadowToast.getTextOfLatestToast());
        }
        try (ActivityController<Add_Video> c = start(Add_Video.class, id("1"))) {
            type(c.get(), R.id.name, "Walk");
            click(c.get().findViewById(R.id.submit));
            // The link field is left empty, so the form refuses.
            assertEquals("Fill All Fields First", ShadowToast.getTextOfLatestToast());
        }
        try (ActivityController<AddBlog> c = start(AddBlog.class, id("1"))) {
            type(c.get(), R.id.title, "Tea");
            click(c.get().findViewById(R.id.submit));
            assertEquals("Fill All Fields First", ShadowToast.getTextOfLatestToast());
            type(c.get(), R.id.desc, "Green tea.");
            click(c.get().findViewById(R.id.submit));
            // With title and description filled, the missing picture is the next check.
            assertEquals("Pick Image First", ShadowToast.getTextOfLatestToast());
        }
        try (ActivityController<VerifyClient> c = start(VerifyClient.class, id("999"))) {
            click(c.get().findViewById(R.id.submit));
            assertEquals("Fill All Fields First", ShadowToast.getTextOfLatestToast());
            type(c.get(), R.id.desc, "Seen.");
            click(c.get().findViewById(R.id.submit));
            // Id 999 passes the form's own check; the refusal comes from the server's answer.
            awaitToast("Client not verified.");
        }
    }
}
