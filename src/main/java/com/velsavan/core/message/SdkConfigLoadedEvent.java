/*
 * Message that carries a loaded SDK config; the getter returns the same JsonObject that was passed
 * to the constructor.
 */
package com.velsavan.core.message;

import com.google.gson.JsonObject;

public class SdkConfigLoadedEvent {
    private JsonObject sdkConfig;

    public SdkConfigLoadedEvent(JsonObject sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public JsonObject getSdkConfig() {
        return sdkConfig;
    }
}
