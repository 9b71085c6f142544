/*
 * A rewarded-video ad instance whose load, readiness and show calls go through the shared
 * ironSource rewarded-video connector, which reads this instance's adunit id.
 */
package com.velsavan.ad.adapter.ironsource.rewardedvideo;

import com.velsavan.ad.adapter.ironsource.IronSourceRVPartnerInstanceConnector;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class IronSourceRVInstance extends RVInstance {

    public IronSourceRVInstance(Adunit adunit, AdInstanceListener adListener, AdunitGroup mediationGroup) {
        super(adunit, adListener, mediationGroup);
    }

    @Override
    public boolean cacheImpl() {
        return IronSourceRVPartnerInstanceConnector.getInstance().cache(this);
    }

    @Override
    public boolean isReady() {
        // The base readiness must hold first. Only then is the SDK asked whether a video is
        // available.
        return super.isReady() && IronSourceRVPartnerInstanceConnector.getInstance().isReady(this);
    }

    @Override
    public boolean showImpl() {
        return IronSourceRVPartnerInstanceConnector.getInstance().show(this);
    }

    /**
     * Left empty: no SDK ad object is stored here to release.
     */
    @Override
    public void releaseAd() {

    }
}
