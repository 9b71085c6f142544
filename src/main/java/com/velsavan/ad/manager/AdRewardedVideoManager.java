/*
 * Rewarded video placement manager; BasePlacementManager does the work under ad type
 * "rewardedVideo".
 */
package com.velsavan.ad.manager;

import android.content.Context;

public class AdRewardedVideoManager extends BasePlacementManager {
    public AdRewardedVideoManager(Context context) {
        super(context);
    }

    @Override
    public String getAdType() {
        return "rewardedVideo";
    }
}
