/*
 * Shows Unity Ads interstitials through the InterInstance base class, using the static UnityAds
 * load and show calls with the adunit id as the placement id. A callback is acted on only when its
 * placement id equals this adunit's id. It then maps to the base class's load, open, click and
 * close events. Both cacheImpl and showImpl return true as soon as the request is issued, and the
 * outcome arrives later through the listeners.
 */
package com.velsavan.ad.adapter.unity.interstitial;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class UnityInterInstance extends InterInstance {

    public UnityInterInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup group) {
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
                // Ignores callbacks for other placements: if adunit.id is "A", a callback carrying
                // "B" does nothing.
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

        // True only means the load request was issued; success or failure comes through the
        // listener above.
        return true;
    }

    @Override
    public boolean showImpl() {

        // Shows on the activity held by AdManager, keyed by the same placement id used in
        // cacheImpl.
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
                // Whatever the completion state is, a finished show counts as a close; no reward
                // is reported for interstitials.
                if (placementId.equals(adunit.id)) {
                    onAdClosed();
                }
            }
        });

        return true;
    }

}
