package com.adjust.sdk;

/** Stand-in for Adjust's attribution (Adjust's SDK is not served): the network the install came from. */
public class AdjustAttribution {
    public String network;

    public AdjustAttribution(String network) {
        this.network = network;
    }
}
