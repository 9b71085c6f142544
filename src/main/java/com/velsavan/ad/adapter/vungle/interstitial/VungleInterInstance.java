/*
 * Shows Vungle interstitials through InterInstance and serves as the SDK's own
 * InterstitialAdListener. It translates load, start, play-failure, click and end events into the
 * base class callbacks. Each cacheImpl call makes a new InterstitialAd for the adunit id,
 * replacing the previous one, and starts loading it. showImpl and isReady both need that object to
 * exist and to report that it can play.
 */
package com.velsavan.ad.adapter.vungle.interstitial;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class VungleInterInstance extends InterInstance implements InterstitialAdListener {

    /**
     * Null until the first cacheImpl and replaced on every later call.
     */
    private InterstitialAd interstitialAd;

    public VungleInterInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup group) {
        super(adunit, listener, group);
    }

    @Override
    public void releaseAd() {
    }

    @Override
    public boolean cacheImpl() {
        interstitialAd = new InterstitialAd(AdManager.getInstance().getContext(), adunit.id, new AdConfig());
        interstitialAd.setAdListener(this);
        // The load outcome arrives through onAdLoaded or onAdFailedToLoad on this object.
        interstitialAd.load(null);
        return true;
    }

    @Override
    public boolean isReady(){
        // All three conditions must hold: the ad object exists, the SDK says it can play, and the
        // base class's own ready check passes.
        return interstitialAd!=null && interstitialAd.canPlayAd() && super.isReady();
    }

    @Override
    public boolean showImpl() {
        // When nothing playable is loaded, false is returned and no callback fires, so the failure
        // shows only in the return value.
        if (interstitialAd != null && interstitialAd.canPlayAd()) {
            interstitialAd.play(AdManager.getInstance().getContext());
        } else {
            return false;
        }

        return true;
    }

    //************* InterstitialAdListener ****************

    @Override
    public void onAdLoaded(BaseAd baseAd) {
        onAdLoadSucceed();
    }

    @Override
    public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
        onAdLoadFailed("VungleInterInstance load failed: " + vungleError.getLocalizedMessage());
    }

    @Override
    public void onAdStart(BaseAd baseAd) {
        onAdOpened();
    }

    @Override
    public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
        onAdOpenFailed("VungleInterInstance open failed: " + vungleError.getLocalizedMessage());
    }

    @Override
    public void onAdClicked(BaseAd baseAd) {
        // The SDK's one-argument callback forwards to the base class's no-argument onAdClicked.
        onAdClicked();
    }

    @Override
    public void onAdEnd(BaseAd baseAd) {
        // The end of playback is reported as a close.
        onAdClosed();
    }

    @Override
    public void onAdImpression(BaseAd baseAd) { }

    @Override
    public void onAdLeftApplication(BaseAd baseAd) { }

}
