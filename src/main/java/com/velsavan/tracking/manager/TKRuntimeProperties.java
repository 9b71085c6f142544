/*
 * Keeps three process-wide identifier strings in static fields and announces each change on the
 * default EventBus. Each setter drops null, stores the value, logs it and posts a small event
 * holding the new value. Each getter returns the stored value, or an empty string in its place.
 * Only the adjust-id setter is synchronized.
 */
package com.velsavan.tracking.manager;

import com.velsavan.core.LogTool;

import org.greenrobot.eventbus.EventBus;

public class TKRuntimeProperties {

    /**
     * Each field starts as an empty string, so a getter called before any setter returns an empty
     * string.
     */
    private static String mAdjustId = "";
    private static String mUserId = "";
    private static String mGpsAdid = "";

    public static synchronized void setAdjustId(String adid) {
        // A null call keeps the previous value and posts nothing, while an empty string is stored
        // and posted like any other value.
        if (adid == null) return;

        mAdjustId = adid;
        LogTool.d("ztk", "adjustId updated: " + mAdjustId);
        EventBus.getDefault().post(new RuntimeAdjustIdUpdated(adid));
    }

    public static String getAdjustId() {
        return mAdjustId == null ? "" : mAdjustId;
    }

    public static void setUserId(String userId) {
        if (userId == null) return;

        mUserId = userId;
        LogTool.d("ztk", "userId updated: " + mUserId);
        EventBus.getDefault().post(new RuntimeUserIdUpdated(userId));
    }

    public static String getUserId() {
        return mUserId == null ? "" : mUserId;
    }

    public static void setGpsAdid(String gpsAdid) {
        if(gpsAdid == null) return;

        mGpsAdid = gpsAdid;
        LogTool.d("ztk", "gpsAdid updated: " + mGpsAdid);
        EventBus.getDefault().post(new RuntimeGpsAdidUpdated(gpsAdid));
    }

    public static String getGpsAdid() {
        return mGpsAdid == null ? "" : mGpsAdid;
    }


    /**
     * The event payloads only hold the value given to their constructor and expose no getters of
     * their own.
     */
    public static class RuntimeAdjustIdUpdated {
        private String adjustId;
        public RuntimeAdjustIdUpdated(String adjustId) {
            this.adjustId = adjustId;
        }
    }

    public static class RuntimeUserIdUpdated {
        String userId;
        public RuntimeUserIdUpdated(String userId) {
            this.userId = userId;
        }
    }

    public static class RuntimeGpsAdidUpdated {
        String gpsAdid;
        public RuntimeGpsAdidUpdated(String gpsAdid) {
            this.gpsAdid = gpsAdid;
        }
    }

}
