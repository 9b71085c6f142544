/*
 * Keeps one process-wide registry of bid instance groups and runs bidding rounds over them at a
 * limited rate. Groups are registered under an "adType:slot" key, so a second group for the same
 * placement replaces the first. cacheBidGroups caches every group whose placement is enabled, then
 * stamps the round time that throttles the next call.
 */
package com.velsavan.ad.manager;

import com.velsavan.ad.common.AdConstant;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.bo.BidInstanceGroup;
import com.velsavan.ad.model.bo.Placement;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BiddingManager {
    static public final BiddingManager instance;

    static {
        instance = new BiddingManager();
    }

    static public BiddingManager getInstance() {
        return instance;
    }

    final public String tag = "tortanixBiddingManager";
    public HashMap<String, BidInstanceGroup> groups = new HashMap<>();
    /**
     * Epoch milliseconds when the last round finished. The initial 0 means the first call measures
     * elapsed time from the epoch.
     */
    public long lastBiddingTime = 0;

    public void registerInstanceGroup(BidInstanceGroup group) {
        if (group == null) {
            LogTool.e(tag, "AdBiddingManager, registerInstanceGroup: failed because invalid bidInstanceGroup");
            return;
        }
        Placement placement = group.getPlacement();
        groups.put(placement.getAdType() + ":" + placement.getSlot(), group);
    }

    public void cacheBidGroups() {
        if (groups.isEmpty()) {
            return;
        }

        long diff = Calendar.getInstance().getTimeInMillis() - lastBiddingTime;
        // Calls made before AD_BID_INTERVAL milliseconds have passed since the last round return
        // without doing anything.
        if (diff < AdConstant.AD_BID_INTERVAL) {
            return;
        }

        com.velsavan.core.LogTool.i(tag, "AdBiddingManager, checkCacheWithTimer, start a new round of bidding. " + groups.size() + " groups registered.");
        for (Map.Entry<String, BidInstanceGroup> entry : groups.entrySet()) {
            BidInstanceGroup bidInstanceGroup = entry.getValue();
            if (bidInstanceGroup != null && bidInstanceGroup.getPlacement().isEnabled()) {
                bidInstanceGroup.cache();
            } else {
                LogTool.e(tag, "AdBiddingManager, checkCacheWithTimer, skip invalid BidInstanceGroup or placement is disabled");
            }
        }

        // Stamped after the loop, even when every group was skipped, so skipped groups still wait
        // a full interval.
        lastBiddingTime = Calendar.getInstance().getTimeInMillis();
    }
}
