package com.tapjoy;

/** Stand-in for the Tapjoy ad SDK (not served): only its version, which MediationSdk reports. */
public class Tapjoy {
    public static String getVersion() {
        return "stand-in";
    }
}
