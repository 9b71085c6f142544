/*
 * Registers AdColony as an ad partner. It configures the SDK from the partner config, installs the
 * shared reward listener used by rewarded instances and applies GDPR consent. It also builds
 * interstitial or rewarded-video instances, but only for ad units assigned to this partner.
 * initialize supplies the app id and zone list that the SDK serves from.
 */
package com.velsavan.ad.adapter.adcolony.partner;

import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.velsavan.ad.adapter.adcolony.interstitial.AdColonyInterInstance;
import com.velsavan.ad.adapter.adcolony.rewardedvideo.AdColonyRVInstance;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;
import com.velsavan.core.ZenApp;

public class PartnerInstanceAdColony extends PartnerInstance {

    @Override
    public String getPartnerName() {
        return "adcolony";
    }

    @Override
    public String getSDKVersion() {
        return AdColony.getSDKVersion();
    }

    @Override
    public boolean initialize(Context context, AdPartner partnerConfig, OnInitializeListener onInitializeListener) {
        // configure needs all three values; if one is missing, initialization stops without
        // calling the init listener.
        if(partnerConfig == null || partnerConfig.appId == null || partnerConfig.zones == null) {
            LogTool.e("tortanix", "AdColonyPartner initialize failed, invalid params.");
            return false;
        }
        // configure takes zone ids as a String array, so the list is copied; an empty list gives
        // an empty array.
        String[] zones = new String[partnerConfig.zones.size()];
        partnerConfig.zones.toArray(zones);
        // The application comes from ZenApp; the context parameter is not used.
        AdColony.configure(ZenApp.INSTANCE.getApplication(), partnerConfig.appId, zones);
        // Installs one process-wide reward listener, which AdColonyRVInstance uses to route each
        // reward to the instance registered for its zone.
        AdColony.setRewardListener(AdColonyRVInstance.getRewardListener());

        // Reports success right after configure, without waiting for any SDK callback.
        if(onInitializeListener != null) onInitializeListener.onInitialized(true);

        return true;
    }

    @Override
    public void setUserConsentAccepted(String consentId) {
        // Only the consent id "gdpr" changes anything; any other id, or null, leaves the app
        // options untouched.
        if(consentId != null && consentId.equals("gdpr"))
            AdColony.setAppOptions(new AdColonyAppOptions().setGDPRConsentString("1").setGDPRRequired(true));
    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        // Returns null when the ad unit belongs to another partner, for example adunit.partner
        // "admob", so callers must handle a null instance.
        if(adunit == null || adInstanceListener == null || !"adcolony".equals(adunit.partner)){
            return null;
        }
        return new AdColonyInterInstance(adunit, adInstanceListener, adunitGroup);
    }

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        if(adunit == null || adInstanceListener == null || !"adcolony".equals(adunit.partner)){
            return null;
        }
        return new AdColonyRVInstance(adunit, adInstanceListener, adunitGroup);
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
