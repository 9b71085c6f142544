/*
 * Tracking provider for the game: purchase, level, social login and generic events are turned into
 * Gson JSON parameters and sent through TKManager. Lifecycle calls do nothing, and user flags and
 * properties are only logged.
 */
package com.tortanix.connect;

import android.os.Bundle;

import com.brilano.tortanix.ZenLog;
import com.brilano.tracking.ZenTrackingProviderBase;
import com.google.gson.JsonObject;
import com.velsavan.core.ZenRuntimeProperties;
import com.velsavan.tracking.manager.TKManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's tracking provider: hands the game's tracking calls on to the tracking SDK.
 */
public class TrackingWrapper extends ZenTrackingProviderBase {

    /**
     * Reads the Adjust id from the SDK's runtime properties.
     */
    public static String getAdjustId() {
        return ZenRuntimeProperties.getAdjustId();
    }

    /**
     * Every tracked event passes through here to TKManager.
     */
    private static void trackEvent(String event, JsonObject params) {
        TKManager.getInstance().trackEvent(event, params);
    }

    /**
     * The lifecycle callbacks are left empty, so tracking needs no lifecycle forwarding here.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setExistingUser(boolean existingUser) {
        // Only logged; nothing is sent to the tracking SDK.
        ZenLog.print(TAG, "setExistingUser: " + existingUser);
    }

    @Override
    public void onEventSocialLogin(String network, String event) {
        // The caller picks the event name, and the network is sent as its only parameter.
        JsonObject params = new JsonObject();
        params.addProperty("network", network);
        trackEvent(event, params);
    }

    @Override
    public void onEventPurchase(String sku, String title, float price, String currency, String orderid, String paymethod) {
        JsonObject params = new JsonObject();
        // The price goes in as a JSON number, while the other fields go in as strings.
        params.addProperty("revenue", price);
        params.addProperty("currency", currency);
        params.addProperty("sku", sku);
        params.addProperty("title", title);
        params.addProperty("orderId", orderid);
        params.addProperty("payMethod", paymethod);
        trackEvent("purchase", params);
    }

    @Override
    public void logLevelAchieveEvent(String levelID, String levelName, String score) {
        JsonObject params = new JsonObject();
        params.addProperty("level", levelID);
        params.addProperty("levelName", levelName);
        params.addProperty("score", score);
        // named as the game's event tokens and the tracking config name level events
        trackEvent("level" + levelID + "_achieved", params);
    }

    @Override
    public void setUserProperty(String name, String value) {
        // Only logged; the property is not passed to TKManager.
        ZenLog.print(TAG, "setUserProperty: " + name + "=" + value);
    }

    @Override
    public void onEventCommon(String event, HashMap<String, String> map) {
        JsonObject params = new JsonObject();
        // A null map sends the event with an empty parameter object.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addProperty(entry.getKey(), entry.getValue());
            }
        }
        trackEvent(event, params);
    }
}
