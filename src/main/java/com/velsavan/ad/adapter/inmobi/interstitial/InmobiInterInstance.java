/*
 * Adapts an InMobi full-screen interstitial to the framework's InterInstance lifecycle. cacheImpl
 * creates the ad with a listener that forwards load, click, open and close events to the base
 * class, then starts loading. showImpl later displays the ad on the UI thread, and releaseAd drops
 * the reference. showImpl relies on cacheImpl having set interstitialAd first.
 */
package com.velsavan.ad.adapter.inmobi.interstitial;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

import java.util.Map;

public class InmobiInterInstance extends InterInstance {

    public InmobiInterInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);
    }

    private InMobiInterstitial interstitialAd;

    @Override
    public boolean cacheImpl() {
        // The numeric placement id is parsed from adunit.id, so a non-numeric id throws
        // NumberFormatException here.
        interstitialAd = new InMobiInterstitial(AdManager.getInstance().getContext(), Long.valueOf(adunit.id), new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                onAdLoadSucceed();
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                InmobiInterInstance.this.onAdLoadFailed(inMobiAdRequestStatus.getMessage());
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                InmobiInterInstance.this.onAdClicked();
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                // The open event is reported when the SDK says it will display, which is before
                // the ad is on screen.
                onAdOpened();
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                // The SDK passes no reason here, so a fixed message is reported.
                onAdOpenFailed("unknown");
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                onAdClosed();
            }
        });
        interstitialAd.load();
        return true;
    }

    @Override
    public boolean showImpl() {
        // show() is posted to the UI thread of the framework's current activity. An exception
        // thrown there is turned into an open failure instead of escaping the runnable.
        AdManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    interstitialAd.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    onAdOpenFailed(e.getLocalizedMessage());
                }
            }
        });
        // Returns true as soon as the show is queued, before it has run.
        return true;
    }

    @Override
    public void releaseAd() {
        if (interstitialAd != null) {
            // After this, a show call hits a null reference inside the runnable, and the catch in
            // showImpl reports it as an open failure.
            interstitialAd = null;
        }
    }
}
