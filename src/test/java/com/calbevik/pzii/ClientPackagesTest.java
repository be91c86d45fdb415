/*
 * Exercises the client's service, package, cart, order and wallet screens in Robolectric against
 * the backend. Tests sign in, act on one activity, capture the intent it starts, close it and
 * start the next from that intent, so a purchase is followed screen by screen from the home to the
 * payment page. The static helpers wait for text or dialogs, fetch pages over HTTP, read a
 * client's orders from the backend and read the URL the payment page loads; ClientDoctorTest
 * reuses await, awaitDialog and browse. The cart is kept in TinyDB under "cart", so it persists
 * from one activity to the next within a test.
 */
package com.calbevik.pzii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.calbevik.pzii.Activity.AllOrderActivity;
import com.calbevik.pzii.Activity.CartActivity;
import com.calbevik.pzii.Activity.OrderDetails;
import com.calbevik.pzii.Activity.PackageDetails;
import com.calbevik.pzii.Activity.PackageServicesActivity;
import com.calbevik.pzii.Activity.Packages;
import com.calbevik.pzii.Activity.RefundRequest;
import com.calbevik.pzii.Activity.ServiceActivity;
import com.calbevik.pzii.Activity.WalletActivity;
import com.calbevik.pzii.Activity.YoutubeActivity;
import com.calbevik.pzii.Employee.PaymentPage;
import com.calbevik.pzii.Utils.TinyDB;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: services, buying a package (cart, checkout, billing stand-in), orders with refunds, wallet. */
public class ClientPackagesTest extends AppTest {

