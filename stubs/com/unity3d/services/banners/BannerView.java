// Stand-in for the Unity Ads SDK 4's banner view (see com/unity3d/ads/UnityAds.java): an empty view; load
// reports loaded once the SDK is initialised, else an error, on the main thread.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;

public class BannerView extends FrameLayout {
    public static class Listener {
        public void onBannerLoaded(BannerView bannerView) {
        }

        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        }

        public void onBannerClick(BannerView bannerView) {
        }

        public void onBannerLeftApplication(BannerView bannerView) {
        }
    }

    private final String placementId;
    final UnityBannerSize size;
    private Listener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The size is never used here; Unity Ads loads a banner of that size.
     */
    public void load() {
        UnityAds.post(() -> {
            if (listener == null) return;
            if (UnityAds.isInitialized()) listener.onBannerLoaded(this);
            else listener.onBannerFailedToLoad(this, new BannerErrorInfo("Unity Ads is not initialized, placement " + placementId));
        });
    }
}
