// Stand-in for the InMobi SDK 10 (the registry serves only 7.x): ad services are not rebuilt. Only the
// members the adapter calls; init with an account id succeeds, placements fill once initialised, and
// every callback comes on the main thread.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InMobiSdk {
    public enum LogLevel { ERROR, DEBUG }

    static boolean initialized;
    static JSONObject consent;
    static LogLevel logLevel = LogLevel.ERROR;

    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        consent = consentObject;
        post(() -> {
            initialized = accountId != null && !accountId.isEmpty();
            if (listener != null) listener.onInitializationComplete(initialized ? null : new Error("Invalid account id"));
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static String getVersion() {
        return "10.7.8";
    }

    public static void setLogLevel(LogLevel level) {
        // Only stored here; InMobi applies it to its own logging.
        logLevel = level;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
