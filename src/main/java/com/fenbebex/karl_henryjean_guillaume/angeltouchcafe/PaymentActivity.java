/*
 * Records the payment method on the shared cart and opens PreviewOrder, which reads it from there.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Picks how the order is paid, then opens the order preview.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setTitle("Payment");
        findViewById(R.id.granGoudButton).setOnClickListener(this);
        findViewById(R.id.cashButton).setOnClickListener(this);
    }

    /**
     * Two buttons are wired; any view other than granGoudButton counts as cash. The method is
     * written before PreviewOrder starts, so the preview sees it.
     */
    @Override
    public void onClick(View view) {
        ((MyApplication) getApplication()).theCart.paymentMethod =
                view.getId() == R.id.granGoudButton ? "granGoud" : "cash";
        startActivity(new Intent(this, PreviewOrder.class));
    }
}
