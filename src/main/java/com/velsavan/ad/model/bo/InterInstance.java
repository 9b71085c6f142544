/*
 * Base for interstitial ad instances: caching adds the instance to the interstitial manager's
 * cache queue, and it counts as ready only while loaded and not expired.
 */
package com.velsavan.ad.model.bo;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public abstract class InterInstance extends AdInstance {

    public InterInstance(Adunit adUnit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adUnit, listener, adunitGroup);
    }

    @Override
    public void checkAndCacheImpl() {
        // With no interstitial manager, nothing is queued and nothing is logged.
        if (AdManager.getInstance().getInterstitialManager() != null) {
            AdManager.getInstance().getInterstitialManager().addToCacheQueue(this);
        }
    }

    @Override
    public String getAdType() {
        return "interstitial";
    }

    @Override
    public boolean isReady() {
        return isLoaded && !isExpired();
    }
}
