package com.applovin.mediation;

/** Stand-in for AppLovin's rewarded ad callbacks (AppLovin's SDK is not served). */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
