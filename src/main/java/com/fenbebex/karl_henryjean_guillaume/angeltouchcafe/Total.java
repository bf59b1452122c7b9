package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

/**
 * One line of the totals section, such as "Subtotal" and its price already formatted.
 */
public class Total {
    public String name;
    public String totalPrice;

    public Total(String name, String totalPrice) {
        this.name = name;
        this.totalPrice = totalPrice;
    }
}
