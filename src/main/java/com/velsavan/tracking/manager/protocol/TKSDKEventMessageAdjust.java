/*
 * Message variant identified by an event token rather than a name. The token is parceled after the
 * base argument map, serves as the event name, and is copied into the recorder model along with a
 * fixed provider string.
 */
package com.velsavan.tracking.manager.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsavan.tracking.model.po.TKEventRecorderModel;

public class TKSDKEventMessageAdjust extends TKSDKEventMessage {

    public String event_token;

    protected TKSDKEventMessageAdjust(Parcel in) {
        super(in);

        // Must come after super(in), because writeToParcel writes the token after the base map.
        event_token = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(event_token);
    }

    public static final Parcelable.Creator<TKSDKEventMessageAdjust> CREATOR = new Parcelable.Creator<TKSDKEventMessageAdjust>() {
        @Override
        public TKSDKEventMessageAdjust createFromParcel(Parcel in) {
            return new TKSDKEventMessageAdjust(in);
        }

        @Override
        public TKSDKEventMessageAdjust[] newArray(int size) {
            return new TKSDKEventMessageAdjust[size];
        }
    };

    @Override
    public TKEventRecorderModel createRecorderModel() {
        TKEventRecorderModel model = new TKEventRecorderModel();
        model.provider = "adjust";
        // Only this variant sets eventToken on the model; the other variants set only provider.
        model.eventToken = event_token;

        return model;
    }

    @Override
    public String getEventName() {
        return event_token;
    }

}
