package com.velsavan.tracking.manager;

import com.google.gson.JsonObject;
import com.velsavan.core.LogTool;
import com.velsavan.tracking.TKConstants;
import com.velsavan.tracking.model.po.TKEvent;

/**
 * The SDK's own events go to the in-house "sdkHTTP" provider; when none is registered the
 * dispatcher logs and skips them, as it does for any missing provider.
 */
public class TKInternalManager {

    public static void trackSDKEventWithSdkHttp(String eventName, JsonObject parameters) {
        trackSDKEventWithSdkHttp(new TKEvent(eventName, parameters));
    }

    public static void trackSDKEventWithSdkHttp(TKEvent event) {
        TKManager manager = TKManager.getInstance();
        TKEventDispatcher dispatcher = manager.getEventDispatcher();
        // Null until TKManager.initOnApplicationCreated has run. The event is dropped, not queued.
        if (dispatcher == null) {
            LogTool.e("tortanix", "trackSDKEventWithSdkHttp " + event.getName() + " failed, TKManager is not initialized.");
            return;
        }
        // getProvider returns null when no sdkHTTP provider is registered. That null goes to the
        // dispatcher unchanged.
        dispatcher.trackEventByProvider(manager.getProviderManager().getProvider(TKConstants.ZENTRACKING_PROVIDER_SDK_HTTP), null, event);
    }
}
