/*
 * Sets up the Umeng analytics library with the app key and the device locale, forwards Activity
 * pause and resume to it, and reports errors through it. Error reporting skips duplicates by
 * storing a hash of the version code plus the error text. init resets that stored hash to 0, so
 * after each launch the first error is reported unless its hash is exactly 0.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.events.Events;
import app.device.AppHelper;
import app.device.AppInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class PublishSdk {
    private static final String TAG = "appsflyer_PublishSdk";
    private static final String PUBLISH_VERSION = "2.0.7";

    public static void init(final Application application, final String umengAppKey) {
        final boolean isInDebug = AppInfo.isDebug(application);

        AppContextHolder.init(application);

        // A null key skips the Umeng setup, but event logging and the version event still run.
        if (umengAppKey != null) {
            String locale = null;
            // Each link in the chain is checked for null, and an empty or missing locale is passed
            // as null.
            if (application.getResources() != null && application.getResources().getConfiguration() != null && application.getResources().getConfiguration().locale != null) {
                locale = application.getResources().getConfiguration().locale.toString();
            }
            UMConfigure.init(application, umengAppKey, TextUtils.isEmpty(locale) ? null : locale, UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setEncryptEnabled(true);
            UMConfigure.setLogEnabled(isInDebug);
            MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
        }

        Events.init(application);

        // Resetting the stored hash lets an error reported during the last launch be reported once
        // more.
        AppHelper.saveInt(application, "KEY_REPORT_ERROR", 0);
        Log.v(TAG, "publish_version: " + PUBLISH_VERSION);

        Events.log("newbyear_lib_ver", new HashMap<String, Object>() {
            {
                put("name", "publish");
                put("value", PUBLISH_VERSION);
            }
        });
    }

    public static void onPause(final Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onResume(final Activity activity) {
        MobclickAgent.onResume(activity);
    }

    /**
     * Reports the error unless it is the same one that was reported last for this version.
     *
     * @param error the error text to report
     */
    public static void reportError(String error) {
        // For example, version code 12 and error "E" hash the string "12E". A repeat of that
        // string matches the stored value and is skipped, while any different error replaces the
        // stored value. So only back-to-back repeats are suppressed.
        int errorHash = (AppInfo.getVersionCode(AppContextHolder.getContext()) + error).hashCode();
        if (errorHash != AppHelper.getInt(AppContextHolder.getContext(), "KEY_REPORT_ERROR", 0)) {
            MobclickAgent.reportError(AppContextHolder.getContext(), error);
            AppHelper.saveInt(AppContextHolder.getContext(), "KEY_REPORT_ERROR", errorHash);
        }
    }
}
