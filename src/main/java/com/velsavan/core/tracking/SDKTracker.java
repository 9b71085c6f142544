/*
 * Builds one named event by chaining addProperty calls into a JsonObject, then send hands the name
 * and parameters to the SDKEventSender stored by setEventSender. That sender is shared by every
 * tracker, so it must be set before send; otherwise the event is only logged as an error.
 */
package com.velsavan.core.tracking;

import com.google.gson.JsonObject;
import com.velsavan.core.LogTool;

public class SDKTracker {

    /**
     * Static, so one sender set anywhere serves all trackers; it stays until setEventSender
     * replaces it, and null stops sending.
     */
    static SDKEventSender sdkEventSender;
    String eventName;
    JsonObject parameters;

    public SDKTracker(String eventName) {
        this.eventName = eventName;
        parameters = new JsonObject();
    }

    public SDKTracker addProperty(String key, boolean value) {
        parameters.addProperty(key, value);
        return this;
    }

    public SDKTracker addProperty(String key, int value) {
        parameters.addProperty(key, value);
        return this;
    }

    public SDKTracker addProperty(String key, long value) {
        parameters.addProperty(key, value);
        return this;
    }

    public SDKTracker addProperty(String key, float value) {
        parameters.addProperty(key, value);
        return this;
    }

    public SDKTracker addProperty(String key, double value) {
        parameters.addProperty(key, value);
        return this;
    }

    /**
     * Null or empty strings are skipped, so the key is left out of the event rather than sent
     * blank.
     */
    public SDKTracker addProperty(String key, String value) {
        try {
            if (value != null && value.length() > 0) {
                parameters.addProperty(key, value);
            }
        }catch (Exception e) {
            LogTool.e("tortanix", e.getMessage());
        }

        return this;
    }

    public SDKTracker addProperty(String key, JsonObject value) {
        parameters.add(key, value);
        return this;
    }

    public static void setEventSender(SDKEventSender sdkEventSender) {
        SDKTracker.sdkEventSender = sdkEventSender;
    }

    public void send() {
        if (sdkEventSender != null) {
            sdkEventSender.sendEvent(eventName, parameters);
        } else {
            LogTool.e("tortanix","no sdk event sender existed. confirm TKManager is registered and initialized.");
        }
    }
}
