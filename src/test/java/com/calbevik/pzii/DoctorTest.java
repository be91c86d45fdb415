/*
 * Drives the doctor screens end to end through the AppTest helpers: a doctor is signed in, a
 * screen is started in an ActivityController, its views are typed into or clicked, and the test
 * idles until a text, toast or started intent appears. Every save is checked twice, once on screen
 * and once by reading the doctor record back from the backend with doctor(), so a toast alone
 * never counts as success. Failures are staged before the screen starts, either by making a
 * backend path fail or by putting a plain file where a storage folder should be. Doctor 2001 has
 * documents and bookings; doctor 2002 has neither.
 */
package com.calbevik.pzii;

import static com.calbevik.pzii.AssociateClientsTest.awaitPictures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.calbevik.pzii.Activity.YoutubeActivity;
import com.calbevik.pzii.Database.NewAssetDatabaseOpenHelper;
import com.calbevik.pzii.Doctor.DocDashboard;
import com.calbevik.pzii.Doctor.DocEditProfile;
import com.calbevik.pzii.Doctor.DocViewProfile;
import com.calbevik.pzii.Doctor.PatientBooking;
import com.calbevik.pzii.Doctor.PatientBookingDeatails;
import com.calbevik.pzii.Doctor.ProfileImageUpdate;
import com.calbevik.pzii.Employee.BlogDetails;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 17: the doctor's profile, photo, bookings and the blogs and videos of the doctor's home. */
public class DoctorTest extends AppTest {

    /**
     * Reads one doctor record by id; the JSON has a "data" object and a "service" array, and it
     * serves both as the editor's input and as the proof of what a save stored.
     */
    private static JSONObject doctor(String id) throws Exception {
        return backend("GET", "/ServapiServ/doctor/doctors.php?did=" + id);
    }

    /** DocEditProfile as DocViewProfile opens it, with the local place database FirstScreen installs at start. */
    private static ActivityController<DocEditProfile> editor(String id) throws Exception {
        // The helper is built only for what its constructor does; the instance is dropped, but it
        // must exist before the editor starts or the place lookups have nothing to read.
        new NewAssetDatabaseOpenHelper(RuntimeEnvironment.getApplication());
        // The editor expects the same JSON it would get from DocViewProfile, so the record is
        // passed as a string under "response".
        return start(DocEditProfile.class, new Intent().putExtra("response", doctor(id).toString()));
    }

    /** A file as the backend serves it. */
    private static byte[] served(String name) throws Exception {
        // The bytes come straight from the server so a saved download can be compared with them
        // byte for byte, whatever name the app gave the file.
        try (InputStream in = new URL("https://backend.example/upload/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Makes a folder of the external storage unwritable: a plain file takes its name. */
    private static File blocked(String folder) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), folder);
        // The parent must exist first, or the write below would fail instead of creating the
        // blocking file.
        f.getParentFile().mkdirs();
        // An empty regular file now holds the folder's path, so any attempt to create that folder
        // or write into it fails; its length stays 0 unless something writes over it.
        Files.write(f.toPath(), new byte[0]);
        return f;
    }

    /** Crops the three pictures the editor requires and submits. */
    private static void submitWithPictures(DocEditProfile a) throws Exception {
        crop(a, a.findViewById(R.id.btnProImage), png(a.getCacheDir(), "portrait.png"));
        crop(a, a.findViewById(R.id.btn_imgPan), png(a.getCacheDir(), "pan.png"));
        crop(a, a.findViewById(R.id.btn_imgResume), png(a.getCacheDir(), "id.png"));
        // Submit comes last because the editor refuses to save until all three pictures are set,
        // as the second doctor's test shows.
        click(a.findViewById(R.id.submit));
    }

