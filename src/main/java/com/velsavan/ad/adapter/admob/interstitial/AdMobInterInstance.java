/*
 * Wraps one AdMob interstitial unit for the base InterInstance. cacheImpl builds a request and
 * loads it on the UI thread, storing the result in interstitialAd and reporting it through
 * onAdLoadSucceed or onAdLoadFailed. showImpl shows that stored ad and forwards its full-screen
 * events to the base open, close and open-failure callbacks. A successful cache must come before a
 * show, because showImpl refuses while the field is null. Once an ad has been shown the field is
 * cleared, so each show needs a new cache.
 */
package com.velsavan.ad.adapter.admob.interstitial;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.InterInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

public class AdMobInterInstance extends InterInstance {
    public AdMobInterInstance(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        super(adunit, adInstanceListener, adunitGroup);
    }

    /**
     * Holds the loaded ad from the load callback until it is shown, released or replaced; null
     * means nothing is ready.
     */
    private InterstitialAd interstitialAd;

    @Override
    public boolean cacheImpl() {
        // The load is posted to the UI thread, so cacheImpl returns before the request starts and
        // the result arrives only through the callbacks below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest;
                AdRequest.Builder builder = new AdRequest.Builder();
                Bundle extras = new Bundle();
                // Adds the "npa" key with value "0" as AdMob network extras; the rewarded loader
                // sends the same pair.
                extras.putString("npa", "0");
                adRequest = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                try {
                    InterstitialAd.load(AdManager.getInstance().getActivity(), AdMobInterInstance.this.adunit.id, adRequest,
                            new InterstitialAdLoadCallback() {
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    AdMobInterInstance.this.interstitialAd = interstitialAd;
                                    AdMobInterInstance.this.onAdLoadSucceed();
                                }

                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    AdMobInterInstance.this.onAdLoadFailed(loadAdError.getMessage());
                                    // Clearing on failure makes showImpl return false after a
                                    // failed reload, instead of showing an ad left over from an
                                    // earlier load.
                                    AdMobInterInstance.this.interstitialAd = null;
                                }
                            });
                } catch (Exception e) {
                    // A synchronous throw from load is reported through the same failure path as
                    // an asynchronous load error.
                    AdMobInterInstance.this.onAdLoadFailed(e.getMessage());
                    AdMobInterInstance.this.interstitialAd = null;
                }

            }
        });
        // True only means the request was scheduled, not that an ad loaded.
        return true;
    }

    @Override
    public boolean showImpl() {
        // When no ad is loaded this fails at once; otherwise true only means the show was
        // scheduled, and the outcome comes through the callbacks.
        if (this.interstitialAd == null) {
            return false;
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The callback is attached before show() so that no full-screen event is
                        // missed.
                        AdMobInterInstance.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                LogTool.d("tortanix", adError.getMessage());
                                // AdMob's message goes only to the log; the base class always
                                // receives the fixed reason "show_impl_false".
                                AdMobInterInstance.this.onAdOpenFailed("show_impl_false");
                            }

                            public void onAdDismissedFullScreenContent() {
                                AdMobInterInstance.this.onAdClosed();
                            }

                            public void onAdShowedFullScreenContent() {
                                AdMobInterInstance.this.onAdOpened();
                                // Cleared once shown so the same ad cannot be shown twice.
                                AdMobInterInstance.this.interstitialAd = null;
                            }
                        });
                        AdMobInterInstance.this.interstitialAd.show(AdManager.getInstance().getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdMobInterInstance.this.onAdOpenFailed(e.getLocalizedMessage());
                    }

                }
            });
            return true;
        }
    }

    @Override
    public void releaseAd() {
        // Only drops the reference; the callbacks already attached stay in place.
        if (this.interstitialAd != null) {
            this.interstitialAd = null;
        }

    }
}
