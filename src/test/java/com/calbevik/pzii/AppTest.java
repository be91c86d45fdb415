package com.calbevik.pzii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.calbevik.pzii.Utils.SessionManager;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared ground of the app's tests: the backend stand-in (stubs/server) is reset to its seed before each test,
 * sessions are stored as the sign-in stores them, and Volley's answers are awaited by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /** Seeded accounts (stubs/server/seed.json). */
    public static final String CLIENT = "1", CLIENT_NO_ORDERS = "2", ASSOCIATE = "1001", DOCTOR = "2001";

    /** Each test starts from the seed, which keeps every client behind the app's "₹0" wallet gate. */
    @Before
    public void resetBackend() throws Exception {
        backend("POST", "/test/reset");
    }

    /** The user has granted what the client's home asks for at start (else the system's request screen comes first). */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Robolectric keeps one class loader for the tests of a class: Picasso's singleton would survive. */
    @After
    public void resetPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Calls the backend stand-in directly (what the server now holds, or a test-only route) and parses JSON. */
    public static JSONObject backend(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://backend.example" + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return body.startsWith("{") ? new JSONObject(body) : new JSONObject().put("body", body);
        }
    }

    /** The backend answers 500 to a route (its last two path segments, e.g. "client/coupons.php") until the next reset. */
    public static void failing(String route) throws Exception {
        backend("POST", "/test/fail?route=" + route);
    }

    /** What the app has posted to the notification bar so far. */
    public static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Stores a session as FirstScreen does after a successful sign-in. */
    public static void signIn(String role, String id, String name, String phone, String email) {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(id, name,
                "https://carenest.example/upload/noimage.png", phone, email, role);
    }

    public static void signInClient() {
        signIn("client", CLIENT, "Asha Verma", "9000000001", "asha@example.com");
    }

    /** Signs in the seeded client with no orders and no associate. */
    public static void signInClientNoOrders() {
        signIn("client", CLIENT_NO_ORDERS, "Ravi Kumar", "9000000002", "ravi@example.com");
    }

    public static void signInAssociate() {
        signIn("employee", ASSOCIATE, "Meena Singh", "8000000001", "meena@example.com");
    }

    public static void signInDoctor() {
        signIn("doctor", DOCTOR, "Dr. Neha Rao", "7000000001", "neha@example.com");
    }

    /** The client's home once its wallet has loaded: the seed's ₹0, so the gated drawer items are hidden. */
    public static ActivityController<Dashboard> clientHome() throws InterruptedException {
        ActivityController<Dashboard> c = start(Dashboard.class, null);
        Menu drawer = ((NavigationView) c.get().findViewById(R.id.nav_view)).getMenu();
        idleUntil("the wallet", () -> "₹0".equals(text(c.get(), R.id.bal)) && !drawer.findItem(R.id.nav_addDailyRep).isVisible());
        return c;
    }

    /** What lies behind the "₹0" gate, set by the test in the app: a balance on the label and the gated items shown. */
    public static void passGate(Dashboard home) {
        ((TextView) home.findViewById(R.id.bal)).setText("₹500");
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int id : new int[] {R.id.nav_serveelderDetails, R.id.nav_shareVitals, R.id.nav_addDailyRep, R.id.nav_addMedicalRep}) {
            drawer.findItem(id).setVisible(true);
        }
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Sets the default time zone to one where the clock now reads 00:30; returns the zone to put back. */
    public static TimeZone halfPastMidnight() {
        TimeZone was = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone((int) (30 * 60_000 - System.currentTimeMillis() % 86_400_000), "00:30"));
        return was;
    }

    /** Volley and Picasso answer on their own threads and post to the main looper: idle it until cond holds. */
    public static void idleUntil(String what, BooleanSupplier cond) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a toast with exactly this text. */
    public static void awaitToast(String text) throws InterruptedException {
        idleUntil("toast \"" + text + "\" (latest: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a toast whose text starts with this prefix. */
    public static void awaitToastStarting(String prefix) throws InterruptedException {
        idleUntil("toast " + prefix, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
    }

    /** Waits for the next activity the given one starts, and returns its intent (skipping system intents). */
    public static Intent awaitStarted(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil("start of " + screen.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !screen.getName().equals(i.getComponent().getClassName()))) {
                i = shadowOf(from).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        });
        return next[0];
    }

    /** The first view under root that shows exactly this text. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id inside a view (a list row, say). */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Row pos of a RecyclerView, once it is laid out. */
    public static View row(Activity a, int list, int pos) throws InterruptedException {
        RecyclerView rv = a.findViewById(list);
        idleUntil("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The item count of a RecyclerView's adapter, or -1 while it has none. */
    public static int count(Activity a, int list) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(list)).getAdapter();
        return ad == null ? -1 : ad.getItemCount();
    }

    /** A small real 300x200 PNG where the cropper or the file chooser would leave one. */
    public static File png(File dir, String name) throws Exception {
        File f = new File(dir, name);
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps a cropper button and hands back what the crop screen returns: the cropped image's file Uri. */
    public static void crop(Activity screen, View button, File image) {
        click(button);
        Intent toCrop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
        shadowOf(screen).receiveResult(toCrop, Activity.RESULT_OK,
                new Intent().putExtra("com.theartofdev.edmodo.cropper.URI", Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with this text in the latest list dialog (StorageChooser, nice-spinner). */
    public static void choose(String item) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(d).getItems();
        int i = 0;
        while (i < items.length && !item.contentEquals(items[i])) i++;
        assertTrue(item + " listed", i < items.length);
        shadowOf(d).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window into target/screenshots/<name>.png. */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
