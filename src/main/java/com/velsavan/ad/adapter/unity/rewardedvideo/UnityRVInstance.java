/*
 * Shows Unity Ads rewarded videos through the RVInstance base class, using static UnityAds load
 * and show calls with the adunit id as the placement id. Each callback is filtered on that
 * placement id before it maps to a base class event. The show-complete callback grants the reward
 * only for the COMPLETED state and then always reports a close, so a video that ends in any other
 * state closes without a reward.
 */
package com.velsavan.ad.adapter.unity.rewardedvideo;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class UnityRVInstance extends RVInstance {

    public UnityRVInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup group) {
        super(adunit, listener, group);
    }

    /**
     * No per-instance ad object is kept here, so there is nothing to release.
     */
    @Override
    public void releaseAd() {
    }

    @Override
    public boolean cacheImpl() {
        UnityAds.load(adunit.id, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Callbacks whose placement id differs from adunit.id are ignored.
                if (placementId.equals(adunit.id)) {
                    onAdLoadSucceed();
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                if (placementId.equals(adunit.id)) {
                    onAdLoadFailed(message);
                }
            }
        });

        // True only means the load was requested; the result arrives through the listener.
        return true;
    }

    @Override
    public boolean showImpl() {

        // Shows on the activity held by AdManager.
        UnityAds.show(AdManager.getInstance().getActivity(), adunit.id, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId,
                                              UnityAds.UnityAdsShowError error, String message) {
                if (placementId.equals(adunit.id)) {
                    onAdOpenFailed(message);
                }
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                if (placementId.equals(adunit.id)) {
                    onAdOpened();
                }
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                if (placementId.equals(adunit.id)) {
                    onAdClicked();
                }
            }

            @Override
            public void onUnityAdsShowComplete(String placementId,
                                               UnityAds.UnityAdsShowCompletionState state) {
                if (placementId.equals(adunit.id)) {
                    // With COMPLETED, the base class sees onAdRewarded followed by onAdClosed;
                    // with any other state it sees only onAdClosed.
                    if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                        onAdRewarded();
                    }
                    onAdClosed();
                }
            }
        });

        return true;
    }
}
