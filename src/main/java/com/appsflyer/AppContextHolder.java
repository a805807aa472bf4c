package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Holds the application context and a Handler on the main thread for the whole SDK. */
public class AppContextHolder {
    private static Context context;
    private static Handler handler;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }
}
