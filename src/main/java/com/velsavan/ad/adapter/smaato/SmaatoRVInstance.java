/*
 * Loads a Smaato rewarded interstitial through the static RewardedInterstitial.loadAd on each
 * cacheImpl and keeps the delivered ad for showImpl. The listener maps start to opened, and maps
 * reward, close, click and load results to the base hooks. The reward comes from the SDK's own
 * onAdReward event, separate from the close.
 */
package com.velsavan.ad.adapter.smaato;

import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.RewardedInterstitial;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.smaato.sdk.rewarded.RewardedRequestError;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

class SmaatoRVInstance extends RVInstance {
    /**
     * Null until a load succeeds and overwritten by each later success. This class never clears
     * it.
     */
    RewardedInterstitialAd rewardedInterstitialAd;

    public SmaatoRVInstance(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        super(adunit, adInstanceListener, adunitGroup);
    }

    @Override
    public boolean cacheImpl() {
        // Each call sends a new request with a new listener. true means only that the request was
        // sent.
        RewardedInterstitial.loadAd(adunit.id, new EventListener() {

            @Override
            public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                // Assigned before onAdLoadSucceed, so a show triggered from that hook has the ad
                // available.
                SmaatoRVInstance.this.rewardedInterstitialAd = rewardedInterstitialAd;
                onAdLoadSucceed();
            }

            @Override
            public void onAdFailedToLoad(RewardedRequestError rewardedRequestError) {
                // The message is the toString of the nested RewardedError.
                onAdLoadFailed(rewardedRequestError.getRewardedError().toString());
            }

            @Override
            public void onAdStarted(RewardedInterstitialAd rewardedInterstitialAd) {
                onAdOpened();
            }

            // The reward is reported whenever the SDK signals it, independent of when onAdClosed
            // arrives.
            @Override
            public void onAdReward(RewardedInterstitialAd rewardedInterstitialAd) {
                onAdRewarded();
            }

            // Errors after loading, and TTL expiry below, are ignored and reach no base hook.
            @Override
            public void onAdError(RewardedInterstitialAd rewardedInterstitialAd, RewardedError rewardedError) {

            }

            @Override
            public void onAdClosed(RewardedInterstitialAd rewardedInterstitialAd) {
                SmaatoRVInstance.this.onAdClosed();
            }

            @Override
            public void onAdClicked(RewardedInterstitialAd rewardedInterstitialAd) {
                SmaatoRVInstance.this.onAdClicked();
            }

            @Override
            public void onAdTTLExpired(RewardedInterstitialAd rewardedInterstitialAd) {

            }
        });
        return true;
    }

    @Override
    public boolean showImpl() {
        // Returns false when nothing is loaded. Unlike the interstitial, showAd takes no activity.
        if (rewardedInterstitialAd!=null) {
            rewardedInterstitialAd.showAd();
            return true;
        }
        return false;
    }

    @Override
    public void releaseAd() {

    }
}
