/*
 * Runs Robolectric flows from the launcher through the events list, an event's flyer and the
 * reservation button, against the stub server that StubTest starts. Events load in the background,
 * so each check waits for the list to fill before reading or clicking rows. The second event cell
 * is used throughout, and the reservation path first meets the login prompt, then logs in and
 * retries on the same flyer.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class EventsFlowTest extends StubTest {

    @Test
    public void mainStartsAndOpensEachScreen() {
        // Checks that the title comes from MyApplication and that each button starts its screen;
        // the login intent carries MyApplication's default restoId and storeId.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Angel Touch Cafe", main.getTitle().toString());
        tap(main, R.id.eventsButton, EventsActivity.class);
        tap(main, R.id.checkoutButton, CheckoutActivity.class);
        Intent login = tap(main, R.id.loginButton, LoginActivity.class).getIntent();
        assertEquals("406", login.getStringExtra("restoId"));
        assertEquals("1", login.getStringExtra("storeId"));
    }

    private EventsActivity openEvents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return tap(main, R.id.eventsButton, EventsActivity.class).get();
    }

    private ActivityController<EventFlyerActivity> openFlyer() throws Exception {
        final EventsActivity events = openEvents();
        // Two cells are expected from restaurant.json; the wait polls until the background load
        // has filled them.
        waitFor(() -> events.listView.getChildCount() == 2);
        // Clicking row 1 starts EventFlyerActivity, which next() then builds from the started
        // intent.
        events.listView.performItemClick(events.listView.getChildAt(1), 1, 1);
        return next(events, EventFlyerActivity.class);
    }

    @Test
    public void eventsAreListedAndOpenTheirFlyer() throws Exception {
        final EventsActivity events = openEvents();
        waitFor(() -> events.listView.getChildCount() == 2);
        View cell = events.listView.getChildAt(1);
        assertEquals("Sunday Brunch", ((TextView) cell.findViewById(R.id.eventName)).getText().toString());
        assertEquals("Buffet brunch, kids eat free", ((TextView) cell.findViewById(R.id.eventDescription)).getText().toString());

        events.listView.performItemClick(cell, 1, 1);
        Intent flyer = next(events, EventFlyerActivity.class).getIntent();
        // The stub builds imgUrl from its own address, "/flyers/" and the event's flyer file name,
        // and the flyer screen receives it as the "imgUrl" extra.
        assertEquals(stub.url() + "/flyers/flyer.png", flyer.getStringExtra("imgUrl"));
    }

    @Test
    public void noEventsOrABadReplyShowsItsAlertAndCloses() throws Exception {
        // Taking key "621" out of the stub's events leaves the app with an empty list; OK on the
        // empty alert closes the screen.
        stub.data.getJSONObject("events").remove("621");
        final EventsActivity empty = openEvents();
        waitFor(() -> message().equals("No upcoming events or specials."));
        ok();
        assertTrue(empty.isFinishing());

        // Paths under "/missing" are unknown to the stub, which answers 404, so the load ends in
        // the error alert.
        app.apiUrl = stub.url() + "/missing";
        final EventsActivity error = openEvents();
        waitFor(() -> message().startsWith("An orror"));
        ok();
        assertTrue(error.isFinishing());
    }

    @Test
    public void flyerShowsTheImageAndHidesReservationFor417() throws Exception {
        final EventFlyerActivity flyer = openFlyer().get();
        final ImageView image = flyer.findViewById(R.id.flyerImage);
        waitFor(() -> image.getDrawable() != null);
        // 60 is the width of the bitmap decoded from the flyer file.
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, flyer.makeReservation.getVisibility());
        // The reservation button's text is white, matching MyApplication.textColor.
        assertEquals(0xFFFFFFFF, flyer.makeReservation.getCurrentTextColor());

        // Changing restoId before opening a new flyer makes the button invisible for restaurant
        // "417".
        app.restoId = "417";
        assertEquals(View.INVISIBLE, openFlyer().get().makeReservation.getVisibility());
    }

    @Test
    public void reservationAsksForLoginThenOpens() throws Exception {
        ActivityController<EventFlyerActivity> controller = openFlyer();
        EventFlyerActivity flyer = controller.get();
        LoginActivity login = tap(flyer, R.id.makeReservation, LoginActivity.class).get();
        // Without a logged-in customer the tap shows this toast and opens the login screen with
        // the two ids.
        assertEquals("Please login in order to make your reservation.", ShadowToast.getTextOfLatestToast());
        assertEquals("406", login.getIntent().getStringExtra("restoId"));
        assertEquals("1", login.getIntent().getStringExtra("storeId"));

        logIn(login, "Marie", "marie@example.com");
        assertEquals("marie@example.com", app.theCustomer.customerId);

        // After login the flyer is paused and resumed before the retry, which now opens
        // ReservationActivity.
        controller.pause().resume();
        ReservationActivity reservation = tap(flyer, R.id.makeReservation, ReservationActivity.class).get();
        assertEquals("Reservation", reservation.getTitle().toString());
    }
}
