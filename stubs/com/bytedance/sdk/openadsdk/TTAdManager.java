package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle's ad manager (not served): only its version, which MediationSdk reports. */
public class TTAdManager {
    public String getSDKVersion() {
        return "stand-in";
    }
}
