package com.velsavan.ad.model;

import com.velsavan.ad.model.bo.AdInstance;

/**
 * Receives an ad instance's events; its instance group passes them on to the placement.
 */
public interface AdInstanceListener {
    /**
     * AdInstance calls all of these later, on the ad worker thread.
     */
    void onAdLoadSucceed(AdInstance adInstance);

    void onAdLoadFailed(AdInstance adInstance, String message);

    void onAdOpened(AdInstance adInstance);

    void onAdOpenFailed(AdInstance adInstance, String message);

    void onAdClosed(AdInstance adInstance);

    void onAdClicked(AdInstance adInstance);

    void onAdRewarded(AdInstance adInstance);

    /**
     * The same revenue is also posted on the event bus.
     */
    void onAdRevenuePaid(AdInstance adInstance, double revenue);
}
