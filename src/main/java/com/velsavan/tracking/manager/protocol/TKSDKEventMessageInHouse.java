/*
 * Named message variant for the in-house channel. It parcels the base argument map and then its
 * name, returns the name as the event name, and builds a recorder model tagged only with a
 * provider string.
 */
package com.velsavan.tracking.manager.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsavan.tracking.model.po.TKEventRecorderModel;

public class TKSDKEventMessageInHouse extends TKSDKEventMessage {

    public String name;

    protected TKSDKEventMessageInHouse(Parcel in) {
        super(in);
        // Read after the base map, in the same order writeToParcel uses.
        name = in.readString();
    }

    @Override
    public TKEventRecorderModel createRecorderModel() {
        TKEventRecorderModel model = new TKEventRecorderModel();
        // The provider string set here is not the in_house label that TKSDKEvent uses for this
        // message's section in its debug rows.
        model.provider = "sdkHTTP";

        return model;
    }

    @Override
    public String getEventName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<TKSDKEventMessageInHouse> CREATOR = new Parcelable.Creator<TKSDKEventMessageInHouse>() {
        @Override
        public TKSDKEventMessageInHouse createFromParcel(Parcel in) {
            return new TKSDKEventMessageInHouse(in);
        }

        @Override
        public TKSDKEventMessageInHouse[] newArray(int size) {
            return new TKSDKEventMessageInHouse[size];
        }
    };


}
