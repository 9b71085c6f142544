package com.velsavan.ad.manager.loader.floors;

import java.util.List;

/**
 * The "floors" object of the floors reply, one list per ad format.
 */
public class AdFloors {
    public List<AdFloorUnit> fullscreen;
    /**
     * The snake case name matches the JSON key, so Gson maps it by name.
     */
    public List<AdFloorUnit> rewarded_video;
    public List<AdFloorUnit> banner;

    @Override
    public String toString() {
        return "AdFloors{fullscreen=" + fullscreen + ", rewarded_video=" + rewarded_video + ", banner=" + banner + "}";
    }
}
