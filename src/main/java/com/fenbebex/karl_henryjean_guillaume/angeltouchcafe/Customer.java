/*
 * Holds a customer's contact details; isLoggin counts the customer as signed in once both names
 * are non-empty.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

public class Customer {
    public String storeId   = "";
    public String customerId= "";
    public String address   = "";
    public String tel       = "";
    public String lname      = "";
    public String fname      = "";
    public String email;

    public boolean isLoggin(){
        return !this.fname.equalsIgnoreCase("") && !this.lname.equalsIgnoreCase("");
    }
}
