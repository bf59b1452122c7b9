package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The cart with its totals and the pickup/delivery slider. Continue goes to the delivery areas or,
 * for a pickup, straight to payment.
 */
public class CheckoutActivity extends AppCompatActivity {
    CustomListAdapter3 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        setTitle("Checkout");
        final Cart theCart = ((MyApplication) getApplication()).theCart;

        ArrayList<Total> data = new ArrayList<>();
        data.add(new Total("Subtotal", theCart.getSubtotalString()));
        data.add(new Total("Tax", theCart.getTaxString()));
        data.add(new Total("Total", theCart.getTotalString()));

        // The adapter is given the cart's own list, so deleting a row removes the product.
        adapter = new CustomListAdapter3(this, theCart.products, data, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (adapter.seekBar.getProgress() == 100) {
                    theCart.pickupDelivery = "Delivery";
                    intent = new Intent(CheckoutActivity.this, DeliveryAreaActivity.class);
                } else {
                    theCart.pickupDelivery = "Pickup";
                    theCart.deliveryArea = new DeliveryArea("", 0.0);
                    intent = new Intent(CheckoutActivity.this, PaymentActivity.class);
                }
                startActivity(intent);
            }
        });
        ((ListView) findViewById(R.id.checkoutListView)).setAdapter(adapter);
    }
}
