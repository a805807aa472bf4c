package com.anythink;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

/** Stand-in for the ad network's interstitial (not served). */
public class ATInterstitialWrapper extends FullScreenAd<MaxAdListener> {
    public ATInterstitialWrapper(String unitId, Activity activity) {
        super(unitId);
    }

    @Override
    void play() {
    }
}
