/*
 * An interstitial ad instance that hands loading, readiness checks and showing to the shared
 * ironSource interstitial connector, passing itself so the connector can read its adunit id.
 */
package com.velsavan.ad.adapter.ironsource.interstitial;

import com.velsavan.ad.adapter.ironsource.IronSourceInterPartnerInstanceConnector;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class IronSourceInterInstance extends InterInstance {

    public IronSourceInterInstance(Adunit adunit, AdInstanceListener adListener, AdunitGroup mediationGroup) {
        super(adunit, adListener, mediationGroup);
    }

    @Override
    public boolean cacheImpl() {
        return IronSourceInterPartnerInstanceConnector.getInstance().cache(this);
    }

    @Override
    public boolean isReady() {
        // Both checks must hold. If the base check fails, the SDK is not asked, because && stops
        // early.
        return super.isReady() && IronSourceInterPartnerInstanceConnector.getInstance().isReady(this);
    }

    @Override
    public boolean showImpl() {
        return IronSourceInterPartnerInstanceConnector.getInstance().show(this);
    }

    /**
     * Left empty: this instance keeps no ad object of its own, since everything goes through the
     * connector by adunit id.
     */
    @Override
    public void releaseAd() {

    }
}
