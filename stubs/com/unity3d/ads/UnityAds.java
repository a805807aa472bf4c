package com.unity3d.ads;

/** Stand-in for the UnityAds ad SDK (not served): only its version, which MediationSdk reports. */
public class UnityAds {
    public static String getVersion() {
        return "stand-in";
    }
}
