package com.velsavan.ad.manager;

import com.velsavan.ad.model.bo.Placement;
import com.velsavan.ad.ui.listviewadapter.AdTypeListItem;
import com.velsavan.ad.ui.listviewadapter.PlacementListItem;
import com.velsavan.ad.ui.listviewadapter.RuntimePlacementListItem;
import com.velsavan.core.ui.listview.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds static default bodies for AdTypeManager methods, each taking the manager as its first
 * argument.
 */
public final class AdTypeManager$_CC {
    public static ListItem $default$createAdTypeUIItem(AdTypeManager adTypeManager) {
        return new AdTypeListItem(adTypeManager.getAdType());
    }

    /**
     * The list starts with the ad type header, then one row per non-null placement;
     * showPlacementTime picks the runtime row style.
     */
    public static List $default$createDebugUIItems(AdTypeManager adTypeManager, boolean showPlacementTime) {
        List<ListItem> list = new ArrayList<>();
        list.add(adTypeManager.createAdTypeUIItem());

        for (Placement placement : adTypeManager.getPlacementsArray()) {
            if (placement != null) {
                if (showPlacementTime) {
                    list.add(new RuntimePlacementListItem(placement));
                } else {
                    list.add(new PlacementListItem(placement));
                }
            }
        }

        return list;
    }
}
