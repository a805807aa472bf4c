/*
 * Provides one entry point for rewarded, interstitial and banner ads on top of the three format
 * singletons. init starts the mediation SDK, then gives each format a listener that forwards show,
 * click, close and reward events to PluginBridge, and then has each format initialize itself. The
 * query and show methods delegate to the format singletons. Interstitial display is also gated by
 * a sampling percentage and a minimum interval read from the interstitial's last-show timestamp,
 * and closing a rewarded video refreshes that same timestamp.
 */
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
    /**
     * Not final because the private constructor assigns it when the eager singleton below is
     * created during class initialization.
     */
    private static String TAG = "";

    /**
     * Created eagerly, so the constructor runs exactly once, before any caller can reach
     * getInstance.
     */
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance()
    {
        return instance;
    }

    private AdManager()
    {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }


    /**
     * The SDK is started before any format's init, because each format init creates its ad object
     * and begins loading right away. Each helper sets the listener before calling init, so the
     * callbacks from the first load are already routed.
     */
    public void init(Activity activity, ViewGroup bannerContainer) {
        MediationSdk.initSdk(activity);

        initRewarded(activity);
        initInterstitial(activity);
        initBanner(activity, bannerContainer);
    }

    //rewarded ad//
    public boolean hasRewardedVideo(String entry)
    {
        return AppsFlyerRewarded.getInstance().hasRewardedVideo(entry);
    }

    public void showRewardedVideo(String entry)
    {
        AppsFlyerRewarded.getInstance().showRewardedVideo(entry);
    }

    //Interstitial//
    public boolean hasInterstitialAd(String entry)
    {
        return AppsFlyerInterstitial.getInstance().hasInterstitialAd(entry);
    }

    /**
     * A call that fails either gate only logs and returns, and the caller is not told whether an
     * ad appeared.
     */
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

        // This still shows nothing if the interstitial is not ready, because the format's own
        // method checks readiness first.
        AppsFlyerInterstitial.getInstance().showInterstitialAd(entry);
    }

    //Banner//
    public void showBannerAd(final int position)
    {
        AppsFlyerBanner.getInstance().showBannerAd(position);
    }

    public void hideBannerAd()
    {
        AppsFlyerBanner.getInstance().hideBannerAd();
    }

    /**
     * Load events are received but not forwarded to PluginBridge. Only show, click, close and
     * reward events reach it.
     */
    private void initRewarded(Activity activity) {
        AppsFlyerRewarded.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String adEntry) {

            }

            @Override
            public void onAdLoaded(String adEntry) {

            }

            @Override
            public void onAdShow(String adEntry) {
                PluginBridge.getInstance().onRewardedVideoAdPlayStart(adEntry);
            }

            @Override
            public void onAdClicked(String adEntry) {
                PluginBridge.getInstance().onRewardedVideoAdPlayClicked(adEntry);
            }

            @Override
            public void onAdClosed(String adEntry) {
                PluginBridge.getInstance().onRewardedVideoAdClosed(adEntry);
                // A rewarded close counts as an interstitial show for the interval check, so the
                // next interstitial must wait a full threshold after a rewarded video ends.
                AppsFlyerInterstitial.getInstance().updateShowAdTime();
            }

            @Override
            public void onAdRewarded(String adEntry) {
                PluginBridge.getInstance().onReward(adEntry);
            }
        }).init(activity);
    }

    /**
     * Reward events are not used for interstitials.
     */
    private void initInterstitial(Activity activity) {
        AppsFlyerInterstitial.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String adEntry) {

            }
            @Override
            public void onAdLoaded(String adEntry) {

            }
            @Override
            public void onAdShow(String adEntry) {
                PluginBridge.getInstance().onInterstitialAdShow(adEntry);
            }

            @Override
            public void onAdClicked(String adEntry) {
                PluginBridge.getInstance().onInterstitialAdClicked(adEntry);
            }

            @Override
            public void onAdClosed(String adEntry) {
                PluginBridge.getInstance().onInterstitialAdClose(adEntry);
            }

            @Override
            public void onAdRewarded(String adEntry) {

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
        // Unlike the other two formats, the banner's init also receives the container it will be
        // placed in.
        AppsFlyerBanner.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String adEntry) {

            }
            @Override
            public void onAdLoaded(String adEntry) {

            }

            @Override
            public void onAdShow(String adEntry) {
                PluginBridge.getInstance().onBannerShow(adEntry);
            }
            @Override
            public void onAdClicked(String adEntry) {
                PluginBridge.getInstance().onBannerClicked(adEntry);
            }

            @Override
            public void onAdClosed(String adEntry) {
                PluginBridge.getInstance().onBannerClose(adEntry);
            }

            @Override
            public void onAdRewarded(String adEntry) {

            }
        }).init(activity, bannerContainer);
    }
}
