package com.anythink;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the ad network's rewarded video (not served): one per unit id; a played video rewards. */
public class ATRewardVideoAdWrapper extends FullScreenAd<MaxRewardedAdListener> {
    private static final Map<String, ATRewardVideoAdWrapper> ADS = new HashMap<>();

    private ATRewardVideoAdWrapper(String unitId) {
        super(unitId);
    }

    public static ATRewardVideoAdWrapper getInstance(String unitId, Activity activity) {
        return ADS.computeIfAbsent(unitId, ATRewardVideoAdWrapper::new);
    }

    @Override
    void play() {
        listener.onRewardedVideoStarted(ad);
        listener.onRewardedVideoCompleted(ad);
        listener.onUserRewarded(ad, new MaxReward(1));
    }
}
