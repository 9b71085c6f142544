package com.velsavan.ad.adapter.facebook.partner;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;
import com.velsavan.ad.adapter.facebook.interstitial.FBInterInstance;
import com.velsavan.ad.adapter.facebook.rewardedvideo.FacebookRVInstance;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;

/**
 * Partner entry point for Facebook Audience Network: initializes the SDK and builds ad instances
 * for adunits tagged "facebook". Audience Network 5.8.0 has no GDPR or CCPA consent call.
 */
public class PartnerInstanceFacebook extends PartnerInstance {
    @Override
    public String getPartnerName() {
        return "facebook";
    }

    @Override
    public String getSDKVersion() {
        // Reports the Audience Network library's own version name, from its BuildConfig.
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public boolean initialize(Context context, AdPartner partner, OnInitializeListener listener) {
        // Initialization completes asynchronously; only the listener reports whether it succeeded.
        AudienceNetworkAds.buildInitSettings(context)
                .withInitListener(result -> {
                    // With no listener the result is dropped.
                    if (listener != null)
                        listener.onInitialized(result.isSuccess());
                })
                .initialize();
        // Returned before the init listener runs, so it only means that initialization was
        // started.
        return true;
    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        // Only adunits tagged "facebook" are built here; null tells the caller this partner does
        // not serve the unit.
        if ("facebook".equals(adunit.partner)) {
            return new FBInterInstance(adunit, listener, adunitGroup);
        }
        return null;
    }

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        // Same rule as for interstitials: any other partner tag gives null.
        if ("facebook".equals(adunit.partner)) {
            return new FacebookRVInstance(adunit, listener, adunitGroup);
        }
        return null;
    }

    @Override
    public int getPriority() {
        // The SDK first loads its code from a dex of its own: the partners after it do not wait.
        return 0;
    }
}
