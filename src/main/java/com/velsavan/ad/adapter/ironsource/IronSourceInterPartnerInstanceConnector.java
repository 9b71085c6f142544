/*
 * Connects ironSource's demand-only interstitial SDK to the shared PartnerInstanceConnector
 * callbacks. A single lazily created connector owns one SDK listener. Each SDK event arrives keyed
 * by the ironSource instance id and goes to the matching base-class method. cache, isReady and
 * show pass an AdInstance's adunit.id to the static IronSource calls, and any exception they throw
 * becomes false. Load results only come back if getInterListener's object has been registered with
 * the SDK, which PartnerInstanceIronSource.initialize does before it initializes interstitials.
 */
package com.velsavan.ad.adapter.ironsource;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.partner.PartnerInstanceConnector;

/**
 * Implementation for interstitial within ironSource  partner.
 */
public class IronSourceInterPartnerInstanceConnector extends PartnerInstanceConnector {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static IronSourceInterPartnerInstanceConnector instance;
    private ISDemandOnlyInterstitialListener interListener;

    private IronSourceInterPartnerInstanceConnector(){}
    /**
     * Every caller gets the same connector, so all interstitial instances share this listener and
     * the base-class state.
     */
    public static IronSourceInterPartnerInstanceConnector getInstance(){
        if(instance == null)
            instance = new IronSourceInterPartnerInstanceConnector();

        return instance;
    }

    public ISDemandOnlyInterstitialListener getInterListener(){
        // The listener is built once and then reused, so registering it with the SDK again does
        // not create a second forwarder.
        if(interListener == null){
            interListener = new ISDemandOnlyInterstitialListener() {
                @Override
                public void onInterstitialAdReady(String ironSourceAdInstanceId) {
                    IronSourceInterPartnerInstanceConnector.this.onAdLoadSucceed(ironSourceAdInstanceId);
                }

                @Override
                public void onInterstitialAdLoadFailed(String ironSourceAdInstanceId, IronSourceError error) {
                    // Example: id "abc" with error message "no fill" gives "[IronSource] abc load
                    // failed with error : no fill". A null error leaves the text after the colon
                    // empty.
                    IronSourceInterPartnerInstanceConnector.this.onAdLoadFailed(
                            ironSourceAdInstanceId,
                            "[IronSource] " + ironSourceAdInstanceId+" load failed with error : "
                                    +(error == null ? "" : error.getErrorMessage()));
                }

                @Override
                public void onInterstitialAdOpened(String ironSourceAdInstanceId) {
                    IronSourceInterPartnerInstanceConnector.this.onAdOpened(ironSourceAdInstanceId);
                }

                @Override
                public void onInterstitialAdClosed(String ironSourceAdInstanceId) {
                    IronSourceInterPartnerInstanceConnector.this.onAdClosed(ironSourceAdInstanceId);
                }

                @Override
                public void onInterstitialAdShowFailed(String ironSourceAdInstanceId, IronSourceError error) {
                    // A show failure is reported as an open failure, with the SDK message passed
                    // on without the prefix used for load failures.
                    IronSourceInterPartnerInstanceConnector.this.onAdOpenFailed(ironSourceAdInstanceId, error.getErrorMessage());
                }

                @Override
                public void onInterstitialAdClicked(String ironSourceAdInstanceId) {
                    IronSourceInterPartnerInstanceConnector.this.onAdClicked(ironSourceAdInstanceId);
                }
            };
        }
        return interListener;
    }

    @Override
    public boolean cache(AdInstance adInstance) {
        // The base class decides first; when it refuses, no SDK request is made.
        if(!super.cache(adInstance))
            return false;
        try {
            // True only means the load request was issued; whether it succeeded arrives later
            // through onInterstitialAdReady or onInterstitialAdLoadFailed.
            IronSource.loadISDemandOnlyInterstitial(
                    AdManager.getInstance().getActivity(),
                    adInstance.adunit.id
            );
            return true;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean isReady(AdInstance adInstance) {
        // A null instance returns false at once instead of relying on the catch below.
        if(adInstance == null)
            return false;
        try {
            return IronSource.isISDemandOnlyInterstitialReady(adInstance.adunit.id);
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean show(AdInstance adInstance) {
        if(adInstance == null)
            return false;
        try {
            // Failures that happen after this call returns come through
            // onInterstitialAdShowFailed, not through this return value.
            IronSource.showISDemandOnlyInterstitial(adInstance.adunit.id);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
