/*
 * Requests an Amazon bid for a banner slot before loading the AppLovin MAX banner, but only on the
 * first cache call and only when a non-empty slot ID was given. Every other call falls back to the
 * parent's cacheImpl. The view setup and the Amazon request both run inside runOnUiThread. The
 * Amazon result, whether success or error, is attached to adView as a local extra parameter before
 * adView.loadAd() runs, so MAX loads in both cases. cacheImpl returns true at once, without
 * waiting for either load.
 */
package com.velsavan.ad.adapter.amazon.max;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;
import com.velsavan.ad.adapter.applovin.max.ApplovinMaxBannerInstance;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.po.Adunit;

public class AmazonMaxBannerInstance extends ApplovinMaxBannerInstance {
    /**
     * Cleared on the first Amazon-routed load, so each instance requests an Amazon bid at most
     * once; later caches go straight to the parent.
     */
    private boolean isFirstLoad = true;
    private final String slotId;

    public AmazonMaxBannerInstance(String slotId, Adunit adunit, AdInstanceListener adInstanceListener) {
        super(adunit, adInstanceListener);
        this.slotId = slotId;
    }

    @Override
    public boolean cacheImpl() {
        if (!isFirstLoad || slotId == null || slotId.isEmpty()) {
            return super.cacheImpl();
        }
        isFirstLoad = false;
        runOnUiThread(() -> {
            // setupBannerView runs before cacheAmazon because both Amazon callbacks use adView.
            maxAd = null;
            setupBannerView();
            cacheAmazon();
        });

        // True means the load has started; its outcome comes later through adView's own load.
        return true;
    }

    private void cacheAmazon() {
        // The width and height come from MAX's banner format, so the Amazon slot size matches the
        // MAX banner.
        AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
        DTBAdSize dtbAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), slotId);

        DTBAdNetworkInfo networkInfo = new DTBAdNetworkInfo(DTBAdNetwork.MAX);
        DTBAdRequest loader = new DTBAdRequest(networkInfo);
        loader.setSizes(dtbAdSize);
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                LogTool.i("tortanix", "[AmazonMax] BannerInstance onSuccess %s", dtbAdResponse.toString());
                adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                adView.loadAd();
            }

            @Override
            public void onFailure(AdError adError) {
                LogTool.i("tortanix", "[AmazonMax] BannerInstance onFailure %s", adError.getMessage());
                // The failure branch also calls loadAd, so an Amazon error never stops the MAX
                // banner from loading.
                adView.setLocalExtraParameter("amazon_ad_error", adError);
                adView.loadAd();
            }
        });
    }
}
