/*
 * Routes every log call through one ComposedLogger that starts with a LogcatLogger and gains more
 * loggers through addLogger. The short overloads use the fixed tag. The tag overloads turn a null
 * tag or message into the text "null" via String.valueOf, and the format overloads build the
 * message before logging it.
 */
package com.velsavan.core;

import android.app.Activity;

import com.velsavan.core.logger.ComposedLogger;
import com.velsavan.core.logger.LogcatLogger;
import com.velsavan.core.logger.Logger;
import com.velsavan.core.logger.ThreadedComposeLogger;

/**
 * Static log facade of the SDK: each line goes to logcat and, on the logger thread, to the loggers
 * added (ZenApp adds the file logger).
 */
public class LogTool {
    private static final String TAG = "tortanix";

    private static final ComposedLogger logger = new ThreadedComposeLogger(new LogcatLogger());

    public static void addLogger(Logger l) {
        logger.addLogger(l);
    }

    /**
     * A format that does not match its arguments, such as "%d" with a String, makes String.format
     * throw; the raw format is logged instead, so a bad format does not throw out of the log call.
     */
    private static String format(String fmt, Object... args) {
        try {
            return String.format(fmt, args);
        } catch (Exception e) {
            return String.valueOf(fmt);
        }
    }

    /**
     * Tagless calls use the fixed TAG; there is no tagless w or v.
     */
    public static void e(String msg) { e(TAG, msg); }
    public static void d(String msg) { d(TAG, msg); }
    public static void i(String msg) { i(TAG, msg); }

    public static void e(String tag, String msg) { logger.e(String.valueOf(tag), String.valueOf(msg)); }
    public static void w(String tag, String msg) { logger.w(String.valueOf(tag), String.valueOf(msg)); }
    public static void i(String tag, String msg) { logger.i(String.valueOf(tag), String.valueOf(msg)); }
    public static void d(String tag, String msg) { logger.d(String.valueOf(tag), String.valueOf(msg)); }
    public static void v(String tag, String msg) { logger.v(String.valueOf(tag), String.valueOf(msg)); }

    public static void e(String tag, String fmt, Object... args) { e(tag, format(fmt, args)); }
    public static void i(String tag, String fmt, Object... args) { i(tag, format(fmt, args)); }
    public static void d(String tag, String fmt, Object... args) { d(tag, format(fmt, args)); }

    /** Shares the file logs (zipped) through the loggers that can share. */
    public static void shareLog(Activity activity) {
        logger.shareLog(activity);
    }
}
