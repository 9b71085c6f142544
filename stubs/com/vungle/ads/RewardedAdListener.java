// Stand-in for the Vungle SDK 7's rewarded listener (see VungleAds.java).
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd ad);
}
