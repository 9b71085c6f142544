/*
 * Serves rewarded video through InMobi's InMobiInterstitial type, mapping its events onto the
 * RVInstance lifecycle, including the reward callback. cacheImpl creates the ad and starts
 * loading, showImpl displays it on the UI thread, and releaseAd clears the reference. showImpl
 * uses the object that cacheImpl stored.
 */
package com.velsavan.ad.adapter.inmobi.rewardedvideo;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

import java.util.Map;

public class InmobiRVInterInstance extends RVInstance {

    private InMobiInterstitial rewardedVideoAd;

    public InmobiRVInterInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);
    }

    @Override
    public boolean cacheImpl() {
        // adunit.id is parsed as a long placement id; a non-numeric id throws
        // NumberFormatException.
        rewardedVideoAd = new InMobiInterstitial(AdManager.getInstance().getContext(), Long.valueOf(adunit.id), new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                onAdLoadSucceed();
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                InmobiRVInterInstance.this.onAdLoadFailed(inMobiAdRequestStatus.getMessage());
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                InmobiRVInterInstance.this.onAdClicked();
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                // Unlike the interstitial adapter, nothing is reported here; the open event waits
                // for onAdDisplayed below.
                super.onAdWillDisplay(inMobiInterstitial);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                onAdOpened();
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                // No reason is available from this callback, so a fixed message is used.
                onAdOpenFailed("unknown");
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                onAdClosed();
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
                // The rewards map is not passed on; the base class is only told that a reward
                // happened.
                onAdRewarded();
            }

        });
        rewardedVideoAd.load();
        return true;
    }

    @Override
    public boolean showImpl() {
        // Showing is posted to the current activity's UI thread, and any exception from show()
        // becomes an open failure there.
        AdManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    rewardedVideoAd.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    onAdOpenFailed(e.getLocalizedMessage());
                }
            }
        });
        // True is returned once the show is queued, not after it runs.
        return true;
    }

    @Override
    public void releaseAd() {
        if (rewardedVideoAd != null) {
            // After this, a show call throws inside the runnable and is reported as an open
            // failure.
            rewardedVideoAd = null;
        }
    }
}
