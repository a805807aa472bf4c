/*
 * getInstance makes one shared instance on first call and ignores the context.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for AppLovin's SDK (not served): keeps the user id and settings; starts at once. */
public class AppLovinSdk {
    public static final String VERSION = "stand-in";
    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String userIdentifier;
    private String mediationProvider;

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Calls back at once on the caller's thread, where AppLovin's SDK calls back later.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    /** The stand-in has no debugger screen: it only says so. */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "stand-in: no mediation debugger");
    }
}
