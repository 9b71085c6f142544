/*
 * Adapts the Vungle SDK to the ad layer's PartnerInstance contract. It starts the SDK, records
 * user consent, and builds interstitial and rewarded video instances for ad units whose partner is
 * AD_PARTNER_VUNGLE. initialize only starts the work: its boolean says whether a start was issued,
 * and the real outcome reaches the caller through OnInitializeListener. The create methods return
 * null for foreign or incomplete input, so callers must check the result.
 */
package com.velsavan.ad.adapter.vungle.partner;

import android.content.Context;
import android.os.Build;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.adapter.vungle.interstitial.VungleInterInstance;
import com.velsavan.ad.adapter.vungle.rewardedvideo.VungleRVInstance;
import com.velsavan.ad.common.AdConstant;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;
import com.velsavan.core.ZenApp;

public class PartnerInstanceVungle extends PartnerInstance {
    @Override
    public String getPartnerName() {
        return AdConstant.AD_PARTNER_VUNGLE;
    }

    @Override
    public String getSDKVersion() {
        // A fixed string that is not read from the SDK at runtime, so it has to be updated by hand
        // when the SDK dependency changes.
        return "7.5.0";
    }

    @Override
    public boolean initialize(Context context, final AdPartner partner, final OnInitializeListener listener) {
        // On this path and the simulator path below, the listener is never called, so the caller
        // sees only the false return.
        if (partner == null || partner.appId == null) {
            LogTool.e(AdConstant.TAG, "Vungle invalid partner config.");
            return false;
        }
        // Build.DEVICE is compared with "x86" exactly; any other device value continues to
        // initialization.
        if (Build.DEVICE.equals("x86")) {
            LogTool.e(AdConstant.TAG, "Vungle is not suitable to initialize on simulator devices.");
            return false;
        }
        if (VungleAds.isInitialized()) {
            LogTool.e(AdConstant.TAG, "Vungle is already initialized.");

            // Posting to the worker handler means the listener is never invoked inside this call,
            // even though the SDK is already up.
            AdManager.getInstance().getAdWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInitialized(true);
                    }
                }
            });
            return true;
        }

        try {
            LogTool.e(AdConstant.TAG, "Vungle init...");
            // The application from ZenApp.INSTANCE is passed rather than the context argument.
            // Returning true below means only that init was requested; onSuccess or onError
            // reports the result.
            VungleAds.init(ZenApp.INSTANCE.getApplication(), partner.appId, new InitializationListener() {
                @Override
                public void onSuccess() {
                    LogTool.e(AdConstant.TAG, "Vungle init succeed");
                    if (listener != null) {
                        listener.onInitialized(true);
                    }
                }

                @Override
                public void onError(VungleError vungleError) {
                    LogTool.e(AdConstant.TAG, "Vungle init failed : " + vungleError.getLocalizedMessage());
                    if (listener != null) {
                        listener.onInitialized(false);
                    }
                }
            });

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    @Override
    public void setUserConsentAccepted(String source) {
        if (source == null) {
            return;
        }

        // Only the exact lowercase strings "gdpr" and "ccpa" have an effect, and other sources are
        // ignored. GDPR consent is stored together with the message version the SDK currently
        // holds.
        if (source.equals("gdpr")) {
            VunglePrivacySettings.getGDPRStatus();
            String version = VunglePrivacySettings.getGDPRMessageVersion();
            VunglePrivacySettings.setGDPRStatus(true, version);
        }

        if (source.equals("ccpa")) {
            VunglePrivacySettings.setCCPAStatus(true);
        }
    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        // Returns null when the unit belongs to another partner or no listener is given; for
        // example, an adunit with partner "admob" gets no instance here.
        if (adunit == null || listener == null || !AdConstant.AD_PARTNER_VUNGLE.equals(adunit.partner)) {
            return null;
        }

        return new VungleInterInstance(adunit, listener, adunitGroup);
    }

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        // Same guard as createInterstitial, so a missing listener also yields null.
        if (adunit == null || listener == null || !AdConstant.AD_PARTNER_VUNGLE.equals(adunit.partner)) {
            return null;
        }

        return new VungleRVInstance(adunit, listener, adunitGroup);
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
