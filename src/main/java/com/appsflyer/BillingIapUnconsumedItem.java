package com.appsflyer;

/** Reported to the game through the plugin bridge. */
public class BillingIapUnconsumedItem {
    public String id;
    public String orderId;
}
