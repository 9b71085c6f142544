/*
 * Does for ironSource demand-only rewarded video what the interstitial connector does for
 * interstitials. A single shared connector builds one SDK listener, which forwards load, open,
 * close, show-failure, click and reward events, keyed by ironSource instance id, to the
 * PartnerInstanceConnector base. The cache, isReady and show methods use the instance's adunit.id
 * with the static IronSource rewarded-video calls and return false instead of throwing.
 * PartnerInstanceIronSource.initialize registers the listener before initializing rewarded video,
 * and load outcomes can only be delivered once that has happened.
 */
package com.velsavan.ad.adapter.ironsource;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.partner.PartnerInstanceConnector;

/**
 * Implementation for rewarded video within ironSource partner.
 */
public class IronSourceRVPartnerInstanceConnector extends PartnerInstanceConnector {

    /**
     * Lazily created on the first getInstance call and shared from then on.
     */
    private static IronSourceRVPartnerInstanceConnector instance;
    private ISDemandOnlyRewardedVideoListener rvListener;

    private IronSourceRVPartnerInstanceConnector(){}
    /**
     * All rewarded-video instances share this one connector and its listener.
     */
    public static IronSourceRVPartnerInstanceConnector getInstance(){
        if(instance == null)
            instance = new IronSourceRVPartnerInstanceConnector();

        return instance;
    }

    public ISDemandOnlyRewardedVideoListener getRVListener(){
        // Built only on the first call, so later calls and registrations reuse the same forwarder.
        if(rvListener == null){
            rvListener = new ISDemandOnlyRewardedVideoListener() {
                @Override
                public void onRewardedVideoAdLoadSuccess(String ironSourceAdInstanceId) {
                    IronSourceRVPartnerInstanceConnector.this.onAdLoadSucceed(ironSourceAdInstanceId);
                }

                @Override
                public void onRewardedVideoAdLoadFailed(String ironSourceAdInstanceId, IronSourceError error) {
                    // The message keeps the "[IronSource]" prefix and the instance id. If error is
                    // null, the part after "error : " is empty.
                    IronSourceRVPartnerInstanceConnector.this.onAdLoadFailed(
                            ironSourceAdInstanceId,
                            "[IronSource] "+ironSourceAdInstanceId+" load failed with error : "
                                    +(error == null ? "" : error.getErrorMessage()));
                }

                @Override
                public void onRewardedVideoAdOpened(String ironSourceAdInstanceId) {
                    IronSourceRVPartnerInstanceConnector.this.onAdOpened(ironSourceAdInstanceId);
                }

                @Override
                public void onRewardedVideoAdClosed(String ironSourceAdInstanceId) {
                    IronSourceRVPartnerInstanceConnector.this.onAdClosed(ironSourceAdInstanceId);
                }

                @Override
                public void onRewardedVideoAdShowFailed(String ironSourceAdInstanceId, IronSourceError error) {
                    // Show failures map to the base open-failure callback, with the raw SDK
                    // message.
                    IronSourceRVPartnerInstanceConnector.this.onAdOpenFailed(ironSourceAdInstanceId, error.getErrorMessage());
                }

                @Override
                public void onRewardedVideoAdClicked(String ironSourceAdInstanceId) {
                    IronSourceRVPartnerInstanceConnector.this.onAdClicked(ironSourceAdInstanceId);
                }

                @Override
                public void onRewardedVideoAdRewarded(String ironSourceAdInstanceId) {
                    // The reward event goes to onAdRewarded and is distinct from onAdClosed. The
                    // two arrive as separate SDK callbacks.
                    IronSourceRVPartnerInstanceConnector.this.onAdRewarded(ironSourceAdInstanceId);
                }
            };
        }
        return rvListener;
    }

    @Override
    public boolean cache(AdInstance adInstance) {
        // The base check must pass before any SDK load is requested.
        if(!super.cache(adInstance))
            return false;
        try {
            // Returning true means only that the request started; the outcome comes later through
            // the listener's load callbacks.
            IronSource.loadISDemandOnlyRewardedVideo(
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
        if(adInstance == null)
            return false;
        try {
            // Availability is queried from the SDK by adunit id on every call, so nothing is
            // cached here.
            return IronSource.isISDemandOnlyRewardedVideoAvailable(adInstance.adunit.id);
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean show(AdInstance adInstance) {
        if(adInstance == null)
            return false;
        try {
            // A later display failure arrives via onRewardedVideoAdShowFailed rather than as false
            // here.
            IronSource.showISDemandOnlyRewardedVideo(adInstance.adunit.id);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
