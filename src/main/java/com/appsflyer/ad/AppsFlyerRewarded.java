/*
 * Manages one rewarded video ad object. init builds it from the unit id, attaches a listener that
 * turns SDK callbacks into AdListener calls tagged with the last shown placement, and starts the
 * first load. A load or display failure schedules a retry whose delay grows with each failure. A
 * successful load, display or close resets that count, and a close starts a new load.
 * lastShowAdTime marks a shown ad that has not yet closed, so hasRewardedVideo can force a reload
 * if no close arrives within 45 seconds. setUnitId and setAdListener must be called before init.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.ATRewardVideoAdWrapper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import com.appsflyer.AppContextHolder;

public class AppsFlyerRewarded {
    private static final String TAG = "AppsFlyerRewarded";

    /**
     * Singleton instance of AppsFlyerRewarded to be used by the class itself.
     */
    private static final AppsFlyerRewarded INSTANCE = new AppsFlyerRewarded();

    /**
     * Ad video entry identifier.
     */
    public static String videoEntry = ""; //广告位

    /**
     * Stays null if init returned early or was never called, and every method null-checks it, so
     * calls before a successful init report no ad.
     */
    private ATRewardVideoAdWrapper videoAd; //广告对象

    private String unitId = ""; //广告ID

    /**
     * Used as the exponent of the retry delay. It is reset to 0 on load, display or close.
     */
    private int adFailedCnt = 0; //加载错误,计数器

    /**
     * A value of 0 means no shown ad is awaiting its close callback.
     */
    private long lastShowAdTime = 0;

    /**
     * Class to use perform operation on ad events and callbacks.
     */
    private AdListener adListener = null; //广告回调

    /**
     * Runnable to load ad.
     */
    private final Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            // This runnable is posted by tryReloadAd, so it can run after a delay.
            if (videoAd != null) {
                videoAd.loadAd();
            }
        }
    };

    /**
     * Private constructor to make AppsFlyerRewarded a singleton class.
     */
    private AppsFlyerRewarded() {

    }

    /**
     * Returns the singleton INSTANCE of AppsFlyerRewarded.
     */
    public static AppsFlyerRewarded getInstance() {
        return INSTANCE;
    }

    /**
     * Initialize AppsFlyerRewarded with the given Activity.
     *
     * @param activity Activity to perform foreground operations.
     */
    public AppsFlyerRewarded init(Activity activity) { //初始化广告

        if (TextUtils.isEmpty(unitId)) {
            Log.e(TAG, "unit is " + "is empty");
            return this;
        }

        // The literal text "null" is treated the same as an empty id. Either way, no ad object is
        // created.
        if (TextUtils.equals(unitId, "null")) {
            Log.e(TAG, "unit is " + "is null");
            return this;
        }

        videoAd = ATRewardVideoAdWrapper.getInstance(unitId, activity);

        videoAd.setListener(new MaxRewardedAdListener() {

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (adListener != null) {
                    adListener.onAdRewarded(videoEntry);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdLoaded(videoEntry);
                }
                // Reset retry attempt
                resetTryReloadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(TAG, "onRewardedVideoAdFailed: " + error.getAdLoadFailureInfo());
                if (adListener != null) {
                    adListener.onAdLoadFailed(videoEntry);
                }
                tryReloadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked(videoEntry);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Clearing the mark here keeps the 45-second stall check from firing after a
                // normal close.
                lastShowAdTime = 0;

                if (adListener != null) {
                    adListener.onAdClosed(videoEntry);
                }

                resetTryReloadAd();

                // The next ad is requested right after a close, so one is ready again without the
                // caller asking for it.
                if (videoAd != null) {
                    videoAd.loadAd();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Starts the stall window that hasRewardedVideo checks.
                lastShowAdTime = System.currentTimeMillis();

                if (adListener != null) {
                    adListener.onAdShow(videoEntry);
                }

                // Reset retry attempt
                resetTryReloadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(TAG, "onAdDisplayFailed: " + error.getAdLoadFailureInfo());
                tryReloadAd();
            }

            // Progress callbacks are ignored. Reward delivery comes only through onUserRewarded.
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }

        });

        videoAd.loadAd();
        return this;
    }

    /**
     * Returns whether or not the ad is available
     */
    public boolean hasRewardedVideo(String adEntry) {

        if (videoAd == null) {
            return false;
        }

        if (videoAd.isReady()) {
            return true;
        } else {
            // Reload if the last shown ad never reported closing within 45 seconds.
            if (lastShowAdTime > 0 && System.currentTimeMillis() - lastShowAdTime > 1000 * 45) {
                lastShowAdTime = 0;
                videoAd.loadAd();
            }
            return false;
        }
    }

    public void showRewardedVideo(String adEntry) {
        if (!hasRewardedVideo(adEntry)) {
            return;
        }
        // The entry is stored before showAd so that every callback for this show reports the
        // placement that was requested.
        videoEntry = adEntry;

        videoAd.showAd(adEntry);
    }

    public AppsFlyerRewarded setAdListener(AdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public AppsFlyerRewarded setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    // Schedules a reload with a delay of 2^n ms, n capped at 9.
    private void tryReloadAd() {
        // The delay is 1, 2, 4 ms and so on, up to 512 ms. Once the count passes 9, it is pulled
        // back to 9 before computing the delay, so later failures keep retrying every 512 ms.
        if (adFailedCnt > 9) {
            adFailedCnt = 9;
        }
        int delayMs = (int) Math.pow(2, adFailedCnt);
        AppContextHolder.getHandler().postDelayed(loadAdRunnable, delayMs);

        // Incremented after posting, so the first failure waits 1 ms and the second waits 2 ms.
        adFailedCnt++;
    }


    private void resetTryReloadAd(){
        adFailedCnt = 0;
    }
}
