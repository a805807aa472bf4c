package com.appsflyer;

/** Reported to the game through the plugin bridge; expireTime is in milliseconds. */
public class BillingSubscriptionItem {
    public String id;
    public long expireTime;
}
