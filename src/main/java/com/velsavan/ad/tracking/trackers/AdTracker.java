/*
 * Collects an ad event's properties into a JSON object through chained addProperty and
 * setAdInstance calls. send() dispatches the event through the tracking manager to the provider
 * named "adsHTTP". If that provider is not registered yet, the event is parked in a static queue
 * shared by all trackers, and sendPending() drains it once the provider exists. The queue's lock
 * covers both the provider check with queueing and the drain's copy-and-clear.
 */
package com.velsavan.ad.tracking.trackers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velsavan.ad.model.ZMediationInfo;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.core.LogTool;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.model.bo.TKProvider;
import com.velsavan.tracking.model.po.TKEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an ad event and hands it to the tracking module's "adsHTTP" provider, or keeps it until
 * that provider is registered.
 */
public class AdTracker {
    /** Events sent before the adsHTTP provider is registered (the config load at start). */
    private static final List<TKEvent> PENDING = new ArrayList<>();
    private final String eventName;
    /**
     * Shared with subclasses, which read and extend it before calling send(), as
     * AdRevenueAccuTracker does with "adType".
     */
    protected final JsonObject parameters = new JsonObject();

    public AdTracker(String eventName) {
        this.eventName = eventName;
    }

    public AdTracker addProperty(String key, boolean value) {
        parameters.addProperty(key, value);
        return this;
    }

    public AdTracker addProperty(String key, String value) {
        // Null or empty strings add no key at all, so a missing value never appears as an empty
        // field.
        if (value != null && !value.isEmpty()) {
            parameters.addProperty(key, value);
        }
        return this;
    }

    public AdTracker addProperty(String key, float value) {
        parameters.addProperty(key, value);
        return this;
    }

    public AdTracker addProperty(String key, double value) {
        parameters.addProperty(key, value);
        return this;
    }

    public AdTracker addProperty(String key, JsonArray value) {
        parameters.add(key, value);
        return this;
    }

    public AdTracker addProperty(String key, JsonObject value) {
        parameters.add(key, value);
        return this;
    }

    /**
     * Adds the instance's adunit and, for a mediated instance, its mediation info.
     */
    public AdTracker setAdInstance(AdInstance adInstance) {
        // A null instance or adunit adds nothing and the tracker stays usable.
        if (adInstance == null || adInstance.adunit == null) {
            return this;
        }
        addProperty("adunit", adInstance.adunit.id);
        addProperty("partner", adInstance.adunit.partner);
        addProperty("ecpm", adInstance.getEcpm());
        // Mediation info is read only for mediation instances. A null result adds no
        // "mediationInfo" block, and the instance's own adunit fields are kept either way.
        ZMediationInfo info = adInstance.isMediationInstance() ? adInstance.getMediationInfo() : null;
        if (info != null) {
            JsonObject mediationInfo = new JsonObject();
            mediationInfo.addProperty("provider", info.getProvider());
            mediationInfo.addProperty("networkName", info.getNetworkName());
            mediationInfo.addProperty("revenue", info.getRevenue());
            mediationInfo.addProperty("creativeId", info.getCreativeId());
            mediationInfo.addProperty("adReviewCreativeId", info.getAdReviewCreativeId());
            mediationInfo.addProperty("adUnitId", info.getNetworkPlacementId());
            parameters.add("mediationInfo", mediationInfo);
        }
        return this;
    }

    public void send() {
        TKEvent event = new TKEvent(eventName, parameters);
        TKProvider provider;
        // Looking up the provider and queueing happen under the same lock that sendPending uses to
        // copy and clear, so the queue is never changed in the middle of a drain.
        synchronized (PENDING) {
            provider = adsHTTP();
            if (provider == null) {
                LogTool.i("tortanix", "AdTracker: no adsHTTP provider registered yet, event queued: " + eventName);
                PENDING.add(event);
                return;
            }
        }
        // Dispatch happens outside the lock, so a slow dispatcher does not block other trackers
        // from queueing.
        TKManager.getInstance().getEventDispatcher().trackEventByProvider(provider, null, event);
    }

    /**
     * Sends the events queued before the adsHTTP provider was registered; called once it is.
     */
    public static void sendPending() {
        List<TKEvent> events;
        synchronized (PENDING) {
            // The queue is copied and cleared under the lock and dispatched afterwards. Events
            // queued during dispatch wait in the queue until the next call.
            events = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        // The provider is looked up once and used for every queued event.
        TKProvider provider = adsHTTP();
        for (TKEvent event : events) {
            TKManager.getInstance().getEventDispatcher().trackEventByProvider(provider, null, event);
        }
    }

    private static TKProvider adsHTTP() {
        // The provider is found by a linear scan for the name "adsHTTP"; null means it is not
        // registered.
        for (TKProvider provider : TKManager.getInstance().getRegisteredProviders()) {
            if ("adsHTTP".equals(provider.getProviderName())) {
                return provider;
            }
        }
        return null;
    }
}
