package com.velsavan.tracking.utils;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class JsonObjectUtils {
    public static Bundle toBundle(JsonObject jsonObject) {
        return toBundle(jsonObject, new Bundle());
    }
    /**
     * Change the existing bundle object with attribute values from jsonObject
     */
    public static Bundle toBundle(JsonObject jsonObject, Bundle bundle) {
        // Values are copied by type: nested objects become nested Bundles, primitives are copied
        // by kind (a boolean as 1 or 0: Facebook's app events take only strings and numbers), and
        // JSON arrays and nulls are skipped.
        for(String key : jsonObject.keySet()) {
            JsonElement el = jsonObject.get(key);
            if (el.isJsonObject()) {
                bundle.putBundle(key, toBundle(el.getAsJsonObject()));
            } else if (jsonObject.get(key).isJsonPrimitive()) {
                JsonPrimitive primitive = el.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    // Every number is stored as a double, so an int level of 5 comes back out as
                    // 5.0.
                    bundle.putDouble(key, primitive.getAsDouble());
                } else if (primitive.isString()) {
                    bundle.putString(key, primitive.getAsString());
                } else if (primitive.isBoolean()) {
                    bundle.putInt(key, primitive.getAsBoolean() ? 1 : 0);
                }
            }
        }

        return bundle;
    }

    /**
     * The conflict resolution to use when merging JsonObjects
     *
     * THROW_EXCEPTION - throws a JsonObjectExtensionConflictException
     * PREFER_FIRST_OBJ - the first object's value wins
     * PREFER_SECOND_OBJ - the second object's value wins
     * PREFER_NON_NULL - use the second value only if the first is null and the second is not
     */
    public enum ConflictStrategy {
        THROW_EXCEPTION,
        PREFER_FIRST_OBJ,
        PREFER_SECOND_OBJ,
        PREFER_NON_NULL
    }

    /**
     *
     *This is an exception that occurs when the ConflictStrategy is THROW_EXCEPTION and the key
     * exists in both objects being merged
     */
    public static class JsonObjectExtensionConflictException extends Exception {
        public JsonObjectExtensionConflictException(String message) {
            super(message);
        }
    }

    /**
     * Extend an existing JsonObject (Destructive to first param in the worst case).
     * Uses the given ConflictStrategy
     */
    public static void extendJsonObject(JsonObject objectToExtend, ConflictStrategy conflictStrategy, JsonObject... objectsToExtendWith) throws JsonObjectExtensionConflictException {
        for(JsonObject objectToExtendWith : objectsToExtendWith) {
            extendJsonObject(objectToExtend, objectToExtendWith, conflictStrategy);
        }
    }

    /**
     * Adds the attributes of 'objectToExtendWith' to 'objectToExtend'
     * DESTRUCTIVE TO objectToExend
     */
    private static void extendJsonObject(JsonObject objectToExtend, JsonObject objectToExtendWith, ConflictStrategy conflictStrategy) throws JsonObjectExtensionConflictException {
        // Keys missing from the target are added by reference, so the target ends up sharing
        // elements with the source.
        for (Map.Entry<String, JsonElement> entry : objectToExtendWith.entrySet()) {
            String key = entry.getKey();
            JsonElement valueToExtendWith = entry.getValue();

            if (objectToExtend.has(key)) {
                JsonElement valueToExtend = objectToExtend.get(key);
                // Two arrays under the same key are concatenated, never put through the strategy:
                // [1] merged with [2] gives [1,2].
                if (valueToExtend.isJsonArray() && valueToExtendWith.isJsonArray()) {
                    JsonArray valueToExtendAsArray = valueToExtend.getAsJsonArray();
                    JsonArray valueToExtendWithAsArray = valueToExtendWith.getAsJsonArray();
                    for (int i = 0; i < valueToExtendWithAsArray.size(); i++) {
                        valueToExtendAsArray.add(valueToExtendWithAsArray.get(i));
                    }
                } else if (valueToExtend.isJsonObject() && valueToExtendWith.isJsonObject()) {
                    // Two objects under the same key are merged recursively with the same
                    // strategy, which is how conflicts deep in the tree get resolved.
                    extendJsonObject(valueToExtend.getAsJsonObject(), valueToExtendWith.getAsJsonObject(), conflictStrategy);
                } else {
                    // Only mixed or primitive pairs reach the strategy; a JSON null against an
                    // object or array also comes here.
                    handleMergeConflict(key, objectToExtend, valueToExtend, valueToExtendWith, conflictStrategy);
                }
            } else {
                objectToExtend.add(key, valueToExtendWith);
            }
        }
    }

    private static void handleMergeConflict(String key, JsonObject objectToExtend, JsonElement valueToExtend, JsonElement valueToExtendWith, ConflictStrategy conflictStrategy) throws JsonObjectExtensionConflictException {
        // handle conflict based on the strategy
        switch (conflictStrategy) {
            case PREFER_FIRST_OBJ:
                // Do Nothing, we're not gonna throw on this one we're just ignoring one of the values
                break;
            case PREFER_SECOND_OBJ:
                objectToExtend.add(key, valueToExtendWith);
                break;
            case PREFER_NON_NULL:
                // The new value wins only when the existing value is JSON null and the incoming
                // one is not, so two non-null values keep the first.
                if (valueToExtend.isJsonNull() && !valueToExtendWith.isJsonNull()) {
                    objectToExtend.add(key, valueToExtendWith);
                }
                break;
            case THROW_EXCEPTION:
                // Entries merged before this key stay in the target, so a throw can leave it
                // partly extended.
                throw new JsonObjectExtensionConflictException("Key " + key + " exists in both objects and the conflict resolution strategy is " + conflictStrategy);
            default:
                throw new UnsupportedOperationException("The conflict strategy " + conflictStrategy + " is unknown and cannot be processed");
        }
    }
}
