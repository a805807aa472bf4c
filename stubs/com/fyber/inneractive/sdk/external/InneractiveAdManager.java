package com.fyber.inneractive.sdk.external;

/** Stand-in for the InneractiveAdManager ad SDK (not served): only its version, which MediationSdk reports. */
public class InneractiveAdManager {
    public static String getVersion() {
        return "stand-in";
    }
}
