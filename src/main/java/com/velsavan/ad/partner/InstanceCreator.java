/*
 * Builds a partner's instance for one adunit, with one method per ad type. AdInstanceGroup calls
 * the one matching its placement's type and treats a null result as no instance.
 */
package com.velsavan.ad.partner;

import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

/**
 * Creates the instance of an ad unit for its partner.
 */
public interface InstanceCreator {
    AdInstance createInterstitial(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup);

    AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup);

    AdInstance createAppOpen(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup);

    /**
     * Unlike the other three, banner creation receives no adunit group.
     */
    AdInstance createBanner(Adunit adunit, AdInstanceListener listener);
}
