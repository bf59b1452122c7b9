/*
 * Runs Robolectric flows from checkout to a submitted order. Each test starts signed in with two
 * products in the shared cart, the griot from CartRulesTest at 19.50 and a plain juice at 3.50, so
 * the subtotal is 23.00. The checkout test covers the rows, deleting and the pickup/delivery
 * slider; the others go through delivery area, payment and PreviewOrder, then check the alerts,
 * the order JSON the stub received and the polling for the restaurant's answer.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderFlowTest extends StubTest {
    MainActivity main;

    @Before
    public void fillCart() {
        // Logs in first so PreviewOrder has a customer id to send.
        main = signIn("Marie", "marie@example.com");
        app.theCart.products.add(CartRulesTest.griot());
        Product juice = new Product();
        juice.id = "p2";
        juice.name = "Juice";
        juice.price = "3.5";
        app.theCart.products.add(juice);
    }

    /**
     * Text of the TextView with that id inside a list row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * setProgress alone does not fire the end of a drag, so the listener's onStopTrackingTouch is
     * called by hand to let the adapter snap the slider.
     */
    static void release(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    @Test
    public void checkoutShowsTheCartAndGoesOnByTheSlider() {
        CheckoutActivity checkout = tap(main, R.id.checkoutButton, CheckoutActivity.class).get();
        ListView list = checkout.findViewById(R.id.checkoutListView);
        // Rows 0 and 1 are the products and row 2 the totals, each price formatted to two
        // decimals.
        assertEquals("Griot", text(list.getChildAt(0), R.id.checkout_item_name));
        assertEquals("19.50", text(list.getChildAt(0), R.id.checkout_item_price));
        assertEquals("Large, Pikliz", text(list.getChildAt(0), R.id.checkout_user_options));
        // A product without chosen options hides its options line.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.checkout_user_options).getVisibility());
        assertEquals("23.00", text(list.getChildAt(2), R.id.subtotalText));
        assertEquals("2.30", text(list.getChildAt(2), R.id.taxText));
        assertEquals("25.30", text(list.getChildAt(2), R.id.totalText));

        // Deleting the juice removes it from the cart itself; after the looper runs, the totals
        // row moves to index 1 and shows 19.50 + 1.95 = 21.45.
        list.getChildAt(1).findViewById(R.id.deleteItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.theCart.products.size());
        assertEquals("21.45", text(list.getChildAt(1), R.id.totalText));

        SeekBar slider = checkout.adapter.seekBar;
        TextView pickup = checkout.findViewById(R.id.textView8);
        // 49 snaps down to 0 (pickup, label white) and 50 snaps up to 100 (delivery, label black),
        // so 50 is the threshold.
        release(slider, 49);
        assertEquals(0, slider.getProgress());
        assertEquals(0xFFFFFFFF, pickup.getCurrentTextColor());
        // At progress 0 Continue opens payment as a pickup; at 100 it opens the delivery areas.
        tap(checkout, R.id.addToOrder, PaymentActivity.class);
        assertEquals("Pickup", app.theCart.pickupDelivery);
        release(slider, 50);
        assertEquals(100, slider.getProgress());
        assertEquals(0xFF000000, pickup.getCurrentTextColor());
        tap(checkout, R.id.addToOrder, DeliveryAreaActivity.class);
        assertEquals("Delivery", app.theCart.pickupDelivery);

        // Deleting the last product finishes the checkout screen.
        list.getChildAt(0).findViewById(R.id.deleteItem).performClick();
        assertTrue(checkout.isFinishing());
    }

    /**
     * Goes from checkout to delivery, the first area, payment and preview with the given payment
     * button, then waits until PreviewOrder has loaded the customer's balance, -1 meaning not yet.
     */
    private PreviewOrder deliverToFirstArea(int paymentButton) throws Exception {
        CheckoutActivity checkout = tap(main, R.id.checkoutButton, CheckoutActivity.class).get();
        release(checkout.adapter.seekBar, 100);
        final DeliveryAreaActivity areas = tap(checkout, R.id.addToOrder, DeliveryAreaActivity.class).get();
        waitFor(() -> areas.gridView.getChildCount() == 2);
        TextView first = (TextView) areas.gridView.getChildAt(0);
        // The first area from restaurant.json shows its name and fee; its cell is painted with
        // MyApplication.dominantColor, #8B0000.
        assertEquals("Petion-Ville $5.0", first.getText().toString());
        assertEquals(0xFF8B0000, ((ColorDrawable) first.getBackground()).getColor());
        areas.gridView.performItemClick(first, 0, 0);
        // Picking the area stores it on the cart and starts PaymentActivity.
        assertEquals("Petion-Ville", app.theCart.deliveryArea.areaName);
        PaymentActivity payment = next(areas, PaymentActivity.class).get();
        final PreviewOrder preview = tap(payment, paymentButton, PreviewOrder.class).get();
        waitFor(() -> preview.balance != -1);
        return preview;
    }

    @Test
    public void deliveryOrderIsSubmittedAndAccepted() throws Exception {
        PreviewOrder preview = deliverToFirstArea(R.id.granGoudButton);
        ListView list = preview.findViewById(R.id.previewListView);
        View totals = list.getChildAt(2);
        assertEquals("23.00", text(totals, R.id.subtotalText));
        // 23.00 + 2.30 tax + 5.0 fee = 30.30; the fee itself is shown unformatted.
        assertEquals("30.30", text(totals, R.id.totalText));
        assertEquals("5.0", text(totals, R.id.deliveryFee));
        assertEquals("Delivery", text(totals, R.id.pickupDelivery));
        assertEquals("granGoud", text(totals, R.id.paymentMethod));

        // Row 3 holds the submit button. The OKs that follow answer the first alert, then the
        // address dialog once its field is filled, then the confirmation.
        list.getChildAt(3).findViewById(R.id.addToOrder).performClick();
        ok();
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("12 Rue Capois");
        ok();
        assertEquals("Submit order to restaurant?", message());
        ok();
        assertEquals("Order Submited", ShadowToast.getTextOfLatestToast());
        // The cart is emptied once the stub has answered with the order number.
        waitFor(() -> app.theCart.products.isEmpty());

        // The stub numbers orders from 1001. Each product is keyed by its id and cart index and
        // maps option ids to the chosen choice ids; the customer and delivery parts travel
        // alongside.
        JSONObject order = stub.orders.get(1001);
        assertEquals("c1", order.getJSONObject("p1,0").getString("o1"));
        assertEquals("c3", order.getJSONObject("p1,0").getString("o2"));
        assertTrue(order.has("p2,1"));
        assertEquals("marie@example.com", order.getJSONObject("customer").getString("customer_id"));
        assertEquals("12 Rue Capois", order.getJSONObject("customer").getString("street"));
        assertEquals("1", order.getJSONObject("delivery").getString("isDelivery"));

        // Accepting through the admin pad flips the stub's status to complete; five seconds of
        // looper time let the preview's status polling see it, and OK on its alert returns to
        // MainActivity.
        new URL(stub.url() + "/custom/admin-pad/acceptOrder.php?inc=1001").openStream().close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> message().equals("Order was accepted by restaurant"));
        ok();
        next(preview, MainActivity.class);
    }

    @Test
    public void submitBranches() throws Exception {
        PreviewOrder preview = deliverToFirstArea(R.id.cashButton);
        ListView list = preview.findViewById(R.id.previewListView);
        // With cash and the address left empty, the two OKs end in this toast and nothing reaches
        // the stub.
        list.getChildAt(3).findViewById(R.id.addToOrder).performClick();
        ok();
        ok();
        assertEquals("Please enter a delivery address", ShadowToast.getTextOfLatestToast());
        assertTrue(stub.orders.isEmpty());

        // This customer's balance in the stub is 5, below the total, so the granGoud submit stops
        // at the insufficient funds alert.
        app.theCustomer.email = "jean@example.com";
        app.theCustomer.customerId = "jean@example.com";
        app.theCart.paymentMethod = "granGoud";
        final PreviewOrder poor = Robolectric.buildActivity(PreviewOrder.class).setup().get();
        waitFor(() -> poor.balance == 5);
        ((ListView) poor.findViewById(R.id.previewListView)).getChildAt(3).findViewById(R.id.addToOrder).performClick();
        assertEquals("Insufficient funds", message());

        // Points orders at a path the stub answers with 404 and clears the area; the granGoud
        // method still makes the submit stop at insufficient funds first.
        app.ordersUrl = stub.url() + "/down";
        app.theCart.deliveryArea = new DeliveryArea("", 0.0);
        ActivityController<PreviewOrder> controller = Robolectric.buildActivity(PreviewOrder.class).setup();
        PreviewOrder failing = controller.get();
        View submit = ((ListView) failing.findViewById(R.id.previewListView)).getChildAt(3).findViewById(R.id.addToOrder);
        submit.performClick();
        assertEquals("Insufficient funds", message());

        // With cash the submit passes the two alerts and fails at the server, showing the error
        // alert and storing nothing.
        app.theCart.paymentMethod = "cash";
        submit.performClick();
        ok();
        ok();
        waitFor(() -> message().startsWith("Errror while submiting the order."));
        assertTrue(stub.orders.isEmpty());

        // Pointed back at the stub, the same screen submits and empties the cart.
        app.ordersUrl = stub.url();
        submit.performClick();
        ok();
        ok();
        waitFor(() -> app.theCart.products.isEmpty());
        // Destroying the activity must leave no pending status check on its handler.
        controller.pause().stop().destroy();
        assertFalse(failing.handler.hasCallbacks(failing.myRunnable));
    }
}
