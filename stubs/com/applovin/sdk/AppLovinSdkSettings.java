package com.applovin.sdk;

/** Stand-in for AppLovin's settings (AppLovin's SDK is not served). */
public class AppLovinSdkSettings {
    private boolean verboseLogging;

    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
    }
}
