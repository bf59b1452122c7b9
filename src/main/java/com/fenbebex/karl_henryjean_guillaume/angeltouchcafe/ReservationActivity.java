package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A plain screen: nothing of a reservation is known here beyond the route to it.
 */
public class ReservationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Reservation");
    }
}
