/*
 * Registers Mintegral as an ad partner. initialize checks the partner config and starts the SDK,
 * reporting the outcome through the listener. setUserConsentAccepted forwards consent. The factory
 * methods create interstitial and rewarded instances only for ad units whose partner field is
 * "mintegral".
 */
package com.velsavan.ad.adapter.mintegral;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;
import com.velsavan.core.ZenApp;

import java.util.Map;

public class PartnerInstanceMIntegral extends PartnerInstance {

    @Override
    public String getPartnerName() {
        return "mintegral";
    }

    @Override
    public String getSDKVersion() {
        return "MAL_16.9.91";
    }

    @Override
    public boolean initialize(Context context, AdPartner partner, OnInitializeListener listener) {
        // appId and appKey are both required. If either is missing, it returns false without
        // touching the SDK, and the listener is never called.
        if (partner==null || partner.appId==null || partner.appKey==null) {
            LogTool.e("tortanix", "MIntegralPartner, invalid mintegral partner config.");
            return false;
        }

        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();

        // The SDK builds its configuration map from appId and appKey. Init uses the application
        // from ZenApp rather than the context argument.
        Map<String, String> map = sdk.getMBConfigurationMap(partner.appId, partner.appKey);
        sdk.init(map, ZenApp.INSTANCE.getApplication(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                // The result arrives asynchronously. The true returned by initialize only means
                // init was started. A null listener is allowed.
                if (listener!=null)
                    listener.onInitialized(true);
            }

            @Override
            public void onInitFail(String errorMsg) {
                LogTool.e("tortanix", "Failed to init Mintegral: " + errorMsg);
                if (listener!=null)
                    listener.onInitialized(false);
            }
        });

        return true;
    }

    @Override
    public void setUserConsentAccepted(String consentType) {
        // Null is ignored. Matching uses case-sensitive equals: "gdpr" sets the consent status and
        // "ccpa" clears do-not-track. Any other string changes nothing.
        if (consentType==null) return;

        if (consentType.equals("gdpr"))
            MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(ZenApp.INSTANCE.getApplication(), 1);
        if (consentType.equals("ccpa"))
            MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(false);
    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener instanceListener, AdunitGroup adunitGroup) {
        // Returns null for ad units of other partners. adunit.partner must be non-null, or equals
        // throws.
        if (!adunit.partner.equals(getPartnerName()))
            return null;
        return new MIntegralInterInstance(adunit, instanceListener, adunitGroup);
    }

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener instanceListener, AdunitGroup adunitGroup) {
        if (!adunit.partner.equals(getPartnerName()))
            return null;

        return new MIntegralRVInstance(adunit, instanceListener, adunitGroup);
    }

    /**
     * The fixed value handed to the partner framework; the same for every call.
     */
    @Override
    public int getPriority() {
        return 3;
    }
}
