package com.velsavan.ad.manager;

import android.app.Activity;

import com.velsavan.ad.AdListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.bo.Placement;
import com.velsavan.core.ui.listview.ListItem;

import java.util.List;

/**
 * Common contract for each ad-type manager; string arguments are placement names or ad type
 * identifiers as the implementations define them.
 */
public interface AdTypeManager {
    void addAdListener(AdListener adListener);

    ListItem createAdTypeUIItem() ;

    List<ListItem> createDebugUIItems(boolean runtime) ;

    String getAdInfo();

    String getAdType();

    float getEcpm(String str);

    List<Placement> getPlacementsArray();

    boolean hasAd(String str);

    boolean isEmpty();

    boolean isEnabled();

    boolean isInitialized();

    boolean isPlacementEnabled(String str);

    boolean isShowing();

    /**
     * Passes the failed instance and the activity so implementations can report the failure or
     * retry.
     */
    void notifyAdShowFailed(String str, AdInstance adInstance, String str2, String str3, Activity activity);

    void removeAdListener(AdListener adListener);

    void setEnabled(boolean z);

    void setPlacementEnabled(String str, boolean z);

    void show(String str, String str2, Activity activity);
}
