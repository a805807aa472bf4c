/*
 * Sets up AppLovin MAX mediation in two stages. init, called with an Application, passes the
 * reward, interstitial and banner unit IDs to the ad singletons and logs library versions as
 * events. initSdk, called later with an Activity, starts the AppLovin SDK and attaches the user
 * ID. If no user ID is available yet, a shared runnable polls IdentityManager on the main handler
 * every 2 seconds, and a static counter caps the attempts. The onResume and onPause hooks do
 * nothing.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.appsflyer.ad.AppsFlyerBanner;
import com.appsflyer.ad.AppsFlyerInterstitial;
import com.appsflyer.ad.AppsFlyerRewarded;
import com.appsflyer.events.Events;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import app.device.AppInfo;
import app.tracking.IdentityManager;

import java.util.HashMap;
import java.util.Map;

public class MediationSdk {
    private static final String TAG = "appsflyer_MediationSdk";

    /**
     * Counts runs of FETCH_UID_RUNNABLE. It is never reset, so the retry limit covers the whole
     * process, not each initSdk call.
     */
    private static int FETCH_UID_CNT = 0;

    private static final Runnable FETCH_UID_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            // The count rises before the check, so the 8th run stops. That gives at most 7
            // lookups, 2 seconds apart, the last about 14 seconds after initSdk posted the first
            // one.
            FETCH_UID_CNT++;
            if (FETCH_UID_CNT >= 8) {
                return;
            }

            String uid = IdentityManager.getInstance().getUid();
            if (!TextUtils.isEmpty(uid)) {
                Log.v(TAG, "fetch User ID success...");
                // Once an ID is found, nothing more is posted, which ends the polling.
                AppLovinSdk.getInstance(AppContextHolder.getContext()).setUserIdentifier(uid);
            } else {
                AppContextHolder.getHandler().postDelayed(FETCH_UID_RUNNABLE, 2000);
            }
        }
    };

    public static void init(final Application application, final Map<String, String> ads) {
        // Reads the three MAX unit IDs from the map; a missing key gives null for that ad type. No
        // app ID or app key is passed.
        init(application, ads.get("MAX_UNIT_ID_REWARD"), ads.get("MAX_UNIT_ID_INTERSTITIAL"), ads.get("MAX_UNIT_ID_BANNER"), null, null);
    }

    public static void init(final Application application, final String adUnitIdReward, final String adUnitIdInterstitial, final String adUnitIdBanner, final String admobAppId, final String appKey) {
        final boolean isInDebug = AppInfo.isDebug(application);
        AppContextHolder.init(application);
        Events.init(application);

        AppsFlyerRewarded.getInstance().setUnitId(adUnitIdReward);
        AppsFlyerInterstitial.getInstance().setUnitId(adUnitIdInterstitial);
        AppsFlyerBanner.getInstance().setUnitId(adUnitIdBanner);

        Log.v(TAG, "MediationSdk_version: max 1.0.34");
        // Debug builds log every ID in full and turn on verbose AppLovin logging. Release builds
        // log only the first five characters of the reward ID, and only when that ID is longer
        // than six characters.
        if (isInDebug) {
            Log.v(TAG, "ads: reward: " + adUnitIdReward + " interstitial: " + adUnitIdInterstitial + " banner: " + adUnitIdBanner + " appId: " + admobAppId + " appKey: " + appKey);
            AppLovinSdk.getInstance(application).getSettings().setVerboseLogging(true);
        } else {
            if (!TextUtils.isEmpty(adUnitIdReward) && adUnitIdReward.length() > 6) {
                Log.v(TAG, "reward: " + adUnitIdReward.substring(0, 5));
            }
        }

        logVersion();
    }

    /**
     * Any exception during setup is swallowed without a log entry, which leaves mediation
     * unstarted.
     */
    public static void initSdk(Activity activity) {
        try {
            AppLovinSdk.getInstance(activity).setMediationProvider("max");
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    Log.v(TAG, "onSdkInitialized...");
                }
            });

            String uid = IdentityManager.getInstance().getUid();
            if (!TextUtils.isEmpty(uid)) {
                Log.v(TAG, "init fetch User ID success...");
                AppLovinSdk.getInstance(activity).setUserIdentifier(uid);
            } else {
                AppContextHolder.getHandler().postDelayed(FETCH_UID_RUNNABLE, 2000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Logs one "newbyear_lib_ver" event per library. Some versions are fixed strings, others are
     * read from the libraries at runtime, and the mintegral entry is logged with an empty value.
     */
    private static void logVersion() {
        logVersion("mediation_max", "1.0.34");

        logVersion("max", AppLovinSdk.VERSION);

        logVersion("facebook", "6.5.0");
        logVersion("applovin", AppLovinSdk.VERSION);
        logVersion("mintegral", "");
        logVersion("iron_source", "7.1.5.1");
        logVersion("unity", UnityAds.getVersion());
        logVersion("vungle", "6.9.1");
        logVersion("adcolony", AdColony.getSDKVersion());
        logVersion("fyber", InneractiveAdManager.getVersion());
        logVersion("tapjoy", Tapjoy.getVersion());
        logVersion("chartboost", Chartboost.getSDKVersion());
        logVersion("inmobi", InMobiSdk.getVersion());
        logVersion("pangle", TTAdSdk.getAdManager().getSDKVersion());
    }

    public static String mediationSdk() {
        return "MAX";
    }

    /**
     * Each call builds a new map holding the library name and version and sends it as one event.
     */
    private static void logVersion(final String name, final String value) {
        Events.log("newbyear_lib_ver", new HashMap<String, Object>() {
            {
                put("name", name);
                put("value", value);
            }
        });
    }

    public static void showMediationDebugger(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    public static void onResume(final Activity activity) {
    }

    public static void onPause(final Activity activity) {
    }
}
