package com.velsavan.tracking.model.po;

import java.io.Serializable;

/**
 * Says which provider records an event, and with what token or level. Serializable: the debug
 * event log writes it to its cache file.
 */
public class TKEventRecorderModel implements Serializable {
    public String provider;
    public String eventToken;
    /**
     * 0 when not set, as for any int field.
     */
    public int level;

    public TKEventRecorderModel() {
    }

    @Override
    public String toString() {
        return "{provider: " + provider + ", eventToken: " + eventToken + ", level: " + level + "}";
    }
}
