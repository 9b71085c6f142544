/*
 * Wraps an InMobi banner view for the ad framework. cacheImpl builds the view, wires its callbacks
 * to the base class lifecycle methods and starts a load. getBanner and getBannerHeight expose the
 * view afterwards. The bannerView field is the state shared between the loader, the callbacks and
 * the getters.
 */
package com.velsavan.ad.adapter.inmobi.banner;

import android.view.View;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.BannerInstance;
import com.velsavan.ad.model.po.Adunit;

import java.util.Map;

public class InMobiBannerInstance extends BannerInstance {

    public InMobiBannerInstance(Adunit adunit, AdInstanceListener listener) {
        super(adunit, listener);
    }
    InMobiBanner bannerView;

    @Override
    public View getBanner() {
        return bannerView;
    }

    @Override
    public float getBannerHeight() {
        // Returns 0 until cacheImpl has created the view; after that it is the view's laid-out
        // height, which is also 0 before layout happens.
        return bannerView == null ? 0 : bannerView.getHeight();
    }

    @Override
    public boolean cacheImpl() {
        // adunit.id must parse as a long; a non-numeric id throws NumberFormatException out of
        // cacheImpl.
        bannerView = new InMobiBanner(AdManager.getInstance().getContext(), Long.valueOf(adunit.id));
        bannerView.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
                super.onAdLoadSucceeded(inMobiBanner, adMetaInfo);
                // Keeps the reference pointing at the banner the SDK reports as loaded.
                bannerView = inMobiBanner;
                onAdLoadSucceed();
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                InMobiBannerInstance.this.onAdLoadFailed(inMobiAdRequestStatus.getMessage());
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                InMobiBannerInstance.this.onAdClicked();
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                onAdOpened();
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                onAdClosed();
            }


            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            }
        });
        // Size, refresh interval and animation are all configured before load() so the request
        // uses them; the width and height come from the base class.
        bannerView.setBannerSize(this.getAdSizeBannerWidth(), this.getAdSizeBannerHeight());
        bannerView.setRefreshInterval(120);
        bannerView.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        bannerView.load();
        // True only means the request was started; success or failure arrives later through the
        // listener above.
        return true;
    }


}
