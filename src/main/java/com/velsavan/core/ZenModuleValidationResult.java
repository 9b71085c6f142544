/*
 * Collects module validation issues as issue-to-detail pairs in a HashMap, where an empty map
 * means valid, and carries them across Android Parcels as a count followed by alternating key and
 * value strings. Adding or merging an issue whose key already exists replaces the earlier detail
 * instead of adding a second entry.
 */
package com.velsavan.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenModuleValidationResult implements Parcelable {
    Map<String, String> mIssuesMap = new HashMap<>();

    public ZenModuleValidationResult () {

    }

    /**
     * Reads back exactly the layout writeToParcel produces: a count, then that many key/value
     * string pairs in the same order.
     */
    protected ZenModuleValidationResult(Parcel in) {
        int issuesCount = in.readInt();
        for (int i = 0; i < issuesCount; i++ ) {
            String issue = in.readString();
            String detail = in.readString();

            mIssuesMap.put(issue, detail);
        }
    }

    public boolean isValid () {
        return mIssuesMap.isEmpty();
    }

    public int getIssuesCount () {
        return mIssuesMap.size();
    }

    public void addIssue (String issue, String detail) {
        mIssuesMap.put(issue, detail);
    }

    /**
     * putAll lets the argument's entries win on duplicate keys, so the issue count can grow by
     * less than the argument's size.
     */
    public void mergeResult (ZenModuleValidationResult result) {
        mIssuesMap.putAll(result.mIssuesMap);
    }

    public List<String> getIssues () {
        return new ArrayList<>(mIssuesMap.keySet());
    }

    public String getDetail (String issue) {
        return mIssuesMap.get(issue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIssuesMap.size());

        for (Map.Entry<String, String> entry : mIssuesMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<ZenModuleValidationResult> CREATOR = new Creator<ZenModuleValidationResult>() {
        @Override
        public ZenModuleValidationResult createFromParcel(Parcel in) {
            return new ZenModuleValidationResult(in);
        }

        @Override
        public ZenModuleValidationResult[] newArray(int size) {
            return new ZenModuleValidationResult[size];
        }
    };
}
