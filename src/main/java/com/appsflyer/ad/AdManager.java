package com.appsflyer.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.MediationSdk;
import com.appsflyer.plugin.PluginBridge;

import java.util.Date;

import app.device.AppHelper;
import codec.StringDecoder;
import app.tracking.EventConfigManager;
import app.tracking.StuffTurnManager;

/**  Ad manager is used to manage ads.
 */

public class AdManager {
    private static String TAG = "";

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance()
    {
        return instance;
    }

    private AdManager()
    {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }


    public void init(Activity activity, ViewGroup bannerContainer) {
        MediationSdk.initSdk(activity);

        initRewarded(activity);
        initInterstitial(activity);
        initBanner(activity, bannerContainer);
    }

    //rewarded ad//
    public boolean hasRewardedVideo(String entry)
    {
        AppsFlyerRewarded appDiscoveryRewarded = AppsFlyerRewarded.getInstance();
        return appDiscoveryRewarded.hasRewardedVideo(entry);
    }

    public void showRewardedVideo(String entry)
    {
        AppsFlyerRewarded appDiscoveryRewarded = AppsFlyerRewarded.getInstance();
        appDiscoveryRewarded.showRewardedVideo(entry);
    }

    //Interstitial//
    public boolean hasInterstitialAd(String entry)
    {
        AppsFlyerInterstitial appDiscoveryInter = AppsFlyerInterstitial.getInstance();
        return appDiscoveryInter.hasInterstitialAd(entry);
    }

    public void showInterstitialAd(String entry)
    {
        // Skip when the sampling check does not pass.
        if (!AppHelper.shouldSample(StuffTurnManager.getInstance().getPercentage())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Enforce the configured minimum interval (in seconds) since the last interstitial.
        if (new Date().getTime() - AppsFlyerInterstitial.getInstance().getLastShowInterstitialTime() < EventConfigManager.getInstance().getThreshold() * 1000.0F) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        AppsFlyerInterstitial.getInstance().showInterstitialAd(entry);
    }

    //Banner//
    public void showBannerAd(final int position)
    {
        AppsFlyerBanner appDiscoveryBanner = AppsFlyerBanner.getInstance();
        appDiscoveryBanner.showBannerAd(position);
    }

    public void hideBannerAd()
    {
        AppsFlyerBanner appDiscoveryBanner = AppsFlyerBanner.getInstance();
        appDiscoveryBanner.hideBannerAd();
    }

    private void initRewarded(Activity activity) {
        AppsFlyerRewarded.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String onAdEntry) {

            }

            @Override
            public void onAdLoaded(String onAdEntry) {

            }

            @Override
            public void onAdShow(String onAdEntry) {
                PluginBridge.getInstance().onRewardedVideoAdPlayStart(onAdEntry);
            }

            @Override
            public void onAdClicked(String onAdEntry) {
                PluginBridge.getInstance().onRewardedVideoAdPlayClicked(onAdEntry);
            }

            @Override
            public void onAdClosed(String onAdEntry) {
                PluginBridge onPlugin = PluginBridge.getInstance();
                onPlugin.onRewardedVideoAdClosed(onAdEntry);
                AppsFlyerInterstitial.getInstance().updateShowAdTime();
            }

            @Override
            public void onAdRewarded(String onAdEntry) {
                PluginBridge.getInstance().onReward(onAdEntry);
            }
        }).init(activity);
    }

    private void initInterstitial(Activity activity) {
        AppsFlyerInterstitial.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String onAdEntry) {

            }
            @Override
            public void onAdLoaded(String onAdEntry) {

            }
            @Override
            public void onAdShow(String onAdEntry) {
                PluginBridge.getInstance().onInterstitialAdShow(onAdEntry);
            }

            @Override
            public void onAdClicked(String onAdEntry) {
                PluginBridge.getInstance().onInterstitialAdClicked(onAdEntry);
            }

            @Override
            public void onAdClosed(String onAdEntry) {
                PluginBridge.getInstance().onInterstitialAdClose(onAdEntry);
            }

            @Override
            public void onAdRewarded(String onAdEntry) {

            }
        }).init(activity);
    }

    /**
     * Initialize banner ad with the given Activity.
     *
     * @param activity Activity to perform foreground operations.
     * @param bannerContainer Container to show banner ad on.
     */
    private void initBanner(Activity activity, ViewGroup bannerContainer) {
        AppsFlyerBanner.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String onAdEntry) {

            }
            @Override
            public void onAdLoaded(String onAdEntry) {

            }

            @Override
            public void onAdShow(String onAdEntry) {
                PluginBridge.getInstance().onBannerShow(onAdEntry);
            }
            @Override
            public void onAdClicked(String onAdEntry) {
                PluginBridge.getInstance().onBannerClicked(onAdEntry);
            }

            @Override
            public void onAdClosed(String onAdEntry) {
                PluginBridge.getInstance().onBannerClose(onAdEntry);
            }

            @Override
            public void onAdRewarded(String onAdEntry) {

            }
        }).init(activity, bannerContainer);
    }
}
