package com.velsavan.tracking.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Fluent wrapper around a Gson JsonObject; every add returns this so calls can be chained.
 */
public class JsonObjectBuilder {
    private JsonObject jsonObject;

    /**
     * Initialize a JsonObjectBuilder with an empty JsonObject
     */
    public JsonObjectBuilder() {
        jsonObject = new JsonObject();
    }

    /**
     * Initialize a JsonObjectBuilder with an existing JsonObject
     */
    public JsonObjectBuilder(JsonObject jsonObject) {
        // The given object is stored as is, so later adds change the caller's object too.
        this.jsonObject = jsonObject;
    }

    /**
     * helper method that adds a key, value pair to the JsonObject
     *
     * @param value String
     * @return updated JsonObjectBuilder
     */
    public JsonObjectBuilder addKeyValue(String key, String value) {
        // Adding a key that is already present replaces its earlier value.
        jsonObject.addProperty(key, value);
        return this;
    }

    /**
     * @param value Number
     * @return updated JsonObjectBuilder
     */
    public JsonObjectBuilder addKeyValue(String key, Number value) {
        jsonObject.addProperty(key, value);
        return this;
    }

    /**
     * @param value Boolean
     * @return updated JsonObjectBuilder
     */
    public JsonObjectBuilder addKeyValue(String key, boolean value) {
        jsonObject.addProperty(key, value);
        return this;
    }

    /**
     * @param element JsonElement
     * @return updated JsonObjectBuilder
     */
    public JsonObjectBuilder add(String key, JsonElement element) {
        jsonObject.add(key, element);
        return this;
    }

    /**
     * @return JsonObject instance
     */
    public JsonObject build() {
        // Returns the live object rather than a snapshot, so adds made after build still show up
        // in it.
        return jsonObject;
    }
}
