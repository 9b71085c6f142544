/*
 * Registers Unity Ads as an ad partner. It reports the partner name and SDK version, and
 * initializes the SDK from the partner config. It also creates banner, interstitial and rewarded
 * video instances for adunits whose partner field is "unity". initialize checks the config and
 * device support, then starts the SDK's asynchronous initialization, with test mode on outside
 * production. Its return value only says whether initialization was started; the real outcome
 * comes through OnInitializeListener. The factory methods return null for any other partner value,
 * and callers must handle that.
 */
package com.velsavan.ad.adapter.unity.partner;

import android.content.Context;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.adapter.unity.banner.UnityBannerInstance;
import com.velsavan.ad.adapter.unity.interstitial.UnityInterInstance;
import com.velsavan.ad.adapter.unity.rewardedvideo.UnityRVInstance;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;

public class PartnerInstanceUnity extends PartnerInstance {
    @Override
    public String getPartnerName() {
        // This is the same string the factory methods compare with adunit.partner.
        return "unity";
    }

    @Override
    public String getSDKVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public boolean initialize(
        Context context,
        AdPartner partner,
        final OnInitializeListener listener
    ) {
        // Only appId is required from the config. A missing partner or appId returns false at
        // once, and the listener is never called.
        if (partner == null || partner.appId == null) {
            LogTool.e("tortanix", "UnityPartner invalid partner config.");
            return false;
        }

        // An unsupported device also returns false without calling the listener.
        if (!UnityAds.isSupported()) {
            LogTool.e("tortanix", "UnityPartner can not initialize. Device is unsupported.");
            return false;
        }

        // Debug logging and test mode both follow AdManager.isProduction, so both are on outside
        // production and both are off in it.
        UnityAds.setDebugMode(!AdManager.isProduction());
        // The application context is passed, so the SDK receives the long-lived context whichever
        // context the caller gave.
        UnityAds.initialize(
            context.getApplicationContext(),
            partner.appId,
            !AdManager.isProduction(),
            new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    // A null listener is allowed; the result is then simply dropped.
                    if (listener != null) {
                        listener.onInitialized(true);
                    }
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error,
                                                   String message) {
                    LogTool.e("tortanix", "Failed to init with message: " + message);
                    if (listener != null) {
                        listener.onInitialized(false);
                    }
                }
            }
        );

        // True means initialization was started, not that it succeeded.
        return true;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener listener, AdunitGroup group) {
        // The constant is compared first, so a null adunit.partner yields null rather than an
        // exception; adunit itself must be non-null.
        if ("unity".equals(adunit.partner)) {
            return new UnityInterInstance(adunit, listener, group);
        } else {
            return null;
        }
    }

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener listener, AdunitGroup group) {
        if ("unity".equals(adunit.partner)) {
            return new UnityRVInstance(adunit, listener, group);
        } else {
            return null;
        }
    }

    @Override
    public AdInstance createBanner(Adunit adunit, AdInstanceListener listener) {
        if ("unity".equals(adunit.partner)) {
            return new UnityBannerInstance(adunit, listener);
        } else {
            return null;
        }
    }
}
