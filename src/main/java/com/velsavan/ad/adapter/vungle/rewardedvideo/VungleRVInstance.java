/*
 * Wraps a Vungle RewardedAd as an RVInstance and acts as its own RewardedAdListener, so SDK
 * callbacks are forwarded to the base class's load, open, close, click, reward and failure
 * handlers. cacheImpl must run before isReady or showImpl can succeed, because both need a loaded
 * rewardedAd.
 */
package com.velsavan.ad.adapter.vungle.rewardedvideo;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class VungleRVInstance extends RVInstance implements RewardedAdListener {
    private RewardedAd rewardedAd;

    public VungleRVInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);
    }

    @Override
    public boolean cacheImpl() {
        // Each call replaces any earlier RewardedAd. Setting the listener before load ensures load
        // results reach this object, and the true result only means the request was sent.
        rewardedAd = new RewardedAd(AdManager.getInstance().getContext(), adunit.id, new AdConfig());
        rewardedAd.setAdListener(this);
        rewardedAd.load(null);
        return true;
    }

    @Override
    public boolean isReady() {
        // False before the first cacheImpl, while the SDK cannot play the ad, or when the base
        // class reports not ready.
        return rewardedAd != null && rewardedAd.canPlayAd() && super.isReady();
    }

    @Override
    public boolean showImpl() {
        if (rewardedAd != null && rewardedAd.canPlayAd()) {
            // Plays with the AdManager context rather than an Activity. When no playable ad
            // exists, the method returns false without calling the SDK.
            rewardedAd.play(AdManager.getInstance().getContext());
            return true;
        }

        return false;
    }

    @Override
    public void releaseAd() {

    }

    @Override
    public void onAdLoaded(BaseAd baseAd) {
        onAdLoadSucceed();
    }

    @Override
    public void onAdStart(BaseAd baseAd) {
        onAdOpened();
    }

    @Override
    public void onAdImpression(BaseAd baseAd) {

    }

    @Override
    public void onAdEnd(BaseAd baseAd) {
        onAdClosed();
    }

    @Override
    public void onAdClicked(BaseAd baseAd) {
        onAdClicked();
    }

    @Override
    public void onAdLeftApplication(BaseAd baseAd) {

    }

    @Override
    public void onAdRewarded(BaseAd baseAd) {
        onAdRewarded();
    }

    @Override
    public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
        // A playback failure is reported as an open failure, with the SDK message appended to a
        // fixed prefix.
        onAdOpenFailed("VungleRVInstance open failed: " + vungleError.getLocalizedMessage());
    }

    @Override
    public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
        onAdLoadFailed("VungleRVInstance load failed: " + vungleError.getLocalizedMessage());
    }
}
