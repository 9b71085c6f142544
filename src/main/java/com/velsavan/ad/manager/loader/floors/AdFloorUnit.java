package com.velsavan.ad.manager.loader.floors;

/**
 * The floor price of one network unit, as the floors server sends it.
 */
public class AdFloorUnit {
    public String networkName;
    public String partner;
    public String networkPlacementId;
    /**
     * Floor price matched to an Adunit through getUniqueKey.
     */
    public double ecpm;

    /**
     * Same form as Adunit.getUniqueKey: partner_unitId.
     */
    public String getUniqueKey() {
        // e.g. partner "facebook" and id "123" give "facebook_123".
        return partner + "_" + networkPlacementId;
    }

    @Override
    public String toString() {
        return "AdFloorUnit{" + getUniqueKey() + ", networkName=" + networkName + ", ecpm=" + ecpm + "}";
    }
}
