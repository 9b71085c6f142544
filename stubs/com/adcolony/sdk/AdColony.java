// Stand-in for the AdColony SDK 4 (not served by the registry): ad services are not rebuilt. Only the
// members the adapter calls; configure keeps the app id and zones, a configured zone fills at once, and
// every callback comes on the main thread. Privacy settings are logged (tag "AdColony").
package com.adcolony.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    static final Set<String> zones = new HashSet<>();
    static AdColonyRewardListener rewardListener;
    static AdColonyAppOptions appOptions;

    public static boolean configure(Application app, String appId, String... zoneIds) {
        if (app == null || appId == null) return false;
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static String getSDKVersion() {
        return "4.8.0";
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean setAppOptions(AdColonyAppOptions options) {
        appOptions = options;
        Log.i("AdColony", "app options: GDPR required " + options.gdprRequired + ", consent " + options.gdprConsentString);
        return true;
    }

    /** Only zones passed to configure are filled; other zones are not filled. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (zones.isEmpty()) return false;
        post(() -> {
            // A configured zone always fills here, with no ad request; the real SDK's fills depend
            // on its server.
            if (zones.contains(zoneId)) listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            else listener.onRequestNotFilled(new AdColonyZone(zoneId));
        });
        return true;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
