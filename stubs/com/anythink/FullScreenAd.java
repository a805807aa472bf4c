package com.anythink;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for a full-screen ad of the ad network (not served): it fills every request unless fill is
 * turned off, and plays a shown ad through to its close at once.
 */
abstract class FullScreenAd<L extends MaxAdListener> {
    /** Whether the network fills load requests; a test may turn it off. */
    public static boolean fill = true;

    final MaxAd ad;
    L listener;
    private boolean ready;

    FullScreenAd(String unitId) {
        ad = new MaxAd(unitId);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = fill;
        if (fill) {
            listener.onAdLoaded(ad);
        } else {
            listener.onAdLoadFailed(ad.getAdUnitId(), new MaxError("no fill"));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement) {
        ready = false;
        listener.onAdDisplayed(ad);
        play();
        listener.onAdHidden(ad);
    }

    /** What the ad does between its display and its close. */
    abstract void play();
}
