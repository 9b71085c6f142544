/*
 * Defines what each per-ad-type manager exposes: listener registration, per-slot availability and
 * eCPM, enable flags for the type and each placement, showing, and show-failure reporting. The two
 * default methods build debug list rows from getAdType() and getPlacementsArray() alone. An
 * implementer therefore gets the debug UI without writing any code for it.
 */
package com.velsavan.ad.manager;

import android.app.Activity;

import com.velsavan.ad.AdListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.bo.Placement;
import com.velsavan.ad.ui.listviewadapter.AdTypeListItem;
import com.velsavan.ad.ui.listviewadapter.PlacementListItem;
import com.velsavan.ad.ui.listviewadapter.RuntimePlacementListItem;
import com.velsavan.core.ui.listview.ListItem;

import java.util.ArrayList;
import java.util.List;

public interface AdTypeManager {
    void addAdListener(AdListener adListener);

    /**
     * This is the header row, labelled with the ad type string.
     */
    default ListItem createAdTypeUIItem() {
        return new AdTypeListItem(getAdType());
    }

    /**
     * The list starts with the ad type header, then one row per non-null placement;
     * runtime picks the runtime row style.
     */
    default List<ListItem> createDebugUIItems(boolean runtime) {
        List<ListItem> list = new ArrayList<>();
        list.add(createAdTypeUIItem());

        // getPlacementsArray() must not return null, because the loop would throw; null entries in
        // the list are skipped.
        for (Placement placement : getPlacementsArray()) {
            if (placement != null) {
                if (runtime) {
                    list.add(new RuntimePlacementListItem(placement));
                } else {
                    list.add(new PlacementListItem(placement));
                }
            }
        }

        return list;
    }

    String getAdInfo();

    String getAdType();

    float getEcpm(String slot);

    List<Placement> getPlacementsArray();

    boolean hasAd(String slot);

    boolean isEmpty();

    boolean isEnabled();

    boolean isInitialized();

    boolean isPlacementEnabled(String slot);

    boolean isShowing();

    void notifyAdShowFailed(String slot, AdInstance adInstance, String reason, String customParams, Activity activity);

    void removeAdListener(AdListener adListener);

    void setEnabled(boolean enabled);

    void setPlacementEnabled(String slot, boolean enabled);

    void show(String slot, String customParams, Activity activity);
}
