/*
 * Wraps a MAX interstitial as an InterInstance. cacheImpl builds the SDK ad if needed, registers
 * this object for lifecycle and revenue callbacks, and starts a load. The callbacks record the
 * latest MaxAd and forward each event to the base class. A failed load retries after a growing
 * delay until release or success. While retries are pending, isLoading reports true. The stored
 * MaxAd feeds the mediation info getters, which return null or 0 while none is held.
 */
package com.velsavan.ad.adapter.applovin.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.ZMediationInfo;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

import java.util.concurrent.TimeUnit;

public class ApplovinMaxInterInstance extends InterInstance implements MaxAdListener, MaxAdRevenueListener, ZMediationInfo {

    private MaxInterstitialAd interstitialAd;
    /**
     * Latest ad from a lifecycle callback; null before any load and after a failed one.
     */
    MaxAd maxAd;

    /**
     * Failed loads since the last success or cache request; sets the retry delay and marks the
     * instance as loading.
     */
    private int retryAttempt;

    public ApplovinMaxInterInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);
    }

    /**
     * Builds the SDK ad only while none exists and returns it, but resets the retry counter on
     * every call.
     */
    public MaxInterstitialAd createMaxInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(adunit.id, AdManager.getInstance().getActivity());
            interstitialAd.setListener(this);
            interstitialAd.setRevenueListener(this);
        }
        retryAttempt = 0;
        return interstitialAd;
    }

    @Override
    public boolean isLoading() {
        // True during a retry cycle as well: the counter rises on each failure and drops to 0 only
        // on success or on a new cache request.
        return super.isLoading() || retryAttempt > 0;
    }

    @Override
    public boolean cacheImpl() {
        createMaxInterstitialAd();
        interstitialAd.loadAd();
        return true;
    }

    @Override
    public boolean isReady() {
        // Needs the SDK object, a loaded ad in the SDK, and the base class's readiness all at
        // once.
        return interstitialAd != null && interstitialAd.isReady() && super.isReady();
    }

    @Override
    public boolean showImpl() {
        // Reads interstitialAd without a null check, so it relies on a prior cacheImpl and no
        // release since.
        if (interstitialAd.isReady()) {
            if (adShowInfo != null && adShowInfo.slot != null) {
                //show the ad with placement param
                interstitialAd.showAd(adShowInfo.slot);
            } else {
                interstitialAd.showAd();
            }
            return true;
        }
        return false;
    }

    @Override
    public void releaseAd() {
        if (interstitialAd != null) {
            // Destroyed so its listeners and activity are let go; clearing the reference also turns
            // any queued retry into a no-op.
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        LogTool.i("tortanix", "Max ad loaded: " + ad.toString());
        // A loaded ad that reports no waterfall logs it as null.
        LogTool.i("tortanix", "Max ad waterfall: " + ad.getWaterfall());
        maxAd = ad;
        onAdLoadSucceed();
        // Reset after onAdLoadSucceed, so code run inside that callback still sees a nonzero
        // counter if earlier loads failed.
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnit, MaxError error) {
        maxAd = null;
        onAdLoadFailed(String.format("ApplovinMaxInterInstance load failed : %s %s", adUnit, error));
        // Interstitial ad failed to load - retry after a delay.
        retryAttempt++;
        // The exponent is the failure count capped at 6: attempt 1 waits 2000 ms, attempt 2 waits
        // 4000 ms, and attempts 6 and later each wait 64000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // The retry is posted to the looper of the thread that delivered this failure callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the task fires rather than when it is posted, so a release in
                // between skips the load.
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        maxAd = ad;
        onAdOpened();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        maxAd = ad;
        onAdClosed();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        maxAd = ad;
        onAdClicked();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        maxAd = ad;
        onAdOpenFailed(error.getMessage());
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Only forwards revenue; maxAd stays as the lifecycle callbacks left it.
        onAdRevenuePaid(ad.getRevenue());
    }

    @Override
    public String getProvider() {
        return "max";
    }

    @Override
    public String getNetworkName() {
        return maxAd == null ? null : maxAd.getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return maxAd == null ? null : maxAd.getNetworkPlacement();
    }

    @Override
    public String getCreativeId() {
        return maxAd == null ? null : maxAd.getCreativeId();
    }

    @Override
    public String getAdReviewCreativeId() {
        return maxAd == null ? null : maxAd.getAdReviewCreativeId();
    }

    @Override
    public String getAdFormat() {
        try {
            return maxAd.getFormat().getDisplayName();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getWaterfallName() {
        // Any null in the chain is caught and reported as a null waterfall name.
        try {
            return maxAd.getWaterfall().getName();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public double getRevenue() {
        return maxAd == null ? 0 : maxAd.getRevenue();
    }

    @Override
    public ZMediationInfo getMediationInfo() {
        return this;
    }
}
