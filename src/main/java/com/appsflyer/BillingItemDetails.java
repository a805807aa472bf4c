package com.appsflyer;

/** Reported to the game through the plugin bridge. */
public class BillingItemDetails {
    public String id;
    public String price;
    public String originalPrice;
    public String type;
}
