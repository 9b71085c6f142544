/*
 * Wraps a Smaato BannerView as a BannerInstance. cacheImpl creates the view once and sizes it from
 * the base banner size, converted from dp to pixels and anchored bottom-centre. It wires the
 * view's events to the base hooks, then loads an ad into it. getBanner and getBannerHeight read
 * the same view.
 */
package com.velsavan.ad.adapter.smaato;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.BannerInstance;
import com.velsavan.ad.model.po.Adunit;

class SmaatoBannerInstance extends BannerInstance {
    /**
     * Stays null until the first cacheImpl and is then reused for every later load.
     */
    BannerView bannerView;

    public SmaatoBannerInstance(Adunit adunit, AdInstanceListener adInstanceListener) {
        super(adunit, adInstanceListener);
    }

    BannerView setupBannerView() {
        if (bannerView == null) {
            bannerView = new BannerView(AdManager.getInstance().getActivity());
            // Density converts dp to pixels. For example, a width of 320 at density 2.0 becomes
            // 640 pixels after the int cast in the next line.
            float dp = AdManager.getInstance().getContext().getResources().getDisplayMetrics().density;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (getAdSizeBannerWidth() * dp), (int) (getAdSizeBannerHeight() * dp), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            bannerView.setLayoutParams(params);

            bannerView.setEventListener(new BannerView.EventListener() {
                @Override
                public void onAdLoaded(BannerView bannerView) {
                    onAdLoadSucceed();
                }

                @Override
                public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
                    onAdLoadFailed(bannerError.toString());
                }

                // The impression is reported as the opened event.
                @Override
                public void onAdImpression(BannerView bannerView) {
                    onAdOpened();
                }

                @Override
                public void onAdClicked(BannerView bannerView) {
                    SmaatoBannerInstance.this.onAdClicked();
                }

                // TTL expiry is ignored; the view is neither reloaded nor released here.
                @Override
                public void onAdTTLExpired(BannerView bannerView) {

                }
            });
        }

        return bannerView;
    }

    @Override
    public View getBanner() {
        // Returns null until cacheImpl has created the view.
        return bannerView;
    }

    @Override
    public float getBannerHeight() {
        // This is the measured pixel height, which Android reports as 0 before the view is laid
        // out.
        return bannerView.getHeight();
    }

    @Override
    public boolean cacheImpl() {
        BannerView bannerView = setupBannerView();
        if (bannerView == null) return false;

        // Requests the 320x50 size for this ad unit id. Success or failure arrives through the
        // listener set in setupBannerView.
        bannerView.loadAd(adunit.id, BannerAdSize.XX_LARGE_320x50);
        return true;
    }
}
