/*
 * Registers InMobi with the ad framework. initialize starts the InMobi SDK with the partner's
 * account id and fixed GDPR consent values, then reports the outcome asynchronously to the
 * listener. The three factory methods build interstitial, rewarded and banner instances for ad
 * units tagged with this partner's name.
 */
package com.velsavan.ad.adapter.inmobi.partner;

import android.content.Context;
import android.util.Log;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.adapter.inmobi.banner.InMobiBannerInstance;
import com.velsavan.ad.adapter.inmobi.interstitial.InmobiInterInstance;
import com.velsavan.ad.adapter.inmobi.rewardedvideo.InmobiRVInterInstance;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerInstanceInMobi extends PartnerInstance {
    @Override
    public String getPartnerName() {
        return "inmobi";
    }

    @Override
    public String getSDKVersion() {
        return InMobiSdk.getVersion();
    }

    @Override
    public boolean initialize(Context context, AdPartner partner, OnInitializeListener listener) {
        // Without an account id the SDK is never initialized and false is returned; the listener
        // is not called in this case.
        if ( partner == null || partner.accountId == null ) {
            LogTool.e("tortanix", "Invalid partner param.");
            return false;
        }
        // Consent is always sent as available, with gdpr set to "1". A JSONException is only
        // printed, and init still runs with whatever values were put.
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", true);
            consentObject.put("gdpr", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The application context is passed rather than the caller's context. The true returned
        // below only means init was requested, since the result comes through this callback.
        InMobiSdk.init(context.getApplicationContext(), partner.accountId, consentObject, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (null != error) {
                    Log.e("tortanix", "InMobi initialization failed with error: " + error.getMessage());
                    if (null != listener) listener.onInitialized(false);
                } else {
                    if (null != listener) listener.onInitialized(true);
                }
            }
        });
        // The log level is set right after init is requested: debug outside production, errors
        // only in production.
        setVerboseLoggingEnabled(!AdManager.isProduction());
        return true;
    }

    @Override
    public void setVerboseLoggingEnabled(boolean enable) {
        if ( enable ) InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        else InMobiSdk.setLogLevel(InMobiSdk.LogLevel.ERROR);
    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        // The partner field must equal "inmobi" exactly, the same value getPartnerName returns. A
        // null adunit or listener, or another partner, yields null instead of an instance.
        if ( adunit == null || listener == null || !"inmobi".equals(adunit.partner)) return null;
        return new InmobiInterInstance(adunit, listener, adunitGroup);
    }

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        if ( adunit == null || listener == null || !"inmobi".equals(adunit.partner)) return null;
        return new InmobiRVInterInstance(adunit, listener, adunitGroup);
    }

    @Override
    public AdInstance createBanner(Adunit adunit, AdInstanceListener listener) {
        if ( adunit == null || listener == null || !"inmobi".equals(adunit.partner)) return null;
        return new InMobiBannerInstance(adunit, listener);
    }

    @Override
    public int getPriority() {
        // Fixed priority of 5, whereas the Google Ad Manager adapter returns 0.
        return 5;
    }
}
