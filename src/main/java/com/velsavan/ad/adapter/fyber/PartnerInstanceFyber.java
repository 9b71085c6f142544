/*
 * Registers Fyber as an ad partner: it starts the Fyber SDK, sets its log level and consent flags,
 * and builds the interstitial and rewarded video adapters for ad units assigned to it.
 * Initialization is asynchronous: initialize returns true at once and the result reaches the
 * optional listener later.
 */
package com.velsavan.ad.adapter.fyber;

import android.content.Context;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;

public class PartnerInstanceFyber extends PartnerInstance {
    @Override
    public String getPartnerName() {
        return "fyber";
    }

    @Override
    public String getSDKVersion() {
        return InneractiveAdManager.getVersion();
    }

    @Override
    public boolean initialize(Context context, final AdPartner partner, final OnInitializeListener listener) {
        InneractiveAdManager.initialize(context, partner.appId, new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(FyberInitStatus fyberInitStatus) {
                // The listener may be null; only the SUCCESSFULLY status counts as success, and
                // every other status is reported as failure.
                if (listener != null)
                    listener.onInitialized(fyberInitStatus == FyberInitStatus.SUCCESSFULLY);
            }
        });
        // Logging is verbose outside production and limited to errors in production.
        setVerboseLoggingEnabled(!AdManager.isProduction());

        return true;
    }

    @Override
    public void setVerboseLoggingEnabled(boolean enabled) {
        if (enabled) {
            InneractiveAdManager.setLogLevel(Log.VERBOSE);
        } else {
            InneractiveAdManager.setLogLevel(Log.ERROR);
        }
    }

    @Override
    public void setUserConsentAccepted(String consentType) {
        // A null consent type does nothing, and any value other than "gdpr" or "ccpa" is ignored
        // as well.
        if (consentType == null) return;

        if (consentType.equals("gdpr")) {
            InneractiveAdManager.setGdprConsent(true);
        }
        if (consentType.equals("ccpa")) {
            // CCPA consent is passed to the SDK as a fixed US privacy string.
            InneractiveAdManager.setUSPrivacyString("1YNN");
        }
    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        // Only units whose partner is exactly "fyber" get an adapter; any other unit yields null.
        if (adunit.partner.equals("fyber")) {
            return new FyberInterInstance(adunit, listener, adunitGroup);
        }
        return null;
    }

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        // Each call builds a new adapter, and with it a new ad spot of its own.
        if (adunit.partner.equals("fyber")) {
            return new FyberRVInstance(adunit, listener, adunitGroup);
        }
        return null;
    }
}
