package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import java.util.ArrayList;

/**
 * The products being ordered and how the order is taken. A delivery area with an empty name means
 * pickup.
 */
public class Cart {
    public static final double TAX_RATE = 0.10;

    public ArrayList<Product> products = new ArrayList<>();
    public DeliveryArea deliveryArea = new DeliveryArea("", 0.0);
    public String paymentMethod = "";
    public String pickupDelivery = "";

    // Each product's price includes its option choices.
    private double getSubtotal() {
        double subtotal = 0;
        for (int i = 0; i < products.size(); i++) {
            subtotal += Double.parseDouble(products.get(i).getPrice());
        }
        return subtotal;
    }

    private double getTax() {
        return getSubtotal() * TAX_RATE;
    }

    public double getTotal() {
        return getSubtotal() + getTax() + deliveryArea.price;
    }

    public String getSubtotalString() {
        return String.format("%.2f", getSubtotal());
    }

    public String getTaxString() {
        return String.format("%.2f", getTax());
    }

    public String getTotalString() {
        return String.format("%.2f", getTotal());
    }
}
