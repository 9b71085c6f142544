/*
 * Adds a one-time Amazon video bid to the AppLovin MAX rewarded ad. The first cache call with a
 * non-empty slot ID creates the rewarded ad through the parent. It requests a fixed 320x480 Amazon
 * video slot and passes the response or error to MAX as a local extra parameter before loadAd. Any
 * later call, or a null or empty slot ID, defers to the parent's cacheImpl.
 */
package com.velsavan.ad.adapter.amazon.max;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.velsavan.ad.adapter.applovin.max.ApplovinMaxRVInstance;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class AmazonMaxRVInstance extends ApplovinMaxRVInstance {

    /**
     * Flipped on the first Amazon-routed load, so only that one load includes an Amazon bid.
     */
    private boolean isFirstLoad = true;
    private String slotId;

    public AmazonMaxRVInstance(String slotId, Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        super(adunit, adInstanceListener, adunitGroup);
        this.slotId = slotId;
    }

    @Override
    public boolean cacheImpl() {
        if (!isFirstLoad || slotId == null || slotId.isEmpty()) {
            return super.cacheImpl();
        }
        isFirstLoad = false;

        final MaxRewardedAd rewardedAd = createMaxRewardedAd();

        DTBAdNetworkInfo networkInfo = new DTBAdNetworkInfo(DTBAdNetwork.MAX);
        final DTBAdRequest loader =  new DTBAdRequest(networkInfo);
        // Video size is fixed at 320 by 480 rather than derived from a MAX format.
        loader.setSizes(new DTBAdSize.DTBVideo(320, 480, slotId));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                LogTool.i("tortanix", "[AmazonMax] RVInstance onSuccess %s", dtbAdResponse.toString());
                rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                rewardedAd.loadAd();
            }

            @Override
            public void onFailure(AdError adError) {
                LogTool.i("tortanix", "[AmazonMax] RVInstance onFailure %s", adError.getMessage());
                rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                // MAX still loads after an Amazon failure, with the error attached instead of a
                // bid.
                rewardedAd.loadAd();
            }
        });
        return true;
    }
}
