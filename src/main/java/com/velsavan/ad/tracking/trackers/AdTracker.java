package com.velsavan.ad.tracking.trackers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velsavan.ad.model.ZMediationInfo;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.core.LogTool;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.model.bo.TKProvider;
import com.velsavan.tracking.model.po.TKEvent;

/**
 * Builds an ad event and hands it to the tracking module's "adsHTTP" provider.
 */
public class AdTracker {
    private final String eventName;
    protected final JsonObject parameters = new JsonObject();

    public AdTracker(String eventName) {
        this.eventName = eventName;
    }

    public AdTracker addProperty(String key, boolean value) {
        parameters.addProperty(key, value);
        return this;
    }

    public AdTracker addProperty(String key, String value) {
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
        if (adInstance == null || adInstance.adunit == null) {
            return this;
        }
        addProperty("adunit", adInstance.adunit.id);
        addProperty("partner", adInstance.adunit.partner);
        addProperty("ecpm", adInstance.getEcpm());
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
        TKManager tkManager = TKManager.getInstance();
        for (TKProvider provider : tkManager.getRegisteredProviders()) {
            if ("adsHTTP".equals(provider.getProviderName())) {
                tkManager.getEventDispatcher().trackEventByProvider(provider, null, new TKEvent(eventName, parameters));
                return;
            }
        }
        LogTool.w("tortanix", "AdTracker: no adsHTTP provider registered, event dropped: " + eventName);
    }
}
