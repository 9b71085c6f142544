// Stand-in for the Vungle (Liftoff) SDK 7 (not served by the registry): ad services are not rebuilt. Only
// the members the adapters call; init with an app id succeeds, loads fill once initialised, a loaded ad
// plays once, and every callback comes on the main thread.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VungleAds {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        post(() -> {
            initialized = appId != null && !appId.isEmpty();
            if (initialized) listener.onSuccess();
            else listener.onError(new VungleError("App id is invalid"));
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
