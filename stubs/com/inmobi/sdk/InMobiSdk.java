package com.inmobi.sdk;

/** Stand-in for the InMobiSdk ad SDK (not served): only its version, which MediationSdk reports. */
public class InMobiSdk {
    public static String getVersion() {
        return "stand-in";
    }
}
