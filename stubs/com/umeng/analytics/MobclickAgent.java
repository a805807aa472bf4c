package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's analytics agent (Umeng's SDK is not served). It records the events and errors it is
 * given, and whether the app is in the foreground.
 */
public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    /** An event it was given: its name and its parameters. */
    public static class Event {
        public final String name;
        public final Map<String, Object> params;

        Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }
    }

    public static EScenarioType scenarioType;
    public static boolean resumed;
    public static final List<Event> events = new ArrayList<>();
    public static final List<String> errors = new ArrayList<>();

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void onEventObject(Context context, String name, Map<String, Object> params) {
        events.add(new Event(name, params == null ? new HashMap<>() : new HashMap<>(params)));
    }

    public static void reportError(Context context, String error) {
        errors.add(error);
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static void onResume(Context context) {
        resumed = true;
    }
}
