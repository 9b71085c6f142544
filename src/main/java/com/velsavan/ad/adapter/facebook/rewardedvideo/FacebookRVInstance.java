/*
 * Adapts an Audience Network rewarded video to RVInstance. cacheImpl replaces any previous
 * RewardedVideoAd with a new one for adunit.id and loads it through the shared listener, which
 * reports load results, the reward, clicks and closing. Opening is not taken from an SDK callback:
 * showImpl reports it itself from the show call's return value. Unlike the interstitial adapter,
 * closing leaves the ad object in place until the next cacheImpl or releaseAd.
 */
package com.velsavan.ad.adapter.facebook.rewardedvideo;

import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class FacebookRVInstance extends RVInstance {

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Shared by every RewardedVideoAd this instance creates.
     */
    private MyRVAdListener fbAdListener = new MyRVAdListener();

    public FacebookRVInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);
    }

    @Override
    public boolean cacheImpl() {
        // Any previous RewardedVideoAd, e.g. one whose load failed, is destroyed before it is
        // replaced.
        releaseAd();
        rewardedVideoAd = new RewardedVideoAd(AdManager.getInstance().getContext(), adunit.id);
        rewardedVideoAd.loadAd(
                rewardedVideoAd
                        .buildLoadAdConfig()
                        .withAdListener(fbAdListener)
                        .build());
        return true;
    }

    @Override
    public boolean isReady() {
        // There is no isLoading check here: readiness rests on a non-null ad, the SDK's loaded
        // flag, the inherited expiry check and the SDK's invalidation flag.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !isExpired() && !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public boolean showImpl() {
        // Report the show result on a later pass of the message loop
        boolean result = rewardedVideoAd.show();
        // new Handler() binds to the calling thread's looper, so the report runs on that thread
        // after showImpl has already returned the same result to its caller.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    onAdOpened();
                } else {
                    // A false result from show becomes an open failure with a fixed reason.
                    onAdOpenFailed("show_impl_false");
                }
            }
        });
        return result;
    }

    @Override
    public void releaseAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }


    class MyRVAdListener implements RewardedVideoAdListener {

        @Override
        public void onRewardedVideoCompleted() {
            // Completion of the video is what grants the reward.
            onAdRewarded();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // All SDK errors go through the load-failure path, carrying the SDK's message.
            onAdLoadFailed(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            onAdLoadSucceed();
        }

        @Override
        public void onAdClicked(Ad ad) {
            FacebookRVInstance.this.onAdClicked();
        }

        @Override
        public void onRewardedVideoClosed() {
            onAdClosed();
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }
}
