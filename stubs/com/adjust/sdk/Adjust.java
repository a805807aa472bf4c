package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Adjust's SDK (not served). It keeps what it is given: the config it was started with, the
 * events it tracks (while not paused they are sent, else they wait) and the attribution that Adjust's
 * server delivers, which a caller hands in with deliverAttribution.
 */
public class Adjust {
    private static AdjustConfig config;
    private static String adid;
    private static AdjustAttribution attribution;
    private static boolean paused = true;
    private static final List<AdjustEvent> pending = new ArrayList<>();
    private static final List<AdjustEvent> sent = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
    }

    public static AdjustConfig getConfig() {
        return config;
    }

    /** The device's Adjust id, or null before Adjust started. */
    public static String getAdid() {
        return adid;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    /** What Adjust's server does when it has attributed the install. */
    public static void deliverAttribution(AdjustAttribution newAttribution) {
        attribution = newAttribution;
        if (config != null && config.onAttributionChangedListener != null) {
            config.onAttributionChangedListener.onAttributionChanged(newAttribution);
        }
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void trackEvent(AdjustEvent event) {
        pending.add(event);
        if (!paused) {
            flush();
        }
    }

    /** The events sent so far, oldest first. */
    public static List<AdjustEvent> getSentEvents() {
        return sent;
    }

    public static void onPause() {
        paused = true;
    }

    public static void onResume() {
        paused = false;
        flush();
    }

    private static void flush() {
        sent.addAll(pending);
        pending.clear();
    }
}
