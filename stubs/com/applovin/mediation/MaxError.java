package com.applovin.mediation;

/** Stand-in for AppLovin's ad error (AppLovin's SDK is not served). */
public class MaxError {
    private final String info;

    public MaxError(String info) {
        this.info = info;
    }

    public String getAdLoadFailureInfo() {
        return info;
    }
}
