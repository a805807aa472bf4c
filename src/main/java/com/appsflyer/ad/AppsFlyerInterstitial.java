package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.ATInterstitialWrapper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Date;

import com.appsflyer.AppContextHolder;

/** Interstitial is used to display full screen Ads.
 */

public class AppsFlyerInterstitial {

    private static final String TAG = "AppsFlyerInterstitial";

    /**
     * Singleton instance of AppsFlyerInterstitial to be used by the class itself.
     */
    private static final AppsFlyerInterstitial INSTANCE = new AppsFlyerInterstitial();

    public static String interstitialEntry = ""; //广告位


    /**
     * Last time the ad was displayed.
     */
    private long lastShowInterstitialTime = 0;

    /**
     * Class to use perform operation on ad events and callbacks.
     */
    private AdListener adListener = null; //广告回调

    private String unitId = ""; //广告ID

    private ATInterstitialWrapper interstitialAd;

    /**
     * Number of times the ad failed to load.
     */
    private int adFailedCnt = 0;

    /**
     * Runnable to load ad.
     */
    private final Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    /**
     * Private constructor to create AppsFlyerInterstitial instance.
     */
    private AppsFlyerInterstitial() {

    }

    /**
     * Get AppsFlyerInterstitial instance.
     *
     * @return AppsFlyerInterstitial instance.
     */
    public static AppsFlyerInterstitial getInstance() {
        return INSTANCE;
    }

    /**
     * Method to initialize AppsFlyerInterstitial object.
     *
     * @param activity Activity to perform foreground operations.
     */
    public AppsFlyerInterstitial init(Activity activity) { //初始化广告

        // Create max interstitial ad.

        if (TextUtils.isEmpty(unitId)) {
            Log.e(TAG, "unit is " + "is empty");
            return this;
        }

        if (TextUtils.equals(unitId, "null")) {
            Log.e(TAG, "unit is " + "is null");
            return this;
        }
        interstitialAd = new ATInterstitialWrapper(unitId, activity);

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdLoaded(interstitialEntry);
                }
                // Reset retry attempt
                resetTryReloadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(TAG, "onInterstitialAdLoadFail: " + error.getAdLoadFailureInfo());
                if (adListener != null) {
                    adListener.onAdLoadFailed(interstitialEntry);
                }
                tryReloadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked(interstitialEntry);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                resetTryReloadAd();

                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }

                if (adListener != null) {
                    adListener.onAdClosed(interstitialEntry);
                }

                // Store last time we showed interstitial ad.
                updateShowAdTime();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdShow(interstitialEntry);
                }
                // Store last time we showed interstitial ad.
                updateShowAdTime();

                // Reset retry attempt
                resetTryReloadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(TAG, "onAdDisplayFailed: " + error.getAdLoadFailureInfo());
                tryReloadAd();
            }
        });

        interstitialAd.loadAd();
        return this;
    }

    /**
     * Returns whether or not the ad is available
     *
     * @return Boolean value whether ad is available or not.
     */
    public boolean hasInterstitialAd(String adEntry){ //判断广告是否准备好
        if(interstitialAd == null)
        {
            return false;
        }

        return interstitialAd.isReady();
    }

    /**
     * Display the interstitial ad on screen.
     *
     * @param adEntry Ad placement the ad is shown for.
     */
    public void showInterstitialAd(String adEntry){ //展示广告
        if(!hasInterstitialAd(adEntry)) {
            return;
        }

        interstitialEntry = adEntry;

        interstitialAd.showAd(adEntry);
    }

    /**
     * Returns the timestamp at which we last showed the interstitial Ad.
     *
     * @return Last time the interstitial Ad was displayed.
     */
    public long getLastShowInterstitialTime(){
        return lastShowInterstitialTime;
    }

    public void updateShowAdTime(){
        lastShowInterstitialTime = new Date().getTime();
    }

    public AppsFlyerInterstitial setAdListener(AdListener listener){
        this.adListener = listener;
        return this;
    }

    public AppsFlyerInterstitial setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }


    // Schedules a reload with a delay of 2^n ms, n capped at 9.
    private void tryReloadAd(){
        if (adFailedCnt > 9) {
            adFailedCnt = 9;
        }
        int delayMs = (int) Math.pow(2, adFailedCnt);
        AppContextHolder.getHandler().postDelayed(loadAdRunnable, delayMs);
        adFailedCnt++;
    }


    private void resetTryReloadAd(){
        adFailedCnt = 0;
    }


}
