package com.adcolony.sdk;

/** Stand-in for the AdColony ad SDK (not served): only its version, which MediationSdk reports. */
public class AdColony {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
