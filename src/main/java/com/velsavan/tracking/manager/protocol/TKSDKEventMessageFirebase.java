/*
 * Named message variant laid out like the other named ones. The base argument map is parceled
 * first and the name after it. The name is returned as the event name, and the recorder model
 * carries only a fixed provider string.
 */
package com.velsavan.tracking.manager.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsavan.tracking.model.po.TKEventRecorderModel;

public class TKSDKEventMessageFirebase extends TKSDKEventMessage {

    public String name;

    protected TKSDKEventMessageFirebase(Parcel in) {
        super(in);
        // Must follow super(in), because writeToParcel writes the name after the map.
        name = in.readString();
    }

    @Override
    public String getEventName() {
        return name;
    }

    @Override
    public TKEventRecorderModel createRecorderModel() {
        TKEventRecorderModel model = new TKEventRecorderModel();
        // The event name is not placed in the model.
        model.provider = "firebase";

        return model;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<TKSDKEventMessageFirebase> CREATOR = new Parcelable.Creator<TKSDKEventMessageFirebase>() {
        @Override
        public TKSDKEventMessageFirebase createFromParcel(Parcel in) {
            return new TKSDKEventMessageFirebase(in);
        }

        @Override
        public TKSDKEventMessageFirebase[] newArray(int size) {
            return new TKSDKEventMessageFirebase[size];
        }
    };
}
