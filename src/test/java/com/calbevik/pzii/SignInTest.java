/*
 * Signs each role in through its own screen and follows what the session store keeps afterwards.
 * Each test drives FirstScreen, EmpLoginActivity or a home screen through the AppTest helpers,
 * then reads the session back through a fresh SessionManager, so the checks see what the app
 * stored and not what a screen holds in memory. Sign-out and the stored-session shortcut depend on
 * earlier sign-ins made with signInAssociate, signInDoctor and signInClient. The last test walks
 * every home entry and asserts the screen each one starts.
 */
package com.calbevik.pzii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import com.calbevik.pzii.Activity.*;
import com.calbevik.pzii.Doctor.DocDashboard;
import com.calbevik.pzii.Employee.Appointments;
import com.calbevik.pzii.Employee.EmpLoginActivity;
import com.calbevik.pzii.Employee.ForgetPassword;
import com.calbevik.pzii.Utils.SessionManager;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Bring-up: the start screen signs each role in, refuses a wrong password, keeps and forgets sessions. */
public class SignInTest extends AppTest {

    /**
     * A new manager on the application context reads whatever the activities stored, so every call
     * sees the current session.
     */
    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Both fields are filled before the role button is pressed, since the button decides which
     * kind of account is tried.
     */
    private void signInThrough(FirstScreen screen, int button, String phone, String password) {
        type(screen, R.id.input_mobile, phone);
        type(screen, R.id.input_password, password);
        click(screen.findViewById(button));
    }

    @Test
    public void clientSignsInAndReachesTheDashboard() throws Exception {
        try (ActivityController<FirstScreen> c = start(FirstScreen.class, null)) {
            signInThrough(c.get(), R.id.btn_client, "9000000001", "asha123");
            awaitStarted(c.get(), Dashboard.class);
            // The start screen finishes after a sign-in, so going back from the dashboard does not
            // return to it.
            assertTrue(c.get().isFinishing());
            assertEquals("1", session().getUserDetails().get("id"));
            assertEquals("9000000001", session().getUserDetails().get("mono"));
        }
        clientHome().close(); // the home loads the signed-in client's wallet
    }

    @Test
    public void doctorSignsInAndReachesTheDoctorHome() throws Exception {
        try (ActivityController<FirstScreen> c = start(FirstScreen.class, null)) {
            signInThrough(c.get(), R.id.btn_doctor, "7000000001", "neha123");
            awaitStarted(c.get(), DocDashboard.class);
            // The doctor's id, 2001, is what the doctor screens later use to load the record.
            assertEquals("2001", session().getUserDetails().get("id"));
        }
        // The doctor home is started on its own, relying on the session stored by the sign-in
        // above.
        try (ActivityController<DocDashboard> home = start(DocDashboard.class, null)) {
            click(home.get().findViewById(R.id.btn_bookings));
            awaitStarted(home.get(), com.calbevik.pzii.Doctor.PatientBooking.class);
            click(home.get().findViewById(R.id.btn_profile));
            awaitStarted(home.get(), com.calbevik.pzii.Doctor.DocViewProfile.class);
        }
    }

