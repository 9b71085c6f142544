/*
 * Builds one tracking event by chaining addProperty calls that collect typed key/value pairs into
 * a Gson JsonObject, then send() passes the event name and that object to TKInternalManager for
 * HTTP delivery. A repeated key replaces the earlier value.
 */
package com.velsavan.tracking.provider.http;

import com.google.gson.JsonObject;
import com.velsavan.core.LogTool;
import com.velsavan.tracking.manager.TKInternalManager;

public class SDKTracker {

    String eventName;
    JsonObject parameters;

    /**
     * Parameters start empty, so calling send() without adding properties delivers an empty
     * object.
     */
    public SDKTracker(String eventName) {
        this.eventName = eventName;
        parameters = new JsonObject();
    }

    public SDKTracker addProperty(String key, boolean value){
        parameters.addProperty(key, value);
        return this;
    }

    public SDKTracker addProperty(String key, int value){
        parameters.addProperty(key, value);
        return this;
    }

    public SDKTracker addProperty(String key, float value){
        parameters.addProperty(key, value);
        return this;
    }

    public SDKTracker addProperty(String key, double value){
        parameters.addProperty(key, value);
        return this;
    }

    /**
     * Null or empty strings are skipped, leaving the key absent. Any exception is logged, and the
     * builder is still returned.
     */
    public SDKTracker addProperty(String key, String value){
        try {
            if (value!=null&&value.length()>0){
                parameters.addProperty(key, value);
            }
        } catch (Exception e){
            LogTool.e("ZEN:", e.getMessage());
        }
        return this;
    }

    public SDKTracker addProperty(String key, JsonObject value){
        parameters.add(key, value);
        return this;
    }

    /**
     * Sends the accumulated parameters as they stand at this call.
     */
    public void send() {
        TKInternalManager.trackSDKEventWithSdkHttp(eventName, parameters);
    }

}
