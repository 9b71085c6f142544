/*
 * Describes one SDK tracking event: a name, a version and four optional per-provider messages, any
 * of which may be null. It crosses process or component boundaries as an Android Parcelable.
 * getDebugProperties flattens it into list rows for a debug screen.
 */
package com.velsavan.tracking.manager.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsavan.core.ui.listview.BasicInfoItem;
import com.velsavan.core.ui.listview.ListItem;
import com.velsavan.core.ui.listview.SectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TKSDKEvent implements Parcelable {
    /**
     * Rebuilds events through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TKSDKEvent> CREATOR = new Parcelable.Creator<TKSDKEvent>() {
        @Override
        public TKSDKEvent createFromParcel(Parcel in) {
            return new TKSDKEvent(in);
        }

        @Override
        public TKSDKEvent[] newArray(int size) {
            return new TKSDKEvent[size];
        }
    };
    public String name;
    public int version;
    public TKSDKEventMessageFacebook facebook;
    public TKSDKEventMessageAdjust adjust;
    public TKSDKEventMessageFirebase firebase;
    public TKSDKEventMessageInHouse in_house;
    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other misaligns every later field. A null message written by writeParcelable comes back as
     * null.
     */
    protected TKSDKEvent(Parcel in) {
        name = in.readString();
        version = in.readInt();
        facebook = in.readParcelable(TKSDKEventMessageFacebook.class.getClassLoader());
        adjust = in.readParcelable(TKSDKEventMessageAdjust.class.getClassLoader());
        firebase = in.readParcelable(TKSDKEventMessageFirebase.class.getClassLoader());
        in_house = in.readParcelable(TKSDKEventMessageInHouse.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(version);
        dest.writeParcelable(facebook, flags);
        dest.writeParcelable(adjust, flags);
        dest.writeParcelable(firebase, flags);
        dest.writeParcelable(in_house, flags);
    }


    /**
     * Builds rows in a fixed order: name, version, then for each non-null provider message a
     * section header, its name or token row, and one row per argument. Example: an event with only
     * the token-based message set, whose args hold one entry, gives five rows: name, version, the
     * section, eventToken and that entry. Argument rows follow the map's iteration order.
     */
    public List<ListItem> getDebugProperties() {
        List<ListItem> listItems = new ArrayList<>();
        listItems.add(new BasicInfoItem("name", name));
        listItems.add(new BasicInfoItem("version", Integer.toString(version)));
        if (facebook != null) {
            listItems.add(new SectionItem("facebook"));
            listItems.add(new BasicInfoItem("Name", facebook.name));
            if (facebook.args != null) {
                for (Map.Entry<String, Object> entry : facebook.args.entrySet()) {
                    // String.valueOf turns a null argument value into the text "null" instead of
                    // failing.
                    listItems.add(new BasicInfoItem(entry.getKey(), String.valueOf(entry.getValue())));
                }
            }
        }

        if (adjust != null) {
            listItems.add(new SectionItem("adjust"));
            listItems.add(new BasicInfoItem("eventToken", adjust.event_token));
            if (adjust.args != null) {
                for (Map.Entry<String, Object> entry : adjust.args.entrySet()) {
                    listItems.add(new BasicInfoItem(entry.getKey(), String.valueOf(entry.getValue())));
                }
            }
        }

        if (firebase != null) {
            listItems.add(new SectionItem("firebase"));
            listItems.add(new BasicInfoItem("Name", firebase.name));
            if (firebase.args != null) {
                for (Map.Entry<String, Object> entry : firebase.args.entrySet()) {
                    listItems.add(new BasicInfoItem(entry.getKey(), String.valueOf(entry.getValue())));
                }
            }
        }

        if (in_house != null) {
            listItems.add(new SectionItem("in_house"));
            listItems.add(new BasicInfoItem("Name", in_house.name));
            if (in_house.args != null) {
                for (Map.Entry<String, Object> entry : in_house.args.entrySet()) {
                    listItems.add(new BasicInfoItem(entry.getKey(), String.valueOf(entry.getValue())));
                }
            }
        }

        return listItems;
    }
}
