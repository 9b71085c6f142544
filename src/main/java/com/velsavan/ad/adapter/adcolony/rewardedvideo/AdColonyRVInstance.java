/*
 * Adapts AdColony zones to the rewarded-video lifecycle. Each new instance registers itself in a
 * static map keyed by its zone id. A single static reward listener, installed on the SDK by the
 * partner, looks up the instance for a rewarded zone and calls its onAdRewarded. Loading,
 * readiness, showing and release work as in the interstitial adapter: cacheImpl stores the filled
 * ad and forwards SDK events to the base class hooks.
 */
package com.velsavan.ad.adapter.adcolony.rewardedvideo;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class AdColonyRVInstance extends RVInstance {

    /**
     * Maps zone id to instance; a second instance for the same zone replaces the first, so only
     * the latest one receives rewards.
     */
    private static Map<String, AdColonyRVInstance> rvInstanceMap = new ConcurrentHashMap<> ();
    private static AdColonyRewardListener rewardListener = null;

    /**
     * Creates the listener on the first call and returns that same object on later calls.
     */
    public static AdColonyRewardListener getRewardListener(){
        if(rewardListener == null){
            rewardListener = new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward reward) {
                    // Rewards for zones with no registered instance are dropped, and so are
                    // unsuccessful ones (the video was skipped or closed early).
                    if(reward.success() && rvInstanceMap.containsKey(reward.getZoneID())){
                        AdColonyRVInstance instance = rvInstanceMap.get(reward.getZoneID());
                        // containsKey and get are two separate lookups, so the value is checked
                        // again before use.
                        if(instance != null) {
                            instance.onAdRewarded();
                        }
                    }
                }
            };
        }
        return rewardListener;
    }

    private AdColonyInterstitial rewardedVideoAd;

    public AdColonyRVInstance(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup){
        super(adunit, adInstanceListener, adunitGroup);
        // Nothing in this class removes the entry, so after releaseAd the instance stays
        // registered and still receives later rewards for its zone.
        rvInstanceMap.put(adunit.id, this);
    }

    @Override
    public boolean cacheImpl() {
        // The SDK's request result is ignored and true is always returned; a failed fill shows up
        // only through onRequestNotFilled.
        AdColony.requestInterstitial(adunit.id, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                rewardedVideoAd = ad;
                onAdLoadSucceed();
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                onAdLoadFailed("adcolony zone " + zone.getZoneID() + " load failed");
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                onAdClosed();
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                super.onClicked(ad);
                onAdClicked();

            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                onAdOpened();
            }
        });
        return true;
    }

    @Override
    public boolean isReady() {
        // An expired ad counts as not ready even though it is still held.
        return rewardedVideoAd != null && !rewardedVideoAd.isExpired() && super.isReady();
    }

    @Override
    public boolean showImpl() {
        // Callers must check isReady first, because the field is null before a fill and after
        // releaseAd.
        return rewardedVideoAd.show();
    }

    @Override
    public void releaseAd() {
        if(rewardedVideoAd != null){
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }
}
