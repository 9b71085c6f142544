/*
 * Adapts a Google Mobile Ads banner to BannerInstance. cacheImpl switches to the UI thread, builds
 * the AdView once through setupBannerView and starts a load. The view's listener forwards load
 * results, clicks and impressions to the base class hooks. getBanner and getBannerHeight expose
 * the same view, which stays null until the first cacheImpl runnable has run.
 */
package com.velsavan.ad.adapter.admob.banner;

import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.BannerInstance;
import com.velsavan.ad.model.po.Adunit;

public class AdMobBannerInstance extends BannerInstance {
    private final String TAG = "tortanix" + "AdMobBannerInstanceV2 ->";

    /**
     * Created lazily and reused, so repeated cacheImpl calls load into the same view.
     */
    private AdView mAdView;

    public AdMobBannerInstance(Adunit adunit, AdInstanceListener adInstanceListener) {
        super(adunit, adInstanceListener);

    }

    /**
     * Size and ad unit id are fixed when the view is first created; later changes to the banner
     * manager's full-width setting do not affect an existing view.
     */
    AdView setupBannerView(){
        if(mAdView == null) {
            mAdView = new AdView(AdManager.getInstance().getActivity());
            AdSize adSize;
            // Full width uses AdSize.FULL_WIDTH with the configured height; otherwise both
            // configured dimensions are used.
            if(AdManager.getInstance().getBannerManager().isFullWidth())
                adSize = new AdSize(AdSize.FULL_WIDTH, getAdSizeBannerHeight());
            else
                adSize = new AdSize(getAdSizeBannerWidth(), getAdSizeBannerHeight());
            mAdView.setAdSize(adSize);
            mAdView.setAdUnitId(adunit.id);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    onAdLoadFailed(loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded() {
                    onAdLoadSucceed();
                }

                @Override
                public void onAdClicked() {
                    AdMobBannerInstance.this.onAdClicked();
                }

                // Impressions, not the SDK's open event, drive onAdOpened; the SDK's own opened
                // and closed callbacks are left empty.
                @Override
                public void onAdImpression() {
                    AdMobBannerInstance.this.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdOpened() {
                }
            });
        }
        return mAdView;
    }

    @Override
    public View getBanner() {
        return mAdView;
    }

    @Override
    public float getBannerHeight(){
        // Gives the view's laid-out height in pixels, which is 0 before layout as well as before
        // the view exists.
        return mAdView == null ? 0f : mAdView.getHeight();
    }

    @Override
    public boolean cacheImpl() {
        runOnUiThread(()->{
            setupBannerView();
            if(mAdView != null) {
                // The request carries the same AdMob extras bundle as the app-open adapter.
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                Bundle extras = new Bundle();
                extras.putString("npa", "0");
                AdRequest adRequest = adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                mAdView.loadAd(adRequest);
            }else{
                LogTool.e("tortanix", "failed to setup adview for admob banner");
                return;

            }
        });

        // Returns true at once; the load outcome is reported later through the AdListener.
        return true;
    }
}
