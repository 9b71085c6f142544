/*
 * Wraps a Chartboost Rewarded ad as an RVInstance, turning the SDK's callbacks into the inherited
 * lifecycle reports. The constructor creates the Rewarded object once, bound to adunit.id, and
 * every later cache or show call reuses it. cacheImpl and showImpl only start the work and return
 * true; the outcome arrives later through the callback, which reports load success or failure,
 * open success or failure, clicks, rewards and closing.
 */
package com.velsavan.ad.adapter.chartboost.rewardedvideo;

import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class ChartboostRVInstance extends RVInstance {
    Rewarded rewarded;

    public ChartboostRVInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);
        // One callback object serves this instance for its whole life; the requested-to-show and
        // impression events are not forwarded.
        rewarded = new Rewarded(adunit.id, new RewardedCallback() {
            @Override
            public void onRewardEarned(RewardEvent rewardEvent) {
                onAdRewarded();
            }

            @Override
            public void onAdDismiss(DismissEvent dismissEvent) {
                onAdClosed();
            }

            @Override
            public void onAdRequestedToShow(ShowEvent showEvent) {

            }

            @Override
            public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
                // A non-null cacheError marks the load as failed and its text becomes the failure
                // reason; otherwise the load is reported as succeeded.
                if (cacheError != null) {
                    onAdLoadFailed(cacheError.toString());
                } else {
                    onAdLoadSucceed();
                }
            }

            @Override
            public void onAdShown(ShowEvent showEvent, ShowError showError) {
                // Same rule for showing: a ShowError means the open failed, and no error means the
                // ad opened.
                if (showError != null) {
                    onAdOpenFailed(showError.toString());
                } else {
                    onAdOpened();
                }

            }

            @Override
            public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
                // Qualified with the outer class because the callback's own onAdClicked has the
                // same name; the click is reported whatever clickError holds.
                ChartboostRVInstance.this.onAdClicked();
            }

            @Override
            public void onImpressionRecorded(ImpressionEvent impressionEvent) {

            }
        }, null);
    }

    @Override
    public boolean cacheImpl() {
        // Returning true means only that the request was started; success or failure comes through
        // onAdLoaded.
        rewarded.cache();
        return true;
    }

    @Override
    public boolean isReady() {
        // Readiness needs both the inherited check and the SDK's cached flag, so the base-class
        // conditions alone are not enough.
        return super.isReady() && rewarded != null && rewarded.isCached();
    }

    @Override
    public boolean showImpl() {
        rewarded.show();
        return true;
    }

    @Override
    public void releaseAd() {

    }
}
