/*
 * Holds one placement from the ad config: its slot, cache bounds, alternate and its adunit groups
 * keyed by group name.
 */
package com.velsavan.ad.model.po;

import java.util.Map;

/**
 * One placement entry of an ad type in the ad config.
 */
public class AdPlacement {
    public String slot;
    public int maxCacheCount;
    public int minCacheCount;
    public String alternate;
    public boolean disableDefaultAsAlternate;
    public Map<String, AdunitGroup> adunitGroup;

    @Override
    public String toString() {
        // Only the keys of the adunitGroup map are printed, or null when the map is absent.
        return "AdPlacement{slot=" + slot + ", maxCacheCount=" + maxCacheCount + ", minCacheCount=" + minCacheCount
                + ", alternate=" + alternate + ", adunitGroup=" + (adunitGroup == null ? null : adunitGroup.keySet()) + "}";
    }
}
