/*
 * Wraps the AppLovin MAX interstitial with a one-time Amazon bid request. On the first cache with
 * a non-empty slot ID, it creates the MAX interstitial through the parent and asks Amazon for an
 * interstitial-sized bid. It attaches the response or error to that ad as a local extra parameter,
 * then calls loadAd. Unlike the banner version, the request is issued on the calling thread, with
 * no UI-thread hop. All later calls, and calls with a null or empty slot ID, use the parent's
 * cacheImpl unchanged.
 */
package com.velsavan.ad.adapter.amazon.max;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.velsavan.ad.adapter.applovin.max.ApplovinMaxInterInstance;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class AmazonMaxInterInstance extends ApplovinMaxInterInstance {
    /**
     * Set false on the first Amazon-routed load, so the Amazon request happens at most once per
     * instance.
     */
    private boolean isFirstLoad = true;
    private final String slotId;

    public AmazonMaxInterInstance(String slotId, Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        super(adunit, adInstanceListener, adunitGroup);
        this.slotId = slotId;
    }

    @Override
    public boolean cacheImpl() {
        if (!isFirstLoad || slotId == null || slotId.isEmpty()) {
            return super.cacheImpl();
        }
        isFirstLoad = false;

        // Captured as final so both asynchronous callbacks load the same ad object that was
        // created here.
        final MaxInterstitialAd interstitialAd = createMaxInterstitialAd();
        DTBAdNetworkInfo networkInfo = new DTBAdNetworkInfo(DTBAdNetwork.MAX);
        DTBAdRequest dtbAdRequest = new DTBAdRequest(networkInfo);
        dtbAdRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize(this.slotId));
        dtbAdRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                LogTool.i("tortanix", "[AmazonMax] InterInstance onSuccess %s", dtbAdResponse.toString());
                interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                interstitialAd.loadAd();
            }

            @Override
            public void onFailure(AdError adError) {
                LogTool.i("tortanix", "[AmazonMax] InterInstance onFailure %s", adError.getMessage());
                interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                // Loading on failure as well keeps MAX's own load running when Amazon returns no
                // bid.
                interstitialAd.loadAd();
            }
        });
        // Returns true before either callback fires, so success here only means the request was
        // sent.
        return true;
    }
}
