/*
 * Wraps a MAX banner view as a BannerInstance. setupBannerView builds, sizes and wires the view
 * once, and cacheImpl triggers each load on the UI thread. The SDK view callbacks store the latest
 * MaxAd and forward load, open, close, click and revenue events to the base class. Auto refresh
 * follows visibility: onAdShown starts it and onAdHidden stops it. The stored MaxAd feeds the
 * mediation info getters, which return null or 0 while no ad is held.
 */
package com.velsavan.ad.adapter.applovin.max;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.manager.banner.BannerHeightMode;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.ZMediationInfo;
import com.velsavan.ad.model.bo.BannerInstance;
import com.velsavan.ad.model.po.Adunit;

public class ApplovinMaxBannerInstance extends BannerInstance implements MaxAdViewAdListener, MaxAdRevenueListener, ZMediationInfo {

    /**
     * Null until the first cache, after which getBanner returns this view and the refresh calls
     * act on it.
     */
    protected MaxAdView adView;
    /**
     * Cleared at the start of each cache and on load failure. All other callbacks here, revenue
     * included, replace it with the ad they receive.
     */
    protected MaxAd maxAd;

    public ApplovinMaxBannerInstance(Adunit adunit, AdInstanceListener listener) {
        super(adunit, listener);
    }

    @Override
    public View getBanner() {
        return adView;
    }

    /**
     * Gives the view's laid-out height in pixels, which is 0 before layout; it needs
     * setupBannerView to have created the view.
     */
    @Override
    public float getBannerHeight() {
        return adView.getHeight();
    }

    /**
     * The body runs only when no view exists, so size, listeners and the adaptive flag are fixed
     * at first creation and later calls change nothing.
     */
    protected void setupBannerView() {
        if (adView == null) {
            Activity activity = AdManager.getInstance().getActivity();
            adView = new MaxAdView(adunit.id, activity);
            adView.setListener(this);
            adView.setRevenueListener(this);

            int adHeight = getAdSizeBannerHeight();
            // Stretch MAX ad to width of container
            int widthPx = FrameLayout.LayoutParams.MATCH_PARENT;
            // The height from getAdSizeBannerHeight is in dp and is converted by display density;
            // for example, 50 dp at density 3.0 becomes 150 px.
            int heightPx = AppLovinSdkUtils.dpToPx(AdManager.getInstance().getContext(), adHeight);
            adView.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));

            BannerHeightMode bannerHeightMode = AdManager.getInstance().getBannerManager().getBannerHeightMode();
            // The adaptive flag is only ever added, so a mode change after the view exists does
            // not reach that view.
            if (bannerHeightMode == BannerHeightMode.BannerAdaptiveMode) {
                adView.setExtraParameter("adaptive_banner", "true");
            }
        }
    }

    @Override
    public boolean cacheImpl() {
        // Creating and loading the view happen on the UI thread, while this method returns true at
        // once, possibly before the load has begun.
        runOnUiThread(() -> {
            // Cleared first so the metadata getters report nothing while the new load is pending.
            maxAd = null;
            setupBannerView();
            adView.loadAd();
        });
        return true;
    }

    @Override
    public void onAdShown() {
        LogTool.d("on max banner ad show");
        // Ties refresh to visibility, so a banner that is not on screen does not refresh.
        startAutoRefresh();
    }

    @Override
    public void onAdHidden() {
        LogTool.d("on max banner ad hide");
        stopAutoRefresh();
    }

    @Override
    public void startAutoRefresh() {
        LogTool.d("max adView startAutoRefresh");
        if (adView != null) {
            adView.startAutoRefresh();
        }
    }

    @Override
    public void stopAutoRefresh() {
        LogTool.d("max adView stopAutoRefresh");
        if (adView != null) {
            // Set before the stop call so the flag is already in place when stopAutoRefresh runs.
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        LogTool.v("tortanix", "onAdLoaded: " + ad.toString());
        maxAd = ad;
        onAdLoadSucceed();
    }

    @Override
    public void onAdLoadFailed(String adUnit, MaxError error) {
        LogTool.v("tortanix", "onAdLoadFailed: " + adUnit + " error: " + error);
        maxAd = null;
        onAdLoadFailed(String.format("ApplovinMaxBanner adLoadFailed: %s: %s", adUnit, error));
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        LogTool.v("tortanix", "onAdHidden: " + ad.toString());
        maxAd = ad;
        onAdClosed();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        LogTool.v("tortanix", "onAdDisplayFailed: " + ad.toString() + " error: " + error);
        maxAd = ad;
        onAdOpenFailed(error.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        LogTool.v("tortanix", "onAdDisplayed: " + ad.toString());
        maxAd = ad;
        onAdOpened();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        LogTool.v("tortanix", "onAdClicked: " + ad.toString());
        maxAd = ad;
        onAdClicked();
    }

    /**
     * Expand and collapse only record the ad; no event is passed to the base class.
     */
    @Override
    public void onAdExpanded(MaxAd ad) {
        LogTool.v("tortanix", "onAdExpanded: " + ad.toString());
        maxAd = ad;
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        LogTool.v("tortanix", "onAdCollapsed: " + ad.toString());
        maxAd = ad;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        LogTool.v("tortanix", "onAdRevenuePaid: " + ad.getRevenue());
        // Storing the paying ad makes getRevenue report the ad that paid most recently.
        maxAd = ad;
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
        // A null maxAd or a missing waterfall throws here, and the catch maps it to null.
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
