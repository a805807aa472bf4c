package com.adjust.sdk;

/** Stand-in for Adjust's attribution callback (Adjust's SDK is not served). */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
