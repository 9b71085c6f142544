/*
 * Adapts a Unity Ads BannerView to the BannerInstance contract. cacheImpl posts work to the UI
 * thread, which builds the BannerView once, sized from the base class's banner width and height.
 * It wires the view's listener to the base class's load, failure and click callbacks, then starts
 * the load. The view is kept in bottomBanner and reused on later loads. getBanner and
 * getBannerHeight read that field, so before the first cacheImpl has run on the UI thread they
 * return null and 0.
 */
package com.velsavan.ad.adapter.unity.banner;

import android.view.View;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.BannerInstance;
import com.velsavan.ad.model.po.Adunit;

public class UnityBannerInstance extends BannerInstance {

    /**
     * Builds the view only when none exists, so the first call fixes its size and listener; later
     * calls keep that view and only reload it.
     */
    void setupBannerView() {
        if (bottomBanner == null) {
            bottomBanner = new BannerView(
                    AdManager.getInstance().getActivity(),
                    adunit.id,
                    new UnityBannerSize(getAdSizeBannerWidth(), getAdSizeBannerHeight())
            );
            // Each callback first runs the SDK listener's own handler, then forwards to the outer
            // instance; the left-application event is not forwarded.
            bottomBanner.setListener(new BannerView.Listener() {
                @Override
                public void onBannerLoaded(BannerView bannerView) {
                    super.onBannerLoaded(bannerView);
                    UnityBannerInstance.this.onAdLoadSucceed();
                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
                    super.onBannerFailedToLoad(bannerView, errorInfo);
                    // Only the SDK's error message is passed on; the rest of BannerErrorInfo is
                    // dropped.
                    UnityBannerInstance.this.onAdLoadFailed(errorInfo.errorMessage);
                }

                @Override
                public void onBannerClick(BannerView bannerView) {
                    super.onBannerClick(bannerView);
                    UnityBannerInstance.this.onAdClicked();
                }

                @Override
                public void onBannerLeftApplication(BannerView bannerView) {
                    super.onBannerLeftApplication(bannerView);
                }
            });
        }
    }


    public UnityBannerInstance(Adunit adunit, AdInstanceListener listener) {
        super(adunit, listener);
    }

    /**
     * Set lazily on the UI thread by setupBannerView and null until then.
     */
    BannerView bottomBanner;

    @Override
    public View getBanner() {
        return bottomBanner;
    }

    @Override
    public float getBannerHeight() {
        // Returns 0 while no view exists; otherwise it returns the view's current laid-out height,
        // which is also 0 before the first layout pass.
        if (bottomBanner == null) {
            return 0;
        } else {
            return bottomBanner.getHeight();
        }
    }

    @Override
    public boolean cacheImpl() {
        // Building and loading happen on the UI thread, so true is returned at once; the load
        // result arrives later through the listener, not through this return value.
        runOnUiThread(() -> {
            setupBannerView();

            if (bottomBanner == null) {
                LogTool.e("tortanix", "failed to setup adview for unity banner");
                return;
            }

            bottomBanner.load();
        });

        return true;
    }
}
