/*
 * Message variant carrying a named event. The name is parceled after the base argument map and
 * returned as the event name. The recorder model it creates holds only a fixed provider string.
 */
package com.velsavan.tracking.manager.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsavan.tracking.model.po.TKEventRecorderModel;

public class TKSDKEventMessageFacebook extends TKSDKEventMessage  {

    public String name;

    protected TKSDKEventMessageFacebook(Parcel in) {
        super(in);
        // Read after the base map to mirror writeToParcel.
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TKSDKEventMessageFacebook> CREATOR = new Parcelable.Creator<TKSDKEventMessageFacebook>() {
        @Override
        public TKSDKEventMessageFacebook createFromParcel(Parcel in) {
            return new TKSDKEventMessageFacebook(in);
        }

        @Override
        public TKSDKEventMessageFacebook[] newArray(int size) {
            return new TKSDKEventMessageFacebook[size];
        }
    };

    @Override
    public TKEventRecorderModel createRecorderModel() {
        // The name is not copied into the model; callers that need it use getEventName.
        TKEventRecorderModel model = new TKEventRecorderModel();
        model.provider = "facebook";

        return model;
    }

    @Override
    public String getEventName() {
        return name;
    }
}
