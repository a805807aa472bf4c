package com.applovin.sdk;

/** Stand-in for AppLovin's start result (AppLovin's SDK is not served). */
public class AppLovinSdkConfiguration {
}
