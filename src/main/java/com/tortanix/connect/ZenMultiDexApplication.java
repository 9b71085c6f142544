/*
 * Application entry point that makes itself ZenApp's app-info listener and then initializes
 * ZenApp. When ZenApp reports its SDK modules ready, the callback installs a logging Adjust
 * deeplink listener, registers one TrackingWrapper provider with TortaNix, and chains
 * rewarded-video, app-open, interstitial and banner listeners onto AdManager. Banner height
 * changes are forwarded to the Cocos2d-x JavaScript side, and location info from ZenApp is passed
 * on to TortaNix through didGetLocationInfo.
 */
package com.tortanix.connect;

import androidx.multidex.MultiDexApplication;

import com.velsavan.ad.AdBannerListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenAppInfoProtocol;
import com.velsavan.core.modules.SDKModule;
import com.velsavan.tracking.provider.adjust.TKAdjustListener;
import com.velsavan.tracking.provider.adjust.TKProviderAdjust;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.tortanix.TortaNix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ZenMultiDexApplication extends MultiDexApplication implements ZenAppInfoProtocol {

    private final static String TAG = "ZAPP";

    @Override
    public void onCreate() {
        super.onCreate();

        // 0. every app should implement ZenAppInfoProtocol is responsible to provide info for every other modules who
        // want to communicate with it
        // 1. Setting listener for info callback, before ZenApp.INSTANCE.init
        ZenApp.INSTANCE.setAppInfoListener(this);

        // 2. init ZenApp modules and logics
        ZenApp.INSTANCE.init(this, TortaNix.isProduction(this), new ZenApp.SDKInitListener() {
            // Called by ZenApp once its SDK init finishes. Every step sits in one try block, so an
            // exception in an early step skips all the registrations after it and is only printed.
            @Override
            public void onComplete(List<? extends SDKModule> modules) {
                try {
                    setupTKAdjustListener();

                    // initialize SDK & Advertising tracking
                    final ITrackingProvider[] providers = {new TrackingWrapper()};
                    // TortaNix.AddTrackingProviders takes a List, so the array is copied into a
                    // mutable one.
                    List<ITrackingProvider> trackingProviderList = new ArrayList<>();
                    Collections.addAll(trackingProviderList, providers);
                    TortaNix.AddTrackingProviders(trackingProviderList);

                    // Register ad listeners
                    AdManager.getInstance().
                            addRewardedVideoListener(new AdListenerToClientConnnector("RewardedVideo")).
                            addAppOpenListener(new AdListenerToClientConnnector("AppOpen")).
                            addInterstitialListener(new AdListenerToClientConnnector("Interstitial")).
                            addBannerListener(new AdBannerListener() {
                                @Override
                                public void onAdHeightChanged(final int nHeightDp) {
                                    LogTool.i(TAG, "onBannerHeightChanged: %d", nHeightDp);
                                    // The script call is posted to the GL thread through TortaNix
                                    // instead of running on the thread that delivered the ad
                                    // callback; nHeightDp is final so the Runnable can capture it.
                                    TortaNix.AsyncRunOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The script checks that
                                                // onZenAd3BannerAdHeightChanged exists before
                                                // calling it and logs through cc.log otherwise; the
                                                // height goes in as a string, e.g. 50 becomes
                                                // onZenAd3BannerAdHeightChanged("50").
                                                Cocos2dxJavascriptJavaBridge.evalString(String.format("if (onZenAd3BannerAdHeightChanged) onZenAd3BannerAdHeightChanged(\"%d\"); else cc.log(\"JS callback failed because onZenAd3BannerAdHeightChanged does not exist\");", nHeightDp));
                                            } catch (Exception e) {
                                                // Bridge errors are logged and not rethrown, so they
                                                // never leave the posted Runnable.
                                                LogTool.e(TAG, "Exception in CocosWrapper Banner onAdHeightChanged: " + e.toString());
                                            }
                                        }
                                    });

                                }
                            });

                    LogTool.i(TAG, "TortaNix init completed.");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static and uses no instance state; it runs first inside the init callback, before the
     * tracking provider is added.
     */
    private static void setupTKAdjustListener() {
        LogTool.i(TAG, "setupTKAdjustListener");
        // Log deeplink responses
        TKProviderAdjust.setTkAdjustListener(new TKAdjustListener() {
            @Override
            public void onDeeplinkResponse(String deeplink) {
                // The deeplink string is only logged; nothing else is done with it.
                LogTool.i(TAG, "onDeeplinkResponse : " + deeplink);
            }
        });
    }

    @Override
    public void didGetLocationInfo(String locationInfo) {
        // Callback from ZenApp through the listener set in onCreate; passes the location string on
        // to TortaNix.
        TortaNix.setLocationInfo(locationInfo);
    }
}
