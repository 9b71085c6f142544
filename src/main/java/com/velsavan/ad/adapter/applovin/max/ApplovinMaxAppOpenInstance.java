/*
 * Wraps a MAX app open ad as an AppOpenInstance. cacheImpl builds the SDK ad if needed, registers
 * this object for lifecycle and revenue callbacks, and starts a load. The callbacks then record
 * the latest MaxAd and forward each event to the base class. A failed load schedules another load
 * with growing delays until the ad is released. The recorded MaxAd backs the mediation info
 * getters, which return null or 0 until a callback supplies one.
 */
package com.velsavan.ad.adapter.applovin.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.ZMediationInfo;
import com.velsavan.ad.model.bo.AppOpenInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

import java.util.concurrent.TimeUnit;

public class ApplovinMaxAppOpenInstance extends AppOpenInstance implements MaxAdListener, MaxAdRevenueListener, ZMediationInfo {

    private MaxAppOpenAd appOpenAd;
    /**
     * Last ad given by a load, display, hide, click or display-failure callback; cleared to null
     * when a load fails.
     */
    MaxAd maxAd;

    /**
     * Consecutive failed loads since createMaxAppOpenAd last reset it; sets the retry delay.
     */
    private int retryAttempt;

    public ApplovinMaxAppOpenInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);
    }

    /**
     * Builds the SDK ad only while none exists, but resets the retry counter on every call, so
     * each cache request restarts the backoff at its shortest delay.
     */
    public void createMaxAppOpenAd() {
        if (appOpenAd == null) {
            appOpenAd = new MaxAppOpenAd(adunit.id, AdManager.getInstance().getActivity());
            appOpenAd.setListener(this);
            appOpenAd.setRevenueListener(this);
        }
        retryAttempt = 0;
    }

    @Override
    public boolean cacheImpl() {
        createMaxAppOpenAd();
        appOpenAd.loadAd();
        return true;
    }

    @Override
    public boolean isReady() {
        // All three must hold: the SDK object exists, the SDK reports a loaded ad, and the base
        // class's own readiness check passes.
        if (appOpenAd != null && appOpenAd.isReady() && super.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean showImpl() {
        // Reads appOpenAd without a null check, so cacheImpl must have run and releaseAd must not
        // have run since.
        if (appOpenAd.isReady()) {
            // A slot in the show info is passed to the SDK as the placement; without one the ad is
            // shown with no placement.
            if (adShowInfo != null && adShowInfo.slot != null) {
                appOpenAd.showAd(adShowInfo.slot);
            } else {
                appOpenAd.showAd();
            }
            return true;
        }
        return false;
    }

    @Override
    public void releaseAd() {
        if (appOpenAd != null) {
            // Destroyed so its listeners and activity are let go; dropping the reference also stops
            // any pending retry, because the delayed task checks for null before loading.
            appOpenAd.destroy();
            appOpenAd = null;
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        LogTool.i("tortanix", "Max ad loaded: " + ad.toString());
        maxAd = ad;
        onAdLoadSucceed();
    }

    @Override
    public void onAdLoadFailed(String adUnit, MaxError error) {
        maxAd = null;
        onAdLoadFailed(String.format("ApplovinMaxInterInstance load failed : %s %s", adUnit, error));
        // App open ad failed to load - retry after a delay.
        retryAttempt++;
        // The exponent is the failure count capped at 6. Attempt 1 waits 2 s (2000 ms), attempt 3
        // waits 8 s, and attempt 6 and later each wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // The no-argument Handler uses the looper of the thread delivering this callback, so the
        // retried load runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appOpenAd != null) {
                    appOpenAd.loadAd();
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
        // Revenue is read from the callback's own ad; maxAd keeps whatever the lifecycle callbacks
        // last stored.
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
        // A null maxAd or format throws inside the chain, and the catch turns that into a null
        // result.
        try {
            return maxAd.getFormat().getDisplayName();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getWaterfallName() {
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
