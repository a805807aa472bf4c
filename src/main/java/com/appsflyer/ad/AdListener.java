package com.appsflyer.ad;

/** An ad's events, each with the entry (placement) it was shown for. */
public interface AdListener {
    void onAdLoadFailed(String adEntry);

    void onAdLoaded(String adEntry);

    void onAdShow(String adEntry);

    void onAdClicked(String adEntry);

    void onAdClosed(String adEntry);

    void onAdRewarded(String adEntry);
}
