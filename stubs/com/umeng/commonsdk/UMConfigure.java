/*
 * init keeps only the key and channel, ignoring device type and push secret.
 */
package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for Umeng's analytics start (Umeng's SDK is not served): keeps its settings. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static String channel;
    public static boolean encryptEnabled;
    public static boolean logEnabled;

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
