/*
 * Holds one partner's settings from the ad config. create() fills in only the name, leaving banned
 * false and every other field null.
 */
package com.velsavan.ad.model.po;

import java.util.List;
import java.util.Map;

/**
 * One partner entry of the ad config, with the keys its adapter reads.
 */
public class AdPartner {
    public String name;
    public boolean banned;
    public String appId;
    public String appKey;
    public String accountId;
    public List<String> zones;
    public List<String> adType;
    public Map<String, Object> bindedPartner;

    public static AdPartner create(String name) {
        AdPartner partner = new AdPartner();
        partner.name = name;
        return partner;
    }

    @Override
    public String toString() {
        // Only name, banned, appId and adType are printed; appKey, accountId, zones and
        // bindedPartner are left out.
        return "AdPartner{name=" + name + ", banned=" + banned + ", appId=" + appId + ", adType=" + adType + "}";
    }
}
