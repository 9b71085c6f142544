package com.velsavan.core.tracking;

import com.google.gson.JsonObject;

/**
 * Interface to send sdk events.
 */
public interface SDKEventSender {
    /**
     * Receives each event built by SDKTracker.send().
     */
    void sendEvent(String eventName, JsonObject parameters);
}
