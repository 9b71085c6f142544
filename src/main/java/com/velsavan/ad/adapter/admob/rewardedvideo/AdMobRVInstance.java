/*
 * Wraps one AdMob rewarded unit for the base RVInstance. cacheImpl loads a RewardedAd on the UI
 * thread and keeps it in rewardedVideoAd. showImpl presents that ad, forwards its full-screen
 * events to the base open, close and open-failure callbacks, and reports an earned reward through
 * onAdRewarded. The field is the only state shared between calls. It is cleared when a load fails
 * and when the ad has been shown, so each show needs a fresh cache.
 */
package com.velsavan.ad.adapter.admob.rewardedvideo;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class AdMobRVInstance extends RVInstance {
    /**
     * Null whenever no loaded, unshown ad is available; showImpl checks this.
     */
    private RewardedAd rewardedVideoAd;

    public AdMobRVInstance(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        super(adunit, adInstanceListener, adunitGroup);
    }

    @Override
    public boolean cacheImpl() {
        // The request runs later on the UI thread, so the true returned below only means it was
        // scheduled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest.Builder builder = new AdRequest.Builder();
                Bundle extras = new Bundle();
                extras.putString("npa", "0");
                AdRequest adRequest = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                // The activity is read from AdManager when the load runs; the outcome reaches the
                // base class only through the two callbacks below.
                RewardedAd.load(AdManager.getInstance().getActivity(), AdMobRVInstance.this.adunit.id, adRequest,
                        new RewardedAdLoadCallback() {
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Cleared before the failure is reported, so no stale ad remains
                                // for showImpl to use.
                                AdMobRVInstance.this.rewardedVideoAd = null;
                                AdMobRVInstance.this.onAdLoadFailed(loadAdError.getMessage());
                            }

                            public void onAdLoaded(RewardedAd rewardedAd) {
                                AdMobRVInstance.this.rewardedVideoAd = rewardedAd;
                                AdMobRVInstance.this.onAdLoadSucceed();
                            }
                        });
            }
        });
        return true;
    }

    @Override
    public boolean showImpl() {
        // When nothing is cached this reports false at once, without touching the UI thread.
        if (this.rewardedVideoAd == null)
            return false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callbacks are attached before show() so the opened event is not missed.
                    AdMobRVInstance.this.rewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        public void onAdShowedFullScreenContent() {
                            AdMobRVInstance.this.onAdOpened();
                            // Cleared once shown so the same rewarded ad cannot be presented
                            // again.
                            AdMobRVInstance.this.rewardedVideoAd = null;
                        }

                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            LogTool.e("tortanix", "loadAdmobRv for " + AdMobRVInstance.this.adunit.id + " failed with error, message: " + adError.getMessage());
                            // Unlike the interstitial, this passes AdMob's own error message to
                            // the base class.
                            AdMobRVInstance.this.onAdOpenFailed(adError.getMessage());
                        }

                        public void onAdDismissedFullScreenContent() {
                            AdMobRVInstance.this.onAdClosed();
                        }
                    });
                    // The reward is reported through its own listener, separately from the dismiss
                    // callback that calls onAdClosed.
                    AdMobRVInstance.this.rewardedVideoAd.show(AdManager.getInstance().getActivity(), new OnUserEarnedRewardListener() {
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            AdMobRVInstance.this.onAdRewarded();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception thrown while attaching callbacks or showing is reported as an
                    // open failure; the stored ad is not cleared on this path.
                    AdMobRVInstance.this.onAdOpenFailed(e.getLocalizedMessage());
                }


            }
        });
        return true;
    }

    @Override
    public void releaseAd() {
        // Only drops the reference to the loaded ad.
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd = null;
        }
    }
}
