// Stand-in for the Mintegral SDK 16 (not served by the registry): ad services are not rebuilt. Only the
// members the adapter calls; init with an app id and key succeeds, units fill once initialised, and every
// callback comes on the main thread. Privacy settings are logged (tag "Mintegral").
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private boolean initialized;
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        post(() -> {
            initialized = config.get("appId") != null && config.get("appKey") != null;
            if (listener == null) return;
            if (initialized) listener.onInitSuccess();
            else listener.onInitFail("appId or appKey is missing");
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Consent and do-not-track are only logged here; Mintegral applies them to its ad requests.
     */
    public void setConsentStatus(Context context, int status) {
        Log.i("Mintegral", "consent status " + status);
    }

    public void setDoNotTrackStatus(boolean status) {
        Log.i("Mintegral", "do not track " + status);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
