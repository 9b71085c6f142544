package com.velsavan.tracking.manager.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsavan.tracking.model.po.TKEventRecorderModel;

/**
 * Identified by event_token, not by a name; the parcel holds the base args and then the token.
 */
public class TKSDKEventMessageuc5djust extends TKSDKEventMessage {

    public String event_token;

    protected TKSDKEventMessageuc5djust(Parcel in) {
        super(in);

        event_token = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(event_token);
    }

    public static final Parcelable.Creator<TKSDKEventMessageuc5djust> CREATOR = new Parcelable.Creator<TKSDKEventMessageuc5djust>() {
        @Override
        public TKSDKEventMessageuc5djust createFromParcel(Parcel in) {
            return new TKSDKEventMessageuc5djust(in);
        }

        @Override
        public TKSDKEventMessageuc5djust[] newArray(int size) {
            return new TKSDKEventMessageuc5djust[size];
        }
    };

    @Override
    public TKEventRecorderModel createRecorderModel() {
        TKEventRecorderModel model = new TKEventRecorderModel();
        model.provider = "adjust";
        model.eventToken = event_token;

        return model;
    }

    @Override
    public String getEventName() {
        return event_token;
    }

}
