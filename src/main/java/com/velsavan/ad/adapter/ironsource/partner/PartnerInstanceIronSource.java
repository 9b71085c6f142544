/*
 * Plugs ironSource into the partner framework. It reports the partner name and SDK version, and
 * initializes the SDK in demand-only mode for each ad type in the config. It maps consent strings
 * to SDK consent calls and builds interstitial or rewarded-video instances for adunits marked
 * "ironSource". The object is also its own activity lifecycle callback:
 * getActivityLifecycleCallback returns this, and only resume and pause of the activity held by
 * AdManager are passed to the SDK.
 */
package com.velsavan.ad.adapter.ironsource.partner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.adapter.ironsource.IronSourceInterPartnerInstanceConnector;
import com.velsavan.ad.adapter.ironsource.IronSourceRVPartnerInstanceConnector;
import com.velsavan.ad.adapter.ironsource.interstitial.IronSourceInterInstance;
import com.velsavan.ad.adapter.ironsource.rewardedvideo.IronSourceRVInstance;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;

/**
 * Implementation for ironSource partner.
 */
public class PartnerInstanceIronSource extends PartnerInstance
        implements Application.ActivityLifecycleCallbacks {

    @Override
    public String getPartnerName() {
        return "ironSource";
    }

    @Override
    public String getSDKVersion() {
        return IronSourceUtils.getSDKVersion();
    }

    @Override
    public boolean initialize(Context context, AdPartner partnerBO, PartnerInstance.OnInitializeListener listener) {
        // All three config fields are required. If any is missing, an error is logged and false is
        // returned without calling the listener.
        if(partnerBO == null || partnerBO.appId == null || partnerBO.adType == null) {
            LogTool.e("tortanix", "IronSourcePartner, invalid ironsource partner config.");
            return false;
        }
        // Each entry is checked by name, and unknown names are skipped. Example: ["interstitial",
        // "rewardedVideo"] registers both connectors' listeners and calls initISDemandOnly twice,
        // once per ad unit type. The listener for each type is set just before that type's init
        // call.
        for(String adType : partnerBO.adType) {
            if(adType.equals("interstitial")) {
                IronSource.setISDemandOnlyInterstitialListener(IronSourceInterPartnerInstanceConnector.getInstance().getInterListener());
                IronSource.initISDemandOnly(context.getApplicationContext(), partnerBO.appId, IronSource.AD_UNIT.INTERSTITIAL);
            }else if(adType.equals("rewardedVideo")){
                IronSource.setISDemandOnlyRewardedVideoListener(IronSourceRVPartnerInstanceConnector.getInstance().getRVListener());
                IronSource.initISDemandOnly(context.getApplicationContext(), partnerBO.appId, IronSource.AD_UNIT.REWARDED_VIDEO);
            }
        }

        // Success is reported straight away, without waiting on the SDK. This also happens when
        // adType is empty or holds no known names.
        if(listener != null)
            listener.onInitialized(true);
        return true;
    }

    @Override
    public void setUserConsentAccepted(String consent) {
        if(consent == null)
            return;
        // Only the exact strings "gdpr" and "ccpa" do anything. "gdpr" sets consent to true and
        // "ccpa" sets do_not_sell to "false". Any other string is ignored.
        if(consent.equals("gdpr"))
            IronSource.setConsent(true);
        if(consent.equals("ccpa"))
            IronSource.setMetaData("do_not_sell", "false");
    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener listener, AdunitGroup mediationGroup) {
        // The adunit must name the partner exactly "ironSource", the same string as
        // getPartnerName. Otherwise null is returned.
        if(adunit != null && listener != null && "ironSource".equals(adunit.partner))
            return new IronSourceInterInstance(adunit, listener, mediationGroup);
        return null;
    }

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener listener, AdunitGroup mediationGroup) {
        // Same rule as createInterstitial, but it produces a rewarded-video instance.
        if(adunit != null && listener != null && "ironSource".equals(adunit.partner))
            return new IronSourceRVInstance(adunit, listener, mediationGroup);
        return null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // This compares references, so only the activity AdManager currently holds drives the
        // SDK's resume. Other activities are ignored.
        if(activity == AdManager.getInstance().getActivity())
            IronSource.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pause is passed to the SDK under the same same-activity rule as resume.
        if(activity == AdManager.getInstance().getActivity())
            IronSource.onPause(activity);
    }

    @Override
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallback() {
        return this;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    /**
     * These remaining lifecycle callbacks are left empty. Only resume and pause reach the SDK.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }


    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


}
