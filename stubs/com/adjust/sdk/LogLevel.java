package com.adjust.sdk;

/** Stand-in for Adjust's log levels (Adjust's SDK is not served). */
public enum LogLevel {
    VERBOSE, INFO, WARN, ERROR
}
