/*
 * Extends the AppLovin MAX partner with Amazon bidding. initialize reads the bound-partner config
 * for an app ID and per-format slot IDs, then registers the Amazon SDK with MRAID versions 1.0 to
 * 3.0 and a custom MRAID policy. Logging and test mode are switched on outside production. It then
 * always calls the parent initialize, even if the Amazon setup threw. The create methods wrap only
 * adunits whose partner is "applovinMax" and hand each instance the slot ID read during
 * initialize. When that slot ID is null, the instance loads as a plain MAX ad.
 */
package com.velsavan.ad.adapter.amazon.partner;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.adapter.amazon.max.AmazonMaxBannerInstance;
import com.velsavan.ad.adapter.amazon.max.AmazonMaxInterInstance;
import com.velsavan.ad.adapter.amazon.max.AmazonMaxRVInstance;
import com.velsavan.ad.adapter.applovin.partner.PartnerInstanceApplovinMax;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;

import java.util.Map;

public class PartnerInstanceAmazonMax extends PartnerInstanceApplovinMax {

    private String appId;
    private String bannerId;
    private String interstitialId;
    private String rewardedVideoId;

    private void initBindedPartner(AdPartner adPartner) {
        if (adPartner == null)
            return;
        if (getAdPartner().bindedPartner == null) {
            return;
        }

        if (getAdPartner().bindedPartner == null) {
            return;
        }

        // Expects bindedPartner to hold a String "appId" and an "adunits" map keyed "banner",
        // "interstitial" and "rewardedVideo"; a missing key leaves that slot ID null.
        appId = (String) getAdPartner().bindedPartner.get("appId");
        // Without an "adunits" entry, the three slot IDs keep whatever values they already had.
        if (getAdPartner().bindedPartner.get("adunits") != null) {
            Map<String, String> slotIds = (Map) getAdPartner().bindedPartner.get("adunits");
            bannerId = slotIds.get("banner") == null ? null : slotIds.get("banner");
            interstitialId = slotIds.get("interstitial") == null ? null : slotIds.get("interstitial");
            rewardedVideoId = slotIds.get("rewardedVideo") == null ? null : slotIds.get("rewardedVideo");
        }

        LogTool.i("tortanix", "[AmazonMax] Init amazon max bindedPartner config finished %s.", adPartner);
    }

    @Override
    public boolean initialize(Context context, AdPartner adPartner, PartnerInstance.OnInitializeListener onInitializeListener) {
        try {
            initBindedPartner(adPartner);
            AdRegistration.getInstance(appId, context);
            AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
            // Both flags follow AdManager.isProduction(): off in production, on everywhere else.
            AdRegistration.enableLogging(!AdManager.isProduction());
            AdRegistration.enableTesting(!AdManager.isProduction());
            LogTool.i("tortanix", "[AmazonMax] Amazon is initialized with appId %s.", appId);
        }catch (Exception e) {
            LogTool.e("tortanix", "[AmazonMax] Amazon is initialized failed %s.", e.getMessage());
        }
        return super.initialize(context, adPartner, onInitializeListener);
    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        // Returns null for a null adunit or listener, or for any partner other than "applovinMax";
        // for example, partner "admob" yields null.
        return adunit == null || adInstanceListener == null || !"applovinMax".equals(adunit.partner) ? null : new AmazonMaxInterInstance(interstitialId, adunit, adInstanceListener, adunitGroup);
    }

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        return adunit == null || adInstanceListener == null || !"applovinMax".equals(adunit.partner) ? null : new AmazonMaxRVInstance(rewardedVideoId, adunit, adInstanceListener, adunitGroup);
    }

    @Override
    public AdInstance createBanner(Adunit adunit, AdInstanceListener adInstanceListener) {
        return adunit == null || adInstanceListener == null || !"applovinMax".equals(adunit.partner) ? null : new AmazonMaxBannerInstance(bannerId, adunit, adInstanceListener);
    }
}
