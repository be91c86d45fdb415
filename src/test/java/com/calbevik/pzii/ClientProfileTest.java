/*
 * Robolectric tests that drive the client's profile screens through their flows: the summary and
 * full details, document downloads, profile editing, photo change, password change and the OTP and
 * KYC layouts. Each test signs a client in, starts an activity in a try-with-resources
 * ActivityController, waits on the main looper with idleUntil or awaitToast, and then checks
 * either the views or what the backend stored, read directly through backend. Screens are chained
 * by keeping the Intent one activity launched and passing it to start for the next. The failing
 * helper makes a chosen backend path fail so error branches can be checked.
 */
package com.calbevik.pzii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.calbevik.pzii.Activity.ChangePassword;
import com.calbevik.pzii.Activity.CompleteKyc;
import com.calbevik.pzii.Activity.Edit_Profile;
import com.calbevik.pzii.Activity.NewProfile;
import com.calbevik.pzii.Activity.OtpVerification;
import com.calbevik.pzii.Activity.ProfileImageUpdate;
import com.calbevik.pzii.Database.NewAssetDatabaseOpenHelper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the client's profile, photo and password. */
public class ClientProfileTest extends AppTest {

    /**
     * Reads the stored profile straight from the backend, bypassing the app, so a test can check
     * what a screen actually saved; the id is appended without encoding, so it must already be
     * URL-safe.
     */
    static JSONObject profile(String id) throws Exception {
        return backend("GET", "/ServapiServ/client/view-profile.php?client_id=" + id);
    }

    /**
     * Opens the Dashboard without a launch Intent, as the starting point for drawer and
     * bottom-navigation tests.
     */
    static ActivityController<Dashboard> home() {
        return start(Dashboard.class, null);
    }

