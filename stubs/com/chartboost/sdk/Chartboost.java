package com.chartboost.sdk;

/** Stand-in for the Chartboost ad SDK (not served): only its version, which MediationSdk reports. */
public class Chartboost {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
