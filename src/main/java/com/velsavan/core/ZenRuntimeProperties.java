/*
 * Holds three process-wide identifier strings that start empty; each non-null update is stored
 * under the class lock, logged and posted as an EventBus event carrying the new value. A null
 * argument is ignored, so a set value can be replaced but never cleared back to null.
 */
package com.velsavan.core;

import org.greenrobot.eventbus.EventBus;

public class ZenRuntimeProperties {
    private static String mAdjustId = "";
    private static String mUserId  = "";
    private static String mGpsAdid  = "";

    public static void setAdjustId (String adjustId) {
        if (adjustId == null) {
            return;
        }

        synchronized (ZenRuntimeProperties.class) {
            mAdjustId = adjustId;
        }

        LogTool.d("tortanix", "adjustId updated: " + adjustId);

        // Posted outside the lock, so two concurrent setters may deliver their events in a
        // different order than their stores.
        EventBus.getDefault().post(new RuntimeAdjustIdUpdated(adjustId));
    }

    public static String getAdjustId () {
        return mAdjustId == null ? "" : mAdjustId;
    }

    public static void setUserId(String userId) {
        if (userId == null) {
            return;
        }

        synchronized (ZenRuntimeProperties.class) {
            mUserId = userId;
        }

        LogTool.d("tortanix", "userId updated: " + userId);

        // Only the user id is posted sticky, so a subscriber that registers later still gets the
        // last value; the other two events reach only subscribers registered at post time.
        EventBus.getDefault().postSticky(new RuntimeUserIdUpdated(userId));
    }

    public static String getUserId(){
        return mUserId == null ? "" : mUserId;
    }

    public static void setGpsAdid (String gpsAdid) {
        if (gpsAdid == null) {
            return;
        }

        synchronized (ZenRuntimeProperties.class) {
            mGpsAdid = gpsAdid;
        }

        LogTool.d("tortanix", "gpsAdid updated: " + gpsAdid);

        EventBus.getDefault().post(new RuntimeGpsAdidUpdated(gpsAdid));
    }

    public static String getGpsAdid(){
        return mGpsAdid == null ? "" : mGpsAdid;
    }

    public static class RuntimeAdjustIdUpdated {
        private String adjustId;

        public RuntimeAdjustIdUpdated (String adjustId) {
            this.adjustId = adjustId;
        }
    }

    public static class RuntimeUserIdUpdated {
        public String userId;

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
