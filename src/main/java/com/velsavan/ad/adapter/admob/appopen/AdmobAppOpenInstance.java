/*
 * Adapts Google Mobile Ads app-open ads to the AppOpenInstance lifecycle. cacheImpl posts an
 * AdRequest to the UI thread, and the shared load callback stores the loaded ad and reports
 * success or failure. showImpl attaches a full-screen callback and shows the ad on the UI thread
 * in AdManager's current activity. Dismissal clears the ad, so isReady stays false until the next
 * cache. getValidityPeriod tells the base class how long a loaded ad stays usable.
 */
package com.velsavan.ad.adapter.admob.appopen;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AppOpenInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class AdmobAppOpenInstance extends AppOpenInstance {

    /**
     * Set by the load callback, read by showImpl's UI-thread runnable, and cleared on dismissal or
     * by releaseAd.
     */
    private AppOpenAd appOpenAd;

    public AdmobAppOpenInstance(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup){
        super(adunit, adInstanceListener, adunitGroup);
    }

    /**
     * One callback object serves every load, so each successful load overwrites the previous ad.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(AppOpenAd ad) {
            appOpenAd = ad;
            onAdLoadSucceed();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            onAdLoadFailed(loadAdError.getMessage());
        }
    };

    @Override
    public boolean cacheImpl() {
        // Returns true as soon as the request is queued; the result arrives later through
        // loadCallback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                // The extras are keyed by AdMobAdapter.class, so they are attached to the AdMob
                // network's part of the request.
                Bundle extras = new Bundle();
                extras.putString("npa", "0");

                // AdManager must have a current activity when this runs, because getActivity() is
                // dereferenced to get its application.
                AppOpenAd.load(AdManager.getInstance().getActivity().getApplication(), adunit.id,
                        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build(), loadCallback);
            }
        });
        return true;
    }

    @Override
    public boolean isReady() {
        return appOpenAd != null && super.isReady();
    }

    @Override
    public boolean showImpl() {
        // Built on the calling thread and captured by the runnable; the show result is reported
        // through these callbacks, not through the return value.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isReady() returns false.
                        appOpenAd = null;
                        onAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdOpenFailed(adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        onAdOpened();
                    }
                };
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the SDK, or from appOpenAd being null after dismissal, become an
                // open failure instead of escaping the UI-thread runnable.
                try {
                    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    appOpenAd.show(AdManager.getInstance().getActivity());
                }
                catch (Exception e){
                    e.printStackTrace();
                    onAdOpenFailed(e.getLocalizedMessage());
                }
            }
        });
        // Always true; show failures arrive later through onAdOpenFailed.
        return true;
    }

    @Override
    public void releaseAd() {
        // Only drops the reference; unlike the AdColony adapters, no destroy call is made.
        if(appOpenAd != null) appOpenAd = null;
    }

    @Override
    public long getValidityPeriod() {
        // 1000 * 60 * 60 * 4 = 14,400,000 ms, which is four hours.
        return 1000 * 60 * 60 * 4;
    }
}
