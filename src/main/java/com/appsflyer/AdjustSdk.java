/*
 * Wraps the Adjust attribution library. init builds a config whose environment and log level
 * follow the app's debug flag, then starts Adjust. It also stores the first non-organic network in
 * preferences and reports it as a user status. Later calls read the stored networks, forward pause
 * and resume, and send events by turning caller keys into Adjust tokens through the map held by
 * AdjustHelper. An outside attribution listener runs after the built-in handling, so it must be
 * set before attribution arrives if it is to see the first change.
 */
package com.appsflyer;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.adjust.AdjustHelper;
import com.appsflyer.events.Events;

import app.device.AppHelper;
import app.device.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class AdjustSdk {
    private static final String TAG = "appsflyer_AdjustSdk";
    private static final String ADJUST_VERSION = "1.0.21";
    /**
     * Extra listener called after the built-in attribution handling; null means none is called.
     */
    private static OnAttributionChangedListener onAttributionChangedListener;

    /**
     * Returns the latest attribution network saved by the attribution callback, or "" if none has
     * been saved yet.
     */
    public static String getAdjustNetwork() {
        return AppHelper.getString(AppContextHolder.getContext(), "KEY_ADJUST_NETWORK", "");
    }

    /**
     * Returns the first non-organic network ever saved. The callback never overwrites a stored
     * value, so this stays the first one seen.
     */
    public static String getAdjustNoOrganicNetwork() {
        return AppHelper.getString(AppContextHolder.getContext(), "KEY_ADJUST_NO_ORGANIC_NETWORK", "");
    }

    /**
     * The context holder and events are set up first because the callback and the status logging
     * below both use them. A null token skips starting Adjust, but the stored-network reporting
     * and the version events still run.
     */
    public static void init(Application application, String adjustToken) {
        AppContextHolder.init(application);

        Events.init(application);

        if (adjustToken != null) {
            boolean debugStatus = AppInfo.isDebug(application);
            // Debug builds report to the sandbox environment with verbose logging; release builds
            // report to production.
            String environment = debugStatus ? "sandbox" : "production";
            AdjustConfig config = new AdjustConfig(application, adjustToken, environment);
            if (debugStatus) {
                config.setLogLevel(LogLevel.VERBOSE);
            }

            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                    if (!TextUtils.isEmpty(adjustAttribution.network)) {
                        Log.v(TAG, "adjust_onAttributionChanged: " + adjustAttribution.network);

                        // The latest network is saved on every non-empty attribution, organic
                        // included.
                        AppHelper.saveString(AppContextHolder.getContext(), "KEY_ADJUST_NETWORK", adjustAttribution.network);

                        // The check ignores case, so "Organic" and "ORGANIC" both count as
                        // organic.
                        String network = adjustAttribution.network.toLowerCase();
                        if (!TextUtils.isEmpty(network) && !TextUtils.equals(network, "organic")) {
                            // Only the first non-organic network is stored and logged. Once a
                            // value is stored, later changes skip this block.
                            if (TextUtils.isEmpty(AppHelper.getString(AppContextHolder.getContext(), "KEY_ADJUST_NO_ORGANIC_NETWORK", ""))) {
                                AppHelper.saveString(AppContextHolder.getContext(), "KEY_ADJUST_NO_ORGANIC_NETWORK", adjustAttribution.network);
                                Events.logUserStatus("SdkChannel", adjustAttribution.network, true);
                            }
                        }
                    }

                    // Called for every attribution, even when the network is empty.
                    if (onAttributionChangedListener != null) {
                        onAttributionChangedListener.onAttributionChanged(adjustAttribution);
                    }
                }
            });

            Adjust.onCreate(config);
        }

        Log.v(TAG, "adjust_version: " + ADJUST_VERSION);

        // On each launch a stored non-organic network is reported again. Otherwise the current
        // attribution is queried, and a non-organic result is logged but not stored. An exception
        // from the query is printed and ignored, so init still finishes.
        String adjustNoOrganicNetwork = getAdjustNoOrganicNetwork();
        if (!TextUtils.isEmpty(adjustNoOrganicNetwork)) {
            Events.logUserStatus("SdkChannel", adjustNoOrganicNetwork, true);
        } else {
            try {
                AdjustAttribution attribution = Adjust.getAttribution();
                // A null attribution becomes "", which the check below skips just like an organic
                // network.
                final String network = attribution != null ? attribution.network : "";
                Log.v(TAG, "adjust_onAttribution: " + network);

                if (!TextUtils.isEmpty(network) && !TextUtils.equals(network.toLowerCase(), "organic")) {
                    Events.logUserStatus("SdkChannel", network, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Events.log("newbyear_lib_ver", new HashMap<String, Object>() {
            {
                put("name", "marketing_adjust");
                put("value", ADJUST_VERSION);
            }
        });

        Events.log("newbyear_lib_ver", new HashMap<String, Object>() {
            {
                put("name", "adjust");
                put("value", Adjust.getSdkVersion());
            }
        });
    }

    public static void onPause() {
        Adjust.onPause();
    }

    public static void onResume() {
        Adjust.onResume();
    }

    public static void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }

    /**
     * A null map is replaced by an empty one, so later lookups just log "no token" and return
     * false.
     */
    public static void setTrackEventTokenMap(Map<String, String> adjTokenMap) {
        if (adjTokenMap == null) {
            adjTokenMap = new HashMap<>();
        }
        AdjustHelper.setTokenMap(adjTokenMap);
    }

    /**
     * Revenue is attached only when it is zero or more and a currency is given; the overloads pass
     * -1 to mean no revenue. For example, 0.99 with "USD" sets revenue, while -1 or an empty
     * currency sends the event without it. Returns true once the event has been handed to Adjust.
     */
    private static boolean trackEvent(String tag, String eventToken, double revenue, String currency, String orderId) {
        AdjustEvent event = new AdjustEvent(eventToken);

        if (revenue >= 0 && !TextUtils.isEmpty(currency)) {
            event.setRevenue(revenue, currency);
        }
        if (!TextUtils.isEmpty(orderId)) {
            event.setOrderId(orderId);
        }

        Adjust.trackEvent(event);

        if (AppInfo.isDebug(AppContextHolder.getContext())) {
            Log.v(TAG, "trackEvent: k--v:" +
                    tag + "--" +
                    eventToken + revenue + " currency:" + currency +
                    " orderId:" + orderId);
        }
        return true;
    }

    public static boolean trackEventByEventKey(String eventKey) {
        return trackEventByEventKey(eventKey, -1, null, null);
    }

    public static boolean trackEventByEventKey(String eventKey, double revenue, String currency) {
        return trackEventByEventKey(eventKey, revenue, currency, null);
    }

    /**
     * Looks the key up in the token map. An unknown key is logged at info level and returns false,
     * and nothing is sent.
     */
    public static boolean trackEventByEventKey(String eventKey, double revenue, String currency, String orderId) {
        if (AdjustHelper.getTokenMap().containsKey(eventKey)) {
            String token = AdjustHelper.getTokenMap().get(eventKey);
            return trackEvent(eventKey, token, revenue, currency, orderId);
        } else {
            Log.i(TAG, "no token by key: " + eventKey);
            return false;
        }
    }

    public static boolean trackEventByInternalKey(String eventKey) {
        return trackEventByInternalKey(eventKey, -1, null, null);
    }

    public static boolean trackEventByInternalKey(String eventKey, double revenue, String currency) {
        return trackEventByInternalKey(eventKey, revenue, currency, null);
    }

    /**
     * Does the same lookup and send as trackEventByEventKey, but logs a missing key at debug
     * level.
     */
    public static boolean trackEventByInternalKey(String eventKey, double revenue, String currency, String orderId) {
        if (AdjustHelper.getTokenMap().containsKey(eventKey)) {
            String token = AdjustHelper.getTokenMap().get(eventKey);
            return trackEvent(eventKey, token, revenue, currency, orderId);
        } else {
            Log.d(TAG, "no token by key: " + eventKey);
            return false;
        }
    }
}
