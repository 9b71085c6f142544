/*
 * Registers Smaato as an ad partner. initialize starts the SDK synchronously with an error-level,
 * HTTPS-only config and the partner's appId, then reports success at once. The three factory
 * methods create banner, interstitial or rewarded instances for ad units whose partner is
 * "smaato", and return null otherwise.
 */
package com.velsavan.ad.adapter.smaato;

import android.content.Context;

import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.log.LogLevel;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;
import com.velsavan.core.ZenApp;

public class PartnerInstanceSmaato extends PartnerInstance {
    @Override
    public String getPartnerName() {
        return "smaato";
    }

    @Override
    public String getSDKVersion() {
        // Read from the SDK at runtime rather than stored as a constant.
        return SmaatoSdk.getVersion();
    }

    @Override
    public boolean getIsReadyToUse() {
        // Only delegates; the readiness rule lives in PartnerInstance.
        return super.getIsReadyToUse();
    }

    @Override
    public boolean initialize(Context context, AdPartner partner, OnInitializeListener listener) {
        Config config = Config.builder()
                .setLogLevel(LogLevel.ERROR)
                .setHttpsOnly(true)
                .build();

        // partner must be non-null here, because appId is read without a check.
        SmaatoSdk.init(ZenApp.INSTANCE.getApplication(), config, partner.appId);
        LogTool.i("tortanix", "Smaato init with id: %s", partner.appId);
        SmaatoSdk.setGPSEnabled(true);

        // true is sent right after SmaatoSdk.init returns, with no SDK callback awaited. A null
        // listener is skipped.
        if (listener!=null)
            listener.onInitialized(true);

        return true;
    }

    @Override
    public AdInstance createBanner(Adunit adunit, AdInstanceListener instanceListener) {
        // Exact, case-sensitive match on "smaato"; any other partner yields null so another
        // partner can handle the unit.
        if (adunit.partner.equals("smaato"))
            return new SmaatoBannerInstance(adunit, instanceListener);
        return null;
    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener instanceListener, AdunitGroup adunitGroup) {
        if (adunit.partner.equals("smaato"))
            return new SmaatoInterInstance(adunit, instanceListener, adunitGroup);
        return null;
    }

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener instanceListener, AdunitGroup adunitGroup) {
        if (adunit.partner.equals("smaato"))
            return new SmaatoRVInstance(adunit, instanceListener, adunitGroup);
        return null;
    }
}
