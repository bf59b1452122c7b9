/*
 * Hub screen titled with MyApplication.restoName; one click handler serves its three buttons and
 * opens the events, checkout or login screen according to which was pressed.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher: opens the events, the checkout and the login screens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(((MyApplication) getApplication()).restoName);
        findViewById(R.id.eventsButton).setOnClickListener(this);
        findViewById(R.id.checkoutButton).setOnClickListener(this);
        findViewById(R.id.loginButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Any id other than the events and checkout buttons falls to the login branch, and the
        // login button is the third view wired to this handler.
        if (view.getId() == R.id.eventsButton) {
            intent = new Intent(this, EventsActivity.class);
        } else if (view.getId() == R.id.checkoutButton) {
            intent = new Intent(this, CheckoutActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
            // The login screen gets the restaurant and store ids from MyApplication; LoginActivity
            // copies storeId onto the customer.
            intent.putExtra("restoId", ((MyApplication) getApplication()).restoId);
            intent.putExtra("storeId", ((MyApplication) getApplication()).storeId);
        }
        startActivity(intent);
    }
}