    /** Picasso shows a loaded picture as its own drawable (placeholders are plain bitmaps). */
    static boolean loaded(Activity a, int id) {
        ImageView v = a.findViewById(id);
        // Compared by simple class name so no Picasso type has to be referenced here; a null
        // drawable counts as not loaded.
        return v.getDrawable() != null && v.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    static void select(Activity a, int spinner, String item) throws InterruptedException {
        Spinner s = a.findViewById(spinner);
        // Waits until the item is in the adapter at all, because the lists can fill after the
        // screen opens; selecting too early would find no match.
        idleUntil(item + " in the list", () -> {
            for (int i = 0; i < s.getCount(); i++) if (item.equals(s.getItemAtPosition(i))) return true;
            return false;
        });
        // Every matching position is selected in turn, so if the item appears twice the last match
        // stays selected.
        for (int i = 0; i < s.getCount(); i++) if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
        // Returns only once the spinner reports the item as selected, so the caller's next step
        // sees the new choice.
        idleUntil(item + " chosen", () -> item.equals(s.getSelectedItem()));
    }

    /** The user picks a 300x200 picture in the crop screen the given screen opened; its result goes back. */
    static void pickPicture(Activity screen) throws Exception {
        File picture = png(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
        // Keeps the Intent that launched the crop screen, because the result has to be delivered
        // back against that same request.
        Intent crop = awaitStarted(screen, CropImageActivity.class);
        try (ActivityController<CropImageActivity> c = Robolectric.buildActivity(CropImageActivity.class, crop).setup()) {
            // Once set up, the crop screen starts its own picker; that Intent is answered with the
            // picture file as if the user had chosen it.
            Intent chooser = shadowOf(c.get()).getNextStartedActivity();
            shadowOf(c.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // Whatever result code and Intent the crop screen set are handed to the calling
            // screen, completing the pick, crop and return round trip.
            shadowOf(screen).receiveResult(crop, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        }
    }

    /**
     * Downloads a stored file by name and decodes it, so tests can check the dimensions of what
     * the app uploaded; decodeStream gives null when the bytes are not an image.
     */
    static Bitmap upload(String file) throws Exception {
        try (InputStream in = new URL("https://carenest.example/upload/" + file).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void profileSummaryShowsTheClientTheActiveCouponsAndFullDetails() throws Exception {
        signInClient();
        Intent opened;
        try (ActivityController<Dashboard> c = home()) {
            // The profile is reached through the drawer item, as a user would; nav looks the menu
            // item up on the dashboard.
            c.get().onNavigationItemSelected(ClientHomeTest.nav(c.get(), R.id.nav_profile));
            opened = awaitStarted(c.get(), NewProfile.class);
        }
        try (ActivityController<NewProfile> c = start(NewProfile.class, opened)) {
            NewProfile p = c.get();
            // Waits for both the profile container and exactly two coupon rows, so the assertions
            // below never read a half-loaded screen.
            idleUntil("profile and coupons", () -> p.findViewById(R.id.ll).getVisibility() == View.VISIBLE && count(p, R.id.coupans) == 2);
            assertEquals("Asha Verma", text(p, R.id.name));
            assertEquals("SVC1", text(p, R.id.eid));
            assertEquals("New Delhi", text(p, R.id.city));
            assertTrue(findText(p.findViewById(R.id.coupans), "CARE20") != null);
            // Only active coupons may be listed: CARE20 must appear and OLD5 must not.
            assertNull(findText(p.findViewById(R.id.coupans), "OLD5"));
            click(p.findViewById(R.id.fulldetails));
            opened = awaitStarted(p, ProfileDetails.class);
        }
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, opened)) {
            ProfileDetails p = c.get();
            idleUntil("full details", () -> "Asha Verma".equals(text(p, R.id.tvname)));
            // Each service is followed by a newline, including the last, which is why the expected
            // text ends with one.
            assertEquals("Elder Care\nPhysiotherapy\n", text(p, R.id.tvservice));
            assertEquals("9000000011", text(p, R.id.tvoptMo));
            assertEquals("Hypertension", text(p, R.id.tvmedCond));
            assertEquals("110017", text(p, R.id.tvpincode));
            assertEquals("asha123", text(p, R.id.tvpass));
            // The field holds the real password text but masks it on screen through
            // PasswordTransformationMethod.
            assertTrue(((TextView) p.findViewById(R.id.tvpass)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    @Test
    public void aDocumentThatFailsToDownloadIsNeitherSavedNorNotified() throws Exception {
        signInClient();
        // Only the id-proof file fails; the profile itself still loads so the button can be
        // pressed.
        failing("upload/c1aadhar.jpg");
        File folder = new File(Environment.getExternalStorageDirectory(), "CalbeVik");
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            ProfileDetails p = c.get();
            idleUntil("full details", () -> "Asha Verma".equals(text(p, R.id.tvname)));
            click(p.findViewById(R.id.btnidproof));
            awaitToast("Some Error Occured..");
            assertTrue(notifications().isEmpty());
            // An absent folder and an empty one both mean nothing was written.
            assertTrue(!folder.exists() || folder.list().length == 0);
        }
    }

    @Test
    public void couponsThatFailToLoadStopTheShimmerAndSaySo() throws Exception {
        signInClient();
        // With the coupon request failing, the shimmer placeholder must be hidden and stopped
        // after the error toast rather than left animating.
        failing("client/coupons.php");
        try (ActivityController<NewProfile> c = start(NewProfile.class, null)) {
            NewProfile p = c.get();
            awaitToast("Some Error Occured..");
            ShimmerFrameLayout shimmer = p.findViewById(R.id.shimmer_view_container2);
            assertEquals(View.GONE, shimmer.getVisibility());
            assertFalse(shimmer.isShimmerStarted());
        }
    }

    @Test
    public void idProofAndPanDownloadsAreSavedAndNotified() throws Exception {
        signInClient();
        File folder = new File(Environment.getExternalStorageDirectory(), "CalbeVik");
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            ProfileDetails p = c.get();
            idleUntil("full details", () -> "Asha Verma".equals(text(p, R.id.tvname)));
            click(p.findViewById(R.id.btnidproof));
            awaitToast("File Downloaded");
            File[] saved = folder.listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().endsWith(".jpg"));
            // The saved file must decode to the 64-pixel-wide picture the backend serves, which
            // proves real image bytes were written.
            assertEquals(64, BitmapFactory.decodeStream(new FileInputStream(saved[0])).getWidth());
            assertEquals("Download completed",
                    shadowOf(notifications().get(0)).getContentTitle().toString());
            // Without this pause the second download could get the same name within one second and
            // overwrite the first, leaving one file instead of two.
            Thread.sleep(1100); // files are named by the second
            click(p.findViewById(R.id.btnpan));
            // Waits on the folder rather than a toast, since the second save is proved by a second
            // file existing.
            idleUntil("second file", () -> folder.listFiles().length == 2);
        }
    }

    @Test
    public void aClientWithoutOptionalFieldsOrDocumentsSeesNoneAndDownloadsNothing() throws Exception {
        signInClientNoOrders();
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            ProfileDetails p = c.get();
            idleUntil("full details", () -> "Ravi Kumar".equals(text(p, R.id.tvname)));
            // A missing optional mobile number is shown as N/A, while missing free text and
            // services are shown as empty.
            assertEquals("N/A", text(p, R.id.tvoptMo));
            assertEquals("", text(p, R.id.tvAboutu));
            assertEquals("", text(p, R.id.tvservice));
            // The toast count is recorded so the check below proves that neither download button
            // reacts when the client has no documents.
            int toasts = ShadowToast.shownToastCount();
            click(p.findViewById(R.id.btnidproof));
            click(p.findViewById(R.id.btnpan));
            // Leaves 500 ms for any late toast from the two clicks before the count is compared.
            ClientHomeTest.settle(500);
            assertEquals(toasts, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void editProfileStoresTheChangesAndTheProfileShowsThem() throws Exception {
        signInClient();
        new NewAssetDatabaseOpenHelper(RuntimeEnvironment.getApplication()); // as FirstScreen does
        Intent opened;
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            idleUntil("full details", () -> "Asha Verma".equals(text(c.get(), R.id.tvname)));
            click(c.get().findViewById(R.id.fab));
            opened = awaitStarted(c.get(), Edit_Profile.class);
        }
        try (ActivityController<Edit_Profile> c = start(Edit_Profile.class, opened)) {
            Edit_Profile e = c.get();
            // Waits for six service rows and all three images delivered by Picasso before editing,
            // so the later submit finds every image present.
            idleUntil("services and images", () -> count(e, R.id.recyclerview) == 6
                    && loaded(e, R.id.imgProImage) && loaded(e, R.id.imgPan) && loaded(e, R.id.imgExpCert));
            // The city is set, then the state changed, then the city chosen again; select waits
            // for Pune to appear in the reloaded list before picking it.
            select(e, R.id.p1City, "New Delhi");
            select(e, R.id.p1State, "Maharashtra");
            select(e, R.id.p1City, "Pune");
            type(e, R.id.etname, "Asha R. Verma");
            // Tapping Nursing adds a third service to the two already held, which the service
            // count and list below confirm.
            findText(e.findViewById(R.id.recyclerview), "Nursing").performClick();
            click(e.findViewById(R.id.btn_imgPan));
            // Replaces the PAN image through the crop flow, so the submit sends a new picture.
            pickPicture(e);
            click(e.findViewById(R.id.submit));
            awaitToast("Profile Updated");
            awaitStarted(e, Dashboard.class);
        }
        JSONObject d = profile(CLIENT).getJSONObject("data");
        assertEquals("Asha R. Verma", d.getString("name"));
        assertEquals("Maharashtra", d.getString("state"));
        assertEquals("Pune", d.getString("city"));
        // Three services stored: the two existing ones plus Nursing.
        assertEquals(3, profile(CLIENT).getJSONArray("service").length());
        Bitmap pan = upload(d.getString("pan")); // the 300x200 pick, scaled to a longer side of 400
        assertEquals(400, pan.getWidth());
        // The 300x200 pick scaled by 400/300 becomes 400 by 266.67, and the height is truncated to
        // 266.
        assertEquals(266, pan.getHeight());
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            idleUntil("changed profile", () -> "Asha R. Verma".equals(text(c.get(), R.id.tvname)));
            assertEquals("Pune", text(c.get(), R.id.tvcity));
            assertEquals("Elder Care\nNursing\nPhysiotherapy\n", text(c.get(), R.id.tvservice));
        }
    }

    @Test
    public void editProfileRefusesMissingImagesAndEmptyRequiredFields() throws Exception {
        signInClientNoOrders();
        new NewAssetDatabaseOpenHelper(RuntimeEnvironment.getApplication());
        String response = profile(CLIENT_NO_ORDERS).toString();
        // The edit screen is fed the raw profile JSON under the response extra, skipping the
        // details screen.
        try (ActivityController<Edit_Profile> c = start(Edit_Profile.class, new Intent().putExtra("response", response))) {
            Edit_Profile e = c.get();
            idleUntil("services", () -> count(e, R.id.recyclerview) == 6);
            assertEquals("Ravi Kumar", text(e, R.id.etname));
            click(e.findViewById(R.id.submit));
            // The first submit has every field filled but no stored images, so the image check is
            // what refuses it.
            awaitToast("Select All Images first");
            type(e, R.id.etweight, "");
            click(e.findViewById(R.id.submit));
            // With images still missing, the empty weight now gives the fields message, which
            // shows the field check runs before the image check.
            awaitToast("Fill All Fields first");
        }
        // The stored weight is still 70, so neither refused submit reached the backend.
        assertEquals("70", profile(CLIENT_NO_ORDERS).getJSONObject("data").getString("weight"));
    }

    @Test
    public void editProfileWithoutTheServiceCatalogueSaysSoAndUpdatesNothing() throws Exception {
        signInClient();
        new NewAssetDatabaseOpenHelper(RuntimeEnvironment.getApplication());
        failing("client/services.php");
        String response = profile(CLIENT).toString();
        try (ActivityController<Edit_Profile> c = start(Edit_Profile.class, new Intent().putExtra("response", response))) {
            Edit_Profile e = c.get();
            awaitToast("Some Error Occured..");
            // After the catalogue error no dialog is left showing over the screen.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // picassoDelivered lets the looper clock pass Picasso's delivery batches, and the
            // images must be loaded so the later refusal is not caused by missing images.
            idleUntil("images", () -> ClientVitalsTest.picassoDelivered(e.findViewById(R.id.imgExpCert))
                    && loaded(e, R.id.imgProImage) && loaded(e, R.id.imgPan) && loaded(e, R.id.imgExpCert));
            click(e.findViewById(R.id.submit));
            // Without the service catalogue the submit is refused even though images and fields
            // are present.
            awaitToast("Profile Not Updated.");
        }
        // The stored service list still has its two entries.
        assertEquals(2, profile(CLIENT).getJSONArray("service").length());
    }

    @Test
    public void changePhotoUploadsThePickedPicture() throws Exception {
        signInClient();
        Intent opened;
        try (ActivityController<ProfileDetails> c = start(ProfileDetails.class, null)) {
            idleUntil("full details", () -> "Asha Verma".equals(text(c.get(), R.id.tvname)));
            click(c.get().findViewById(R.id.imgProImage));
            opened = awaitStarted(c.get(), ProfileImageUpdate.class);
        }
        // The details screen hands over the current picture's file name in the pic extra.
        assertEquals("c1pic.png", opened.getStringExtra("pic"));
        try (ActivityController<ProfileImageUpdate> c = start(ProfileImageUpdate.class, opened)) {
            click(c.get().findViewById(R.id.select));
            pickPicture(c.get());
            // After a picture is picked the same button changes to the upload action, so the
            // second click sends it.
            assertEquals("Upload Image", text(c.get(), R.id.select));
            click(c.get().findViewById(R.id.select));
            awaitToast("Profile Image Updated");
            awaitStarted(c.get(), Dashboard.class);
        }
        String pic = profile(CLIENT).getJSONObject("data").getString("pic");
        assertNotEquals("c1pic.png", pic);
        // The stored picture has a new name and decodes 1024 pixels wide, not the 300-pixel width
        // of the pick, so the app resized it before uploading.
        assertEquals(1024, upload(pic).getWidth());
    }

    @Test
    public void changePasswordStoresTheNewPassword() throws Exception {
        signInClient();
        Intent opened;
        try (ActivityController<Dashboard> c = home()) {
            c.get().onNavigationItemSelected(ClientHomeTest.nav(c.get(), R.id.nav_setting));
            opened = awaitStarted(c.get(), ChangePassword.class);
        }
        try (ActivityController<ChangePassword> c = start(ChangePassword.class, opened)) {
            type(c.get(), R.id.input_oldPass, "asha123");
            type(c.get(), R.id.input_newPassword, "asha456");
            type(c.get(), R.id.input_confPass, "asha456");
            click(c.get().findViewById(R.id.btn_send));
            awaitToast("Password Changed.");
            awaitStarted(c.get(), Dashboard.class);
        }
        // Status 200 is a successful login with the new password; 100 is the refusal of the old
        // one.
        assertEquals("200", backend("POST", "/ServapiServ/client/login.php?phone=9000000001&password=asha456").getString("status"));
        assertEquals("100", backend("POST", "/ServapiServ/client/login.php?phone=9000000001&password=asha123").getString("status"));
    }

    @Test
    public void changePasswordRefusesWrongOldMismatchEmptyAndNoNetwork() throws Exception {
        signInClient();
        try (ActivityController<ChangePassword> c = start(ChangePassword.class, null)) {
            ChangePassword p = c.get();
            // The checks run in order: wrong old password, mismatched confirmation, empty
            // confirmation, then no network, each corrected before the next.
            type(p, R.id.input_oldPass, "wrong1");
            type(p, R.id.input_newPassword, "asha456");
            type(p, R.id.input_confPass, "asha456");
            click(p.findViewById(R.id.btn_send));
            awaitToast("Incorrect Old Password.");
            type(p, R.id.input_oldPass, "asha123");
            type(p, R.id.input_confPass, "asha789");
            click(p.findViewById(R.id.btn_send));
            awaitToast("Password not matched.");
            type(p, R.id.input_confPass, "");
            click(p.findViewById(R.id.btn_send));
            // An empty confirmation is reported with the length message rather than the mismatch
            // message.
            awaitToast("Password should of 6 digits.");
            type(p, R.id.input_confPass, "asha456");
            // With no active network the screen reports it in a dialog with an error_msg view
            // instead of a toast.
            shadowOf((ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            click(p.findViewById(R.id.btn_send));
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("Please Check Your Internet Connection", ((TextView) d.findViewById(R.id.error_msg)).getText().toString());
        }
        // After all the refusals the old password still signs in, so nothing was changed.
        assertEquals("200", backend("POST", "/ServapiServ/client/login.php?phone=9000000001&password=asha123").getString("status"));
    }

    @Test
    public void otpAndKycScreensShowTheirLayouts() throws Exception {
        signInClient();
        try (ActivityController<Dashboard> c = home()) {
            // OTP verification must be reachable from both the bottom navigation and the drawer.
            click(c.get().findViewById(R.id.navigation_otp));
            awaitStarted(c.get(), OtpVerification.class);
            c.get().onNavigationItemSelected(ClientHomeTest.nav(c.get(), R.id.nav_otpverify));
            awaitStarted(c.get(), OtpVerification.class);
        }
        try (ActivityController<OtpVerification> c = start(OtpVerification.class, null)) {
            assertTrue(findText(c.get().getWindow().getDecorView(), "OTP Verification") != null);
        }
        try (ActivityController<CompleteKyc> c = start(CompleteKyc.class, null)) {
            assertTrue(findText(c.get().getWindow().getDecorView(), "Your KYC documents have been submitted.") != null);
        }
    }
}