    @Test
    public void associateSignsInThroughTheAssociatesScreen() throws Exception {
        try (ActivityController<FirstScreen> c = start(FirstScreen.class, null)) {
            click(c.get().findViewById(R.id.btn_associate));
            // Associates do not sign in on the start screen; its button only opens their own login
            // screen.
            awaitStarted(c.get(), EmpLoginActivity.class);
        }
        try (ActivityController<EmpLoginActivity> c = start(EmpLoginActivity.class, null)) {
            type(c.get(), R.id.input_mobile, "8000000001");
            type(c.get(), R.id.input_password, "meena123");
            click(c.get().findViewById(R.id.btn_login));
            awaitStarted(c.get(), com.calbevik.pzii.Employee.Dashboard.class);
            assertEquals("1001", session().getUserDetails().get("id"));
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try (ActivityController<FirstScreen> c = start(FirstScreen.class, null)) {
            signInThrough(c.get(), R.id.btn_client, "9000000001", "wrong");
            awaitToast("Invalid Mobile No. or Password.");
            assertFalse(session().isLoggedIn());
            // Nothing is started after a refusal; the start screen stays where it is.
            assertNull(shadowOf(c.get()).getNextStartedActivity());
        }
        try (ActivityController<EmpLoginActivity> c = start(EmpLoginActivity.class, null)) {
            type(c.get(), R.id.input_mobile, "8000000001");
            // A password from another account is refused for this phone.
            type(c.get(), R.id.input_password, "asha123");
            click(c.get().findViewById(R.id.btn_login));
            awaitToast("Invalid Mobile No. or Password.");
            assertFalse(session().isLoggedIn());
        }
    }

    @Test
    public void aStoredSessionOpensItsHomeAtOnce() throws Exception {
        signInAssociate();
        try (ActivityController<FirstScreen> c = start(FirstScreen.class, null)) {
            // With a session already stored, the start screen redirects at once without any input.
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(com.calbevik.pzii.Employee.Dashboard.class.getName(), next.getComponent().getClassName());
            assertTrue(c.get().isFinishing());
        }
    }

    @Test
    public void signOutFromEachHomeReturnsToTheStartAndForgetsTheSession() throws Exception {
        signInAssociate();
        try (ActivityController<com.calbevik.pzii.Employee.Dashboard> home =
                     start(com.calbevik.pzii.Employee.Dashboard.class, null)) {
            click(home.get().findViewById(R.id.btn_logout));
            Intent next = awaitStarted(home.get(), FirstScreen.class);
            // The clear-task flag removes the home from the back stack, so pressing back cannot
            // return to the signed-out home.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertFalse(session().isLoggedIn());
        }
        signInDoctor();
        try (ActivityController<DocDashboard> home = start(DocDashboard.class, null)) {
            click(home.get().findViewById(R.id.btn_logout));
            awaitStarted(home.get(), FirstScreen.class);
            assertFalse(session().isLoggedIn());
            // Signing out also drops the stored user details, not only the logged-in flag.
            assertNull(session().getUserDetails().get("id"));
        }
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownPhones() throws Exception {
        try (ActivityController<EmpLoginActivity> c = start(EmpLoginActivity.class, null)) {
            click(c.get().findViewById(R.id.btn_forgot));
            awaitStarted(c.get(), ForgetPassword.class);
        }
        try (ActivityController<ForgetPassword> c = start(ForgetPassword.class, null)) {
            // An unregistered number gets its own message and the screen stays open for another
            // try.
            type(c.get(), R.id.input_mobile, "8000000009");
            click(c.get().findViewById(R.id.btn_send));
            awaitToast("Number not registered");
            type(c.get(), R.id.input_mobile, "8000000001");
            click(c.get().findViewById(R.id.btn_send));
            awaitToast("Password sent to registered Mobile No.");
            // A known number sends the user back to the login screen after the confirmation.
            awaitStarted(c.get(), EmpLoginActivity.class);
        }
    }

    @Test
    public void eachHomeEntryStartsItsScreen() throws Exception {
        signInAssociate();
        try (ActivityController<com.calbevik.pzii.Employee.Dashboard> home =
                     start(com.calbevik.pzii.Employee.Dashboard.class, null)) {
            int[] buttons = {R.id.btn_profile, R.id.btn_clients, R.id.btn_work_area, R.id.btn_availability,
                    R.id.btn_attendance, R.id.btn_leave, R.id.btn_request_payment, R.id.btn_payment_list,
                    R.id.btn_inbox, R.id.btn_blogs, R.id.btn_packages, R.id.btn_kyc, R.id.btn_change_password,
                    R.id.btn_feedback};
            // Class names are collected in a set so that two buttons opening the same screen would
            // shrink it below the button count.
            java.util.Set<String> opened = new java.util.HashSet<>();
            for (int b : buttons) {
                click(home.get().findViewById(b));
                opened.add(shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
            }
            // Fourteen buttons yield fourteen distinct screens, one for each.
            assertEquals(buttons.length, opened.size());
        }
        signInClient();
        try (ActivityController<Dashboard> home = clientHome()) {
            // The client home must be passed through its gate before the drawer entries respond.
            passGate(home.get());
            android.view.Menu drawer = ((com.google.android.material.navigation.NavigationView)
                    home.get().findViewById(R.id.nav_view)).getMenu();
            Object[][] items = {{R.id.nav_profile, NewProfile.class}, {R.id.nav_packDetails, PackageServicesActivity.class},
                    {R.id.nav_dailyRep, EmployeeDailyReport.class}, {R.id.nav_gpstracking, AllAssociateActivity.class},
                    {R.id.nav_serveelderDetails, CalbevikDetails.class}, {R.id.nav_wallet, WalletActivity.class},
                    {R.id.nav_orderDetails, AllOrderActivity.class}, {R.id.nav_videos, VideoGallery.class},
                    {R.id.nav_setting, ChangePassword.class}, {R.id.nav_myapp, Appointments.class},
                    {R.id.nav_aboutus, Webview.class}, {R.id.nav_addDailyRep, AddDailyReport.class},
                    {R.id.nav_addMedicalRep, AddMedicalReport.class}, {R.id.nav_medRec, MedicalRecordList.class},
                    {R.id.nav_doctorBooking, DoctorReport.class}, {R.id.nav_read, UserBlogs.class},
                    {R.id.nav_empFeedBack, com.calbevik.pzii.Employee.FeedbackActivity.class}};
            for (Object[] item : items) {
                // The handler is called directly with each menu item instead of opening the drawer
                // and tapping.
                home.get().onNavigationItemSelected(drawer.findItem((Integer) item[0]));
                awaitStarted(home.get(), (Class<?>) item[1]);
            }
            android.view.Menu tabs = ((com.google.android.material.bottomnavigation.BottomNavigationView)
                    home.get().findViewById(R.id.navigation)).getMenu();
            Object[][] tabScreens = {{R.id.navigation_opinion, DoctorServicesActivity.class},
                    {R.id.navigation_book, PackageServicesActivity.class}, {R.id.navigation_otp, OtpVerification.class},
                    {R.id.navigation_tracking, NewEmployeeProfile.class}};
            for (Object[] tab : tabScreens) {
                click(home.get().findViewById((Integer) tab[0]));
                awaitStarted(home.get(), (Class<?>) tab[1]);
            }
            // The bottom bar has exactly the four tabs checked above, so none goes untested.
            assertEquals(4, tabs.size());
        }
    }
}
