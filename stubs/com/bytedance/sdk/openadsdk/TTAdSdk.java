package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle's SDK (not served). */
public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
