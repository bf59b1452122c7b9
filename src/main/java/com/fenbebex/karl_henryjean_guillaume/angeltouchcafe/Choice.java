package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import java.io.Serializable;

/**
 * One choice of a product option. price is the extra it adds, "" for none.
 */
public class Choice implements Serializable {
    public String id;
    public String name;
    public String price;

    public Choice() {
        this.id = "";
        this.name = "";
        this.price = "";
    }
}
