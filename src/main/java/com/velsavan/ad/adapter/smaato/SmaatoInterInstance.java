/*
 * Loads a Smaato interstitial through the static Interstitial.loadAd on each cacheImpl and keeps
 * the InterstitialAd delivered on success. showImpl shows that ad in AdManager's current activity.
 * Load, open, close and click events map to the base hooks. Impression, error and TTL expiry
 * callbacks do nothing.
 */
package com.velsavan.ad.adapter.smaato;

import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

class SmaatoInterInstance extends InterInstance {
    /**
     * Null until the first load succeeds and replaced by each later success. This class never
     * resets it.
     */
    InterstitialAd interstitialAd;

    public SmaatoInterInstance(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        super(adunit, adInstanceListener, adunitGroup);
    }

    @Override
    public boolean cacheImpl() {
        // Each call sends a new request with a new listener. The true result only means the
        // request was sent.
        Interstitial.loadAd(adunit.id, new EventListener() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Stored before onAdLoadSucceed, so a show triggered from that hook finds the ad.
                SmaatoInterInstance.this.interstitialAd = interstitialAd;
                onAdLoadSucceed();
            }

            @Override
            public void onAdFailedToLoad(InterstitialRequestError interstitialRequestError) {
                // The message is the toString of the nested InterstitialError.
                onAdLoadFailed(interstitialRequestError.getInterstitialError().toString());
            }

            @Override
            public void onAdImpression(InterstitialAd interstitialAd) {

            }

            @Override
            public void onAdOpened(InterstitialAd interstitialAd) {
                SmaatoInterInstance.this.onAdOpened();
            }

            @Override
            public void onAdError(InterstitialAd interstitialAd, InterstitialError interstitialError) {

            }

            @Override
            public void onAdClosed(InterstitialAd interstitialAd) {
                SmaatoInterInstance.this.onAdClosed();
            }

            @Override
            public void onAdClicked(InterstitialAd interstitialAd) {
                SmaatoInterInstance.this.onAdClicked();
            }

            @Override
            public void onAdTTLExpired(InterstitialAd interstitialAd) {

            }
        });
        return true;
    }

    @Override
    public boolean showImpl() {
        if (interstitialAd!=null) {
            // The ad is shown over the activity AdManager currently holds.
            interstitialAd.showAd(AdManager.getInstance().getActivity());
            return true;
        }
        // Returns false when no load has succeeded yet.
        return false;
    }

    @Override
    public void releaseAd() {

    }
}
