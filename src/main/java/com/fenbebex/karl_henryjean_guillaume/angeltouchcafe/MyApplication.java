package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.app.Application;

/**
 * Holds what every screen shares: the cart, the customer, the restaurant and the servers.
 */
public class MyApplication extends Application {
    public Cart theCart = new Cart();
    public Customer theCustomer = new Customer();
    public String restoId = "406";
    public String storeId = "1";
    public String restoName = "Angel Touch Cafe";
    // Colours as Color.parseColor reads them.
    public String dominantColor = "#8B0000";
    public String textColor = "#FFFFFF";
    // Base addresses of the menu server (delivery fees, events) and of the order server.
    public String apiUrl = "https://api.example";
    public String ordersUrl = "https://orders.example";
}
