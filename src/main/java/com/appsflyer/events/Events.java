package com.appsflyer.events;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import app.device.AppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's analytics events. They go to the analytics SDK that PublishSdk starts (Umeng's MobclickAgent),
 * and to Logcat when debug logging is on.
 */
public class Events {
    private static final String TAG = "appsflyer_Events";
    private static final String KEY_USER_STATUS = "events_status_";
    private static final String KEY_USER_EVENT = "events_count_";

    private static Context context;
    private static boolean logDebug = false;

    public static void init(Application application) {
        context = application;
    }

    public static void setLogDebug(boolean debug) {
        logDebug = debug;
    }

    /** The player's login state, kept as a user status. */
    public static void onLoginStateChanged(boolean loggedIn) {
        logUserStatus("LoginState", String.valueOf(loggedIn), true);
    }

    public static void log(String name, Map<String, Object> params) {
        if (logDebug) {
            Log.v(TAG, name + ": " + params);
        }
        MobclickAgent.onEventObject(context, name, params);
    }

    /**
     * Reports a status of the user, such as the attribution channel.
     *
     * @param onlyChanged when true, a value equal to the one reported last is not reported again
     */
    public static void logUserStatus(String key, String value, boolean onlyChanged) {
        if (onlyChanged && TextUtils.equals(value, AppHelper.getString(context, KEY_USER_STATUS + key, null))) {
            return;
        }
        AppHelper.saveString(context, KEY_USER_STATUS + key, value);
        Map<String, Object> params = new HashMap<>();
        params.put("value", value);
        log(key, params);
    }

    /**
     * Reports that a user event happened count times.
     *
     * @param accumulate when true, the count is added to the total kept so far and the total is reported
     */
    public static void logUserEvent(String name, int count, boolean accumulate) {
        int total = accumulate ? AppHelper.getInt(context, KEY_USER_EVENT + name, 0) + count : count;
        AppHelper.saveInt(context, KEY_USER_EVENT + name, total);
        Map<String, Object> params = new HashMap<>();
        params.put("count", total);
        log(name, params);
    }
}
