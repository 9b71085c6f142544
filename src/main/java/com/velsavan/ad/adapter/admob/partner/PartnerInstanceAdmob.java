/*
 * Plugs AdMob into the partner framework: it reports the partner name, SDK version, priority and
 * adaptive banner height, initializes the Mobile Ads SDK, and creates format-specific instances
 * for units whose partner is "admob". initialize starts SDK setup, applies test device ids and
 * returns at once. The caller's listener is told the result later through
 * InitializeCallbackTrigger. That trigger fires once on AdManager's worker handler, with true when
 * the SDK completes or false after 20 seconds, whichever comes first. The banner height needs
 * AdManager's activity, and initialization needs its worker handler.
 */
package com.velsavan.ad.adapter.admob.partner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.TestDeviceManager;
import com.velsavan.ad.adapter.admob.appopen.AdmobAppOpenInstance;
import com.velsavan.ad.adapter.admob.banner.AdMobBannerInstance;
import com.velsavan.ad.adapter.admob.interstitial.AdMobInterInstance;
import com.velsavan.ad.adapter.admob.rewardedvideo.AdMobRVInstance;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;
import com.velsavan.core.LogTool;
import com.velsavan.core.util.Utils;

import java.util.List;

public class PartnerInstanceAdmob extends PartnerInstance {
    public PartnerInstanceAdmob() {
    }

    @Override
    public String getPartnerName() {
        return "admob";
    }

    public String getSDKVersion() {
        try {
            // Returns an empty string instead of throwing if the SDK version cannot be read.
            return MobileAds.getVersion().toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Gives the anchored adaptive banner height in dp for the full screen width in the current
     * orientation, or 0 when AdManager has no activity yet.
     */
    public float getAdaptiveBannerHeight() {
        Activity activity = AdManager.getInstance().getActivity();
        if (activity == null) {
            LogTool.i("tortanix", "PartnerInstanceAdmob getAdaptiveBannerHeight failed. Activity is null, admanager is not initialized");
            return 0.0F;
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPx = outMetrics.widthPixels;
            // Converts pixels to dp and truncates; for example, 1080 px at density 2.625 gives
            // 411.43, which is passed as 411 dp.
            int widthDp = (int) (widthPx / outMetrics.density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity.getApplicationContext(), widthDp);
            return adSize.getHeight();
        }
    }

    public boolean isSupportAdaptiveBanner() {
        return true;
    }

    public boolean initialize(Context context, AdPartner adPartner, OnInitializeListener listener) {
        // The 20000 ms timeout is armed before SDK initialization starts, so the listener is
        // answered even if AdMob never calls back.
        final InitializeCallbackTrigger callbackTrigger = new InitializeCallbackTrigger(listener, 20000L);
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LogTool.i("tortanix", "admob init completed. Initialization status: " + initializationStatus.toString());
                callbackTrigger.trigger(true);
            }
        });
        List<String> deviceList = TestDeviceManager.getInstance().getTestDeviceList();
        if (Utils.isEmulator()) {
            // On an emulator this fixed id is added to the test device list, so requests made
            // there are treated as test requests.
            deviceList.add("B3EEABB8EE11C2BE770B684D95219ECB");
        }

        // Copies the current request configuration and replaces only its test device ids.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(deviceList).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
        MobileAds.setRequestConfiguration(builder.build());
        // Returning true does not mean the SDK is ready; readiness comes only through the
        // listener.
        return true;
    }

    public AdInstance createAppOpen(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        // Each factory returns null unless the unit and listener are non-null and the unit belongs
        // to "admob", so other partners' units are never wrapped here.
        return adunit != null && adInstanceListener != null && "admob".equals(adunit.partner) ? new AdmobAppOpenInstance(adunit, adInstanceListener, adunitGroup) : null;
    }

    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        return adunit != null && adInstanceListener != null && "admob".equals(adunit.partner) ? new AdMobInterInstance(adunit, adInstanceListener, adunitGroup) : null;
    }

    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener adInstanceListener, AdunitGroup adunitGroup) {
        return adunit != null && adInstanceListener != null && "admob".equals(adunit.partner) ? new AdMobRVInstance(adunit, adInstanceListener, adunitGroup) : null;
    }

    public AdInstance createBanner(Adunit adunit, AdInstanceListener adInstanceListener) {
        // Unlike the other factories, the banner takes no AdunitGroup.
        return adunit != null && adInstanceListener != null && "admob".equals(adunit.partner) ? new AdMobBannerInstance(adunit, adInstanceListener) : null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * A one-shot relay that delivers the first of success or timeout to the listener and ignores
     * the other.
     */
    class InitializeCallbackTrigger {
        PartnerInstance.OnInitializeListener listener;

        public InitializeCallbackTrigger(PartnerInstance.OnInitializeListener listener, long timeoutMillis) {
            this.listener = listener;
            // The timeout is never cancelled; after a success it still runs, but it finds the
            // listener already null and does nothing.
            AdManager.getInstance().getAdWorkerHandler().postDelayed(new Runnable() {
                public void run() {
                    InitializeCallbackTrigger.this.trigger(false);
                }
            }, timeoutMillis);
        }

        public void trigger(boolean success) {
            // Both results are posted to the same worker handler, so the null check and the
            // clearing run in order on one thread and the listener gets exactly one call.
            AdManager.getInstance().getAdWorkerHandler().post(new Runnable() {
                public void run() {
                    if (InitializeCallbackTrigger.this.listener != null) {
                        InitializeCallbackTrigger.this.listener.onInitialized(success);
                        InitializeCallbackTrigger.this.listener = null;
                    }

                }
            });
        }
    }
}
