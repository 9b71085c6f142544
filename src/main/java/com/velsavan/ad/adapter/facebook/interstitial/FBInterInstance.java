/*
 * Adapts an Audience Network interstitial to InterInstance. Each cacheImpl builds a fresh
 * InterstitialAd for adunit.id and loads it with the shared listener, which reports load results,
 * opening, clicks and closing back through the inherited methods. The ad object lives from
 * cacheImpl until releaseAd or dismissal, and both of these destroy it and clear the field. A
 * shown interstitial therefore has to be cached again before isReady can return true.
 */
package com.velsavan.ad.adapter.facebook.interstitial;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class FBInterInstance extends InterInstance {

    private final String TAG = "tortanixFBInterInstance";
    private InterstitialAd interstitialAd;
    /**
     * One listener is reused across every InterstitialAd this instance creates.
     */
    private MyInterstitialAdListener fbAdListener = new MyInterstitialAdListener();

    public FBInterInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);
    }

    @Override
    public boolean cacheImpl() {
        // Any previous InterstitialAd, e.g. one whose load failed, is destroyed before it is
        // replaced.
        releaseAd();
        interstitialAd = new InterstitialAd(AdManager.getInstance().getContext(), adunit.id);
        interstitialAd.loadAd(
                interstitialAd
                        .buildLoadAdConfig()
                        .withAdListener(fbAdListener)
                        .build());
        return true;
    }

    @Override
    public boolean isReady() {
        // Ready only if an ad object exists, no load is pending, the SDK holds a loaded ad, and
        // neither the inherited expiry check nor the SDK's invalidation flag rules it out.
        return interstitialAd != null && !isLoading() && interstitialAd.isAdLoaded() && !isExpired() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public boolean showImpl() {
        // The SDK's own result is returned as is; opening is reported later by
        // onInterstitialDisplayed.
        return interstitialAd.show();
    }

    @Override
    public void releaseAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    class MyInterstitialAdListener implements InterstitialAdListener {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            onAdOpened();

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Destroying the ad before onAdClosed means any code reacting to the close already
            // finds no ad object.
            if (interstitialAd!=null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            onAdClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Every SDK error, whenever it arrives, is reported as a load failure carrying the
            // SDK's message.
            onAdLoadFailed(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            onAdLoadSucceed();
        }

        @Override
        public void onAdClicked(Ad ad) {
            FBInterInstance.this.onAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }
}
