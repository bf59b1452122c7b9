/*
 * Base for the Robolectric flow tests: before each test it starts RestaurantServer on a free
 * loopback port and points MyApplication's two base URLs at it, and it stops the server
 * afterwards. Its helpers drive screens the way a user would: tap a view, start the activity that
 * the tap launched, press OK on the latest dialog, and let the main looper run while background
 * requests finish.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import restaurant.RestaurantServer;

/**
 * Runs the app under Robolectric against the stub restaurant server, started on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
    RestaurantServer stub;
    MyApplication app;

    @Before
    public void startStub() throws Exception {
        // Port 0 lets the system pick a free port, which url() then reports.
        stub = new RestaurantServer(0);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.apiUrl = stub.url();
        app.ordersUrl = stub.url();
    }

    @After
    public void stopStub() throws Exception {
        // Closing the socket ends the stub's accept loop.
        stub.stop();
    }

    /** Starts the screen that the last click opened, which must be of the given type. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // The intent comes from the activity's record of started activities; building from it
        // passes its extras to the new screen, and setup() runs that screen through create, start
        // and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> ActivityController<T> tap(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return next(from, type);
    }

    /** Lets the main looper run until the background work has answered. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each time so that
        // results posted from background threads get delivered; the last assert fails the test on
        // timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The message of the dialog shown last, alert or progress. */
    static String message() {
        // A dialog with no standard message view gives "".
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog, then runs
     * what the click posted.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first EditText at or under the view; null when there is none.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signs in from MainActivity through the login screen. */
    static MainActivity signIn(String fname, String email) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn(tap(main, R.id.loginButton, LoginActivity.class).get(), fname, email);
        return main;
    }

    /**
     * Fills the login form with a fixed last name and phone, then expects the screen to close.
     */
    static void logIn(LoginActivity login, String fname, String email) {
        ((EditText) login.findViewById(R.id.fname)).setText(fname);
        ((EditText) login.findViewById(R.id.lname)).setText("Pierre");
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.tel)).setText("50937000000");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(login.isFinishing());
    }
}
