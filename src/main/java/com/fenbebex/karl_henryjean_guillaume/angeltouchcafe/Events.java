/*
 * Holds one event's name, description and flyer image URL, all starting as empty strings.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

public class Events {
    public String imgUrl;
    public String description;
    public String name;

    public Events(){
        this.imgUrl = "";
        this.description = "";
        this.name = "";
    }
}