    @Test
    public void profileShowsEveryFieldAndDownloadsTheFourDocuments() throws Exception {
        signInDoctor();
        try (ActivityController<DocViewProfile> c = start(DocViewProfile.class, null)) {
            // The profile loads asynchronously, so every later check waits until the name has
            // arrived.
            idleUntil("profile", () -> "Dr. Neha Rao".equals(text(c.get(), R.id.tvname)));
            assertEquals("3 Years 6 Months", text(c.get(), R.id.tvexperience));
            assertEquals("neha123", text(c.get(), R.id.tvpass));
            // The password is present in the view but must be masked by the password
            // transformation, not shown as plain text.
            assertTrue(((TextView) c.get().findViewById(R.id.tvpass)).getTransformationMethod() instanceof PasswordTransformationMethod);
            // Specialities are listed one per line, each followed by a newline, including the
            // last.
            assertEquals("Cardiology\nOrthopaedics\n", text(c.get(), R.id.tvservice));
            int[] documents = {R.id.btnidproof, R.id.btnpan, R.id.downexpletter, R.id.downresume};
            for (int i = 0; i < documents.length; i++) {
                // Each download adds exactly one toast, so after the first click the count must
                // reach 1, after the fourth 4; the copy is needed because the lambda cannot
                // capture the loop variable.
                int shown = i + 1;
                click(c.get().findViewById(documents[i]));
                idleUntil("download " + shown, () -> ShadowToast.shownToastCount() == shown);
            }
            assertEquals("File Downloaded", ShadowToast.getTextOfLatestToast());
            File[] saved = new File(Environment.getExternalStorageDirectory(), "CareHub").listFiles();
            for (String document : new String[] {"d1id.jpg", "d1pan.jpg", "d1exp.jpg", "d1resume.jpg"}) {
                byte[] bytes = served(document);
                boolean kept = false;
                // The saved names are not checked, so each served document only has to match the
                // contents of some file in the folder.
                for (File f : saved) kept |= Arrays.equals(bytes, Files.readAllBytes(f.toPath()));
                assertTrue(document + " saved as served", kept);
            }
            click(c.get().findViewById(R.id.imgProImage));
            // Tapping the portrait hands the current picture name to the photo screen so it can
            // show what will be replaced.
            assertEquals("d1.png", awaitStarted(c.get(), ProfileImageUpdate.class).getStringExtra("pic"));
            click(c.get().findViewById(R.id.fab));
            // The edit button forwards the whole loaded record, checked here by reading one field
            // back out of it.
            String response = awaitStarted(c.get(), DocEditProfile.class).getStringExtra("response");
            assertEquals("3 Years 6 Months", new JSONObject(response).getJSONObject("data").getString("experience"));
        }
    }

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        signInDoctor();
        try (ActivityController<DocEditProfile> c = editor("2001")) {
            DocEditProfile a = c.get();
            RecyclerView grid = a.findViewById(R.id.recyclerview);
            // The four pictures and the speciality grid load on their own, so both are awaited
            // before any field is changed.
            awaitPictures(a.findViewById(R.id.imgProImage), a.findViewById(R.id.imgPan), a.findViewById(R.id.imgResume), a.findViewById(R.id.imgExpCert));
            idleUntil("specialities", () -> grid.getChildCount() == 3);
            // The saved "3 Years 6 Months" is split into the two number fields, 3 and 6.
            assertEquals("3 6", text(a, R.id.years) + " " + text(a, R.id.months));
            type(a, R.id.etname, "Dr. Neha R. Rao");
            type(a, R.id.years, "5");
            type(a, R.id.months, "2");
            // The grid holds three rows; clicking rows 1 and 2 toggles them, turning the saved
            // Cardiology and Orthopaedics into the Cardiology and Neurology asserted below.
            row(a, R.id.recyclerview, 1).findViewById(R.id.cb).performClick();
            row(a, R.id.recyclerview, 2).findViewById(R.id.cb).performClick();
            crop(a, a.findViewById(R.id.btnProImage), png(a.getCacheDir(), "portrait.png"));
            crop(a, a.findViewById(R.id.btn_imgPan), png(a.getCacheDir(), "pan.png"));
            crop(a, a.findViewById(R.id.btn_imgResume), png(a.getCacheDir(), "id.png"));
            click(a.findViewById(R.id.submit));
            awaitToast("Profile Updated");
            // A successful save goes back to the doctor home; the try block then closes the editor
            // before the record is read.
            awaitStarted(a, DocDashboard.class);
        }
        JSONObject saved = doctor("2001");
        // The typed 5 and 2 are stored joined back into the "N Years M Months" form.
        assertEquals("5 Years 2 Months", saved.getJSONObject("data").getString("experience"));
        // The cropped portrait replaced the old picture name, so the stored image must differ from
        // it.
        assertNotEquals("d1.png", saved.getJSONObject("data").getString("image"));
        assertEquals("[{\"id\":\"1\",\"title\":\"Cardiology\"},{\"id\":\"3\",\"title\":\"Neurology\"}]", saved.getJSONArray("service").toString());
        try (ActivityController<DocViewProfile> c = start(DocViewProfile.class, null)) {
            // A fresh DocViewProfile must show the changed values, proving they came from the
            // backend and not from the editor's memory.
            idleUntil("changed profile", () -> "Dr. Neha R. Rao".equals(text(c.get(), R.id.tvname)));
            assertEquals("5 Years 2 Months", text(c.get(), R.id.tvexperience));
            assertEquals("Cardiology\nNeurology\n", text(c.get(), R.id.tvservice));
            awaitPictures(c.get().findViewById(R.id.imgProImage));
        }
    }

    @Test
    public void documentThatCannotBeFetchedOrWrittenIsNotReportedDownloaded() throws Exception {
        signInDoctor();
        // Fetching the first document fails, covering the network half of the failure.
        failing("upload/d1id.jpg");
        try (ActivityController<DocViewProfile> c = start(DocViewProfile.class, null)) {
            idleUntil("profile", () -> "Dr. Neha Rao".equals(text(c.get(), R.id.tvname)));
            click(c.get().findViewById(R.id.btnidproof));
            awaitToast("Failed to download file");
            // A failed download must not post a completion notification.
            assertTrue(notifications().isEmpty());
            // Blocking the folder only after the first click covers the write half separately from
            // the fetch half.
            File folder = blocked("CareHub");
            click(c.get().findViewById(R.id.btnpan));
            // The first failure already showed one toast, so the second attempt is done when the
            // count reaches 2.
            idleUntil("second download", () -> ShadowToast.shownToastCount() == 2);
            assertEquals("Failed to download file", ShadowToast.getTextOfLatestToast());
            assertTrue(notifications().isEmpty());
            // The blocking file is still empty, so nothing was written over it.
            assertEquals(0, folder.length());
        }
    }

    @Test
    public void editorWhoseSpecialitiesFailedToLoadDoesNotSave() throws Exception {
        signInDoctor();
        failing("doctor/services.php");
        try (ActivityController<DocEditProfile> c = editor("2001")) {
            // Waiting for the progress dialog to close means the failed specialities call has
            // answered before the form is filled.
            idleUntil("specialities answer", () -> !ShadowDialog.getLatestDialog().isShowing());
            type(c.get(), R.id.etname, "Dr. Neha R. Rao");
            submitWithPictures(c.get());
            assertEquals("Failed Loading Data", ShadowToast.getTextOfLatestToast());
        }
        // The name typed before submitting never reached the backend.
        assertEquals("Dr. Neha Rao", doctor("2001").getJSONObject("data").getString("name"));
    }

    @Test
    public void editedProfileKeepsItsSavedCountry() throws Exception {
        signInDoctor();
        // The country is set on the backend before the editor opens, so the test shows that saving
        // without touching it keeps the stored value.
        backend("POST", "/api/doctor/edit-profile.php?id=2001&country=Nepal");
        try (ActivityController<DocEditProfile> c = editor("2001")) {
            // The grid must be filled before submitting, or the save would not carry the
            // specialities.
            idleUntil("specialities", () -> count(c.get(), R.id.recyclerview) == 3);
            submitWithPictures(c.get());
            awaitToast("Profile Updated");
        }
        assertEquals("Nepal", doctor("2001").getJSONObject("data").getString("country"));
    }

    @Test
    public void photoThatCannotBeWrittenIsNotUploaded() throws Exception {
        signInDoctor();
        // Blocking this folder makes the cropped photo unwritable before it can be uploaded.
        blocked("ClinicPortal");
        try (ActivityController<ProfileImageUpdate> c = start(ProfileImageUpdate.class, new Intent().putExtra("pic", "d1.png"))) {
            View select = c.get().findViewById(R.id.select);
            crop(c.get(), select, png(c.get().getCacheDir(), "new-face.png"));
            click(select);
            awaitToast("Profile Image Not Updated.");
        }
        // The record keeps its old picture name because no upload took place.
        assertEquals("d1.png", doctor("2001").getJSONObject("data").getString("image"));
    }

    @Test
    public void newPhotoBecomesTheProfilePicture() throws Exception {
        signInDoctor();
        try (ActivityController<ProfileImageUpdate> c = start(ProfileImageUpdate.class, new Intent().putExtra("pic", "d1.png"))) {
            View select = c.get().findViewById(R.id.select);
            crop(c.get(), select, png(c.get().getCacheDir(), "new-face.png"));
            // After a crop the same button changes role from picking to uploading, so the next
            // click sends the photo.
            assertEquals("Upload Image", ((android.widget.Button) select).getText().toString());
            click(select);
            awaitToast("Profile Image Updated");
            awaitStarted(c.get(), DocDashboard.class);
        }
        String image = doctor("2001").getJSONObject("data").getString("image");
        // The new picture is stored under a .jpg name distinct from the old one; the name is the
        // failure message if the check fails.
        assertTrue(image, image.endsWith(".jpg") && !image.equals("d1.png"));
    }

    @Test
    public void bookingsListThePatientsAndOpenTheirDetails() throws Exception {
        signInDoctor();
        Intent details;
        try (ActivityController<PatientBooking> c = start(PatientBooking.class, null)) {
            View first = row(c.get(), R.id.flower_grid, 0);
            // The first row shows the patient, the service and the amount, joined here to check
            // all three at once.
            assertEquals("Asha Verma Consultation 900", text(first, R.id.patname) + " " + text(first, R.id.name) + " " + text(first, R.id.amount));
            awaitPictures(first.findViewById(R.id.image));
            click(first.findViewById(R.id.btn));
            // The captured intent is kept and replayed below, so the details screen gets exactly
            // what the list sent.
            details = awaitStarted(c.get(), PatientBookingDeatails.class);
        }
        try (ActivityController<PatientBookingDeatails> c = start(PatientBookingDeatails.class, details)) {
            assertEquals("DOC1001", text(c.get(), R.id.orderid));
            assertEquals("9000000001", text(c.get(), R.id.patmono));
            assertEquals("CONSULTATION", text(c.get(), R.id.title));
        }
    }

    @Test
    public void homeListsTheBlogsAndEveryVideo() throws Exception {
        signInDoctor();
        try (ActivityController<DocDashboard> c = start(DocDashboard.class, null)) {
            View blog = row(c.get(), R.id.blog_list, 0);
            assertEquals("Staying in touch", text(blog, R.id.txt));
            click(blog);
            Intent open = awaitStarted(c.get(), BlogDetails.class);
            // The blog image reaches the details screen as a full address, not a bare file name.
            assertEquals("https://media.example/upload/b3.jpg", open.getStringExtra("img"));
            View video = row(c.get(), R.id.video_list, 1);
            assertEquals("Exercise routine", text(video, R.id.title));
            click(video.findViewById(R.id.rlImage));
            // Tapping the second video's image opens the player with the video's key as stored,
            // not a full address.
            assertEquals("exvideo0001", awaitStarted(c.get(), YoutubeActivity.class).getStringExtra("url"));
        }
    }

    @Test
    public void secondDoctorHasNoBookingsNoDocumentsAndCannotSaveWithoutThem() throws Exception {
        // Doctor 2002 has no bookings and no uploaded documents.
        signIn("doctor", "2002", "Dr. Arjun Mehta", "7000000002", "arjun@example.com");
        try (ActivityController<PatientBooking> c = start(PatientBooking.class, null)) {
            awaitToast("No Booking added.");
        }
        try (ActivityController<DocViewProfile> c = start(DocViewProfile.class, null)) {
            idleUntil("profile", () -> "Neurology\n".equals(text(c.get(), R.id.tvservice)));
            int before = ShadowToast.shownToastCount();
            click(c.get().findViewById(R.id.btnpan));
            // With no document to fetch, the button does nothing at all, not even a failure toast.
            assertEquals(before, ShadowToast.shownToastCount());
        }
        try (ActivityController<DocEditProfile> c = editor("2002")) {
            DocEditProfile a = c.get();
            awaitPictures(a.findViewById(R.id.imgProImage));
            // Experience of "10 Years 0 Months" fills the fields with 10 and 0.
            assertEquals("10 0", text(a, R.id.years) + " " + text(a, R.id.months));
            type(a, R.id.etname, "");
            click(a.findViewById(R.id.submit));
            // An empty name is caught first, before the picture check.
            assertEquals("Fill All Fields first", ShadowToast.getTextOfLatestToast());
            type(a, R.id.etname, "Dr. Arjun Mehta");
            click(a.findViewById(R.id.submit));
            // With the name filled the next rule applies: all three pictures must be cropped in
            // this session, even though the portrait already loaded.
            assertEquals("Select All Images first", ShadowToast.getTextOfLatestToast());
        }
    }
}
