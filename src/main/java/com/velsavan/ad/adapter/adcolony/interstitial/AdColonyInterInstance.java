/*
 * Adapts AdColony interstitial zones to the InterInstance lifecycle. cacheImpl requests an ad for
 * the zone named by adunit.id, and the SDK listener stores the filled ad and forwards load, open,
 * click and close events to the base class hooks. isReady and showImpl depend on that stored ad.
 * releaseAd destroys and clears it, so cacheImpl has to run again before the next show.
 */
package com.velsavan.ad.adapter.adcolony.interstitial;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class AdColonyInterInstance extends InterInstance {

    /**
     * Set only by onRequestFilled and cleared by releaseAd; null means no ad is loaded.
     */
    private AdColonyInterstitial interstitialAd;

    public AdColonyInterInstance(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup){
        super(adunit, adInstanceListener, adunitGroup);
    }

    @Override
    public boolean cacheImpl() {
        // Returns what requestInterstitial reports for submitting the request; the actual load
        // result arrives later through the listener callbacks.
        return AdColony.requestInterstitial(adunit.id, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                interstitialAd = ad;
                onAdLoadSucceed();
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                onAdLoadFailed("Adcolony zone " + zone.getZoneID() + " request not filled.");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                onAdOpened();
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                super.onClicked(ad);
                onAdClicked();
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                onAdClosed();
            }
        });
    }

    @Override
    public boolean isReady() {
        // An ad the SDK reports as expired counts as not ready even though it is still held, so it
        // must be cached again rather than shown.
        return interstitialAd != null && !interstitialAd.isExpired() && super.isReady();
    }

    @Override
    public boolean showImpl() {
        // Returns false instead of throwing when called before a fill or after releaseAd.
        if(interstitialAd == null) return false;
        return interstitialAd.show();
    }

    @Override
    public void releaseAd() {
        if(interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
