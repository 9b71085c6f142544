/*
 * Static logging entry points with empty bodies, so every tag, message and throwable passed in is
 * discarded.
 */
package com.velsavan.crosspromote;

// No-op logger.
public class ZenLog {

    public static void logInfo(String tag, String msg) {

    }

    public static void logError(String tag, String msg, Throwable e) {

    }

    public static void logWarning(String tag, String msg) {

    }
}