    /** Waits until the screen shows this text (a list row, say) and returns its view. */
    static View await(android.app.Activity a, String text) throws InterruptedException {
        // One-element holder so the lambda can hand back the view it found while idleUntil polls.
        View[] found = new View[1];
        // Searches the whole decor view, so the text may be anywhere in the window; the assignment
        // inside the condition keeps the view that matched.
        idleUntil("\"" + text + "\"", () -> (found[0] = findText(a.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** Waits for a shown dialog that holds a view with this id. */
    static Dialog awaitDialog(int id) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        // Keeps the last shown dialog that holds the id, so an older dialog built from the same
        // layout is not picked.
        idleUntil("dialog", () -> (found[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(id) != null)
                .reduce((a, b) -> b).orElse(null)) != null);
        return found[0];
    }

    /** Opens a page as the browser does. */
    static String browse(String url) throws Exception {
        // Reads the whole response body as UTF-8 into one string; the stream is closed when the
        // method returns.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static JSONArray orders(String client) throws Exception {
        // Without a "data" key an empty array is returned, so callers can call length() or index
        // without a check.
        JSONObject o = backend("GET", "/api/client/client_orders.php?client_id=" + client);
        return o.has("data") ? o.getJSONArray("data") : new JSONArray();
    }

    /** The URL PackageDetails' payment page opens. */
    static String paymentUrl(Intent pay) {
        // The payment activity lives only long enough to read what its web view loaded, then the
        // controller is closed.
        try (ActivityController<PaymentPage> c = start(PaymentPage.class, pay)) {
            return shadowOf((WebView) c.get().findViewById(R.id.webview)).getLastLoadedUrl();
        }
    }

    @Test
    public void aServiceTileShowsTheServiceItsTrainingAndVideo() throws Exception {
        signInClient();
        Intent next;
        try (ActivityController<Dashboard> home = start(Dashboard.class, null)) {
            click(await(home.get(), "Nursing"));
            next = awaitStarted(home.get(), ServiceActivity.class);
        }
        try (ActivityController<ServiceActivity> c = start(ServiceActivity.class, next)) {
            assertEquals("Nursing", text(c.get(), R.id.title));
            assertEquals("Wound dressing, injections and medicine rounds.", text(c.get(), R.id.desc));
            assertEquals("Nursing training", text(c.get(), R.id.training_title));
            click(c.get().findViewById(R.id.video));
            // The video button passes a video id, not a full URL, under the "url" extra.
            assertEquals("svcvideo002", awaitStarted(c.get(), YoutubeActivity.class).getStringExtra("url"));
            click(c.get().findViewById(R.id.buypackage));
            next = awaitStarted(c.get(), PackageServicesActivity.class);
            // The buy button passes the service list along; it holds six entries, the same as the
            // home's six tiles.
            assertEquals(6, ((ArrayList<?>) next.getSerializableExtra("arraylist")).size());
        }
    }

    @Test
    public void aPackageGoesThroughCartAndCheckoutToThePaymentPage() throws Exception {
        signInClient();
        Intent next;
        try (ActivityController<Dashboard> home = start(Dashboard.class, null)) {
            await(home.get(), "Nursing");
            click(home.get().findViewById(R.id.navigation_book));
            next = awaitStarted(home.get(), PackageServicesActivity.class);
        }
        try (ActivityController<PackageServicesActivity> c = start(PackageServicesActivity.class, next)) {
            click(await(c.get(), "Elder Care"));
            // client 1's package still runs: the screen asks before it goes on
            AlertDialog running = (AlertDialog) ShadowDialog.getLatestDialog();
            // The positive button goes on to the package list despite the running package.
            running.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            next = awaitStarted(c.get(), Packages.class);
        }
        try (ActivityController<Packages> c = start(Packages.class, next)) {
            // The package shows its discounted 2700 with 3000 in brackets.
            await(c.get(), "₹2700 (3000)");
            await(c.get(), "Elder Care, Nursing");
            click(findText(c.get().getWindow().getDecorView(), "Add to Cart"));
            // Adding to the cart toasts and moves straight on to the cart.
            awaitToast("Added to Cart");
            next = awaitStarted(c.get(), CartActivity.class);
        }
        try (ActivityController<CartActivity> c = start(CartActivity.class, next)) {
            await(c.get(), "Basic Care");
            // The cart holds one package, so the total is its 2700.
            assertEquals("₹2700", text(c.get(), R.id.total));
            click(c.get().findViewById(R.id.checkout));
            next = awaitStarted(c.get(), PackageDetails.class);
        }
        try (ActivityController<PackageDetails> c = start(PackageDetails.class, next)) {
            assertEquals("Payable Amount : ₹2700", text(c.get(), R.id.amount));
            // The wallet and referral balances arrive on a separate request, so the text is waited
            // for.
            idleUntil("balances", () -> text(c.get(), R.id.wallet).equals("Wallet : ₹0    Referral : ₹100"));
            click(c.get().findViewById(R.id.coupan));
            Dialog coupons = awaitDialog(R.id.ok);
            ((Spinner) coupons.findViewById(R.id.coupan)).setSelection(1);
            click(coupons.findViewById(R.id.ok));
            // That coupon takes 20%: 2700 × 0.8 = 2160.
            assertEquals("Payable Amount : ₹2160", text(c.get(), R.id.amount));
            click(c.get().findViewById(R.id.buy));
            next = awaitStarted(c.get(), PaymentPage.class);
        }
        String url = paymentUrl(next);
        // The URL names the chosen package ids, the coupon and the user, but no amount.
        assertEquals("https://portal.example/client/app_payment.php?id=1&cid=CARE20&uid=1", url);
        assertTrue(browse(url).contains("No order was made"));
        // Loading the payment page without paying leaves the client's order count at two.
        assertEquals(2, orders(CLIENT).length());
    }

    @Test
    public void withNoPackageRunningTheTileOpensAtOnce_andEmptyListsSaySo() throws Exception {
        signInClientNoOrders();
        Intent next;
        try (ActivityController<PackageServicesActivity> c = start(PackageServicesActivity.class, null)) {
            click(await(c.get(), "Nursing"));
            next = awaitStarted(c.get(), Packages.class);
            // With no package running, no confirmation dialog was shown before opening the list.
            assertNull(ShadowDialog.getLatestDialog());
        }
        try (ActivityController<Packages> c = start(Packages.class, next)) {
            awaitToast("No packages added.");
            // An empty package list toasts and closes its screen.
            assertTrue(c.get().isFinishing());
        }
        try (ActivityController<CartActivity> c = start(CartActivity.class, null)) {
            // The cart checks for items as it starts, so the toast is read at once instead of
            // awaited.
            assertEquals("No item added", ShadowToast.getTextOfLatestToast());
            assertTrue(c.get().isFinishing());
        }
    }

    @Test
    public void aCartOfTwoPackagesShowsOnTheHomeBadgeAndGoesToOnePayment() throws Exception {
        signInClient();
        // Starts the package list directly with the extras the services screen would pass.
        Intent pkgs = new Intent().putExtra("id", "1").putExtra("name", "Elder Care");
        try (ActivityController<Packages> c = start(Packages.class, pkgs)) {
            await(c.get(), "Complete Care");
            // The first button adds one package; the next line clicks the add button on the second
            // row, making a cart of two.
            click(findText(c.get().getWindow().getDecorView(), "Add to Cart"));
            ((android.view.ViewGroup) c.get().findViewById(R.id.flower_grid)).getChildAt(1).findViewById(R.id.add).performClick();
        }
        try (ActivityController<Dashboard> home = start(Dashboard.class, null)) {
            // The toolbar menu appears only after the activity is set up, so the cart item is
            // waited for before its badge is read.
            idleUntil("menu", () -> ((Toolbar) home.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart) != null);
            View badge = ((Toolbar) home.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart).getActionView();
            // The badge counts cart entries, so two packages show "2".
            assertEquals("2", ((android.widget.TextView) badge.findViewById(R.id.menu_badge)).getText().toString());
        }
        Intent next;
        try (ActivityController<CartActivity> c = start(CartActivity.class, null)) {
            // The two packages total 14700.
            assertEquals("₹14700", text(c.get(), R.id.total));
            click(c.get().findViewById(R.id.checkout));
            next = awaitStarted(c.get(), PackageDetails.class);
        }
        try (ActivityController<PackageDetails> c = start(PackageDetails.class, next)) {
            click(c.get().findViewById(R.id.buy));
            next = awaitStarted(c.get(), PaymentPage.class);
        }
        // Cart package ids are joined with commas as "1,3", and cid is empty because no coupon was
        // picked.
        assertEquals("https://portal.example/client/app_payment.php?id=1,3&cid=&uid=1", paymentUrl(next));
        try (ActivityController<CartActivity> c = start(CartActivity.class, null)) {
            click(await(c.get(), "Remove"));
            // Removing one row leaves one entry in the TinyDB cart list.
            assertEquals(1, new TinyDB(RuntimeEnvironment.getApplication()).getListHashmap("cart").size());
        }
    }

    @Test
    public void anOrderOpensFromTheListAndAsksForARefund() throws Exception {
        signInClient();
        Intent next;
        try (ActivityController<Dashboard> home = start(Dashboard.class, null)) {
            click(home.get().findViewById(R.id.myorder));
            next = awaitStarted(home.get(), AllOrderActivity.class);
        }
        try (ActivityController<AllOrderActivity> c = start(AllOrderActivity.class, next)) {
            click(await(c.get(), "ORD1001"));
            next = awaitStarted(c.get(), OrderDetails.class);
        }
        try (ActivityController<OrderDetails> c = start(OrderDetails.class, next)) {
            assertEquals("BASIC CARE", text(c.get(), R.id.title));
            assertEquals("2430", text(c.get(), R.id.amount));
            await(c.get(), "Elder Care");
            await(c.get(), "Nursing");
            // The wallet balance loads separately, so it is waited for.
            idleUntil("wallet", () -> "0".equals(text(c.get(), R.id.amountleft)));
            click(c.get().findViewById(R.id.refund));
            next = awaitStarted(c.get(), RefundRequest.class);
        }
        try (ActivityController<RefundRequest> c = start(RefundRequest.class, next)) {
            assertEquals("ORD1001", text(c.get(), R.id.orderid));
            assertEquals("2430", text(c.get(), R.id.amount));
            type(c.get(), R.id.message, "Moving to another city");
            click(c.get().findViewById(R.id.submit));
            awaitToast("Refund Requested.");
        }
        // Index 1 of the backend list is this order; its refund status becomes "1" and the refund
        // amount equals the order's 2430.
        JSONObject order = orders(CLIENT).getJSONObject(1);
        assertEquals("ORD1001", order.getString("order_id"));
        assertEquals("1", order.getString("refund_status"));
        assertEquals("2430", order.getString("refund_amount"));
    }

    @Test
    public void unassignedAndExpiredOrders_aRefundWithoutReason_andNoOrders() throws Exception {
        signInClient();
        JSONArray rows = orders(CLIENT);
        // Builds the intent by hand from backend row 0, an order not yet assigned, so both dates
        // show N/A.
        try (ActivityController<OrderDetails> c = start(OrderDetails.class, new Intent().putExtra("map", rows.getJSONObject(0).toString()))) {
            assertEquals("ORD1002", text(c.get(), R.id.orderid));
            assertEquals("N/A", text(c.get(), R.id.assigndate));
            assertEquals("N/A", text(c.get(), R.id.expdate));
            // Back finishes the details screen and opens the home.
            c.get().onBackPressed();
            assertTrue("Back leaves the order", c.get().isFinishing());
            awaitStarted(c.get(), Dashboard.class);
        }
        // Copied through toString first so row 0 inside rows stays untouched; an empty assign date
        // must also give N/A for both dates.
        JSONObject blankAssign = new JSONObject(rows.getJSONObject(0).toString()).put("assign_date", "");
        try (ActivityController<OrderDetails> c = start(OrderDetails.class, new Intent().putExtra("map", blankAssign.toString()))) {
            assertEquals("N/A", text(c.get(), R.id.assigndate));
            assertEquals("N/A", text(c.get(), R.id.expdate));
        }
        // An expiry two days ago in Unix seconds, now minus 2 × 86400; put changes row 1 of rows
        // in place, and the refund screen below uses the same object.
        JSONObject expired = rows.getJSONObject(1).put("expiry_date", String.valueOf(System.currentTimeMillis() / 1000 - 2 * 86400));
        try (ActivityController<OrderDetails> c = start(OrderDetails.class, new Intent().putExtra("map", expired.toString()))) {
            // An expired order raises a dialog; its OK hides the refund button and leads to the
            // services list.
            click(awaitDialog(R.id.ok).findViewById(R.id.ok));
            assertEquals(View.GONE, c.get().findViewById(R.id.refund).getVisibility());
            awaitStarted(c.get(), PackageServicesActivity.class);
        }
        try (ActivityController<RefundRequest> c = start(RefundRequest.class, new Intent().putExtra("map", expired.toString()))) {
            // Submitting with no reason toasts instead of sending a request.
            click(c.get().findViewById(R.id.submit));
            assertEquals("Fill All Fields First", ShadowToast.getTextOfLatestToast());
        }
        // The refused request leaves that order's refund status at "0" on the backend.
        assertEquals("0", orders(CLIENT).getJSONObject(1).getString("refund_status"));
        signInClientNoOrders();
        try (ActivityController<AllOrderActivity> c = start(AllOrderActivity.class, null)) {
            awaitToast("No Order added.");
        }
    }

    @Test
    public void theWalletShowsBothBalancesAndTheOrdersBehindThem() throws Exception {
        signInClient();
        Intent next;
        try (ActivityController<Dashboard> home = clientHome()) {
            click(home.get().findViewById(R.id.bal));
            next = awaitStarted(home.get(), WalletActivity.class);
        }
        try (ActivityController<WalletActivity> c = start(WalletActivity.class, next)) {
            // Both balances are waited for together, wallet 0 and referral 100.
            idleUntil("balances", () -> "₹0".equals(text(c.get(), R.id.wallet)) && "₹100".equals(text(c.get(), R.id.referral)));
            await(c.get(), "ORD1001");
            await(c.get(), "Rehab Plus");
        }
        signInClientNoOrders();
        try (ActivityController<WalletActivity> c = start(WalletActivity.class, null)) {
            RecyclerView list = c.get().findViewById(R.id.recyclerview);
            // The list is empty and has no row text to wait for, so the wait is on the adapter
            // being attached.
            idleUntil("balances", () -> "₹0".equals(text(c.get(), R.id.wallet)) && list.getAdapter() != null);
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }
}
