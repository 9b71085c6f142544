// Stand-in for the Smaato NextGen SDK 22 (not served by the registry): ad services are not rebuilt. Only
// the members the adapter calls; init with a publisher id makes ad spaces fill, and every callback comes
// on the main thread.
package com.smaato.sdk.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class SmaatoSdk {
    static String publisherId;
    static Config config;
    static boolean gpsEnabled;

    public static void init(Application application, Config config, String publisherId) {
        SmaatoSdk.config = config;
        SmaatoSdk.publisherId = publisherId;
    }

    public static boolean isInitialized() {
        return publisherId != null && !publisherId.isEmpty();
    }

    public static void setGPSEnabled(boolean enabled) {
        // Only stored here; Smaato uses it for location access.
        gpsEnabled = enabled;
    }

    public static String getVersion() {
        return "22.7.0";
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
