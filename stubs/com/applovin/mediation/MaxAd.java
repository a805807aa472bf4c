package com.applovin.mediation;

/** Stand-in for AppLovin's ad (AppLovin's SDK is not served): the ad unit it was loaded for. */
public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
