package com.appsflyer.adjust;

import java.util.HashMap;
import java.util.Map;

/** Keeps the Adjust event tokens of the SDK's event keys. */
public class AdjustHelper {
    private static Map<String, String> tokenMap = new HashMap<>();

    public static void setTokenMap(Map<String, String> map) {
        tokenMap = map;
    }

    public static Map<String, String> getTokenMap() {
        return tokenMap;
    }
}
