/*
 * Pairs a delivery area's name with its fee from the delivery fee list.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

public class DeliveryArea {
    public String areaName;
    public double price;

    public DeliveryArea(String areaName, double price){
        this.areaName = areaName;
        this.price  = price;
    }
}
