/*
 * Builds a Customer from the four text fields when the login button is pressed, stores it on
 * MyApplication as the shared customer and closes the screen, returning to whichever screen opened
 * it.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Sign-in stand-in: no sign-in service exists here, so the customer typed in becomes the logged-in
 * customer, with the e-mail as customer id.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Customer customer = new Customer();
                customer.fname = text(R.id.fname);
                customer.lname = text(R.id.lname);
                customer.email = text(R.id.email);
                customer.tel = text(R.id.tel);
                // The e-mail doubles as the id, so two logins with the same e-mail get the same
                // id.
                customer.customerId = customer.email;
                // Null when the opening intent carries no "storeId" extra.
                customer.storeId = getIntent().getStringExtra("storeId");
                ((MyApplication) getApplication()).theCustomer = customer;
                finish();
            }
        });
    }

    /**
     * Reads the current text of the EditText with that id.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}
