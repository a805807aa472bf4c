/*
 * Passes a tag and message straight to android.util.Log at debug or verbose level.
 */
package com.appsflyer;

import android.util.Log;

/** The SDK's log lines. */
public class LogTools {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
