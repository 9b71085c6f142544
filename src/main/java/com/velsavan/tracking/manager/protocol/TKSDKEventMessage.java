/*
 * Base for per-provider event messages. It parcels a free-form argument map, and subclasses append
 * their own fields after it. Each subclass supplies an event name and a recorder model, and
 * getJsonArgs converts the arguments to a Gson object.
 */
package com.velsavan.tracking.manager.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.velsavan.tracking.model.po.TKEventRecorderModel;

import java.util.HashMap;
import java.util.Map;

public abstract class TKSDKEventMessage implements Parcelable {

    public Map<String, Object> args;

    /**
     * Subclasses call this first and then read their own fields, matching writeToParcel, which
     * writes the map before subclasses add theirs.
     */
    protected TKSDKEventMessage(Parcel in) {
        args = new HashMap<>();
        in.readMap(args, Map.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(args);
    }

    public abstract TKEventRecorderModel createRecorderModel();

    public JsonObject getJsonArgs() {
        // A null map yields an empty object. Otherwise Gson converts the values with its default
        // rules.
        if (this.args == null) {
            return new JsonObject();
        }

        Gson gson = new GsonBuilder().create();
        return gson.toJsonTree(this.args).getAsJsonObject();
    }

    public abstract String getEventName();
}
