package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/** Stand-in for AppLovin's banner view (AppLovin's SDK is not served): a plain grey bar that loads at once. */
public class MaxAdView extends View {
    private final MaxAd ad;
    private MaxAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = new MaxAd(adUnitId);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(view -> listener.onAdClicked(ad));
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onAdLoaded(ad);
    }
}
