/*
 * One-shot entry point that starts every sub-SDK in a fixed order. Context and event logging come
 * first, then ads, the attribution listener, Adjust, the publishing analytics and mediation. The
 * socket, time sync, reconnect, billing and message-handling singletons follow, then a network
 * change receiver. A static flag makes any later init call return at once.
 */
package com.appsflyer;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.events.Events;
import com.appsflyer.socket.NetworkChangedReceiver;
import com.appsflyer.socket.SocketReconnector;
import com.appsflyer.socket.WebSocketClient;

import app.event.AdsInitializer;
import codec.StringDecoder;
import app.device.AppHelper;
import json.GsonHelper;
import app.runtime.BillingManager;
import app.runtime.EnvironmentChecker;
import app.runtime.JsonMessageHandler;
import app.runtime.TimeSyncManager;
import app.tracking.StuffTurnManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Unified Game SDK entry point.
 */
public class GameSdk {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Shared JSON helper, handed out through getGson.
     */
    private static final GsonHelper GSON = new GsonHelper();

    /**
     * Set before any setup step runs, so if a call throws partway, a later init will not retry.
     */
    private static boolean INITED = false;

    public static GsonHelper getGson() {
        return GSON;
    }

    /**
     * Short form that takes the app key and the Adjust token from decoded constants.
     */
    public static void init(final Application application, final boolean isInDebug) {
        init(application, isInDebug, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    public static void init(final Application application, final boolean isInDebug, final String publishAppKey, final String adjustToken) {
        if (INITED) {
            return;
        }
        INITED = true;

        AppContextHolder.init(application);
        Events.setLogDebug(isInDebug);
        Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        GsonHelper.configure(StringDecoder.decode(new byte[]{}, ""), false);

        AdsInitializer.getInstance().init();

        // Registered before AdjustSdk.init, so an attribution reported during startup already
        // refreshes StuffTurnManager.
        AdjustSdk.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                StuffTurnManager.getInstance().refreshStuffTurn();
            }
        });

        Events.init(application);

        // Login state is reset to logged-out only when the environment check passes.
        if (EnvironmentChecker.getInstance().isSupported()) {
            Events.onLoginStateChanged(false);
        }

        AdjustSdk.init(application, adjustToken);
        PublishSdk.init(application, publishAppKey);

        // Mediation starts only if the decoded JSON parses into a map. On null, an error is logged
        // and startup goes on without mediation.
        final Map<String, String> mediationKeyMap = AppHelper.parseJsonToMap(StringDecoder.decode(new byte[]{}, ""));
        if (mediationKeyMap != null) {
            MediationSdk.init(application, mediationKeyMap);
        } else {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        }

        WebSocketClient.getInstance().init();
        TimeSyncManager.getInstance().init();
        SocketReconnector.getInstance().init();
        BillingManager.getInstance().init();
        JsonMessageHandler.getInstance().init();

        // No reference to the receiver is kept here.
        new NetworkChangedReceiver(application);

        LogTools.v(TAG, StringDecoder.decode(new byte[]{}, "") + AppHelper.getMetaDataValue(application, StringDecoder.decode(new byte[]{}, "")));

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        };
        Events.log(StringDecoder.decode(new byte[]{}, ""), params);
    }
}
