/*
 * Holds one recorded tracking event for debug inspection, keeping its parameter sets as JSON text
 * so the object can go through Java serialization. The two static factories stamp a fresh random
 * UUID and the current time, and turn the given Gson objects into strings. The getters parse those
 * strings back into JsonObject instances on first use and cache them. After deserialization the
 * caches are null again, so the first getter call parses the text again.
 */
package com.velsavan.tracking.manager.debug;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.tracking.model.po.TKEventRecorderModel;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class TKDebugEventLog implements Serializable {

    UUID uuid;
    String name;
    String provider;
    Date recordTime;
    TKEventRecorderModel model;
    String jsonParams;
    String jsonCommonParams;
    String jsonStandardParams;
    /**
     * Transient caches are not written by serialization and are rebuilt from the matching json
     * string on first access.
     */
    transient JsonObject params;
    transient JsonObject commonParams;
    transient JsonObject standardParams;


    public TKDebugEventLog(UUID uuid) {
        this.uuid =  uuid;
    }

    /**
     * Null or empty text gives a new empty object rather than null, so a log made without standard
     * params still yields {}. Any other text must parse to a JSON object, or Gson throws.
     */
    private JsonObject getJsonObjectFromString(String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty()) {
            return new JsonObject();
        }

        return JsonParser.parseString(jsonStr).getAsJsonObject();
    }


    /**
     * Parses once and then returns the same instance, so edits to the returned object stay in
     * memory but never reach the string that gets serialized.
     */
    public JsonObject getStandardParams() {
        if (standardParams == null) {
            standardParams = getJsonObjectFromString(jsonStandardParams);
        }
        return standardParams;
    }


    public JsonObject getCommonParams() {
        if (commonParams == null) {
            commonParams = getJsonObjectFromString(jsonCommonParams);
        }

        return commonParams;
    }

    public JsonObject getParams() {
        if (params == null) {
            params = getJsonObjectFromString(jsonParams);
        }

        return params;
    }

    public String getName()  {
        return name;
    }

    public String getProvider() {
        return provider;
    }

    public Date getTimestamp() {
        return this.recordTime;
    }

    public TKEventRecorderModel getModel() {
        return model;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Leaves the standard parameter string null, which getStandardParams reports as an empty
     * object. Both JsonObject arguments must be non-null because toString is called on them.
     */
    static public TKDebugEventLog createEventLog(String provider, TKEventRecorderModel eventModel, String name, JsonObject commonParams, JsonObject params) {
        TKDebugEventLog eventLog = new TKDebugEventLog(UUID.randomUUID());

        eventLog.provider = provider;
        eventLog.model = eventModel;
        eventLog.name = name;
        eventLog.jsonCommonParams = commonParams.toString();
        eventLog.jsonParams = params.toString();
        eventLog.recordTime = new Date();

        return eventLog;
    }

    static public TKDebugEventLog createStandardEventLog(String provider, TKEventRecorderModel eventModel, String name, JsonObject stardandParams, JsonObject commonParams, JsonObject params) {
        TKDebugEventLog eventLog = new TKDebugEventLog(UUID.randomUUID());

        eventLog.provider = provider;
        eventLog.model = eventModel;
        eventLog.name = name;
        eventLog.jsonStandardParams = stardandParams.toString();
        eventLog.jsonCommonParams = commonParams.toString();
        eventLog.jsonParams = params.toString();
        eventLog.recordTime = new Date();

        return eventLog;
    }

}
