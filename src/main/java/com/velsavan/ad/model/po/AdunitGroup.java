package com.velsavan.ad.model.po;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of ad units in a placement; the name is the group's key in the config.
 */
public class AdunitGroup {
    public String name;
    public boolean isBiddingGroup;
    public List<Adunit> adunits;

    /**
     * A group holding one unit of the built-in "zendebug" partner.
     */
    public static AdunitGroup createDebugGroup(String name) {
        // The unit id and the group name are both the given name. It is not a bidding group and
        // its ecpm is 0.
        Adunit adunit = new Adunit();
        adunit.id = name;
        adunit.partner = "zendebug";
        AdunitGroup group = new AdunitGroup();
        group.name = name;
        group.adunits = new ArrayList<>();
        group.adunits.add(adunit);
        return group;
    }
}
