package com.velsavan.ad.manager;

/**
 * Limits on caching; this build sets none, so its dump for the ad info text is empty.
 */
public class AdCacheLimitation {
    private static final AdCacheLimitation instance = new AdCacheLimitation();

    public static AdCacheLimitation getInstance() {
        return instance;
    }

    /**
     * Always empty, so it adds nothing to the ad info text.
     */
    public String dump() {
        return "";
    }
}
