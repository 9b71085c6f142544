/*
 * Interstitial placement manager; BasePlacementManager does the work under ad type "interstitial".
 */
package com.velsavan.ad.manager;

import android.content.Context;

public class AdInterstitialManager extends BasePlacementManager {
    public AdInterstitialManager(Context context) {
        super(context);
    }

    @Override
    public String getAdType() {
        return "interstitial";
    }
}
